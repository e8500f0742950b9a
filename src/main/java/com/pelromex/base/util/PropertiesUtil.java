package com.pelromex.base.util;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Reads the app settings from assets/config.properties.
 */
public class PropertiesUtil {

	private static final String TAG = "PropertiesUtil";
	private static final String FILE_NAME = "config.properties";

	/**
	 * The settings file, or empty properties when it cannot be read.
	 */
	public static Properties initProperties(Context context) {
		Properties properties = new Properties();
		InputStream in = null;
		try {
			in = context.getAssets().open(FILE_NAME);
			properties.load(new InputStreamReader(in, "UTF-8"));
		} catch (Exception e) {
			DLog.e(TAG, "initProperties", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					// nothing to do
				}
			}
		}
		return properties;
	}

	/**
	 * The CHANNEL value of the settings file, "" when absent.
	 */
	public static String initChannel(Context context) {
		return initProperties(context).getProperty("CHANNEL", "");
	}
}
