/*
 * Loads a single shop's detail and a list of related shops. shopDetail sends SHOP_ID and the
 * stripped model through BaseNet.doRequest, whereas getMaybeLike uses doRequestHandleResultCode
 * like the other request classes. parseShopDetail maps the reply onto one ShopInfo, including
 * screenshots, detail images with scale, promotions and a two-level classify tree, while
 * getMaybeLike hands its reply to the shared shop-list parser. Both public methods return null on
 * any exception.
 */
package com.pelromex.business.net;

import android.os.Build;

import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.module.ImageInfo;
import com.pelromex.business.module.Promote;
import com.pelromex.business.module.SecendClassify;
import com.pelromex.business.module.ShopClassifyInfo;
import com.pelromex.business.module.ShopInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailNet {

	private static final String	TAG				= "DetailNet";

	private static final String	SHOP_DETAIL		= "SHOP_DETAIL";
	private static final String	SHOP_MYLIKE		= "SHOP_MYLIKE";

	public static ShopInfo shopDetail(String shopId) {
		ShopInfo shopInfo;
		try {
			JSONObject data = BaseNet.getBaseJSON(SHOP_DETAIL);
			data.put("SHOP_ID", shopId);
			data.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));
			JSONObject result = BaseNet.doRequest(SHOP_DETAIL, data);
			shopInfo = parseShopDetail(result);
		} catch (Exception e) {
			shopInfo = null;
			DLog.e(TAG, "shopDetail##Exception ", e);
		}
		return shopInfo;
	}

	/**
	 * Every value read without a has() guard is required: ids, name, icon, stock, SHOP_IMAGE,
	 * SHOP_URL, both prices, SHOP_BUY, SHOP_DISCOUNT, SHOP_PROMOTE_ARRAY and CLASS_ARRAY. If any
	 * is absent or malformed, the partly filled ShopInfo is dropped and null is returned.
	 */
	private static ShopInfo parseShopDetail(JSONObject result) {
		ShopInfo shopinfo = new ShopInfo();
		try {
			shopinfo.setShopId(result.getString("SHOP_ID"));
			shopinfo.setShopName(result.getString("SHOP_NAME"));
			shopinfo.setShopIcon(result.getString("SHOP_ICON"));
			shopinfo.setShopGoodId(result.getString("SHOP_GOOD_ID"));
			if (result.has("SHOP_NO")) {
				shopinfo.setShopNo(result.getString("SHOP_NO"));
			}
			if (result.has("COMMENT_ALL")) {
				shopinfo.setShopAllComment(result.getInt("COMMENT_ALL"));
			}
			shopinfo.setShopStock(result.getLong("SHOP_STOCK"));

			// SHOP_IMAGE carries a JSON array of URLs encoded as a string, so it is parsed a
			// second time; when StringUtil.hasData rejects it, the screenshot list is left unset
			// rather than set empty.
			String shopimgurl = result.getString("SHOP_IMAGE");
			if (StringUtil.hasData(shopimgurl)) {
				List<String> images = new ArrayList<String>();
				JSONArray imageArray = new JSONArray(shopimgurl);
				for (int i = 0; i < imageArray.length(); i++) {
					images.add(imageArray.getString(i));
				}
				shopinfo.setShopScreenshot(images);
			}

			String shopurl = result.getString("SHOP_URL");
			if (StringUtil.hasData(shopurl)) {
				List<ImageInfo> imagesurl = new ArrayList<ImageInfo>();
				JSONArray imageArray = new JSONArray(shopurl);
				for (int i = 0; i < imageArray.length(); i++) {
					// Each SHOP_URL entry must be an object with URL and SCALE; a bare string
					// entry makes getJSONObject throw and fails the whole detail.
					JSONObject imagearr = imageArray.getJSONObject(i);
					ImageInfo imgurl = new ImageInfo();
					imgurl.imgUrl = imagearr.getString("URL");
					imgurl.imgScale = imagearr.getDouble("SCALE");
					imagesurl.add(imgurl);
				}
				shopinfo.setShopDetailUrl(imagesurl);
			}

			// Prices arrive as strings and go through Float.parseFloat, so "19.90" becomes 19.9f;
			// the market price is stored through setShopPreferential.
			shopinfo.setShopPrice(Float.parseFloat(result.getString("SHOP_PRICE")));
			shopinfo.setShopPreferential(Float.parseFloat(result.getString("SHOP_MARKET_PRICE")));
			shopinfo.setShopBuy(result.getInt("SHOP_BUY"));
			shopinfo.setShopDiscount(result.getDouble("SHOP_DISCOUNT"));

			String promotestring = result.getString("SHOP_PROMOTE_ARRAY");
			if (StringUtil.hasData(promotestring)) {
				List<Promote> promotes = new ArrayList<Promote>();
				JSONArray prarr = new JSONArray(promotestring);
				for (int j = 0; j < prarr.length(); j++) {
					Promote prom = new Promote();
					JSONObject promoobj = prarr.getJSONObject(j);
					prom.promoteIcon = promoobj.getString("PROMOTE_ICON");
					prom.promoteIntro = promoobj.getString("PROMOTE_INTRO");
					promotes.add(prom);
				}
				shopinfo.setShopPromote(promotes);
			}

			String classifystring = result.getString("CLASS_ARRAY");
			if (StringUtil.hasData(classifystring)) {
				List<ShopClassifyInfo> classifyinfos = new ArrayList<ShopClassifyInfo>();
				JSONArray classarr = new JSONArray(classifystring);
				for (int k = 0; k < classarr.length(); k++) {
					// Each CLASS_ARRAY entry becomes a ShopClassifyInfo with its own id, goods id,
					// discount, two prices and stock, plus optional second-level SecendClassify
					// entries carrying id, type, name and value.
					ShopClassifyInfo shopinfo2 = new ShopClassifyInfo();
					JSONObject shopobj2 = classarr.getJSONObject(k);
					shopinfo2.classifyId = shopobj2.getString("CLASS_ID");
					shopinfo2.classifyGoodId = shopobj2.getString("CLASS_GOOD_ID");
					shopinfo2.classifyDiscount = shopobj2.getDouble("CLASS_DISCOUNT");
					shopinfo2.classifyPrice = Float.parseFloat(shopobj2.getString("CLASS_PRICE"));
					shopinfo2.classifyPreferential = Float.parseFloat(shopobj2.getString("CLASS_PRE_PRICE"));
					shopinfo2.classifyStock = shopobj2.getInt("CLASS_STOCK");
					// Unlike the top-level lists, this nested ARRAY may be absent; secClassify is
					// then left as constructed.
					if (shopobj2.has("ARRAY")) {
						String classstring = shopobj2.getString("ARRAY");
						if (StringUtil.hasData(classstring)) {
							List<SecendClassify> secendinfos = new ArrayList<SecendClassify>();
							JSONArray secarr = new JSONArray(classstring);
							for (int n = 0; n < secarr.length(); n++) {
								SecendClassify secendjo = new SecendClassify();
								JSONObject shoobj3 = secarr.getJSONObject(n);
								secendjo.secId = shoobj3.getString("CLASS_SEC_ID");
								secendjo.secType = shoobj3.getString("CLASS_SEC_TYPE");
								secendjo.secName = shoobj3.getString("CLASS_SEC_NAME");
								secendjo.secValue = shoobj3.getString("CLASS_SEC_VALUE");
								secendinfos.add(secendjo);
							}
							shopinfo2.secClassify = secendinfos;
						}
					}
					classifyinfos.add(shopinfo2);
				}
				shopinfo.setShopClassifyList(classifyinfos);
			}
			if (result.has("SHOP_LIMIT_NUM")) {
				shopinfo.setShopLimt(result.getInt("SHOP_LIMIT_NUM"));
			}
			if (result.has("IS_SOLD")) {
				// Only the value 1 sets sold to true, so 0 or 2 both give false; an absent key
				// leaves the ShopInfo default.
				shopinfo.setShopSold(result.getInt("IS_SOLD") == 1);
			}
			if (result.has("SOLD_TIME")) {
				shopinfo.setShopSoldTIme(result.getInt("SOLD_TIME"));
			}
			if (result.has("SHARE_LNK")) {
				shopinfo.setShopShearLink(result.getString("SHARE_LNK"));
			}
		} catch (Exception e) {
			shopinfo = null;
			DLog.e(TAG, "parseShopDetail##Exception ", e);
		}
		return shopinfo;
	}

	public static List<ShopInfo> getMaybeLike(String shopId) {
		List<ShopInfo> shopInfos;
		try {
			JSONObject data = BaseNet.getBaseJSON(SHOP_MYLIKE);
			data.put("SHOP_ID", shopId);
			data.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));
			JSONObject result = BaseNet.doRequestHandleResultCode(SHOP_MYLIKE, data);
			shopInfos = AnalysisShopList.parseShopList(result);
		} catch (Exception e) {
			shopInfos = null;
			DLog.e(TAG, "getMaybeLike##Exception ", e);
		}
		return shopInfos;
	}
}
