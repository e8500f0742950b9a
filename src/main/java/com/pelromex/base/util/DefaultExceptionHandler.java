package com.pelromex.base.util;

import android.content.Context;

/**
 * Crash handler: logs the uncaught exception through DLog, then hands it on to the default
 * handler that was installed before this one, so the process ends as it would have.
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "DefaultExceptionHandler";

	private final Thread.UncaughtExceptionHandler previous;

	public DefaultExceptionHandler(Context context) {
		previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		DLog.e(TAG, "uncaught exception in thread " + thread.getName(), ex);
		if (previous != null && previous != this) {
			previous.uncaughtException(thread, ex);
		} else {
			// What the runtime does when no default handler is set.
			System.err.print("Exception in thread \"" + thread.getName() + "\" ");
			ex.printStackTrace();
		}
	}
}
