/*
 * Fetches a page of invited users for a UserInfo. The uId, userId and paging values are encrypted
 * with DES.desEncrypt into ENCRY_DATA and sent as USER_INVITE, and the reply's ARRAY is parsed
 * into UserInfo objects.
 */
package com.pelromex.business.net;

import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteNet {

	public static final String TAG = "InviteNet";
	public static final String USER_INVITE = "USER_INVITE";

	public static List<UserInfo> getInviteList(UserInfo uinfo, int rs, int size) {

		// Null if the request or the parse fails; an empty list if ARRAY has no data.
		List<UserInfo> alist = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(USER_INVITE);
			JSONObject datajson = new JSONObject();
			datajson.put("UID", uinfo.uId);
			datajson.put("USER_ID", uinfo.userId);
			// rs is the start index, sent as INDEX_START.
			datajson.put("INDEX_START", rs);
			datajson.put("INDEX_SIZE", size);
			json.put("ENCRY_DATA", DES.desEncrypt(datajson.toString()));
			JSONObject jo=BaseNet.doRequestHandleResultCode(USER_INVITE, json);
			alist = parsereInviteList(jo);
		} catch (Exception e) {
			DLog.e(TAG, "getInviteList##Exception ", e);
		}
		return alist;
	}

	
	private static List<UserInfo> parsereInviteList(JSONObject result) {
		List<UserInfo> alistinfo = new ArrayList<UserInfo>();
		try {
			String date = result.getString("ARRAY");
			if (StringUtil.hasData(date)) {
				JSONArray array = new JSONArray(date);
				for (int j = 0; j < array.length(); j++) {
					UserInfo info=new UserInfo();
					JSONObject jobject = array.getJSONObject(j);
					// Both uId and userId are filled from the same ID key.
					info.uId = jobject.getString("ID");
					info.userId = jobject.getString("ID");
					info.userSurname = jobject.getString("NAME");
					info.userIcon = jobject.getString("ICON");
					info.userAge = jobject.getInt("AGE");
					info.userSex = jobject.getInt("SEX");
					// ACTOR_TYPE goes into userAkira and IS_ATTENTIONS into userAttention. All
					// eight keys are required, and a missing one turns the whole result into null.
					info.userAkira = jobject.getInt("ACTOR_TYPE");
					info.userAttention=jobject.getInt("IS_ATTENTIONS");
					alistinfo.add(info);
				}
			}
		} catch (Exception e) {
			alistinfo = null;
			DLog.e(TAG, "parsereInviteList##Exception ", e);
		}
		return alistinfo;
	}

}
