/*
 * Shares one static Handler and two message codes across the app; getHandler returns null until
 * setHandler is called.
 */
package com.pelromex.business.util;

import android.os.Handler;

public class PublicHandler {
	public static final int CLEAR=1000;
	public static final int LOGIN=1001;
	static Handler handler;

	public static Handler getHandler() {
		return handler;
	}

	public static void setHandler(Handler handler) {
		PublicHandler.handler = handler;
	}

}
