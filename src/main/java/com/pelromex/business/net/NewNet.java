/*
 * Fetches a page of new products and hands the response to AnalysisShopList.parseShopList.
 */
package com.pelromex.business.net;

import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DLog;
import com.pelromex.business.module.ShopInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * 
 * @Description: 新到商品列表
 * 
 */
public class NewNet {
	private static final String TAG = "NewNet";

	// 新品
	private static final String NEW_LIST = "NEW_LIST";

	public static List<ShopInfo> getNewlist(int start, int size, int type) {
		List<ShopInfo> list = null;
		try {
			// The paging and type fields go straight into the base JSON without an encrypted
			// ENCRY_DATA part. Any exception makes the method return null.
			JSONObject json = BaseNet.getBaseJSON(NEW_LIST);
			json.put("INDEX_START", start);
			json.put("INDEX_SIZE", size);
			json.put("TYPE", type);
			JSONObject result = BaseNet.doRequestHandleResultCode(NEW_LIST,
					json);
			list = AnalysisShopList.parseShopList(result);
		} catch (Exception e) {
			DLog.e(TAG, "getNewlist##Exception ", e);
		}
		return list;
	}

}
