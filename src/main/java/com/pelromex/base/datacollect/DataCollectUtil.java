/*
 * Gathers device and app identity for analytics: model, channel, item id, IMEI, IMSI, version code
 * and name, and package name. init stores the application Context and a map of fixed values.
 * getMarketBaseData and collectData build new maps from that map on each call and read the IMSI
 * again each time. A static session id is set by callers and read when BaseCollectManager builds
 * upload data. getValue, getImsi and the two version getters dereference state set by init, while
 * the two map builders return an empty map before init.
 */
package com.pelromex.base.datacollect;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.pelromex.base.util.DLog;
import com.pelromex.base.util.NetUtil;

import java.util.HashMap;

/**
 * 
 * @category 　数据采集基础信息采集类<br>
 * 
 */
public class DataCollectUtil {
	public static final String KEY_IMEI = "imei";
	/** 手机类型 */
	public static final String KEY_MOBILETYPE = "m";
	/** 渠道号 */
	public static final String KEY_CHL = "chl";
	/** 运营商 */
	public static final String KEY_OP = "ort";
	/** 国际识别码 */
	public static final String KEY_IMSI = "imsi";
	/** 网络类型 */
	public static final String KEY_NETWORKTYPE = "nettype";
	/** 版本号 */
	public static final String KEY_VERSION = "svs";
	/** 版本名 */
	public static final String KEY_VERSION_NAME = "versionname";
	/** 包名 */
	public static final String KEY_PACKAGE_NAME = "packagename";
	/** 应用id */
	public static final String KEY_ITEMID = "iid";
	/** 用户id */
	public static final String KEY_USERID = "uid";
	/** 产品类型*/
	public static final String KEY_SOURCE = "source";
	
	private static final String TAG = "DataCollectUtil";
	private static HashMap<String, String> iValue;
	private static Context iContext;
	/**
	 * Starts empty; createSessionID only builds an id and does not store it, so callers pass it to
	 * setSession_id.
	 */
	private static String session_id = "";
	
	/**
	 * 获得sessionid
	 * @return session_id
	 */
	public static String getSession_id() {
		return session_id;
	}
	
	/**
	 * 设置sessionid
	 * @param session_id
	 */
	public static void setSession_id(String session_id) {
		DataCollectUtil.session_id = session_id;
	}
	
	
	public static void init(Context aContext,String aItemId,String chl) {
		// Keeps the application Context, so the stored reference does not hold on to an Activity
		// that may be passed in.
		iContext = aContext.getApplicationContext();
		iValue = new HashMap<String, String>();
		iValue.put(KEY_ITEMID, aItemId);
		iValue.put(KEY_MOBILETYPE, Build.MODEL);
		iValue.put(KEY_CHL, chl);
		// uid is fixed at "0" here, and getMarketBaseData does not copy it.
		iValue.put(KEY_USERID, "0");
		// getImei and the version getters read iContext, so these calls must follow its assignment
		// above.
		iValue.put(KEY_IMEI, getImei());
		iValue.put(KEY_VERSION, DataCollectUtil.getVersionCode()+"");
		iValue.put(KEY_VERSION_NAME, DataCollectUtil.getVersionName());
		iValue.put(KEY_SOURCE, "1");
		iValue.put(KEY_PACKAGE_NAME, aContext.getPackageName());
	}

	/**
	 * 收集状态下的基础数据
	 */
	public static HashMap<String, String> getMarketBaseData() {
		HashMap<String, String> map ;
		if (null != iValue) {
			map = new HashMap<String, String>();
			// IMSI and IMEI are read again on each call; the other values come from the map stored
			// by init.
			map.put(KEY_IMSI, getImsi());
			map.put(KEY_IMEI, getImei());
			map.put(KEY_MOBILETYPE, iValue.get(KEY_MOBILETYPE));
			map.put(KEY_CHL, iValue.get(KEY_CHL));
			map.put(KEY_VERSION, iValue.get(KEY_VERSION));
			map.put(KEY_VERSION_NAME, iValue.get(KEY_VERSION_NAME));
		} else {
			map = new HashMap<String, String>();
		}
		return map;
	}
	
	/**
	 * 收集状态下的基础数据
	 */
	public static HashMap<String, String> collectData() {
		HashMap<String, String> map;
		if (null != iValue) {
			// The clone carries every init value, so collectData also returns item id, package
			// name, source and uid, plus the current IMSI and network mode.
			map = (HashMap<String,String>) iValue.clone();
			map.put(KEY_IMSI,
					getImsi());
			map.put(KEY_NETWORKTYPE, NetUtil.getNetMode(iContext));
			
		} else {
			map = new HashMap<String, String>();
		}
		return map;
	}

	public static String getValue(String key) {
		// A missing key gives an empty string.
		return iValue.get(key) == null ? "" : iValue.get(key);
	}

	public static String getImsi() {
		TelephonyManager tm = (TelephonyManager) iContext.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId(); 
		// A null subscriber id becomes an empty string.
		if(imsi == null){
			imsi="";
		}
		return imsi;
	}

	public static String getImei() {
		String imei = "";
		try {
			TelephonyManager tm = (TelephonyManager) iContext.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();  // 获取设备标识，即IMEI/MEID/ESN，区别于其他手机
			if(imei == null){
				imei = "";
			}
		} catch (Exception e) {
			DLog.e(TAG, "getImei##Exception", e);
			imei = "";
		}
		return imei;
	}
	
	/**
	 * 获取Sim卡的序列号
	 * @param context
	 * @return
	 */
	public static String getSimSn(Context context) {
		// Uses the passed context rather than iContext, so this works before init.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String sn = tm.getSimSerialNumber(); 	 // 获取Sim卡的序列号	
		if(sn==null){
			sn = "";
		}
		return sn;
	}
	
	/**
	 * 获取本机号码
	 * @param context
	 * @return
	 */
	public static String getPhoneNum(Context context) {
		// Uses the passed context rather than iContext, and a null number becomes an empty string.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String num = tm.getLine1Number();    			// 获取本机号码
		if(num==null){
			num = "";
		}
		return num;
	}
	
	/**
	 * 获取程序版本名称
	 * 
	 * @return
	 */
	public static String getVersionName() {
		String versionName = "";
		PackageManager pm = iContext.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(iContext.getPackageName(), 0);
			// A failed lookup leaves the empty default.
			if (pi != null) {
				versionName = pi.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			DLog.e(TAG, "getVersionName# Exception=", e);
		}
		return versionName;
	}
	
	/**
	 * 获取程序版本号
	 */
	public static int getVersionCode() {
		// Returns 0 when the package lookup fails.
		int versionCode = 0;
		PackageManager pm = iContext.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(iContext.getPackageName(), 0);
			if (pi != null) {
				versionCode = pi.versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
			DLog.e(TAG, "getVersionName# Exception=", e);
		}
		return versionCode;
	}
	
	/**
	 * 创建一个sessionid,格式为'imei_时间戳_versioncode_'
	 * @param context
	 * @return
	 */
	public static String createSessionID(Context context){
		// Builds imei_millis_versioncode_ with a trailing underscore; IMEI 123, time 1000 and
		// version 5 give "123_1000_5_".
		StringBuilder sessionID = new StringBuilder();
		sessionID.append(getImei() + "_");
		sessionID.append(System.currentTimeMillis() + "_");
		sessionID.append(getVersionCode() + "_");
		
		DLog.i(TAG, "createSessionID# sessionID = " + sessionID.toString());
		return sessionID.toString();
	}
}
