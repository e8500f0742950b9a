/*
 * Fills a caller-supplied UserInfo from a user-info server reply and packs the outcome into a
 * three-slot array of result code, that same UserInfo and the server message. Required keys are
 * read with throwing getters, and optional ones only after a has() check. Any failure turns the
 * whole result into null.
 */
package com.pelromex.base.net;

import com.pelromex.base.gui.moudel.ImageInfo;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.DLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnalysisUserInfo {

	/**
	 * Returns {RESULT_CODE as Integer, info, MSG}, and info is changed in place. After an
	 * exception, some of its fields may already hold new values even though null is returned. Only
	 * a code of 0 fills fields; any other code returns info untouched along with the message.
	 */
	public static Object[] parseUserInfo(JSONObject result, UserInfo info) {
		Object[] resultArray = null;
		try {
			resultArray = new Object[3];
			resultArray[0] = result.getInt("RESULT_CODE");
			if (result.getInt("RESULT_CODE") == 0) {
				JSONObject jinfo = result.getJSONObject("USER_INFO");
				if (jinfo.has("U_ID")) {
					info.uId = jinfo.getString("U_ID");
				}
				info.userId = jinfo.getString("USER_ID");
				info.userType = jinfo.getInt("USER_TYPE");
				info.userSurname = jinfo.getString("USER_SURNAME");
				info.userIcon = jinfo.getString("USER_ICON");
				info.userGold = jinfo.getInt("USER_GOLD");
				info.userIntegral = jinfo.getInt("USER_INTEGRAL");
				info.userSex = jinfo.getInt("USER_SEX");
				info.userAge = jinfo.getInt("USER_AGE");
				info.userAddres = jinfo.getString("USER_ADDRESS");
				info.userSexual = jinfo.getInt("USER_SEXUAL");
				info.userMarriage = jinfo.getInt("USER_MARRIAGE");
				info.userRank = jinfo.getInt("USER_RANK");
				info.userRankName = jinfo.getString("USER_RANKNAME");
				info.userAnonymousState = jinfo.getInt("USER_ANONYMOUS");
				info.mail = jinfo.getString("USER_EMAIL");
				info.flowers = jinfo.getInt("USER_FLOWER");
				info.fans = jinfo.getInt("USER_FANS");
				info.follows = jinfo.getInt("USER_FOLLOW");
				info.trends = jinfo.getInt("USER_DYNAMIC_NUM");
				info.key = jinfo.getString("USER_KEY");
				info.shareIncome = jinfo.getInt("USER_INCOME_SHARE");
				info.guideIncome = jinfo.getInt("USER_INCOME_GUIDE");
				info.todayIncome = jinfo.getInt("INCOME_TODAY");
				if (jinfo.has("USER_INCOME_BELL")) {
					info.actorIncome = jinfo.getInt("USER_INCOME_BELL");
				}
				if (jinfo.has("USER_CORE_ICON")) {
					info.userCoreIcon = jinfo.getString("USER_CORE_ICON");
				}
				if (jinfo.has("USER_MSG")) {
					info.userMsg = jinfo.getInt("USER_MSG");
				}
				// IS_SIGN is required, and only the value 1 maps to true, so 0, 2 or any other
				// number gives false.
				info.sign = jinfo.getInt("IS_SIGN") == 1 ? true : false;
				if (jinfo.has("DAYS")) {
					info.day = jinfo.getInt("DAYS");
				}
				if (jinfo.has("USER_TROLLERY")) {
					info.userTrollery = jinfo.getInt("USER_TROLLERY");
				}
				// The photo list is replaced only when the array is present; otherwise info.photos
				// keeps whatever it held before. Each element needs IMAGE and RATIO, so one
				// incomplete entry aborts the whole parse.
				if (jinfo.has("USER_PHOTO_ARRAY")) {
					List<ImageInfo> photoList = new ArrayList<ImageInfo>();
					JSONArray array = jinfo.getJSONArray("USER_PHOTO_ARRAY");
					for (int i = 0; i < array.length(); i++) {
						ImageInfo img = new ImageInfo();
						JSONObject jobject = array.getJSONObject(i);
						if (jobject.has("ID")) {
							img.imgId = jobject.getString("ID");
						}
						img.imgUrl = jobject.getString("IMAGE");
						img.imgRatio = jobject.getDouble("RATIO");
						photoList.add(img);
					}
					info.photos = photoList;
				}
				if (jinfo.has("USER_I_CODE")) {
					info.userInvite = jinfo.getString("USER_I_CODE");
				}
				if (jinfo.has("USER_OPERA")) {
					info.userAkira = jinfo.getInt("USER_OPERA");
				}
				if (jinfo.has("USER_STATE")) {
					info.userState = jinfo.getInt("USER_STATE");
				}
			}
			resultArray[1] = info;
			// MSG is read for every result code, so a reply without it yields null even after the
			// fields were filled.
			resultArray[2] = result.getString("MSG");
		} catch (Exception e) {
			DLog.e("AnalysisUserInfo", "parseUserInfo##Exception ", e);
			resultArray = null;
		}
		return resultArray;
	}

}
