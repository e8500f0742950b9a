/*
 * Builds a FEEDBACK request from a FeedBackInfo plus the user, type and start values, adds the
 * device IMEI and model, sends it through BaseNet.doRequest and returns the reply's RESULT_CODE.
 */
package com.pelromex.business.net;

import android.os.Build;

import com.pelromex.base.datacollect.DataCollectUtil;
import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DLog;
import com.pelromex.business.module.FeedBackInfo;

import org.json.JSONObject;

public class FeedBackNet {
	private static final String TAG = "FeedBackNet";
	private static final String FEEDBACK = "FEEDBACK";

	public static int feedback(FeedBackInfo fbinfo, String userid, int type,int rs) {
		// Stays -1 when building, sending or reading RESULT_CODE throws, so callers see -1 for any
		// failure.
		int rt = -1;
		try {
			JSONObject json = BaseNet.getBaseJSON(FEEDBACK);
			json.put("USER_ID", userid);
			json.put("ID", fbinfo.feedId);
			json.put("CONTENT", fbinfo.feedContent);
			json.put("CONTACT", fbinfo.feedContact);
			json.put("IMAGE", fbinfo.feedImg);
			json.put("START_ID", rs);
			json.put("TYPE", type);
			json.put("IMEI", DataCollectUtil.getImei());
			json.put("MODEL", Build.MODEL.replaceAll("\\s*",""));
			rt = BaseNet.doRequest(FEEDBACK, json).getInt("RESULT_CODE");
		} catch (Exception e) {
			DLog.e(TAG, "register##Exception ", e);
		}
		return rt;
	}
}
