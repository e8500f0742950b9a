/*
 * Reads, adds, sets the default for and deletes a user's addresses over BaseNet. Every call puts
 * its fields in an inner JSON, passes that text through DES.desEncrypt into ENCRY_DATA, and sends
 * it with doRequestHandleResultCode under its own action name. The list call turns the reply's
 * ARRAY into AddressInfo objects. The other calls report the outcome as a result code or a
 * boolean.
 */
package com.pelromex.business.net;

import com.pelromex.base.gui.moudel.AddressInfo;
import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HarvestInfoNet {

	private static final String TAG = "HarvestInfoNet";
	private static final String ADDRESS = "ADDRESS";
	private static final String ADDRESS_ADD = "ADDRESS_ADD";
	private static final String ADDRESS_DEL = "ADDRESS_DEL";
	private static final String ADDRESS_DEFAULT = "ADDRESS_DEFAULT";

	/**
	 * Returns null when the request or parsing throws, and an empty list when ARRAY has no data.
	 */
	public static List<AddressInfo> harvestinfo(String uid) {

		List<AddressInfo> alist = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(ADDRESS);
			JSONObject cjson = new JSONObject();
			cjson.put("USER_ID", uid);
			json.put("ENCRY_DATA", DES.desEncrypt(cjson.toString()));
			JSONObject jo = BaseNet.doRequestHandleResultCode(ADDRESS, json);
			alist = parseharvestinfoList(jo);
		} catch (Exception e) {
			DLog.e(TAG, "harvestinfo##Exception ", e);
		}
		return alist;
	}

	/**
	 * type goes out as FLAG next to ADDRESS_ID, and the reply's RESULT_CODE is returned, or -1 if
	 * anything throws. Province, city and area are sent as their numeric ids, not as text names.
	 */
	public static int addharvestinfo(String uid, AddressInfo add, int type) {
		int ads = -1;
		try {
			JSONObject json = BaseNet.getBaseJSON(ADDRESS_ADD);
			JSONObject cjson = new JSONObject();
			cjson.put("ADDRESS_ID", add.addressId);
			cjson.put("FLAG", type);
			cjson.put("USER_ID", uid);
			cjson.put("ACCEPT_NAME", add.addressName);
			cjson.put("MOBILE", add.addressPhone);
			cjson.put("PROVINCE", add.addressProvinceId);
			cjson.put("CITY", add.addressCityId);
			cjson.put("AREA", add.addressAreaId);
			cjson.put("ADDRESS", add.addressDetail);
			json.put("ENCRY_DATA", DES.desEncrypt(cjson.toString()));
			JSONObject jo = BaseNet.doRequestHandleResultCode(ADDRESS_ADD, json);
			ads = jo.getInt("RESULT_CODE");
		} catch (Exception e) {
			DLog.e(TAG, "addharvestinfo##Exception ", e);
		}
		return ads;
	}

	/**
	 * true means only that doRequestHandleResultCode returned without throwing; the reply body is
	 * not read.
	 */
	public static boolean setDefultharvestinfo(String uid, int addressid) {
		boolean isok = false;
		try {
			JSONObject json = BaseNet.getBaseJSON(ADDRESS_DEFAULT);
			JSONObject cjson = new JSONObject();
			cjson.put("USER_ID", uid);
			cjson.put("ADDRESS_ID", addressid);
			json.put("ENCRY_DATA", DES.desEncrypt(cjson.toString()));
			BaseNet.doRequestHandleResultCode(ADDRESS_DEFAULT, json);
			isok = true;
		} catch (Exception e) {
			DLog.e(TAG, "setDefultharvestinfo##Exception ", e);
		}
		return isok;
	}

	/**
	 * Follows the same pattern as setDefultharvestinfo with the ADDRESS_DEL action: success is
	 * simply the absence of an exception.
	 */
	public static boolean delharvestinfo(String uid, int addressid) {
		boolean isok = false;
		try {
			JSONObject json = BaseNet.getBaseJSON(ADDRESS_DEL);
			JSONObject cjson = new JSONObject();
			cjson.put("USER_ID", uid);
			cjson.put("ADDRESS_ID", addressid);
			json.put("ENCRY_DATA", DES.desEncrypt(cjson.toString()));
			BaseNet.doRequestHandleResultCode(ADDRESS_DEL, json);
			isok = true;
		} catch (Exception e) {
			DLog.e(TAG, "delharvestinfo##Exception ", e);
		}
		return isok;
	}

	private static List<AddressInfo> parseharvestinfoList(JSONObject result) {
		List<AddressInfo> alistinfo = new ArrayList<AddressInfo>();
		try {
			String date = result.getString("ARRAY");
			if (StringUtil.hasData(date)) {
				JSONArray array = new JSONArray(date);
				for (int j = 0; j < array.length(); j++) {
					AddressInfo info = new AddressInfo();
					JSONObject jobject = array.getJSONObject(j);
					// Each entry carries both numeric ids (PROVINCE, CITY, AREA) and display text
					// (the _VAL keys). addharvestinfo sends back only the id fields, while the
					// _VAL text is only read here.
					info.addressId = jobject.getInt("ADDRESS_ID");
					info.addressName = jobject.getString("ACCEPT_NAME");
					info.addressPhone = jobject.getString("MOBILE");
					info.addressProvince = jobject.getString("PROVINCE_VAL");
					info.addressProvinceId = jobject.getInt("PROVINCE");
					info.addressCityId = jobject.getInt("CITY");
					info.addressAreaId = jobject.getInt("AREA");
					info.addressCity = jobject.getString("CITY_VAL");
					info.addressArea = jobject.getString("AREA_VAL");
					info.addressDetail = jobject.getString("ADDRESS");
					// DEFAULT is stored as an int in addressState, and its values are not checked
					// here.
					info.addressState = jobject.getInt("DEFAULT");
					alistinfo.add(info);
				}
			}
		} catch (Exception e) {
			DLog.e(TAG, "parseharvestinfo##Exception ", e);
			// Any missing key in any entry returns null, dropping the entries already parsed.
			return null;
		}
		return alistinfo;
	}

}
