/*
 * Acts as the process-wide client. getInstance and the API getters each create their object on
 * first call and then return the same one. All state is held in static fields, so the listener set
 * through setOnNetErrorListener is shared by every API. ErrorImpl reads that listener when it
 * reports errors.
 */
package com.pelromex.business.net.api;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelromex.business.net.response.AbstractResponse;

public class NetClientImpl implements NetClient {



	/**
	 * Cached API instances, created lazily by the getters below and then reused for the life of
	 * the process.
	 */
	private static AppApi sAppApiInstance;
	private static ClassifyListApi classifyListApi;
	private static AddressApi addressApi;

	private static NetClientImpl sNetClientImpl;
	/**
	 * Read by ErrorImpl. When it is null, errors are dropped without notice.
	 */
	private static NetClient.OnNetClientListener sOnNetClientListener;

	private static String sToken;
	private static Long sCityId;

	/**
	 * A private constructor makes getInstance the only way to obtain the client.
	 */
	private NetClientImpl() {
	}

	public static NetClientImpl getInstance() {
		if (sNetClientImpl == null) {
			sNetClientImpl = new NetClientImpl();
		}
		return sNetClientImpl;
	}


	@Override
	public void setOnNetErrorListener(OnNetClientListener clientListener) {

		// Replaces any earlier listener, so only the most recent one receives errors.
		sOnNetClientListener = clientListener;
	}



	@Override
	public AppApi getAppApi() {
		if (sAppApiInstance == null) {
			sAppApiInstance = new AppApiImpl();
		}
		return sAppApiInstance;
	}

	@Override
	public ClassifyListApi getClassifyListApi() {
		if (classifyListApi == null){
			classifyListApi = new ClassifyListApiImpl();
		}
		return classifyListApi;
	}

	@Override
	public AddressApi getAddressApi() {
		if (addressApi == null){
			addressApi = new AddressApiImpl();
		}
		return addressApi;
	}

	/**
	 * Base class for the API implementations, giving them one shared way to report transport
	 * failures and to judge replies.
	 */
	public static class ErrorImpl implements NetClient.Error {

		private static final String TAG = "ErrorImpl";

		@Override
		public Response.ErrorListener getErrorListener() {
			// Each call builds a new listener. Every VolleyError is forwarded as onError with an
			// empty message, so the error details are not passed on.
			return new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					if (sOnNetClientListener != null) {
						sOnNetClientListener.onError("");
					}
				}
			};
		}

		@Override
		public boolean checkResponse(AbstractResponse abstractResponse) {

			// Example: a null reply returns false. A reply with isSuccess true returns true. A
			// failed reply with error code "2" logs the reply's class name, raises onTokenError,
			// and returns false. Any other failed reply just returns false.
			if (abstractResponse != null) {
				if (abstractResponse.isSuccess()) {
					return true;
				} else {
					/*未授权*/
					if ("2".equals(abstractResponse.getErrorCode())) {
						Log.d(TAG, abstractResponse.getClass().getName());
						if (sOnNetClientListener != null) {
							sOnNetClientListener.onTokenError("");
						}
					}
				}
			}
			return false;
		}
	}

}
