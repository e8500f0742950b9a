/*
 * Makes two post-order calls: verifying an order's SMS code and marking the order's buyer as a
 * member. Both wrap their fields in DES-encrypted ENCRY_DATA, send them with BaseNet.doRequest,
 * and return an Object array or null on failure. orderVerify parses with parseResult. member
 * parses with AnalysisUserInfo.parseUserInfo, filling a fresh UserInfo whose password is derived
 * from the address phone.
 */
package com.pelromex.business.net;

import com.pelromex.base.datacollect.DataCollectUtil;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.net.AnalysisUserInfo;
import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;
import com.pelromex.base.util.DLog;
import com.pelromex.business.module.OrderInfo;

import org.json.JSONObject;

/**
 * 订单完成后等网络处理
 */
public class OrderFinishNet {

	private static final String TAG = "OrderFinishNet";

	private static final String ORDER_VERIFY = "ORDER_VERIFY";
	private static final String MEMBER = "U_MEMBER";

	/**
	 * 短信验证码统计
     */
	public static Object[] orderVerify(String phone, String orderid, String code) {
		Object[] object = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(ORDER_VERIFY);
			JSONObject infojson = new JSONObject();
			infojson.put("PHONE", phone);
			infojson.put("ORDER_ID", orderid);
			infojson.put("CODE", code);
			infojson.put("IMEI", DataCollectUtil.getImei());
			infojson.put("MODEL", android.os.Build.MODEL.replaceAll("\\s*", ""));
			json.put("ENCRY_DATA", DES.desEncrypt(infojson.toString()));
			JSONObject result = BaseNet.doRequest(ORDER_VERIFY, json);
			object = parseResult(result);
		} catch (Exception e) {
			DLog.e(TAG, "orderVerify##Exception ", e);
		}
		return object;
	}

	/**
	 * 标记用户成为游侠
	 * @param oinfo 订单信息
     */
	public static Object[] member(OrderInfo oinfo) {
		Object[] object = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(MEMBER);
			JSONObject infojson = new JSONObject();
			infojson.put("USER_ID", oinfo.orderAddress.addressPhone);
			infojson.put("ORDER_ID", oinfo.orderId);
			infojson.put("IMSI", DataCollectUtil.getImsi());
			infojson.put("IMEI", DataCollectUtil.getImei());
			infojson.put("MODEL", android.os.Build.MODEL.replaceAll("\\s*", ""));
			json.put("ENCRY_DATA", DES.desEncrypt(infojson.toString()));
			JSONObject result = BaseNet.doRequest(MEMBER, json);
			UserInfo uinfo = new UserInfo();
			// The password is the phone with its first five characters dropped, so "12345678901"
			// gives "678901". A phone shorter than five characters throws and the method returns
			// null.
			uinfo.userPassword = oinfo.orderAddress.addressPhone.substring(5);
			object = AnalysisUserInfo.parseUserInfo(result, uinfo);

		} catch (Exception e) {
			DLog.e(TAG, "member##Exception ", e);
		}
		return object;
	}


	/**
	 * Returns {code, message}, or null if either key is missing or result is null.
	 */
	private static Object[] parseResult(JSONObject result) {
		Object[] object = new Object[2];
		try {
			object[0] = result.getInt("RESULT_CODE");
			object[1] = result.getString("MSG");
		} catch (Exception e) {
			object = null;
			DLog.e(TAG, "parseResult##Exception ", e);
		}
		return object;
	}

}
