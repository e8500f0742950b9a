/*
 * Fetches location data over BaseNet in two requests. LOCATE sends a TIME value and returns the
 * reply's TIME and URL. AREA_LIST sends a LOCATE_ID and returns the child entries as LocateInfo
 * objects. Both requests add the whitespace-free device model, send with doRequestHandleResultCode
 * and return null on any exception.
 */
package com.pelromex.business.net;

import android.os.Build;

import com.pelromex.base.datacollect.DataCollectUtil;
import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.module.LocateInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocateNet {

	private static final String TAG = "LocateNet";
	private static final String LOCATE = "LOCATE";
	private static final String AREA_LIST = "AREA_LIST";

	public static String[] location(String time) {
		String[] datas = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(LOCATE);
			json.put("TIME", time);
			json.put("MODEL", Build.MODEL.replaceAll("\\s*",""));
			JSONObject jo = BaseNet.doRequestHandleResultCode(LOCATE, json);
			datas = parseLocation(jo);
		} catch (Exception e) {
			DLog.e(TAG, "location##Exception ", e);
		}
		return datas;
	}

	/**
	 * Slot 0 is TIME and slot 1 is URL; missing either key returns null, not a half-filled array.
	 */
	private static String[] parseLocation(JSONObject result) {
		String[] loc = new String[2];
		try {
			loc[0] = result.getString("TIME");
			loc[1] = result.getString("URL");
		} catch (Exception e) {
			loc = null;
			DLog.e(TAG, "parseLocation##Exception ", e);
		}

		return loc;

	}

	/**
	 * indexid goes out as LOCATE_ID alongside the IMEI. Returns null on failure and an empty list
	 * when ARRAY has no data.
	 */
	public static List<LocateInfo> getLocateById(int indexid) {
		List<LocateInfo> list = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(AREA_LIST);
			json.put("LOCATE_ID", indexid);
			json.put("MODEL", Build.MODEL.replaceAll("\\s*",""));
			json.put("IMEI", DataCollectUtil.getImei());
			JSONObject jo = BaseNet.doRequestHandleResultCode(AREA_LIST, json);
			list = parseLocationById(jo);
		} catch (Exception e) {
			DLog.e(TAG, "location##Exception ", e);
		}
		return list;
	}

	private static List<LocateInfo> parseLocationById(JSONObject result) {
		List<LocateInfo> linfos = new ArrayList<LocateInfo>();
		try {
			String data = result.getString("ARRAY");
			if (StringUtil.hasData(data)) {
				JSONArray array = new JSONArray(data);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jobject = array.getJSONObject(i);
					LocateInfo info = new LocateInfo();
					// PID goes to locateIndexId, ID to locateId and N to locateName; an entry
					// missing any of them nulls the whole list.
					info.locateIndexId = jobject.getInt("PID");
					info.locateId = jobject.getInt("ID");
					info.locateName = jobject.getString("N");
					linfos.add(info);
				}
			}
		} catch (Exception e) {
			linfos = null;
			DLog.e(TAG, "analysisLocate##Exception ", e);
		}
		return linfos;
	}

}
