package com.pelromex.business.net.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.pelromex.business.module.Address;
import com.pelromex.business.net.parameter.ClassifyListParam;
import com.pelromex.business.net.request.ClassifyRequest;
import com.pelromex.business.net.response.ClassifyListResponse;

/**
 * Reuses the inherited ErrorImpl handlers, so network failures and token errors reach the listener
 * registered on NetClientImpl.
 */
public class AddressApiImpl extends NetClientImpl.ErrorImpl implements AddressApi{

	@Override
	public Request getClassify(NetClient.OnResponse<Address> response) {
		return getClassifyList("pappabout", response);
	}

	/**
	 * Builds a ClassifyRequest from a new ClassifyListParam and attaches a listener that screens
	 * each decoded reply with checkResponse before it calls back to the caller.
	 */
	private Request getClassifyList(String mark, final NetClient.OnResponse<Address> response) {
		ClassifyListParam param = new ClassifyListParam();
		new ClassifyRequest(param,
				new Response.Listener<ClassifyListResponse>() {
					@Override
					public void onResponse(ClassifyListResponse usersSysHelpResponse) {
						if (checkResponse(usersSysHelpResponse)){

						}
						// The caller receives the fixed code "-1" together with the server's
						// sub-message.
						response.onError("-1",usersSysHelpResponse.getSubMsg());
						return;
					}
				}, getErrorListener());
		return null;
	}

}
