/*
 * Keeps one lazily created Volley RequestQueue for the process and sends requests through it with
 * caching off; the tag given to sendRequest is what cancel matches to drop requests.
 */
package com.pelromex.business.net;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

public class VolleyRequestQueue {

	public static final String TAG = "VolleyRequestQueue";
	private static VolleyRequestQueue sNetClientInstance = null;
	private RequestQueue mRequestQueue;

	public static VolleyRequestQueue getInstance() {
		if (sNetClientInstance == null) {
			sNetClientInstance = new VolleyRequestQueue();
		}
		return sNetClientInstance;
	}

	private VolleyRequestQueue() {

	}

	public <T> void sendRequest(Request<T> request, String tag) {
		// The queue is built and started on the first send, so cancel before any send does
		// nothing.
		if(mRequestQueue == null) {
			mRequestQueue = new RequestQueue(new NoCache(),
					new BasicNetwork(new HurlStack()));
			mRequestQueue.start();
		}
		request.setTag(tag);
		request.setShouldCache(false);
		Log.d(TAG, request.getClass().getName());
		mRequestQueue.add(request);		
	}

	public void cancel(String tag) {
		if(mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}

}
