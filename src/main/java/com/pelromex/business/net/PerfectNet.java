/*
 * Updates one profile item through the U_PERFECT action and returns whatever
 * AnalysisUserInfo.parseUserInfo makes of the reply; null means building, sending or parsing
 * threw.
 */
package com.pelromex.business.net;

import android.os.Build;

import com.pelromex.base.datacollect.DataCollectUtil;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.net.AnalysisUserInfo;
import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;
import com.pelromex.base.util.DLog;

import org.json.JSONObject;

public class PerfectNet {

	private static final String TAG = "PerfectNet";
	private static final String PERFECT = "U_PERFECT";

	/**
	 * 完善个人信息
	 * 
	 * type为1时内容放在外层json中，不加密
	 */
	public static Object[] perfect(UserInfo info, int type, String content) {
		try {
			JSONObject json = BaseNet.getBaseJSON(PERFECT);
			JSONObject infojson = new JSONObject();
			infojson.put("USER_ID", info.userId);
			// The password held in UserInfo goes with every update; PasswordNet.updatePassword
			// changes this field when a change succeeds.
			infojson.put("USER_PASSWORD", info.userPassword);
			infojson.put("PERFECT_TYPE", type);
			// PERFECT_TYPE always stays in the encrypted part, even when the content does not.
			if (type != 1) {
				infojson.put("PERFECT_CONTENT", content);
			} else {
				json.put("PERFECT_CONTENT", content);
			}
			infojson.put("IMEI", DataCollectUtil.getImei());
			infojson.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));
			json.put("ENCRY_DATA", DES.desEncrypt(infojson.toString()));
			JSONObject result = BaseNet.doRequest(PERFECT, json);
			return AnalysisUserInfo.parseUserInfo(result, info);
		} catch (Exception e) {
			DLog.e(TAG, "perfect##Exception ", e);
		}
		return null;
	}

}
