/*
 * Describes what a request object supplies before it is sent: URL, method code, body parameters,
 * path parameters, headers, and the class its response is parsed into.
 */
package com.pelromex.business.net.api;

import java.util.Map;

public interface IRequest {
	String getUrl();

	Class getResponseClazz();

	int getMethod();

	Map<String, String> getParams();

	Map<String, String> getPathParams();

	Map<String, String> getHeaders();
}
