/*
 * Requests a wallet record of the given TYPE for a user and returns the type and URL from the
 * reply in a RecordInfo, or null when sending or parsing fails.
 */
package com.pelromex.business.net;

import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;
import com.pelromex.base.util.DLog;
import com.pelromex.business.module.RecordInfo;

import org.json.JSONObject;

public class WalletRecordNet {
	private static final String TAG = "WalletRecordNet";
	private static final String USER_RECORD = "USER_RECORD";
	
	
	public static RecordInfo userRecord(UserInfo uinfo,int type) {
		RecordInfo info = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(USER_RECORD);
			JSONObject cjson = new JSONObject();
			cjson.put("UID", uinfo.uId);
			cjson.put("USER_ID", uinfo.userId);
			cjson.put("TYPE", type);
			json.put("ENCRY_DATA", DES.desEncrypt(cjson.toString()));
			JSONObject result = BaseNet.doRequestHandleResultCode(USER_RECORD, json);
			info = parseRecordInfoList(result);
		} catch (Exception e) {
			DLog.e(TAG, "userRecord##Exception ", e);
		}
		return info;
	}
	
	/**
	 * Returns null rather than a half-filled object when TYPE or URL is missing; being public, it
	 * also parses replies obtained elsewhere.
	 */
	public static RecordInfo parseRecordInfoList(JSONObject result) {
		RecordInfo info = new RecordInfo();
		try {
			info.type = result.getInt("TYPE");
			info.url = result.getString("URL");
		} catch (Exception e) {
			info = null;
			DLog.e(TAG, "userRecord##Exception ", e);
		}
		return info;
	}
}
