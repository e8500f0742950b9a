/*
 * Sends a password-reset request for a phone number and returns the reply as a two-slot array:
 * RESULT_CODE as an Integer and MSG as a String. The user fields go into an inner JSON whose text
 * passes through DES.desEncrypt into ENCRY_DATA.
 */
package com.pelromex.business.net;

import android.os.Build;

import com.pelromex.base.datacollect.DataCollectUtil;
import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;
import com.pelromex.base.util.DLog;

import org.json.JSONObject;

public class ForgetPasswordNet {

	private static final String TAG = "ForgetPasswordNet";
	private static final String FORGETPASSWORD = "U_FORGETPASSWORD";

	public static Object[] forgetPassword(String phone) {
		Object[] result = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(FORGETPASSWORD);
			JSONObject infojson = new JSONObject();
			infojson.put("USER_ID", phone);
			infojson.put("IMEI", DataCollectUtil.getImei());
			infojson.put("MODEL", Build.MODEL.replaceAll("\\s*",""));
			json.put("ENCRY_DATA", DES.desEncrypt(infojson.toString()));
			JSONObject jo = BaseNet.doRequest(FORGETPASSWORD, json);
			result = parseForgetPassword(jo);
		} catch (Exception e) {
			DLog.e(TAG, "forgetPassword##Exception ", e);
		}
		return result;
	}

	private static Object[] parseForgetPassword(JSONObject result) {
		Object[] obj = null;
		try {
			// The array exists before the reads, so a reply lacking MSG still returns {code, null}
			// rather than null; null comes back only when the request step throws.
			obj = new Object[2];
			obj[0] = result.getInt("RESULT_CODE");
			obj[1] = result.getString("MSG");
		} catch (Exception e) {
			DLog.e(TAG, "parseForgetPassword##Exception ", e);
		}
		return obj;
	}

}
