package com.pelromex.base.util;

import android.content.Context;
import android.widget.Toast;

/**
 * String checks and short toasts.
 */
public class StringUtil {

	/**
	 * True when the string holds text: not null, not blank and not the word "null" that JSON
	 * parsing gives for a missing value.
	 */
	public static boolean hasData(String str) {
		return str != null && str.trim().length() > 0 && !"null".equals(str.trim());
	}

	public static void ToastMsg(Context context, String msg) {
		if (context != null && msg != null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
