/*
 * Requests one page of goods for a category and parses the reply with AnalysisShopList under its
 * default "ARRAY" key. start and size pass through unchanged as INDEX_START and INDEX_SIZE. The
 * method returns null only when building or sending the request fails.
 */
package com.pelromex.business.net;

import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DLog;
import com.pelromex.business.module.ShopInfo;

import java.util.List;

import org.json.JSONObject;

public class ClassifyListNet {
	private static final String TAG = "ClassifyListNet";
	private static final String CLASSIFY_LIST = "CLASSIFY_LIST";

	public static List<ShopInfo> classlist(int start, int size, int type,
			String classid) {
		try {
			JSONObject json = BaseNet.getBaseJSON(CLASSIFY_LIST);
			json.put("INDEX_START", start);
			json.put("INDEX_SIZE", size);
			json.put("TYPE", type);
			json.put("CLASS_ID", classid);
			JSONObject result = BaseNet.doRequestHandleResultCode(
					CLASSIFY_LIST, json);
			return AnalysisShopList.parseShopList(result);

		} catch (Exception e) {
			DLog.e(TAG, "classlist##Exception ", e);
		}
		return null;
	}
}
