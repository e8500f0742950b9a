/*
 * Loads one announcement by id and maps it to an EventInfo. notifyInfo sends the id and stripped
 * model unencrypted and parses the response with BannerNet.parseEventInfo. parseNotifyInfo maps
 * the same kind of fields directly from a response object.
 */
package com.pelromex.business.net;

import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DLog;
import com.pelromex.business.module.EventInfo;

import org.json.JSONObject;

/**
 * 
 * @Description: 公告
 * 
 */
public class NotifyNet {

	private static final String TAG = "NotifyNet";

	private static final String NOTIFY = "NOTIFY";

	public static EventInfo notifyInfo(String eid) {
		EventInfo einfo = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(NOTIFY);
			json.put("ID", eid);
			json.put("MODEL", android.os.Build.MODEL.replaceAll("\\s*", ""));
			JSONObject result = BaseNet.doRequestHandleResultCode(NOTIFY, json);
			einfo = BannerNet.parseEventInfo(result);
		} catch (Exception e) {
			DLog.e(TAG, "notifyInfo##Exception ", e);
		}
		return einfo;
	}

	/**
	 * ID, TYPE, NAME, CONTENT, IMAGE_URL and INTRO are required, and any missing one gives null.
	 * DES is optional and leaves eventDes unset when absent. RESULT_CODE is not checked.
	 */
	public static EventInfo parseNotifyInfo(JSONObject result) {
        EventInfo einfo = new EventInfo();
        try {
            einfo.eventId = result.getString("ID");
            einfo.eventType = result.getInt("TYPE");
            einfo.eventName = result.getString("NAME");
            einfo.eventContent = result.getString("CONTENT");
        	einfo.eventImage = result.getString("IMAGE_URL");
			einfo.eventIntro = result.getString("INTRO");
			if(result.has("DES")){
				einfo.eventDes = result.getString("DES");
			}
		} catch (Exception e) {
			einfo = null;
			DLog.e(TAG, "parseNotifyInfo##Exception ", e);
		}
		return einfo;
	}

}
