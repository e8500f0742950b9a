/*
 * Requests the banner for a given type and parses the reply into a BannerInfo that holds EventInfo
 * entries. banner starts from the base request, adds the device model with whitespace removed and
 * the type, then passes the reply to parseBannerInfo. Both parsers are public, so other replies
 * with the same shape can reuse them. banner returns null only when building or sending fails.
 */
package com.pelromex.business.net;

import android.os.Build;

import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.module.BannerInfo;
import com.pelromex.business.module.EventInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerNet {
	private static final String TAG = "BannerNet";
	private static final String SHOPPING_BANNER = "BANNER";

	/**
	 * These are the values callers pass as the type argument of banner.
	 */
	public static final int BANNER_1 = 1;
	public static final int BANNER_2 = 2;
	public static final int BANNER_3 = 3;
	public static final int BANNER_4 = 4;

	public static BannerInfo banner(int type) {
		try {
			JSONObject json = BaseNet.getBaseJSON(SHOPPING_BANNER);
			
			// The pattern "\\s*" removes every whitespace character, so "Pixel 7 Pro" is sent as
			// "Pixel7Pro".
			json.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));
			json.put("TYPE", type);
			JSONObject result = BaseNet.doRequestHandleResultCode(
					SHOPPING_BANNER, json);
			return parseBannerInfo(result);
		} catch (Exception e) {
			DLog.e(TAG, "banner##Exception ", e);
		}
		return null;
	}

	public static BannerInfo parseBannerInfo(JSONObject result) {
		// The object is returned even when parsing fails partway; the exception is only logged.
		// For example, type can be set while infos stays at its default.
		BannerInfo eventinfo = new BannerInfo();
		try {
			eventinfo.type = result.getInt("TYPE");
			String date = result.getString("ARRAY");
			List<EventInfo> eventinfos = new ArrayList<EventInfo>();
			if (StringUtil.hasData(date)) {
				JSONArray array = new JSONArray(date);
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					// An entry whose parse returns null is skipped, so one bad entry shortens the
					// list instead of failing the whole banner.
					EventInfo info = parseEventInfo(obj);
					if (info != null) {
						eventinfos.add(info);
					}
				}
				// infos is assigned only after the whole loop. If getJSONObject throws for any
				// index, infos is never set.
				eventinfo.infos = eventinfos;
			}
		} catch (Exception e) {
			DLog.e(TAG, "parseBannerInfo##Exception ", e);
		}
		return eventinfo;
	}
	
	public static EventInfo parseEventInfo(JSONObject eobj){
		EventInfo eventinfo = new EventInfo();
		try {
			if(eobj.has("CACHE_ID")){
				eventinfo.Id = eobj.getString("CACHE_ID");
			}
			eventinfo.eventId = eobj.getString("ID");
			eventinfo.eventType = eobj.getInt("TYPE");
			eventinfo.eventName = eobj.getString("NAME");
			eventinfo.eventContent = eobj.getString("CONTENT");
			eventinfo.eventImage = eobj.getString("IMAGE_URL");
			eventinfo.eventIntro = eobj.getString("INTRO");

			// The forum id reuses the event's ID, and forumIcon, forumName, forumIntro and
			// forumAbated keep their defaults when their keys are absent. eventFInfo must already
			// exist after EventInfo is constructed, or this line throws and the entry becomes
			// null.
			eventinfo.eventFInfo.forumId = eventinfo.eventId;
			if (eobj.has("F_ICON")) {
				eventinfo.eventFInfo.forumIcon = eobj
						.getString("F_ICON");
			}
			if (eobj.has("F_TITLE")) {
				eventinfo.eventFInfo.forumName = eobj
						.getString("F_TITLE");
			}
			if (eobj.has("F_INTRO")) {
				eventinfo.eventFInfo.forumIntro = eobj
						.getString("F_INTRO");
			}
			if (eobj.has("F_ABATED")) {
				eventinfo.eventFInfo.forumAbated = eobj.getInt("F_ABATED");
			}
		} catch (Exception e) {
			eventinfo = null;
			DLog.e(TAG, "parseEventInfo##Exception ", e);
		}
		return eventinfo;
	}
}
