/*
 * Loads app properties and a channel id once through PropertiesUtil and serves them statically;
 * init must run before getProperty, since properties stays null until then.
 */
package com.pelromex.business.util;

import android.content.Context;

import com.pelromex.base.util.PropertiesUtil;

import java.util.Properties;

public class Constants {
	
    private static String channel;
	/**
	 * The Constant LOG_TAG.
	 */
	public final static String LOG_TAG = "Pelromex_Business";
	
	private static Properties properties;

	public static void init(Context context) {
		
		if (properties == null) {
			properties = PropertiesUtil.initProperties(context);
		}
		
		if (channel == null) {
			channel = PropertiesUtil.initChannel(context);
		}
		
	}

	public static String getProperty(String key) {
		// A key missing from the properties yields an empty string.
		return properties.getProperty(key, "");
	}
	
	public static String getChannelId() {
	    return channel;
	}
}
