/*
 * Requests a verification code for a phone number. The phone, type, IMEI and the whitespace-free
 * model travel only inside the DES-encrypted ENCRY_DATA. The reply comes back as a three-element
 * array, or null on any failure.
 */
package com.pelromex.business.net;

import android.os.Build;

import com.pelromex.base.datacollect.DataCollectUtil;
import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;
import com.pelromex.base.util.DLog;

import org.json.JSONObject;

public class CodeNet {
	private static final String TAG = "CodeNet";

	private static final String CODE = "U_CODE";

	public static Object[] code(String phoneStr, int type) {
		try {
			JSONObject json = BaseNet.getBaseJSON(CODE);
			JSONObject infojson = new JSONObject();
			infojson.put("PHONE", phoneStr);
			infojson.put("TYPE", type);
			infojson.put("IMEI", DataCollectUtil.getImei());
			infojson.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));

			json.put("ENCRY_DATA",
					DES.desEncrypt(infojson.toString()));
			JSONObject result = BaseNet.doRequest(CODE, json);
			return parseCode(result);

		} catch (Exception e) {
			DLog.e(TAG, "code##Exception ", e);
		}
		return null;
	}

	/**
	 * Element 0 is RESULT_CODE as an Integer. Element 1 is CODE when the result code is 0 and an
	 * empty string otherwise, and element 2 is MSG. A missing MSG makes the whole result null.
	 */
	private static Object[] parseCode(JSONObject result) {
		Object[] obj = null;
		try {
			obj = new Object[3];
			String code = "";
			obj[0] = result.getInt("RESULT_CODE");
			if(result.getInt("RESULT_CODE")==0x0){
				code = result.getString("CODE");
			}
			obj[1] = code;
			obj[2] = result.getString("MSG");
		} catch (Exception e) {
			DLog.e(TAG, "parseCode##Exception ", e);
			obj = null;
		}
		return obj;
	}
	
}
