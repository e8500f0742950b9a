/*
 * Parses a reply's JSON array of goods into ShopInfo objects through their setters. The
 * one-argument form reads the "ARRAY" key. Each element is parsed inside its own try, so a bad
 * item is logged with its index and skipped while the others are kept. A failure outside the loop
 * is only logged and returns the list built so far, so the result is never null.
 */
package com.pelromex.business.net;

import com.pelromex.base.util.DLog;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.module.Promote;
import com.pelromex.business.module.ShopInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnalysisShopList {
	/**
	 * 解析商品列表
	 * 
	 * @param result
	 * @return
	 */
	public static List<ShopInfo> parseShopList(JSONObject result) {
		return parseShopList(result, "ARRAY");
	}

	/**
	 * 解析商品列表
	 * 
	 * @param result
	 * @param serverarray
	 * @return
	 */
	public static List<ShopInfo> parseShopList(JSONObject result, String serverarray) {
		// A missing key or an unparsable array string leaves this list empty, and the empty list
		// is what gets returned.
		List<ShopInfo> list = new ArrayList<ShopInfo>();

		try {
			String date = result.getString(serverarray);
			if (StringUtil.hasData(date)) {
				JSONArray array = new JSONArray(date);
				for (int i = 0; i < array.length(); i++) {
					try {

					ShopInfo info = new ShopInfo();
					JSONObject jobject = array.getJSONObject(i);
					// SHOP_ID, SHOP_NAME and SHOP_ICON are required. If any of them is missing,
					// the inner catch drops just this item.
					info.setShopId(jobject.getString("SHOP_ID"));
					info.setShopName(jobject.getString("SHOP_NAME"));
					info.setShopIcon(jobject.getString("SHOP_ICON"));
					if (jobject.has("SHOP_FLAG")) {
						info.setShopFlag(jobject.getString("SHOP_FLAG"));
					}
					if (jobject.has("SHOP_BUY")) {
						info.setShopBuy(jobject.getInt("SHOP_BUY"));
					}
					if (jobject.has("SHOP_PRICE")) {
						// The price is read as text and converted with Float.parseFloat, so
						// "12.50" becomes 12.5f. Text that is not a number throws
						// NumberFormatException and drops the item.
						info.setShopPrice(Float.parseFloat(jobject
								.getString("SHOP_PRICE")));
					}
					if (jobject.has("SHOP_MARKET_PRICE")) {
						// SHOP_MARKET_PRICE is stored through setShopPreferential, not through a
						// setter of its own name.
						info.setShopPreferential(Float.parseFloat(jobject
								.getString("SHOP_MARKET_PRICE")));
					}
					if (jobject.has("SHOP_DISCOUNT")) {
						info.setShopDiscount(jobject.getDouble("SHOP_DISCOUNT"));
					}
					if (jobject.has("SHOP_STOCK")) {
						info.setShopStock(jobject.getLong("SHOP_STOCK"));
					}
					// Both stock keys feed the same setter. When a reply carries both, STOCK wins
					// because it is applied second.
					if (jobject.has("STOCK")) {
						info.setShopStock(jobject.getLong("STOCK"));
					}
					if (jobject.has("SHOP_SALES")) {
						info.setShopSales(jobject.getLong("SHOP_SALES"));
					}
					if (jobject.has("SHOP_COMMENT")) {
						info.setShopComment(jobject.getInt("SHOP_COMMENT"));
					}

					if (jobject.has("CART_ID")) {
						info.setShopTrolleryId(jobject.getString("CART_ID"));
					}
					if (jobject.has("CLASS_ID")) {
						info.setShopClassifyId(jobject.getString("CLASS_ID"));
					}
					if (jobject.has("SHOP_CLASS")) {
						info.setShopClassifyName(jobject.getString("SHOP_CLASS"));
					}
					if (jobject.has("SHOP_FREE")) {
						// Only the value 1 counts as free. A value of 0 or any other number gives
						// false.
						info.setShopFree(jobject.getInt("SHOP_FREE") == 1);
					}
					
					if(jobject.has("SHOP_NUM")){
						info.setShopPayNum(jobject.getInt("SHOP_NUM"));
					}
					
					// The promotion list is set only when the string has data. An entry missing
					// PROMOTE_ICON or PROMOTE_INTRO throws and drops the whole item, not just that
					// promotion.
					if (jobject.has("SHOP_PROMOTE_ARRAY")) {
						String data = jobject.getString("SHOP_PROMOTE_ARRAY");
						if (StringUtil.hasData(data)) {
							List<Promote> promotes = new ArrayList<Promote>();
							JSONArray parray = new JSONArray(data);
							for (int k = 0; k < parray.length(); k++) {
								Promote promote = new Promote();
								JSONObject pobj = parray.getJSONObject(k);
								promote.promoteIcon = pobj.getString("PROMOTE_ICON");
								promote.promoteIntro = pobj.getString("PROMOTE_INTRO");
								promotes.add(promote);
							}
							info.setShopPromote(promotes);
						}
					}
					
					if(jobject.has("SHOP_LIMIT_NUM")){
						info.setShopLimt(jobject.getInt("SHOP_LIMIT_NUM"));
					}

					list.add(info);
					} catch (Exception e) {
						DLog.e("AnalysisShopList", "parseShopList##item " + i + " Exception ", e);
					}
				}
			}
		} catch (Exception e) {
			DLog.e("AnalysisShopList", "parseShopList##Exception ", e);
		}
		return list;
	}
}
