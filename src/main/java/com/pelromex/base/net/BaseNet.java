/*
 * Builds the common request envelope sent to the server and performs the POST round trip.
 * getBaseJSON stamps each request with a tag, versions, channel, package, a device string and a
 * key derived from that string. doRequest sends the envelope, records timing and parses the reply,
 * and doRequestHandleResultCode adds a check that RESULT_CODE is 0.
 */
package com.pelromex.base.net;

import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectUtil;
import com.pelromex.base.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端通用定义和方法
 * 
 * 
 */
public class BaseNet {

	/**
	 * API版本
	 */
	public static final int API_VERSION = 3;

	/**
	 * 请求执行正常
	 */
	public static final int RESPONSE_SUCCESS = 0;

	// -------------------------------------------

	private static String PELROMEX_IMEI = null;
	/**
	 * Cached MD5 digest derived from PELROMEX_IMEI plus a fixed suffix, filled on first use by
	 * getKEY.
	 */
	private static String PELROMEX_KEY = null;

	/**
	 * 服务端交互的通用参数JSON对象<br/>
	 * 包含版本、渠道、本地特征码、秘钥等信息
	 */
	public static JSONObject getBaseJSON(String requestTag) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("TAG", requestTag); // 请求标识
		json.put("API_VERSION", API_VERSION);
		json.put("VSERION_CODE", DataCollectUtil.getVersionCode()); // 软件版本号
		json.put("VSERION_NAME", DataCollectUtil.getVersionName()); // 软件版本名称
		json.put("CHANNEL", DataCollectUtil.getValue("chl")); // 获取渠道值
		json.put("PACKAGE_NAME", DataCollectUtil.getValue("packagename")); // 获取软件包名
		json.put("PELROMEX_IMEI", getIMEI()); // 本地特征串
		json.put("PELROMEX_KEY", getKEY()); // 密钥串
		return json;
	}

	/**
	 * 判断resultCode为0<br/>
	 * 只有为0的情况下，才返回<br/>
	 * 其他情况下都是抛异常
	 */
	public static JSONObject doRequestHandleResultCode(String requestTag, JSONObject json) throws Exception {
		JSONObject result = doRequest(requestTag, json);
		int resultCode = result.getInt("RESULT_CODE");
		// Any non-zero code, negative ones included, becomes an exception that carries the whole
		// reply text.
		if (resultCode != BaseNet.RESPONSE_SUCCESS) {
			throw new Exception("http interface [" + requestTag + "] result error, RESULT_CODE=" + resultCode
					+ ", result=" + result);
		}
		return result;
	}

	/**
	 * 封装了错误数据抛出异常和数据记录
	 * 
	 * @param requestTag
	 *            此次通讯的标签
	 * @param json
	 *            通讯的数据
	 */
	public static JSONObject doRequest(String requestTag, JSONObject json) throws Exception {
		long ms1 = System.currentTimeMillis();
		String content = HttpRequest.getDefaultHttpRequest().startPost(json.toString());
		// A null or empty body throws before timing is recorded, so such calls add no network
		// record. A body that is not JSON throws from the constructor only after the record is
		// added.
		if (content == null || content.equals("")) {
			throw new Exception("http interface [" + requestTag + "] result error, content=" + content);
		}
		long ms2 = System.currentTimeMillis();
		BaseCollectManager.addNetRecord(requestTag, ms1, ms2);
		return new JSONObject(content);
	}

	// -------------------------------------------

	private static String getIMEI() {
		// A null lookup is not cached, so the value is fetched again on each later call until it
		// yields non-null.
		if (PELROMEX_IMEI == null) {
			PELROMEX_IMEI = DataCollectUtil.getValue("imei"); // 本地特征串
		}
		return PELROMEX_IMEI;
	}

	private static String getKEY() {
		if (PELROMEX_KEY == null) {
			String imei = getIMEI();
			PELROMEX_KEY = Util.getMD5(imei + "pelromex_business"); // 密钥串
		}
		return PELROMEX_KEY;
	}

}
