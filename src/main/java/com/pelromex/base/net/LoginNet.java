/*
 * Sends a login request: credentials and device details are DES-encrypted into ENCRY_DATA inside
 * the common envelope, and the reply is parsed into the caller's UserInfo.
 */
package com.pelromex.base.net;

import android.os.Build;

import com.pelromex.base.datacollect.DataCollectUtil;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.DES;
import com.pelromex.base.util.DLog;

import org.json.JSONObject;

/**
 * 登录<br/>
 * 
 */
public class LoginNet {

	private static final String TAG = "LoginNet";
	private static final String LOGIN = "U_LOGIN";

	/**
	 * 登录<br/>
	 * result[] = {返回的状态码, 返回的用户对象, 返回的信息}<br/>
	 * 
	 * @param info
	 *            需要登录的用户信息
	 * @param auto
	 *            是否是自动登录
	 */
	public static Object[] login(UserInfo info, int auto) {
		Object[] userInfoResult = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(LOGIN);
			JSONObject infojson = new JSONObject();
			infojson.put("USER_ID", info.userId);
			infojson.put("USER_TYPE", info.userType);
			infojson.put("USER_PASSWORD", info.userPassword);
			infojson.put("AUTO", auto);
			infojson.put("IMEI", DataCollectUtil.getImei()); // 本地特征码
			// The regex removes all whitespace, e.g. "Model X 2" becomes "ModelX2".
			infojson.put("MODEL", Build.MODEL.replaceAll("\\s*", "")); // 手机型号
			// 加密
			json.put("ENCRY_DATA", DES.desEncrypt(infojson.toString()));
			// Uses doRequest rather than doRequestHandleResultCode, so a non-zero RESULT_CODE
			// reaches the caller in slot 0 instead of being thrown. Transport or parse errors
			// leave the result null.
			JSONObject result = BaseNet.doRequest(LOGIN, json);
			userInfoResult = AnalysisUserInfo.parseUserInfo(result, info);
		} catch (Exception e) {
			DLog.e(TAG, "login##Exception ", e);
		}
		return userInfoResult;
	}

}
