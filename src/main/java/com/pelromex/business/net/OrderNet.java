/*
 * Wraps the order endpoints of a JSON API: confirming a cart, listing payment methods, quoting
 * postage, paging the order list, managing, reading and submitting orders. Each public method gets
 * a base request from BaseNet.getBaseJSON keyed by an action name, adds its fields (mostly inside
 * a JSON object that is serialized, passed through DES.desEncrypt and stored as ENCRY_DATA), sends
 * it through BaseNet, and hands the response to a private parser that fills OrderInfo and related
 * models. The class keeps no state; the OrderInfo from cofirmOrder carries the orderId, price,
 * weight and ZERO_NUM that orderPayList, orderPost and submitOrder read back. Failures are logged
 * and turned into null, false or -1 rather than thrown.
 */
package com.pelromex.business.net;

import android.os.Build;

import com.pelromex.base.datacollect.DataCollectUtil;
import com.pelromex.base.gui.moudel.AddressInfo;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.module.OrderInfo;
import com.pelromex.business.module.PayInfo;
import com.pelromex.business.module.Promote;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderNet {

	private static final String TAG = "OrderNet";

	private static final String CONFIRM_ORDER = "CONFIRM_ORDER";

	/**
	 * 进入确认订单页面
	 */
	public static OrderInfo cofirmOrder(UserInfo uinfo) {
		OrderInfo info = null;
		try {
			// The action name both selects the base request and is passed again to the request
			// call; the identity and device fields are encrypted together as one string.
			JSONObject json = BaseNet.getBaseJSON(CONFIRM_ORDER);
			JSONObject djson = new JSONObject();
			djson.put("UID", uinfo.uId);
			djson.put("USER_ID", uinfo.userId);
			djson.put("IMEI", DataCollectUtil.getImei());
			// Whitespace is stripped from the device model, so "Pixel 7 Pro" is sent as
			// "Pixel7Pro"; every request here that sends MODEL does the same.
			djson.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));
			json.put("ENCRY_DATA", DES.desEncrypt(djson.toString()));

			JSONObject result = BaseNet.doRequestHandleResultCode(CONFIRM_ORDER, json);
			// A null result means either the request threw or the parser met malformed data; both
			// paths are logged.
			info = parseCofirmOrder(result);
		} catch (Exception e) {
			DLog.e(TAG, "cofirmOrder##Exception ", e);
		}
		return info;
	}

	/**
	 * Every top-level field is optional: a missing key leaves the OrderInfo default. Prices and
	 * weight are read as text and parsed with Float.parseFloat, so "12.50" becomes 12.5f, while a
	 * non-numeric value throws.
	 */
	private static OrderInfo parseCofirmOrder(JSONObject result) {
		OrderInfo info = new OrderInfo();
		try {
			if (result.has("SHOP_ALL_PRICE")) {
				info.orderShopPrice = Float.parseFloat(result.getString("SHOP_ALL_PRICE"));
			}
			if (result.has("COUNT")) {
				info.orderNum = result.getInt("COUNT");
			}
			if (result.has("ORDER_EVENT")) {
				info.orderPreferential = Float.parseFloat(result.getString("ORDER_EVENT"));
			}
			if (result.has("ORDER_COUPON_NUM")) {
				info.orderCouponNum = result.getInt("ORDER_COUPON_NUM");
			}
			if (result.has("WIGHT")) {
				info.orderWight = Float.parseFloat(result.getString("WIGHT"));
			}
			if (result.has("POINT")) {
				info.orderIntegral = result.getInt("POINT");
			}
			if (result.has("ORDER_POST")) {
				info.orderPostal = Float.parseFloat(result.getString("ORDER_POST"));
			}
			if (result.has("FREE_FREIGHT")) {
				// Only the value 1 means free freight; 0 or any other integer gives false.
				info.orderFreePost = result.getInt("FREE_FREIGHT") == 1 ? true : false;
			}
			if (result.has("ORDER_ID")) {
				info.orderId = result.getString("ORDER_ID");
			}
			if (result.has("ZERO_NUM")) {
				info.orderZero = result.getString("ZERO_NUM");
			}

			// PAY_LIST holds JSON array text that is parsed again; each entry needs all three
			// ORDER_PAY_* keys or the whole parse fails. When hasData rejects the text, orderPay
			// is left as it was.
			if (result.has("PAY_LIST")) {
				String date = result.getString("PAY_LIST");
				if (StringUtil.hasData(date)) {
					List<PayInfo> pays = new ArrayList<PayInfo>();
					JSONArray array = new JSONArray(date);
					for (int i = 0; i < array.length(); i++) {
						PayInfo pinfo = new PayInfo();
						JSONObject jobject = array.getJSONObject(i);
						pinfo.PayType = jobject.getInt("ORDER_PAY_TYPE");
						pinfo.PayName = jobject.getString("ORDER_PAY_NAME");
						pinfo.PayPrePrice = jobject.getDouble("ORDER_PAY_PRE_PRICE");
						pays.add(pinfo);
					}
					info.orderPay = pays;
				}
			}

			// Each gift entry needs both PRESENT_ICON and PRESENT_INTRO.
			if (result.has("PRESENT_ARRAY")) {
				String pdate = result.getString("PRESENT_ARRAY");
				if (StringUtil.hasData(pdate)) {
					List<Promote> pays = new ArrayList<Promote>();
					JSONArray array = new JSONArray(pdate);
					for (int i = 0; i < array.length(); i++) {
						Promote pinfo = new Promote();
						JSONObject jobject = array.getJSONObject(i);
						pinfo.promoteIcon = jobject.getString("PRESENT_ICON");
						pinfo.promoteIntro = jobject.getString("PRESENT_INTRO");
						pays.add(pinfo);
					}
					info.orderPresent = pays;
				}
			}

			if (result.has("SHOP_ARRAY")) {
				// Here the cart is read from the SHOP_ARRAY key by name, while the list and detail
				// parsers pass the whole object.
				info.orderCar = AnalysisShopList.parseShopList(result, "SHOP_ARRAY");
			}
		} catch (Exception e) {
			// Any failure throws away the partly filled object, so callers get null rather than an
			// order with some fields missing.
			info = null;
			DLog.e(TAG, "parseCofirmOrder##Exception ", e);
		}
		return info;
	}

	private static final String ORDER_PAY_LIST = "ORDER_PAY_LIST";

	/**
	 * 支付方式列表
	 */
	public static boolean orderPayList(UserInfo uinfo, OrderInfo orderinfo) {
		// Returns true only when parseOrderPay succeeds; the parsed data is written into
		// orderinfo, not returned.
		boolean result = false;
		try {
			JSONObject json = BaseNet.getBaseJSON(ORDER_PAY_LIST);
			JSONObject djson = new JSONObject();
			djson.put("UID", uinfo.uId);
			djson.put("USER_ID", uinfo.userId);
			djson.put("IMEI", DataCollectUtil.getImei());
			djson.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));
			// The order id comes from the confirm step; a null orderinfo throws here and yields
			// false.
			djson.put("ORDER_ID", orderinfo.orderId);
			json.put("ENCRY_DATA", DES.desEncrypt(djson.toString()));

			JSONObject jsons = BaseNet.doRequestHandleResultCode(ORDER_PAY_LIST, json);
			result = parseOrderPay(jsons, orderinfo);
		} catch (Exception e) {
			DLog.e(TAG, "orderPayList##Exception ", e);
		}
		return result;
	}

	private static boolean parseOrderPay(JSONObject result, OrderInfo orderinfo) {
		try {
			// Unlike parseCofirmOrder, this parser requires PAY_LIST: a missing key throws and
			// false is returned.
			String date = result.getString("PAY_LIST");
			if (StringUtil.hasData(date)) {
				List<PayInfo> pays = new ArrayList<PayInfo>();
				JSONArray array = new JSONArray(date);
				for (int i = 0; i < array.length(); i++) {
					PayInfo pinfo = new PayInfo();
					JSONObject jobject = array.getJSONObject(i);
					pinfo.PayType = jobject.getInt("ORDER_PAY_TYPE");
					pinfo.PayName = jobject.getString("ORDER_PAY_NAME");
					pinfo.PayPrePrice = jobject.getDouble("ORDER_PAY_PRE_PRICE");
					pays.add(pinfo);
				}
				orderinfo.orderPay = pays;
			}
			// The remaining fields are optional and overwrite what orderinfo holds; if a later
			// step throws, fields already written stay changed even though false is returned.
			if (result.has("ORDER_TIME")) {
				orderinfo.orderCountDown = result.getInt("ORDER_TIME");
			}

			if (result.has("ORDER_SUB_PRICE")) {
				orderinfo.orderSubPrice = Float.parseFloat(result.getString("ORDER_SUB_PRICE"));
			}
			if (result.has("ORDER_POSTAL")) {
				// Postage arrives under ORDER_POSTAL here but under ORDER_POST in the confirm
				// response; both land in orderPostal.
				orderinfo.orderPostal = Float.parseFloat(result.getString("ORDER_POSTAL"));
			}
			if (result.has("ORDER_GOLD")) {
				orderinfo.orderGold = result.getInt("ORDER_GOLD");
			}

			return true;
		} catch (Exception e) {
			DLog.e(TAG, "parseOrderPay##Exception ", e);
		}
		return false;
	}

	private static final String ORDER_POST = "ORDER_POST";

	/**
	 * 获取动态邮费
	 */
	public static float orderPost(AddressInfo ainfo, OrderInfo info, UserInfo uinfo) {
		// -1 marks failure, so a real postage of 0 can be told apart from an error.
		float price = -1;
		try {
			// These fields go straight into the base request with no ENCRY_DATA; the three address
			// IDs pick the destination, and price, weight, order id and ZERO_NUM come from the
			// confirmed order.
			JSONObject json = BaseNet.getBaseJSON(ORDER_POST);
			json.put("P_ID", ainfo.addressProvinceId);
			json.put("C_ID", ainfo.addressCityId);
			json.put("A_ID", ainfo.addressAreaId);
			json.put("SHOP_ALL_PRICE", info.orderShopPrice);
			json.put("WIGHT", info.orderWight);
			json.put("ORDER_ID", info.orderId);
			json.put("ZERO_NUM", info.orderZero);
			json.put("U_ID", uinfo.uId);
			JSONObject jsons = BaseNet.doRequestHandleResultCode(ORDER_POST, json);
			price = parsePost(jsons);
		} catch (Exception e) {
			DLog.e(TAG, "orderPost##Exception ", e);
		}
		return price;
	}

	/**
	 * ORDER_POST must be present and numeric, e.g. "8" gives 8.0f; otherwise -1 is returned.
	 */
	private static float parsePost(JSONObject result) {
		float price = -1;
		try {
			price = Float.parseFloat(result.getString("ORDER_POST"));
		} catch (Exception e) {
			price = -1;
			DLog.e(TAG, "parsePost##Exception ", e);
		}
		return price;
	}

	private static final String ORDER_LIST = "ORDER_LIST";

	/**
	 * 获取订单列表
	 */
	public static List<OrderInfo> orderlist(String uid, int start, int size) {
		List<OrderInfo> list = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(ORDER_LIST);
			JSONObject ojson = new JSONObject();
			ojson.put("USER_ID", uid);
			// start and size are sent unchanged as INDEX_START and INDEX_SIZE; no range check is
			// done here.
			ojson.put("INDEX_START", start);
			ojson.put("INDEX_SIZE", size);
			ojson.put("IMEI", DataCollectUtil.getImei());
			ojson.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));
			json.put("ENCRY_DATA", DES.desEncrypt(ojson.toString()));
			JSONObject result = BaseNet.doRequestHandleResultCode(ORDER_LIST, json);
			list = parseOrderList(result);
		} catch (Exception e) {
			DLog.e(TAG, "orderlist##Exception ", e);
		}
		return list;
	}

	/**
	 * Returns an empty list when ARRAY is blank and null when parsing fails, so callers can tell
	 * "no orders" from an error.
	 */
	private static List<OrderInfo> parseOrderList(JSONObject result) {
		List<OrderInfo> infos = new ArrayList<OrderInfo>();
		try {
			// A missing top-level ARRAY key throws, which gives null rather than an empty list.
			String date = result.getString("ARRAY");
			if (!StringUtil.hasData(date)) {
				return infos;
			}

			JSONArray array = new JSONArray(date);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jobject = array.getJSONObject(i);
				OrderInfo info = new OrderInfo();
				info.orderId = jobject.getString("ORDER_ID");
				info.orderNo = jobject.getString("ORDER_NO");
				info.orderPrice = Float.parseFloat(jobject.getString("ORDER_PRICE"));
				info.orderState = jobject.getInt("ORDER_STATE");
				// ORDER_PAY is optional, but ORDER_ID, ORDER_NO, ORDER_PRICE, ORDER_STATE and
				// ORDER_NUM are required; one bad order voids the whole page.
				if (jobject.has("ORDER_PAY")) {
					info.orderPayType = jobject.getInt("ORDER_PAY");
				}
				info.orderNum = jobject.getInt("ORDER_NUM");

				if (jobject.has("ORDER_ADDRESS")) {
					// The address is nested JSON text; its inner ORDER_ADDRESS key is the street
					// detail, and all nine inner keys are required once the object is present.
					JSONObject addressobj = new JSONObject(jobject.getString("ORDER_ADDRESS"));
					AddressInfo addressinfo = new AddressInfo();
					addressinfo.addressName = addressobj.getString("ORDER_CONSIGNEE");
					addressinfo.addressPhone = addressobj.getString("ORDER_PHONE");
					addressinfo.addressDetail = addressobj.getString("ORDER_ADDRESS");
					addressinfo.addressProvince = addressobj.getString("ORDER_P_NAME");
					addressinfo.addressProvinceId = addressobj.getInt("ORDER_P_ID");
					addressinfo.addressCity = addressobj.getString("ORDER_C_NAME");
					addressinfo.addressCityId = addressobj.getInt("ORDER_C_ID");
					addressinfo.addressArea = addressobj.getString("ORDER_A_NAME");
					addressinfo.addressAreaId = addressobj.getInt("ORDER_A_ID");
					info.orderAddress = addressinfo;
				}
				// Every order needs its own ARRAY key; the whole order object, not just this text,
				// is handed to the shop-list parser.
				String shopdate = jobject.getString("ARRAY");
				if (StringUtil.hasData(shopdate)) {
					info.orderCar = AnalysisShopList.parseShopList(jobject);
				}
				infos.add(info);
			}
		} catch (Exception e) {
			infos = null;
			DLog.e(TAG, "parseOrderList##Exception ", e);
		}
		return infos;
	}

	private static final String ORDER_MANAGER = "ORDER_MANAGER";

	/**
	 * 订单管理
	 */
	public static boolean managerOrder(String uid, String oid, int type) {
		try {
			// The response body is ignored: true means only that building and sending the request
			// finished without an exception. type is passed through unchanged as TYPE.
			JSONObject json = BaseNet.getBaseJSON(ORDER_MANAGER);
			JSONObject ojson = new JSONObject();
			ojson.put("USER_ID", uid);
			ojson.put("ORDER_ID", oid);
			ojson.put("TYPE", type);
			ojson.put("IMEI", DataCollectUtil.getImei());
			ojson.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));
			json.put("ENCRY_DATA", DES.desEncrypt(ojson.toString()));
			BaseNet.doRequestHandleResultCode(ORDER_MANAGER, json);
			return true;
		} catch (Exception e) {
			DLog.e(TAG, "shoplist##Exception ", e);
		}
		return false;
	}

	private static final String ORDER_DETAIL = "ORDER_DETAIL";

	/**
	 * 获取订单详情
	 */
	public static OrderInfo detailOderInfo(String oid) {
		OrderInfo info = null;
		try {
			// Like orderPost, this request puts its fields in the outer JSON with no ENCRY_DATA.
			JSONObject json = BaseNet.getBaseJSON(ORDER_DETAIL);
			json.put("ORDER_ID", oid);
			json.put("IMEI", DataCollectUtil.getImei());
			json.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));
			JSONObject result = BaseNet.doRequestHandleResultCode(ORDER_DETAIL, json);
			info = parseOrderDetail(result);
		} catch (Exception e) {
			DLog.e(TAG, "detailOderInfo##Exception ", e);
		}
		return info;
	}

	/**
	 * The first ten fields and ARRAY are required; address, gifts and ORDER_GOLD are optional. The
	 * response keys ORDER_POST and ORDER_PRE fill orderPostal and orderPreferential.
	 */
	private static OrderInfo parseOrderDetail(JSONObject result) {
		OrderInfo info = new OrderInfo();
		try {
			info.orderId = result.getString("ORDER_ID");
			info.orderNo = result.getString("ORDER_NO");
			info.orderTime = result.getString("ORDER_TIME");
			info.orderPayType = result.getInt("ORDER_PAY");
			info.orderState = result.getInt("ORDER_STATE");
			info.orderNum = result.getInt("ORDER_NUM");
			info.orderPrice = Float.parseFloat(result.getString("ORDER_PRICE"));
			info.orderShopPrice = Float.parseFloat(result.getString("ORDER_SHOP_PRICE"));
			info.orderPostal = Float.parseFloat(result.getString("ORDER_POST"));
			info.orderPreferential = Float.parseFloat(result.getString("ORDER_PRE"));

			if (result.has("ORDER_ADDRESS")) {
				JSONObject addressobj = new JSONObject(result.getString("ORDER_ADDRESS"));
				AddressInfo addressinfo = new AddressInfo();
				addressinfo.addressName = addressobj.getString("ORDER_CONSIGNEE");
				addressinfo.addressPhone = addressobj.getString("ORDER_PHONE");
				addressinfo.addressDetail = addressobj.getString("ORDER_ADDRESS");
				addressinfo.addressProvince = addressobj.getString("ORDER_P_NAME");
				addressinfo.addressProvinceId = addressobj.getInt("ORDER_P_ID");
				addressinfo.addressCity = addressobj.getString("ORDER_C_NAME");
				addressinfo.addressCityId = addressobj.getInt("ORDER_C_ID");
				addressinfo.addressArea = addressobj.getString("ORDER_A_NAME");
				addressinfo.addressAreaId = addressobj.getInt("ORDER_A_ID");
				info.orderAddress = addressinfo;
			}

			String data = result.getString("ARRAY");
			if (StringUtil.hasData(data)) {
				info.orderCar = AnalysisShopList.parseShopList(result);
			}

			if (result.has("PRESENT_ARRAY")) {
				String pdate = result.getString("PRESENT_ARRAY");
				if (StringUtil.hasData(pdate)) {
					List<Promote> pays = new ArrayList<Promote>();
					JSONArray array = new JSONArray(pdate);
					for (int i = 0; i < array.length(); i++) {
						Promote pinfo = new Promote();
						JSONObject jobject = array.getJSONObject(i);
						pinfo.promoteIcon = jobject.getString("PRESENT_ICON");
						pinfo.promoteIntro = jobject.getString("PRESENT_INTRO");
						pays.add(pinfo);
					}
					info.orderPresent = pays;
				}
			}

			if (result.has("ORDER_GOLD")) {
				info.orderGold = result.getInt("ORDER_GOLD");
			}
		} catch (Exception e) {
			info = null;
			DLog.e(TAG, "parseOrderDetail##Exception ", e);
		}
		return info;
	}

	private static final String SUBMIT_ORDER = "SUBMIT_ORDER";

	/**
	 * 提交订单
	 */
	public static String[] submitOrder(UserInfo userinfo, OrderInfo info) {
		String[] results = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(SUBMIT_ORDER);
			JSONObject djson = new JSONObject();
			djson.put("UID", userinfo.uId);
			djson.put("USER_ID", userinfo.userId);
			djson.put("ORDER_ID", info.orderId);
			djson.put("ORDER_PAY_TYPE", info.orderPayType);
			djson.put("ORDER_POST", info.orderPostal);
			djson.put("ORDER_PRICE", info.orderPrice);
			// The address fields are read directly, so an order without orderAddress throws and
			// submitOrder returns null.
			djson.put("ORDER_CONSIGNEE", info.orderAddress.addressName);
			djson.put("ORDER_PHONE", info.orderAddress.addressPhone);
			djson.put("ORDER_PID", info.orderAddress.addressProvinceId);
			djson.put("ORDER_CID", info.orderAddress.addressCityId);
			djson.put("ORDER_AID", info.orderAddress.addressAreaId);
			djson.put("ORDER_ADDRESS", info.orderAddress.addressDetail);

			djson.put("ORDER_MSG", info.orderMessage);// 订单留言

			// A gold value of 12 is sent as 1200.0.
			djson.put("ORDER_GOLD", info.orderGold * 100.0F);// 好蜜币,乘100
			djson.put("ORDER_COUPON_ID", info.orderCouponId);// 优惠券ID

			djson.put("IMEI", DataCollectUtil.getImei());
			djson.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));

			json.put("ENCRY_DATA", DES.desEncrypt(djson.toString()));
			// doRequest is used here, and parseOrder reads RESULT_CODE and MSG itself and passes
			// them back to the caller.
			JSONObject result = BaseNet.doRequest(SUBMIT_ORDER, json);
			results = parseOrder(result, info);
		} catch (Exception e) {
			DLog.e(TAG, "submitOrder##Exception ", e);
		}
		return results;
	}

	/**
	 * Returns {RESULT_CODE, MSG} as strings. Only code "0" copies the server's order id, number,
	 * time and state into info, and ORDER_TIME goes to orderArriveTime here, not orderTime. Only
	 * JSONException is caught here; anything else reaches submitOrder's handler, which also gives
	 * null.
	 */
	private static String[] parseOrder(JSONObject result, OrderInfo info) {
		String[] results = new String[2];
		try {
			results[0] = result.getString("RESULT_CODE");
			if (results[0].equals("0")) {
				info.orderId = result.getString("ORDER_ID");
				info.orderNo = result.getString("ORDER_NO");
				info.orderArriveTime = result.getString("ORDER_TIME");
				info.orderState = result.getInt("ORDER_STATE");
			}
			// MSG is read for every code, so a missing message turns even a successful submit into
			// null although info has already been updated.
			results[1] = result.getString("MSG");
		} catch (JSONException e) {
			results = null;
			DLog.e(TAG, "parseOrder##Exception ", e);
		}
		return results;
	}

}
