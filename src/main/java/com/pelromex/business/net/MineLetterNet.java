/*
 * Calls three encrypted endpoints for a user's private letters: listing conversations, deleting
 * one letter and paging through the blacklist. Each request wraps USER_ID and the
 * whitespace-stripped device model, plus an id or paging fields, in DES-encrypted ENCRY_DATA on
 * top of BaseNet's base JSON. Each list call feeds its response to its own parser, which maps
 * array items into MineLetterInfo objects. Failures are logged and turned into null or -1.
 */
package com.pelromex.business.net;

import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.module.MineLetterInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的会话
 */
public class MineLetterNet {

	private static final String TAG = "LETTERSNet";

	private static final String MINE_LETTERS = "LETTERS";
	private static final String DEL_LETTERS = "DEL_LETTERS";
	private static final String BLACK_LIST = "BLACKLIST";

	/**
	 * 我的会话接口
	 */
	public static List<MineLetterInfo> minnLetters(String uid) {
		List<MineLetterInfo> list = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(MINE_LETTERS);
			JSONObject cjson = new JSONObject();
			cjson.put("USER_ID", uid);
			cjson.put("MODEL", android.os.Build.MODEL.replaceAll("\\s*", ""));
			String mdata = cjson.toString();
			json.put("ENCRY_DATA", DES.desEncrypt(mdata));
			JSONObject result = BaseNet.doRequestHandleResultCode(MINE_LETTERS, json);
			list = parseLettersInfoList(result);

		} catch (Exception e) {
			DLog.e(TAG, "letters##Exception ", e);
		}
		return list;
	}

	/**
	 * 删除私信接口
	 */
	public static int letterdelete(String uid, int letterid) {
		int resultCode = -1;
		try {
			JSONObject json = BaseNet.getBaseJSON(DEL_LETTERS);
			JSONObject cjson = new JSONObject();
			cjson.put("USER_ID", uid);
			cjson.put("L_ID", letterid);
			cjson.put("MODEL", android.os.Build.MODEL.replaceAll("\\s*", ""));
			String mdata = cjson.toString();
			json.put("ENCRY_DATA", DES.desEncrypt(mdata));
			JSONObject result = BaseNet.doRequestHandleResultCode(DEL_LETTERS, json);
			resultCode = result.getInt("RESULT_CODE");
		} catch (Exception e) {
			DLog.e(TAG, "letterdelete##Exception ", e);
		}
		return resultCode;
	}

	/**
	 * 黑名单
	 */
	public static List<MineLetterInfo> getBlacklist(String uid, int start, int size) {
		List<MineLetterInfo> blackList = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(BLACK_LIST);
			JSONObject cjson = new JSONObject();
			cjson.put("USER_ID", uid);
			cjson.put("INDEX_START", start);
			cjson.put("INDEX_SIZE", size);
			cjson.put("MODEL", android.os.Build.MODEL.replaceAll("\\s*", ""));
			String mdata = cjson.toString();
			json.put("ENCRY_DATA", DES.desEncrypt(mdata));
			JSONObject result = BaseNet.doRequestHandleResultCode(BLACK_LIST, json);
			blackList = parseBlacklistInfoList(result);

		} catch (Exception e) {
			DLog.e(TAG, "blacklist##Exception ", e);
		}
		return blackList;
	}

	/**
	 * RESULT_CODE is not read here, only the ARRAY text. ARRAY without data yields an empty list,
	 * while a missing ARRAY key or any missing item field yields null.
	 */
	public static List<MineLetterInfo> parseLettersInfoList(JSONObject result) {
		List<MineLetterInfo> letterInfo = new ArrayList<MineLetterInfo>();
		try {
			String date = result.getString("ARRAY");
			if (StringUtil.hasData(date)) {
				JSONArray array = new JSONArray(date);
				for (int i = 0; i < array.length(); i++) {
					MineLetterInfo lettersInfo = new MineLetterInfo();
					JSONObject jobject = array.getJSONObject(i);
					// All four fields are required per item, so one incomplete entry nulls the
					// whole list.
					lettersInfo.setLetterId(jobject.getString("L_ID"));
					lettersInfo.setLetterName(jobject.getString("L_U_NAME"));
					lettersInfo.setLetterIcon(jobject.getString("L_U_ICON"));
					lettersInfo.setHotLetter(jobject.getString("L_U_LETTERS"));
					letterInfo.add(lettersInfo);
				}
			}
		} catch (Exception e) {
			DLog.e(TAG, "parseLettersInfoList##Exception ", e);
			letterInfo = null;
		}
		return letterInfo;
	}

	/**
	 * Blacklist entries reuse MineLetterInfo: the blacklist id B_ID goes into letterId, and the
	 * user name and icon go into the letter name and icon fields, alongside sex and rank data.
	 */
	public static List<MineLetterInfo> parseBlacklistInfoList(JSONObject result) {
		List<MineLetterInfo> blackList = new ArrayList<MineLetterInfo>();
		try {
			String date = result.getString("ARRAY");
			if (StringUtil.hasData(date)) {
				JSONArray array = new JSONArray(date);
				for (int i = 0; i < array.length(); i++) {
					MineLetterInfo lettersInfo = new MineLetterInfo();
					JSONObject jobject = array.getJSONObject(i);
					lettersInfo.setLetterId(jobject.getString("B_ID"));
					lettersInfo.setLetterName(jobject.getString("U_NAME"));
					lettersInfo.setLetterIcon(jobject.getString("U_ICON"));
					// U_SEX must be an integer, and a non-numeric value makes the whole list null.
					lettersInfo.setSex(jobject.getInt("U_SEX"));
					lettersInfo.setUserrank(jobject.getString("U_RANK"));
					lettersInfo.setUserrankname(jobject.getString("U_RANK_NAME"));
					blackList.add(lettersInfo);
				}
			}
		} catch (Exception e) {
			DLog.e(TAG, "parseblacklistInfoList##Exception ", e);
			blackList = null;
		}
		return blackList;
	}

}
