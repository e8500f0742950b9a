/*
 * Sends a password change to the U_PASSWORD action, with the user id, old and new passwords and
 * device fields encrypted into ENCRY_DATA, then reports the outcome and keeps the in-memory
 * UserInfo in step with the reply.
 */
package com.pelromex.business.net;

import android.os.Build;

import com.pelromex.base.datacollect.DataCollectUtil;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;
import com.pelromex.base.util.DLog;

import org.json.JSONObject;

public class PasswordNet {

	private static final String TAG = "PasswordNet";
	private static final String PASSWORD = "U_PASSWORD";

	/**
	 * 修改密码接口
	 */
	public static Object[] updatePassword(UserInfo info, String oldpwd, String newpwd) {
		Object[] values = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(PASSWORD);
			JSONObject infojson = new JSONObject();
			infojson.put("USER_ID", info.userId);
			infojson.put("PASSWORD_OLD", oldpwd);
			infojson.put("PASSWORD_NEW", newpwd);
			infojson.put("IMEI", DataCollectUtil.getImei());
			infojson.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));
			json.put("ENCRY_DATA", DES.desEncrypt(infojson.toString()));
			JSONObject result = BaseNet.doRequest(PASSWORD, json);
			values = parsePassword(result, info, newpwd);
		} catch (Exception e) {
			DLog.e(TAG, "updatePassword##Exception ", e);
		}
		return values;
	}

	/**
	 * Returns {Integer RESULT_CODE, the same UserInfo, MSG}. userPassword becomes newpwd only when
	 * the code is 0, so requests that later send the stored password use the new one. If a key is
	 * missing, the partly filled array is still returned rather than null.
	 */
	private static Object[] parsePassword(JSONObject result, UserInfo info, String newpwd) {
		Object[] obj = null;
		try {
			obj = new Object[3];
			obj[0] = result.getInt("RESULT_CODE");
			if (result.getInt("RESULT_CODE") == 0) {
				info.userPassword = newpwd;
			}
			obj[1] = info;
			obj[2] = result.getString("MSG");
		} catch (Exception e) {
			DLog.e(TAG, "parsePerfect##Exception ", e);
		}
		return obj;
	}

}
