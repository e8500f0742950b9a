/*
 * Handles message threads between users over BaseNet: fetching a page of a thread, sending a
 * message, and posting a BLACK_ADD request. Every call wraps its fields in an inner JSON encrypted
 * by DES.desEncrypt into ENCRY_DATA. Fetching goes through doRequestHandleResultCode and
 * parseLetterInfoList. The two sendLetter overloads use doRequest and return {RESULT_CODE, MSG} as
 * a two-slot array, or null on any exception.
 */
package com.pelromex.business.net;

import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.module.LetterDatilInfo;
import com.pelromex.business.module.LetterDatitlMixInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LetterDetailNet {

	private static final String TAG = "LetterDetailNet";
	private static final String LETTERS_DETAIL = "LETTERS_DETAIL";
	private static final String FROM_LETTERS = "FROM_LETTERS";
	private static final String DEFRIEND ="BLACK_ADD";

	/**
	 * lid is sent as L_ID, and startsize and size as INDEX_START and INDEX_SIZE. Null comes back
	 * on a request failure or a nonzero RESULT_CODE.
	 */
	public static LetterDatitlMixInfo letterlist(String uid, String lid,
			int startsize, int size) {
		LetterDatitlMixInfo alist = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(LETTERS_DETAIL);
			JSONObject cjson = new JSONObject();
			cjson.put("USER_ID", uid);
			cjson.put("L_ID", lid);
			cjson.put("INDEX_START", startsize);
			cjson.put("INDEX_SIZE", size);
			json.put("ENCRY_DATA", DES.desEncrypt(cjson.toString()));
			JSONObject jo = BaseNet.doRequestHandleResultCode(LETTERS_DETAIL,
					json);
			alist = parseLetterInfoList(jo);
		} catch (Exception e) {
			DLog.e(TAG, "letterlist##Exception ", e);
		}
		return alist;
	}

	public static Object[] sendLetter(String uid, String reciveid, String msg) {
		Object[] object = new Object[2];
		try {
			JSONObject json = BaseNet.getBaseJSON(FROM_LETTERS);
			JSONObject cjson = new JSONObject();
			cjson.put("USER_ID", uid);
			cjson.put("L_ID", reciveid);
			cjson.put("CONTENT", msg);
			json.put("ENCRY_DATA", DES.desEncrypt(cjson.toString()));
			JSONObject jo = BaseNet.doRequest(FROM_LETTERS, json);
			object[0] = jo.getInt("RESULT_CODE");
			object[1] = jo.getString("MSG");
		} catch (Exception e) {
			DLog.e(TAG, "sendletter##Exception ", e);
			object = null;
		}
		return object;
	}
	
	/**
	 * Despite sharing the sendLetter name, this overload sends to the BLACK_ADD action with B_ID,
	 * TYPE and, as FENND_TYPE, the defrienType value.
	 */
	public static Object[] sendLetter(UserInfo uinfo, String bid,int type,int defrienType) {
		Object[] object = new Object[2];
		try {
			JSONObject json = BaseNet.getBaseJSON(DEFRIEND);
			JSONObject cjson = new JSONObject();
			cjson.put("UID", uinfo.uId);
			cjson.put("USER_ID", uinfo.userId);
			cjson.put("B_ID", bid);
			cjson.put("TYPE", type);
			cjson.put("FENND_TYPE", defrienType);
			json.put("ENCRY_DATA", DES.desEncrypt(cjson.toString()));
			JSONObject jo = BaseNet.doRequest(DEFRIEND, json);
			object[0] = jo.getInt("RESULT_CODE");
			object[1] = jo.getString("MSG");
		} catch (Exception e) {
			DLog.e(TAG, "sendletterDefriend##Exception ", e);
			object = null;
		}
		return object;
	}

	public static LetterDatitlMixInfo parseLetterInfoList(JSONObject result) {
		LetterDatitlMixInfo alistinfo = new LetterDatitlMixInfo();
		try {
			// A nonzero RESULT_CODE yields null, so callers cannot tell a refused request from a
			// parse failure.
			int code = result.getInt("RESULT_CODE");
			if (code != 0) {
				alistinfo = null;
			} else {
				// IS_BLACK, LIST_TIP_MSG and MSG_COUNT are optional; when one is absent, its field
				// keeps whatever value LetterDatitlMixInfo starts it at.
				if (result.has("IS_BLACK")) {
					alistinfo.isblack = result.getInt("IS_BLACK");
				}
				
				if (result.has("LIST_TIP_MSG")) {
					alistinfo.tipmsg = result.getString("LIST_TIP_MSG");
				}
				
				if (result.has("MSG_COUNT")) {
					alistinfo.userMsg = result.getInt("MSG_COUNT");
				}
				
				// ARRAY itself is required. When StringUtil.hasData rejects it, list is left unset
				// rather than given an empty list.
				String date = result.getString("ARRAY");
				if (StringUtil.hasData(date)) {
					JSONArray array = new JSONArray(date);
					List<LetterDatilInfo> list = new ArrayList<LetterDatilInfo>();
					for (int j = 0; j < array.length(); j++) {
						LetterDatilInfo info = new LetterDatilInfo();
						JSONObject jobject = array.getJSONObject(j);
						info.setLetterUserIco(jobject.getString("L_U_ICON"));
						info.setLetterMsg(jobject.getString("L_LETTERS"));
						info.setTime(jobject.getString("L_TIME"));
						// L_TYPE is stored as given. Four keys per entry are required, and one
						// missing key nulls the whole result.
						info.setLetterType(jobject.getInt("L_TYPE"));
						list.add(info);
					}
					alistinfo.list = list;
				}
			}
		} catch (Exception e) {
			DLog.e(TAG, "parseletterInfoList##Exception ", e);
			alistinfo = null;
		}
		return alistinfo;
	}

}
