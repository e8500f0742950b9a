/*
 * Marks a post as collected for a user through the COLLECT_POSTS action, sending the post id, user
 * id and device fields encrypted into ENCRY_DATA.
 */
package com.pelromex.business.net;

import android.os.Build;

import com.pelromex.base.datacollect.DataCollectUtil;
import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;
import com.pelromex.base.util.DLog;

import org.json.JSONObject;

public class PostbarCollectNet {

	private static final String TAG = "PostbarCollectNet";

	private static final String COLLECT_POSTS = "COLLECT_POSTS";

	/**
	 * 收藏帖子
	 */
	public static boolean postbarCollect(String uid, String pid) {
		try {
			JSONObject json = BaseNet.getBaseJSON(COLLECT_POSTS);
			JSONObject infojson = new JSONObject();
			infojson.put("POSTS_ID", pid);
			infojson.put("USER_ID", uid);
			infojson.put("IMEI", DataCollectUtil.getImei());
			infojson.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));
			json.put("ENCRY_DATA", DES.desEncrypt(infojson.toString()));
			// The reply is not read: true means only that the request finished without an
			// exception, and any failure is logged and gives false.
			BaseNet.doRequestHandleResultCode(COLLECT_POSTS, json);
			return true;
		} catch (Exception e) {
			DLog.e(TAG, "postbarCollect##Exception ", e);
		}
		return false;
	}

}
