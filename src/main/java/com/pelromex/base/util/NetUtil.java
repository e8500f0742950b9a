/*
 * Reads the active network from ConnectivityManager and reduces it to a yes/no answer or a short
 * label. A failed lookup counts as no network.
 */
package com.pelromex.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state. Needs the ACCESS_NETWORK_STATE permission.
 */
public class NetUtil {

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * Network type label stored as "nettype": none, wifi, 2g, 3g, 4g, or the type name in lower
	 * case.
	 */
	public static String getNetMode(Context context) {
		NetworkInfo info = getActiveInfo(context);
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			// The listed subtypes map to 2g and LTE maps to 4g. Every other mobile subtype,
			// unknown ones included, is reported as 3g.
			switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return "2g";
			case TelephonyManager.NETWORK_TYPE_LTE:
				return "4g";
			default:
				return "3g";
			}
		}
		String name = info.getTypeName();
		// Types other than wifi and mobile give the platform's type name in lower case, or
		// "unknown" when it has none.
		return name == null ? "unknown" : name.toLowerCase();
	}

	private static NetworkInfo getActiveInfo(Context context) {
		try {
			// The lookup can throw, for example a SecurityException without the permission, and
			// the catch turns that into null.
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm == null ? null : cm.getActiveNetworkInfo();
		} catch (Exception e) {
			DLog.e("NetUtil", "getActiveInfo", e);
			return null;
		}
	}
}
