package com.pelromex.base.datacollect;

import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DLog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the buffered usage records to the server (TAG DATA_COLLECT).
 */
public class DataCollectNet {

	private static final String TAG = "DataCollectNet";
	private static final String DATA_COLLECT = "DATA_COLLECT";

	/**
	 * Runs on the upload thread while the caller holds records.oprateLocker; the caller clears the
	 * queue when this returns true.
	 */
	public static boolean uploadDataCollect(MyQueue<DataCollectBaseInfo> records, HashMap<String, String> baseData) {
		try {
			JSONObject json = BaseNet.getBaseJSON(DATA_COLLECT);
			JSONArray array = new JSONArray();
			for (DataCollectBaseInfo info : records) {
				array.put(info.toJSONObject());
			}
			json.put("RECORDS", array);
			json.put("BASE_DATA", new JSONObject(baseData));
			JSONObject result = BaseNet.doRequest(DATA_COLLECT, json);
			return result.getInt("RESULT_CODE") == BaseNet.RESPONSE_SUCCESS;
		} catch (Exception e) {
			DLog.e(TAG, "uploadDataCollect##Exception ", e);
			return false;
		}
	}
}
