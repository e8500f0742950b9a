package com.pelromex.business.net.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.pelromex.business.module.ClassList;
import com.pelromex.business.net.parameter.ClassifyListParam;
import com.pelromex.business.net.request.ClassifyRequest;
import com.pelromex.business.net.response.ClassifyListResponse;

/**
 * Inherits getErrorListener and checkResponse from ErrorImpl, so transport errors and token errors
 * are reported through NetClientImpl's shared static listener.
 */
public class ClassifyListApiImpl extends NetClientImpl.ErrorImpl implements ClassifyListApi{


	@Override
	public Request getClassify(NetClient.OnResponse<ClassList> response) {
		return getClassifyList("pappabout", response);
	}

	/**
	 * Builds a ClassifyRequest from a new ClassifyListParam and attaches a listener that screens
	 * the decoded ClassifyListResponse with checkResponse.
	 */
	private Request getClassifyList(String mark, final NetClient.OnResponse<ClassList> response) {
		ClassifyListParam param = new ClassifyListParam();
		new ClassifyRequest(param,
				new Response.Listener<ClassifyListResponse>() {
					@Override
					public void onResponse(ClassifyListResponse usersSysHelpResponse) {
						if (checkResponse(usersSysHelpResponse)){

						}
						// The caller receives the fixed code "-1" and the server's sub-message.
						response.onError("-1",usersSysHelpResponse.getSubMsg());
						return;
					}
				}, getErrorListener());
		return null;
	}

}
