package com.pelromex.business.net.request;

import com.android.volley.Response;
import com.pelromex.business.net.parameter.UsersSysHelpParam;
import com.pelromex.business.net.response.UsersSysHelpResponse;

/**
 * Pairs UsersSysHelpParam with UsersSysHelpResponse. Timeout, retry and User-Agent come from
 * AbstractApiRequest.
 */
public class UsersSysHelpRequest extends AbstractApiRequest<UsersSysHelpResponse> {

	public UsersSysHelpRequest(
            UsersSysHelpParam request,
            Response.Listener<UsersSysHelpResponse> listener, Response.ErrorListener errorListener) {
		super(request, listener, errorListener);
	}

}
