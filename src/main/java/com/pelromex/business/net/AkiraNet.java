/*
 * Fetches and submits a user's verification data on the server. Both public calls start from the
 * base request for their action name and build an inner JSON object with UID, USER_ID, the device
 * IMEI and the model. They DES-encrypt that object's text into ENCRY_DATA, send the request and
 * hand the reply to a private parser. Every exception is logged and becomes null, so callers must
 * check for null rather than catch anything.
 */
package com.pelromex.business.net;

import android.os.Build;

import com.pelromex.base.datacollect.DataCollectUtil;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;
import com.pelromex.base.util.DLog;
import com.pelromex.business.module.AkiraInfo;

import org.json.JSONObject;

public class AkiraNet {
	public static final String TAG = "AkiraNet";
	/** 用户认证信息 */
	public static final String AKIRA_INFO = "USER_AUTHENTICATION_INFO";
	/** 认证 */
	public static final String USER_AUTHENTICATION = "USER_AUTHENTICATION";

	/**
	 * Returns null if building, sending or parsing fails. The reply goes to parsereAkiraInfo,
	 * which also yields null when any expected key is absent.
	 */
	public static AkiraInfo getAkiraInfo(UserInfo uinfo) {

		try {
			JSONObject json = BaseNet.getBaseJSON(AKIRA_INFO);
			JSONObject datajson = new JSONObject();
			datajson.put("UID", uinfo.uId);
			datajson.put("USER_ID", uinfo.userId);

			datajson.put("IMEI", DataCollectUtil.getImei());
			datajson.put("MODEL", Build.MODEL);
			// The identity and device fields travel only inside the encrypted string, never as
			// plain keys of the outer request.
			json.put("ENCRY_DATA", DES.desEncrypt(datajson.toString()));
			JSONObject result = BaseNet.doRequestHandleResultCode(
					AKIRA_INFO, json);
			return parsereAkiraInfo(result);
		} catch (Exception e) {
			DLog.e(TAG, "getAkiraInfo##Exception ", e);
		}
		return null;
	}

	/**
	 * Every key listed is required: getInt and getString throw on a missing key or a wrong type,
	 * so one absent field discards the whole object rather than returning it half filled. Rate
	 * values such as THROUGH_RATE and REPUTABLY_RATE are kept as strings, while counts and tariffs
	 * are ints.
	 */
	private static AkiraInfo parsereAkiraInfo(JSONObject result) {
		 AkiraInfo akirainfo = new AkiraInfo();
		try {
            akirainfo.callTime = result.getInt("CALL_TIME");
            akirainfo.callRate = result.getString("THROUGH_RATE");
            
            akirainfo.praise = result.getInt("PRAISE_NUM");
            akirainfo.praiseIn = result.getInt("AVERAGE_NUM");
            akirainfo.praiseBad = result.getInt("BADREVIEW_NUM");
            akirainfo.comment = result.getString("REPUTABLY_RATE");
            
            akirainfo.akiraCost = result.getInt("TARIFF");
            akirainfo.akiraMax = result.getInt("TARIFF_MAX");
            akirainfo.akiraMin = result.getInt("TARIFF_MIN");
            
            akirainfo.userType = result.getInt("USER_TYPE");
            akirainfo.akiraDec = result.getString("ACTOR_STATUS_DES");

            akirainfo.soundAuthHint = result.getString("SOUND_AUTH_HINT");
            akirainfo.famousState = result.getInt("FAMOUS_STATUS");
            akirainfo.famousDec = result.getString("FAMOUS_STATUS_DES");

            akirainfo.akiraSort = result.getInt("SORT");
            akirainfo.akiraUrl = result.getString("VOICE_URL");
            akirainfo.akiraTime = result.getInt("VOICE_TIME");
            akirainfo.IconUrl = result.getString("PHOTO_URL");
            akirainfo.akiraExplainUrl = result.getString("ACTOR_EXPLAIN_URL");
            akirainfo.famousExplainUrl = result.getString("FAMOUS_EXPLAIN_URL");
		} catch (Exception e) {
			akirainfo = null;
			DLog.e(TAG, "getAkiraInfo##Exception ", e);
		}
		return akirainfo;
	}
	
	/**
	 * type, contentType, content, voiceTime and fileTpye go into the encrypted payload exactly as
	 * given. The result is the three-element array from parsereAuthenticationAkira, or null on any
	 * exception.
	 */
	public static String[] authenticationAkira(UserInfo uInfo, int type, int contentType, String content, int voiceTime,String fileTpye){

			JSONObject datajson;
			try {
				JSONObject json = BaseNet.getBaseJSON(USER_AUTHENTICATION);
				datajson = new JSONObject();
				datajson.put("UID", uInfo.uId);
				datajson.put("USER_ID", uInfo.userId);
				// 认证类型
				datajson.put("TYPE", type);
				// 认证资料类型
				datajson.put("CONTENT_TYPE", contentType);
				// 认证资料内容
				datajson.put("CONTENT", content);
				datajson.put("VOICE_TIME", voiceTime);
				datajson.put("FILE_TYPE", fileTpye);

				datajson.put("IMEI", DataCollectUtil.getImei());
				datajson.put("MODEL", Build.MODEL);
				json.put("ENCRY_DATA", DES.desEncrypt(datajson.toString()));
				// This call uses doRequest rather than doRequestHandleResultCode, and the parser
				// below reads RESULT_CODE from the reply itself.
				JSONObject result = BaseNet.doRequest(USER_AUTHENTICATION,
						json);
				return parsereAuthenticationAkira(result);
				
			} catch (Exception e) {
				DLog.e(TAG, "authenticationAkira##Exception ", e);
			}
			return null;
	}
	
	/**
	 * Element 0 is RESULT_CODE as text and element 1 is MSG. Element 2 is CONTENT, and it stays
	 * null when the reply has no CONTENT key. If RESULT_CODE or MSG is missing, the whole result
	 * becomes null instead of a partial array.
	 */
	private static String[] parsereAuthenticationAkira(JSONObject result){
		String[] obj = new String[3];
		try {
			obj[0] = result.getString("RESULT_CODE");
			obj[1] = result.getString("MSG");
			if(result.has("CONTENT")){
				obj[2] = result.getString("CONTENT");
			}
		} catch (Exception e) {
			obj = null;
			DLog.e(TAG, "parsereAuthenticationAkira##Exception ", e);
		}
		return obj;
	}
}
