/*
 * Supplies the settings AbstractApiRequest reads for this call: method code 1,
 * UsersSysHelpResponse as the response class, and the header, parameter and path-parameter maps
 * kept by AbstractParam.
 */
package com.pelromex.business.net.parameter;

import android.text.TextUtils;

import com.pelromex.business.net.response.UsersSysHelpResponse;

import java.util.Map;

public class UsersSysHelpParam extends AbstractParam {
    
	private static final String TAG = "";

	@Override
	public int getMethod() {
		return 1;
	}

	@Override
	public Class<UsersSysHelpResponse> getResponseClazz() {
		return UsersSysHelpResponse.class;
	}

	@Override
	public Map<String, String> getHeaders(
			) {
		return headers;
	}
	
	@Override
	public Map<String, String> getParams() {
		// The code entry is added only when TAG is non-empty; otherwise params is returned as it
		// stands.
		if (!TextUtils.isEmpty(TAG)) {
			setParam("code", valueToString(TAG));
		}
		return params;
	}

	@Override
	public Map<String, String> getPathParams() {
		return pathParams;
	}

	
}
