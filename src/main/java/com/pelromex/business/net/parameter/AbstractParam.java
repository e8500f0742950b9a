/*
 * Base for request parameter builders: subclasses supply the method and response type, while the
 * shared header, form and path maps collect values and every request goes to the URL configured
 * under MAIN_URL.
 */
package com.pelromex.business.net.parameter;

import com.pelromex.business.net.api.IRequest;
import com.pelromex.business.util.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Volley接口参数构建器基类，地址取配置中的MAIN_URL
 */
public abstract class AbstractParam implements IRequest {
	protected Map<String, String> headers = new HashMap<String, String>();
	protected Map<String, String> params = new HashMap<String, String>();
	protected Map<String, String> pathParams = new HashMap<String, String>();

	@Override
	public String getUrl() {
		return Constants.getProperty("MAIN_URL");
	}

	protected void setParam(String key, String value) {
		params.put(key, value);
	}

	protected String valueToString(Object value) {
		// Null becomes an empty string, so optional values can be put into the maps without a null
		// check.
		return value == null ? "" : String.valueOf(value);
	}
}
