/*
 * Fetches a page of events of one type and turns the reply's ARRAY into EnevtInfo objects with id,
 * name, image URL, type and intro. Request errors and malformed entries are logged and returned as
 * null.
 */
package com.pelromex.business.net;

import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.module.EnevtInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnevtNet {

	private static final String	TAG				= "ENEVTNet";

	private static final String	ENEVT_LIST		= "ENEVT";

	public static List<EnevtInfo> enevtList(int type, int index, int size) {
		List<EnevtInfo> enevtinfo;
		try {
			JSONObject data = BaseNet.getBaseJSON(ENEVT_LIST);
			data.put("TYPE", type);
			data.put("INDEX_START", index);
			data.put("INDEX_SIZE", size);
			JSONObject result = BaseNet.doRequestHandleResultCode(ENEVT_LIST, data);
			enevtinfo = parseOrderList(result);
		} catch (Exception e) {
			enevtinfo = null;
			DLog.e(TAG, "enevtlist##Exception ", e);
		}
		return enevtinfo;
	}

	/**
	 * All five keys of each entry are required, so one incomplete entry nulls the whole page,
	 * while ARRAY text rejected by StringUtil.hasData yields an empty list.
	 */
	private static List<EnevtInfo> parseOrderList(JSONObject result) {
		List<EnevtInfo> enevtinfos = new ArrayList<EnevtInfo>();
		try {
			String date = result.getString("ARRAY");
			if (StringUtil.hasData(date)) {
				JSONArray array = new JSONArray(date);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jobject = array.getJSONObject(i);
					EnevtInfo enevtinfo = new EnevtInfo();

					enevtinfo.id = jobject.getString("ID");
					enevtinfo.enevtName = jobject.getString("NAME");
					enevtinfo.imageUrl = jobject.getString("IMAGE_URL");
					enevtinfo.Type = jobject.getInt("TYPE");
					enevtinfo.Intro = jobject.getString("INTRO");
					enevtinfos.add(enevtinfo);
				}
			}
		} catch (Exception e) {
			enevtinfos = null;
			DLog.e(TAG, "parseEnevtList##Exception ", e);
		}
		return enevtinfos;
	}
}
