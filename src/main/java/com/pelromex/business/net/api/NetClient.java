/*
 * Defines the client facade and the callback contracts used by the API implementations. Callers
 * pick an API from the facade, pass an OnResponse variant, and receive either onSuccess or
 * onError(code, message). Failures that affect the whole app, namely network errors and token
 * errors, go separately to the single OnNetClientListener.
 */
package com.pelromex.business.net.api;

import com.android.volley.Response;
import com.pelromex.business.net.response.AbstractResponse;

public interface NetClient {

	 /**
	  * Registers the app-wide listener that receives network errors and token errors from every
	  * API.
	  */
	 void setOnNetErrorListener(OnNetClientListener clientListener);

	 AppApi getAppApi();

	 ClassifyListApi getClassifyListApi();

	 AddressApi getAddressApi();


	public interface OnResponse<T> extends ResponseError {
		void onSuccess(final T response);
	}

	/**
	 * OnResponse2 to OnResponse4 carry two to four typed results in one onSuccess call, and each
	 * keeps the same onError contract.
	 */
	public interface OnResponse2<T, T1> extends ResponseError {
		void onSuccess(final T response0, final T1 response1);
	}

	public interface OnResponse3<T, T1, T2> extends ResponseError {
		void onSuccess(final T response0, final T1 response1, final T2 response2);
	}

	public interface OnResponse4<T, T1, T2, T3> extends ResponseError {
		void onSuccess(final T response0, final T1 response1, final T2 response2,
                       final T3 response3);

	}
	public interface ResponseError {

		void onError(final String errorCode, final String message);
	}

	public interface Location {
		float getLongitude();

		float getLatitude();

		Long getCityId();
	}

	/**
	 * onTokenError is raised when a reply carries the unauthorized error code, and onError is
	 * raised when the transport fails.
	 */
	public interface OnNetClientListener {
		void onError(final String message);

		void onTokenError(final String message);
	}

	/**
	 * Each API implementation supplies this pair: a Volley error listener for the transport, and a
	 * check that decides whether a decoded reply counts as success.
	 */
	public interface Error {
		Response.ErrorListener getErrorListener();

		boolean checkResponse(final AbstractResponse abstractResponse);
	}

}
