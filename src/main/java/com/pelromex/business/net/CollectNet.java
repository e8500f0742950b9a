/*
 * Sends a user's favourites requests: adding shops, removing shops and fetching the favourites
 * list. Each request starts from BaseNet.getBaseJSON with its action name, builds an inner JSON
 * object with the user id, device IMEI and whitespace-stripped model, DES-encrypts that object's
 * text into ENCRY_DATA, and sends it through BaseNet.doRequestHandleResultCode. The single-shop
 * overloads wrap their ShopInfo in a one-element list and delegate to the list versions. Any
 * exception on the way is logged and reported as false or null instead of being thrown.
 */
package com.pelromex.business.net;

import android.os.Build;

import com.pelromex.base.datacollect.DataCollectUtil;
import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;
import com.pelromex.base.util.DLog;
import com.pelromex.business.module.ShopInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectNet {

	private static final String	TAG				= "CollectNet";

	private static final String	COLLECT			= "COLLECT";
	private static final String	COLLECT_DELETE	= "COLLECT_DELETE";
	private static final String	COLLECT_LIST	= "COLLECT_LIST";

	/*
	 * 收藏商品
	 */
	public static boolean collect(String userId, ShopInfo shopInfo) {
		List<ShopInfo> list = new ArrayList<ShopInfo>();
		list.add(shopInfo);
		return collect(userId, list);
	}

	/**
	 * Returns true only when building, encrypting and sending finish without an exception; the
	 * reply body is not read here. An empty list still sends a request, with an empty
	 * SHOP_ID_LIST.
	 */
	public static boolean collect(String userId, List<ShopInfo> shopInfos) {
		boolean sucess;
		try {
			JSONObject data = BaseNet.getBaseJSON(COLLECT);

			JSONObject enc = new JSONObject();
			enc.put("USER_ID", userId);

			JSONArray shopIdlist = new JSONArray();
			for (int i = 0; i < shopInfos.size(); i++) {
				shopIdlist.put(shopInfos.get(i).getShopId());
			}
			enc.put("SHOP_ID_LIST", shopIdlist);
			enc.put("IMEI", DataCollectUtil.getImei());
			// The \\s* pattern removes every whitespace run from the model, so a model "AB 12 C"
			// is sent as "AB12C".
			enc.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));

			data.put("ENCRY_DATA", DES.desEncrypt(enc.toString()));

			BaseNet.doRequestHandleResultCode(COLLECT, data);
			sucess = true;
		} catch (Exception e) {
			sucess = false;
			DLog.e(TAG, "collect##Exception ", e);
		}
		return sucess;
	}

	public static boolean deletecollect(String userId, ShopInfo shopInfo) {
		List<ShopInfo> list = new ArrayList<ShopInfo>();
		list.add(shopInfo);
		return deletecollect(userId, list);
	}

	/**
	 * Mirrors collect under the COLLECT_DELETE action, with the same payload and the same
	 * true/false rule.
	 */
	public static boolean deletecollect(String userId, List<ShopInfo> shopInfos) {
		boolean sucess;
		try {
			JSONObject data = BaseNet.getBaseJSON(COLLECT_DELETE);

			JSONObject enc = new JSONObject();
			enc.put("USER_ID", userId);

			JSONArray shopIdlist = new JSONArray();
			for (int i = 0; i < shopInfos.size(); i++) {
				shopIdlist.put(shopInfos.get(i).getShopId());
			}
			enc.put("SHOP_ID_LIST", shopIdlist);

			enc.put("IMEI", DataCollectUtil.getImei());
			enc.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));

			data.put("ENCRY_DATA", DES.desEncrypt(enc.toString()));

			BaseNet.doRequestHandleResultCode(COLLECT_DELETE, data);
			sucess = true;
		} catch (Exception e) {
			sucess = false;
			DLog.e(TAG, "collect##Exception ", e);
		}
		return sucess;
	}

	/*
	 * 收藏商品列表
	 */
	public static List<ShopInfo> collectlist(String userId) {
		List<ShopInfo> shopInfos;
		try {
			JSONObject data = BaseNet.getBaseJSON(COLLECT_LIST);

			JSONObject enc = new JSONObject();
			enc.put("USER_ID", userId);
			enc.put("IMEI", DataCollectUtil.getImei());
			enc.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));
			data.put("ENCRY_DATA", DES.desEncrypt(enc.toString()));
			JSONObject result = BaseNet.doRequestHandleResultCode(COLLECT_LIST, data);

			// Parsing is delegated to the shared shop-list parser; any exception gives null rather
			// than an empty list, so null means the call failed.
			shopInfos = AnalysisShopList.parseShopList(result);
		} catch (Exception e) {
			shopInfos = null;
			DLog.e(TAG, "collectlist##Exception ", e);
		}
		return shopInfos;
	}
}
