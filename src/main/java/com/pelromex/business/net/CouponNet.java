/*
 * Asks the server for a user's coupons for a type and order total, then turns the reply's ARRAY
 * into CouponInfo objects. The uId, userId, type and total go into a DES-encrypted ENCRY_DATA
 * block; any exception while requesting or parsing yields null.
 */
package com.pelromex.business.net;

import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.module.CouponInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponNet {

	private static final String	TAG		= "CouponNet";

	private static final String	COUPON	= "COUPON";

	public static List<CouponInfo> coupon(UserInfo userInfo, int type, float finalsum) {
		List<CouponInfo> couponInfos;
		try {
			JSONObject data = BaseNet.getBaseJSON(COUPON);
			JSONObject enc = new JSONObject();
			enc.put("U_ID", userInfo.uId);
			enc.put("USER_ID", userInfo.userId);
			enc.put("TYPE", type);
			enc.put("FINAL_SUM", finalsum);
			data.put("ENCRY_DATA", DES.desEncrypt(enc.toString()));
			JSONObject result = BaseNet.doRequestHandleResultCode(COUPON, data);
			couponInfos = parseCouponInfoList(result);
		} catch (Exception e) {
			couponInfos = null;
			DLog.e(TAG, "coupon##Exception ", e);
		}
		return couponInfos;
	}

	/**
	 * A missing ARRAY key or a missing coupon field makes the whole result null, while ARRAY text
	 * rejected by StringUtil.hasData gives an empty list, so callers can tell no coupons from a
	 * failed call.
	 */
	private static List<CouponInfo> parseCouponInfoList(JSONObject result) {
		List<CouponInfo> couponInfos = new ArrayList<CouponInfo>();
		try {
			String arrdata = result.getString("ARRAY");
			if (StringUtil.hasData(arrdata)) {
				JSONArray array = new JSONArray(arrdata);
				for (int i = 0; i < array.length(); i++) {
					CouponInfo cInfo = new CouponInfo();
					JSONObject arjs = array.getJSONObject(i);
					cInfo.setCouponId(arjs.getString("COUPON_ID"));
					// getInt coerces a numeric value to int, so a price of 10.5 in the reply would
					// be read as 10.
					cInfo.setCouponPrice(arjs.getInt("COUPON_PRICE"));
					cInfo.setCouponFull(arjs.getString("COUPON_FULL"));
					cInfo.setCouponName(arjs.getString("COUPON_NAME"));
					cInfo.setCouponTime(arjs.getString("COUPON_TIME"));
					cInfo.setCouponCondition(arjs.getString("COUPON_CONDITION"));
					couponInfos.add(cInfo);
				}
			}
		} catch (Exception e) {
			couponInfos = null;
			DLog.e(TAG, "parsecoupon##Exception ", e);
		}
		return couponInfos;
	}
}
