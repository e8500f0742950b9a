/*
 * Runs wallet operations against the remote service: recharge orders, the bank list, finding a
 * card's bank, withdrawals, doCash, and a balance fetch. Each call builds a request from
 * BaseNet.getBaseJSON, mostly with identity fields DES-encrypted into ENCRY_DATA, sends it with
 * doRequestHandleResultCode and parses the reply into the passed models or a return value.
 * Exceptions are logged and reported as false or null.
 */
package com.pelromex.business.net;

import android.os.Build;

import com.pelromex.base.datacollect.DataCollectUtil;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.module.BankInfo;
import com.pelromex.business.module.OrderInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalletNet {
	private static final String TAG = "WalletNet";
	private static final String BANK_LIST = "BANK_LIST";
	private static final String USER_RECHARGE = "USER_RECHARGE";
	private static final String VER_BELONG_BANK = "VER_BELONG_BANK";
	private static final String USER_WDCONFIRM = "USER_WDCONFIRM";
	private static final String USER_WITHDRAWALS = "USER_WITHDRAWALS";
	private static final String USER_CASH = "USER_CASH";

	
	/**
	 * Sends the order's price and pay type; on success the same OrderInfo receives the order
	 * number and the server's amount and gold.
	 */
	public static boolean doRecharge(UserInfo uinfo,OrderInfo info) {
		boolean us = false;
		try {
			JSONObject json = BaseNet.getBaseJSON(USER_RECHARGE);
			JSONObject cjson = new JSONObject();
			cjson.put("UID", uinfo.uId);
			cjson.put("USER_ID", uinfo.userId);
			cjson.put("MONEY", info.orderPrice);
			cjson.put("ORDER_PAY_TYPE", info.orderPayType);
			cjson.put("IMEI", DataCollectUtil.getImei());
			json.put("ENCRY_DATA", DES.desEncrypt(cjson.toString()));
			JSONObject result = BaseNet.doRequestHandleResultCode(USER_RECHARGE, json);
			us = parseRecharge(result,info);
		} catch (Exception e) {
			DLog.e(TAG, "userRecord##Exception ", e);
		}
		return us;
	}
	
	public static boolean parseRecharge(JSONObject result,OrderInfo info) {
		boolean us = false;
		try {
			info.orderNo = result.getString("ORDER_NUMBER");
			// MONEY arrives as a string, e.g. "12.50" becomes 12.5f; a missing or non-numeric
			// value returns false, though orderNo may already be set.
			info.orderPrice = Float.parseFloat(result.getString("MONEY"));
			info.orderIntegral = result.getInt("GOLD");
			us = true;
		} catch (Exception e) {
			DLog.e(TAG, "parseRecharge##Exception ", e);
		}
		return us;
	}
	
	
	public static List<BankInfo> getBankList() {
		List<BankInfo> binfos = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(BANK_LIST);
			// This request has no ENCRY_DATA part; IMEI sits on the outer object.
			json.put("IMEI", DataCollectUtil.getImei());
			JSONObject result = BaseNet.doRequestHandleResultCode(BANK_LIST, json);
			binfos = parseBankList(result);
		} catch (Exception e) {
			DLog.e(TAG, "getBankList##Exception ", e);
		}
		return binfos;
	}
	
	/**
	 * Empty list when ARRAY has no data by StringUtil.hasData; null on any exception, including
	 * one bad entry.
	 */
	private static List<BankInfo> parseBankList(JSONObject result) {
		List<BankInfo> binfos = new ArrayList<BankInfo>();
		try {
			String date = result.getString("ARRAY");
			if(StringUtil.hasData(date)){
				JSONArray array = new JSONArray(date);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jobject = array.getJSONObject(i);
					BankInfo info = new BankInfo();
					info.bankId =jobject.getString("ID");
					info.bankName = jobject.getString("NAME");
					info.bankIcon = jobject.getString("ICON");
					binfos.add(info);
				}
			}
		} catch (Exception e) {
			binfos = null;
			DLog.e(TAG, "parseBankList##Exception ", e);
		}
		return binfos;
	}
	
	public static BankInfo getBankMatch(String num) {
		BankInfo info = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(VER_BELONG_BANK);
			// The card number and IMEI go on the outer object, not into ENCRY_DATA.
			json.put("CARD_NUM", num);
			json.put("IMEI", DataCollectUtil.getImei());
			JSONObject result = BaseNet.doRequestHandleResultCode(VER_BELONG_BANK, json);
			info = parseMatchBank(result);
		} catch (Exception e) {
			DLog.e(TAG, "getBankMatch##Exception ", e);
		}
		return info;
	}
	
	/**
	 * Null unless both BANK_ID and BANK_NAME are present.
	 */
	private static BankInfo parseMatchBank(JSONObject result) {
		BankInfo info = new BankInfo();
		try {
			info.bankId = result.getString("BANK_ID");
			info.bankName = result.getString("BANK_NAME");
		} catch (Exception e) {
			info = null;
			DLog.e(TAG, "parseMatchBank##Exception ", e);
		}
		return info;
	}
	
	public static String getwithdrawals(UserInfo uinfo,String money,String name,String cardNo,
			String bannkId,String verbannkId,String area,int type,String bannknet,String randomId) {
		// Returns the server's MSG text; null when anything throws, including a reply without MSG.
		String msg = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(USER_WITHDRAWALS);
			JSONObject cjson = new JSONObject();
			cjson.put("UID", uinfo.uId);
			cjson.put("USER_ID", uinfo.userId);
			cjson.put("MONEY", money);
			cjson.put("NAME", name);
			cjson.put("BANK_CARD", cardNo);
			cjson.put("BANK_ID", bannkId);
			cjson.put("AREA", area);
			cjson.put("TYPE", type);
			cjson.put("BANK_NETWORK", bannknet);
			cjson.put("VER_BANK_ID", verbannkId);
			cjson.put("RANDOM_ID", randomId);
			cjson.put("IMEI", DataCollectUtil.getImei());
			json.put("ENCRY_DATA", DES.desEncrypt(cjson.toString()));
			JSONObject result = BaseNet.doRequestHandleResultCode(USER_WITHDRAWALS, json);
			msg = result.getString("MSG");
		} catch (Exception e) {
			DLog.e(TAG, "getwithdrawals##Exception ", e);
		}
		return msg;
	}
	
	public static boolean doCash(UserInfo uinfo,int type,int number) {
		boolean us = false;
		try {
			JSONObject json = BaseNet.getBaseJSON(USER_CASH);
			JSONObject cjson = new JSONObject();
			cjson.put("UID", uinfo.uId);
			cjson.put("USER_ID", uinfo.userId);
			cjson.put("TYPE", type);
			cjson.put("NUM", number);
			cjson.put("MODEL", Build.MODEL);
			cjson.put("IMEI", DataCollectUtil.getImei());
			json.put("ENCRY_DATA", DES.desEncrypt(cjson.toString()));
			JSONObject result = BaseNet.doRequestHandleResultCode(USER_CASH, json);
			// parseCash overwrites uinfo.flowers and uinfo.userIntegral and returns false if
			// either is missing, with flowers possibly already updated.
			us = parseCash(result,uinfo);
		} catch (Exception e) {
			DLog.e(TAG, "getCash##Exception ", e);
		}
		return us;
	}
	
	private static boolean parseCash(JSONObject result,UserInfo uinfo) {
		boolean us = false;
		try {
			uinfo.flowers = result.getInt("FLOWER");
			uinfo.userIntegral = result.getInt("GOLD");
			us = true;
		} catch (Exception e) {
			DLog.e(TAG, "parseCash##Exception ", e);
		} 
		return us;
	}
	
	
	public static String recharge(UserInfo uinfo) {
		String msg = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(USER_WDCONFIRM);
			JSONObject cjson = new JSONObject();
			cjson.put("UID", uinfo.uId);
			cjson.put("USER_ID", uinfo.userId);
			cjson.put("IMEI", DataCollectUtil.getImei());
			json.put("ENCRY_DATA", DES.desEncrypt(cjson.toString()));
			JSONObject result = BaseNet.doRequestHandleResultCode(USER_WDCONFIRM, json);
			// Resolves to the private String overload of parseRecharge because the argument is a
			// UserInfo, not an OrderInfo.
			msg = parseRecharge(result,uinfo);
		} catch (Exception e) {
			DLog.e(TAG, "recharge##Exception ", e);
		}
		return msg;
	}
	
	/**
	 * Writes balance and integral into the user and returns RECORD_LNK; null if any of the three
	 * is missing, but fields read before the failure stay written.
	 */
	private static String parseRecharge(JSONObject result,UserInfo info) {
		String msg =null;
		try {
			info.userRecharge= result.getInt("USER_BALANCE");
			info.userIntegral=result.getInt("USER_INTEGRAL");
			msg= result.getString("RECORD_LNK");
		} catch (Exception e) {
			DLog.e(TAG, "parseRecharge##Exception ", e);
		}
		return msg;
	}
}
