package com.pelromex.business.net.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.business.net.parameter.UsersSysHelpParam;
import com.pelromex.business.net.request.UsersSysHelpRequest;
import com.pelromex.business.net.response.UsersSysHelpResponse;

/**
 * Sends a help-content request and turns its reply into either onSuccess with the customer object
 * or onError, while network failures go to the shared error listener.
 */
public class AppApiImpl extends NetClientImpl.ErrorImpl implements AppApi{

	@Override
	public Request getAbout(NetClient.OnResponse<UserInfo> response) {
		return getSysContent("pappabout", response);
	}


	/**
	 * Builds a UsersSysHelpRequest from a new UsersSysHelpParam and registers the listener below
	 * together with the inherited error listener.
	 */
	private Request getSysContent(String mark, final NetClient.OnResponse<UserInfo> response) {
		UsersSysHelpParam param = new UsersSysHelpParam();
		new UsersSysHelpRequest(param,
				new Response.Listener<UsersSysHelpResponse>() {
					@Override
					public void onResponse(UsersSysHelpResponse usersSysHelpResponse) {
						// checkResponse is true only for a non-null reply whose isSuccess holds,
						// so the early return keeps onError from also firing after a success.
						if (checkResponse(usersSysHelpResponse)){
							response.onSuccess(usersSysHelpResponse.getCustomer());
							return;
						}
						// Any reply that fails the check reaches the caller as code "-1" with the
						// server's sub-message.
						response.onError("-1",usersSysHelpResponse.getSubMsg());
						return;
					}
				}, getErrorListener());
		return null;
	}

}
