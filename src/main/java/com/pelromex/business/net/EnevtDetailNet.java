/*
 * Loads the detail of one event page: banner, texts, past-event tabs and a typed list of shops.
 * enevtDetailInfos sends the id, type, past id and paging window, and parseenevtDetailList builds
 * an EnevtDetailMixInfo whose shop list is parsed according to the event type. When the reply has
 * no TYPE, the type comes from the static SpecialDetailActivity.getEventType(), so this parser
 * depends on state held by that screen. Failures and non-zero result codes come back as null.
 */
package com.pelromex.business.net;

import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.gui.enevt.SpecialDetailActivity;
import com.pelromex.business.module.EnevtClassifyInfo;
import com.pelromex.business.module.EnevtDetailMixInfo;
import com.pelromex.business.module.Promote;
import com.pelromex.business.module.ShopInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnevtDetailNet {

	private static final String			TAG						= "EnevtDetailNet";

	private static final String			ENEVT_DETAIL_OTHER		= "ENEVT_DETAIL_OTHER";

	public static EnevtDetailMixInfo enevtDetailInfos(int type, String shopId, int pastId, int index, int size) {
		EnevtDetailMixInfo enevtinfo;
		try {
			JSONObject data = BaseNet.getBaseJSON(ENEVT_DETAIL_OTHER);
			// The shopId argument is sent under the key ID, not SHOP_ID as in the shop requests.
			data.put("ID", shopId);
			data.put("TYPE", type);
			data.put("PAST_ID", pastId);
			data.put("INDEX_START", index);
			data.put("INDEX_SIZE", size);
			JSONObject result = BaseNet.doRequestHandleResultCode(ENEVT_DETAIL_OTHER, data);
			enevtinfo = parseenevtDetailList(result);
		} catch (Exception e) {
			enevtinfo = null;
			DLog.e(TAG, "enevtDetailInfos##Exception ", e);
		}
		return enevtinfo;
	}

	private static EnevtDetailMixInfo parseenevtDetailList(JSONObject result) {
		EnevtDetailMixInfo enevtDetailInfos = new EnevtDetailMixInfo();

		try {
			// Any RESULT_CODE other than 0 yields null, and a reply without RESULT_CODE throws,
			// which also yields null.
			int resultCode = result.getInt("RESULT_CODE");
			if (resultCode != 0) {
				enevtDetailInfos = null;
			} else {
				if (result.has("BANNER")) {
					enevtDetailInfos.setMixbanner(result.getString("BANNER"));
				}
				if (result.has("IMAGE_URL")) {
					String gifturl = result.getString("IMAGE_URL");
					if (StringUtil.hasData(gifturl)) {
						enevtDetailInfos.setMixgift(result.getString("IMAGE_URL"));
					}
				}
				if (result.has("INTRO")) {
					String enevtintor = result.getString("INTRO");
					if (StringUtil.hasData(enevtintor)) {
						enevtDetailInfos.setMixintro(result.getString("INTRO"));
					}
				}
				if (result.has("TITLE")) {
					String enevttitle = result.getString("TITLE");
					if (StringUtil.hasData(enevttitle)) {
						enevtDetailInfos.setMixtitle(result.getString("TITLE"));
					}
				}

				if (result.has("PAST_ARRAY")) {
					String protitle = result.getString("PAST_ARRAY");
					if (StringUtil.hasData(protitle)) {
						JSONArray array = new JSONArray(protitle);
						List<EnevtClassifyInfo> classifyinfos = new ArrayList<EnevtClassifyInfo>();
						for (int k = 0; k < array.length(); k++) {
							JSONObject tiljson = array.getJSONObject(k);
							EnevtClassifyInfo classifyinfo = new EnevtClassifyInfo();
							// Past-event tabs need an integer ID and a NAME; each becomes an
							// EnevtClassifyInfo in reply order.
							classifyinfo.vid = tiljson.getInt("ID");
							classifyinfo.classifyName = tiljson.getString("NAME");
							classifyinfos.add(classifyinfo);
						}
						enevtDetailInfos.setMixClassify(classifyinfos);
					}
				}

				// A TYPE in the reply wins; otherwise the activity's stored type is used when it
				// is non-zero, and if neither applies the mix type is not set here.
				if (result.has("TYPE")) {
					enevtDetailInfos.setMixtype(result.getInt("TYPE"));
				} else if (SpecialDetailActivity.getEventType() != 0) {
					enevtDetailInfos.setMixtype(SpecialDetailActivity.getEventType());
				}

				// Type 1 reuses the shared shop-list parser; type 2 parses a lighter shop entry
				// inline with id, name, icon, price and optional intro and promotions; any other
				// type leaves the shop list unset.
				switch (enevtDetailInfos.getMixtype()) {
				case 1: {
					enevtDetailInfos.setMixDate(AnalysisShopList.parseShopList(result));
					break;
				}
				case 2: {
					// For type 2 the ARRAY key is required; its absence throws and drops the whole
					// result, banner and tabs included.
					String date = result.getString("ARRAY");
					if (StringUtil.hasData(date)) {
						JSONArray array = new JSONArray(date);
						List<ShopInfo> shopinfos = new ArrayList<ShopInfo>();

						for (int i = 0; i < array.length(); i++) {
							JSONObject aryJson = array.getJSONObject(i);
							ShopInfo shopinfo = new ShopInfo();
							shopinfo.setShopId(aryJson.getString("SHOP_ID"));
							shopinfo.setShopName(aryJson.getString("SHOP_NAME"));
							shopinfo.setShopIcon(aryJson.getString("SHOP_ICON"));
							shopinfo.setShopPrice(Float.parseFloat(aryJson.getString("SHOP_PRICE")));

							if (aryJson.has("PROMOTION_INTRO")) {
								String enevtdetailintor = aryJson.getString("PROMOTION_INTRO");
								if (StringUtil.hasData(enevtdetailintor)) {
									shopinfo.setShopIntro(aryJson.getString("PROMOTION_INTRO"));
								}
							}

							if (aryJson.has("SHOP_PROMOTE_ARRAY")) {
								String promotioninfos = aryJson.getString("SHOP_PROMOTE_ARRAY");
								if (StringUtil.hasData(promotioninfos)) {
									List<Promote> shoppro = new ArrayList<Promote>();
									JSONArray promoarray = new JSONArray(promotioninfos);
									for (int j = 0; j < promoarray.length(); j++) {
										Promote promo = new Promote();
										JSONObject promojo = promoarray.getJSONObject(j);
										promo.promoteIcon = promojo.getString("PROMOTE_ICON");
										promo.promoteIntro = promojo.getString("PROMOTE_INTRO");
										shoppro.add(promo);
									}
									shopinfo.setShopPromote(shoppro);
								}
							}
							shopinfos.add(shopinfo);
						}
						enevtDetailInfos.setMixDate(shopinfos);
					}
					break;
				}
				default:
					break;
				}
			}
		} catch (Exception e) {
			enevtDetailInfos = null;
			DLog.e(TAG, "parseenevtDetailList##Exception ", e);
		}
		return enevtDetailInfos;
	}
}
