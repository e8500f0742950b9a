/*
 * Requests the user's points page and deletes a points entry, both with USER_ID (plus the entry id
 * for deletion) DES-encrypted into ENCRY_DATA. minePoint returns only the URL extracted by
 * parsePointInfoList, while delPoint returns the raw result code.
 */
package com.pelromex.business.net;

import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;
import com.pelromex.base.util.DLog;

import org.json.JSONObject;

/**
 * 我的积分
 */
public class MinePointNet {

	private static final String TAG = "MinePointNet";

	private static final String INTEGRAL = "INTEGRAL";
	private static final String INTEGRAL_DEL = "INTEGRAL_DEL";


	/**
	 * Returns the URL string from a RESULT_CODE 0 response, or null for any other code or failure.
	 */
	public static String minePoint(String uid) {
		String pointInfo = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(INTEGRAL);
			JSONObject cjson = new JSONObject();
			cjson.put("USER_ID", uid);
			String mdata = cjson.toString();
			json.put("ENCRY_DATA", DES.desEncrypt(mdata));
			JSONObject result = BaseNet.doRequestHandleResultCode(INTEGRAL, json);
			pointInfo = parsePointInfoList(result);
		} catch (Exception e) {
			DLog.e(TAG, "minepoint##Exception ", e);
		}
		return pointInfo;
	}

	/**
	 * Returns RESULT_CODE, with -1 standing for any exception while building, sending or reading.
	 */
	public static int delPoint(String uid, int point_id) {
		int resultCode = -1;
		try {
			JSONObject json = BaseNet.getBaseJSON(INTEGRAL_DEL);
			JSONObject cjson = new JSONObject();
			cjson.put("USER_ID", uid);
			cjson.put("INTEGRAL_ID", point_id);
			String mdata = cjson.toString();
			json.put("ENCRY_DATA", DES.desEncrypt(mdata));
			JSONObject result = BaseNet.doRequestHandleResultCode(INTEGRAL, json);
			resultCode = result.getInt("RESULT_CODE");
		} catch (Exception e) {
			DLog.e(TAG, "delpoint##Exception ", e);
		}
		return resultCode;
	}

	/**
	 * A non-zero code leaves url null without logging. Only a missing key or a null result reaches
	 * the catch.
	 */
	private static String parsePointInfoList(JSONObject result) {
		String url = null;
		try {
			int resultCode = result.getInt("RESULT_CODE");
			if (resultCode == 0) {
				url = result.getString("URL");
			}
		} catch (Exception e) {
			DLog.e(TAG, "parseminepoint##Exception ", e);
		}
		return url;
	}

}
