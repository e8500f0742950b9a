/*
 * Requests a page of FREE_SHOP listings, sending INDEX_START, INDEX_SIZE and the whitespace-free
 * device model, and parses the reply with AnalysisShopList.parseShopList.
 */
package com.pelromex.business.net;

import android.os.Build;

import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DLog;
import com.pelromex.business.module.ShopInfo;

import java.util.List;

import org.json.JSONObject;

public class FreeNet {

	private static final String TAG = "FreeNet";
	private static final String FREE_SHOP = "FREE_SHOP";

	public static List<ShopInfo> freelist(int start, int size) {

		// Null is returned when the request or the parsing throws.
		List<ShopInfo> alist = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(FREE_SHOP);
			json.put("INDEX_START", start);
			json.put("INDEX_SIZE", size);
			json.put("MODEL", Build.MODEL.replaceAll("\\s*",""));
			JSONObject jo = BaseNet.doRequestHandleResultCode(FREE_SHOP, json);
			alist = AnalysisShopList.parseShopList(jo);
		} catch (Exception e) {
			DLog.e(TAG, "freelist##Exception ", e);
		}
		return alist;
	}

}
