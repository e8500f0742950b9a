/*
 * Asks the server for the user's rank page and returns its URL. userRank encrypts the user id,
 * IMEI and whitespace-stripped model into ENCRY_DATA and passes the response to parseRankInfoList,
 * which reads URL only when RESULT_CODE is 0.
 */
package com.pelromex.business.net;

import com.pelromex.base.datacollect.DataCollectUtil;
import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;
import com.pelromex.base.util.DLog;

import org.json.JSONObject;

public class MineRankNet {

	private static final String TAG = "MineRanktNet";

	private static final String USERRANK = "USERRANK";

	/**
	 * Returns null whenever the request throws, the code is non-zero or URL is missing.
	 */
	public static String userRank(String uid) {
		String pointInfo = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(USERRANK);
			JSONObject rankjson = new JSONObject();
			rankjson.put("USER_ID", uid);
			rankjson.put("IMEI", DataCollectUtil.getImei());
			rankjson.put("MODEL", android.os.Build.MODEL.replaceAll("\\s*", ""));
			String mdata = rankjson.toString();
			json.put("ENCRY_DATA", DES.desEncrypt(mdata));
			JSONObject result = BaseNet.doRequestHandleResultCode(USERRANK, json);
			pointInfo = parseRankInfoList(result);
		} catch (Exception e) {
			DLog.e(TAG, "userRank##Exception ", e);
		}
		return pointInfo;
	}

	/**
	 * Separate from the request so a response obtained elsewhere can be mapped the same way. Any
	 * exception is logged and null is returned.
	 */
	public static String parseRankInfoList(JSONObject result) {
		String url = null;
		try {
			int resultCode = result.getInt("RESULT_CODE");
			if (resultCode == 0) {
				url = result.getString("URL");
			}
		} catch (Exception e) {
			DLog.e(TAG, "userRank##Exception ", e);
		}
		return url;
	}
}
