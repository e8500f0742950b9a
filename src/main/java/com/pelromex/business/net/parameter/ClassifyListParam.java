/*
 * Parameters for the classify list request: method code 1, a body parsed as ClassifyListResponse,
 * and the inherited maps handed out as they are, so they start empty.
 */
package com.pelromex.business.net.parameter;

import com.pelromex.business.net.response.ClassifyListResponse;

import java.util.Map;

/**
 * 分类列表接口参数
 */
public class ClassifyListParam extends AbstractParam {

	@Override
	public int getMethod() {
		// 1 is POST in Volley's Request.Method numbering.
		return 1;
	}

	@Override
	public Class<ClassifyListResponse> getResponseClazz() {
		return ClassifyListResponse.class;
	}

	@Override
	public Map<String, String> getParams() {
		return params;
	}

	@Override
	public Map<String, String> getPathParams() {
		return pathParams;
	}

	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}
}
