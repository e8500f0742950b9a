/*
 * Thin static front over BaseCollectManager for recording page events and network timings;
 * addRecord also logs a readable copy of each record.
 */
package com.pelromex.base.control;

import android.app.Activity;
import android.util.Log;

import com.pelromex.base.datacollect.BaseCollectManager;

public class DataCollectManager {

	
	public static final String DATACOLLECT_ACTION = "DATACOLLECT_ACTION";/*数据采集action*/
	public static final String TAG = "DataCollectManager";
	public static String getAction(Activity activity, String targetAction){
		return BaseCollectManager.getAction(activity, targetAction);
	}
	
	
	/**
	 * 添加数据采集
	 * @param pagename 所在页面名字
	 * @param keyValue 成对的数据key与参数值 key建议用英文
	 */
	public static void addRecord(String pagename,String... keyValue){
		StringBuilder stringBuilder=new StringBuilder();
		stringBuilder.append("action="+pagename+",");
		if(keyValue!=null&&keyValue.length>0){
			// Pairs are read two at a time, so an odd trailing key is left out of the log line;
			// ("id","3","x") logs "action=page,id=3,". The full array is still passed on
			// unchanged.
			for (int i = 0; i <keyValue.length/2; i++) {
				stringBuilder.append(keyValue[i*2]+"="+keyValue[i*2+1]+",");
			}
		}
		Log.e("datatest", "增加一条采集:"+stringBuilder.toString());
		BaseCollectManager.addRecord(pagename, keyValue);
	}
	
	
	/**
	 * 添加网络采集
	 * @param key 接口路径
	 * @param requestTime 请求发出时的时间(ms) 
	 * @param respnseTime 服务器响应时间(ms)
	 */
	public static void addNetRecord(String key, long requestTime,long respnseTime){
		BaseCollectManager.addNetRecord(key, requestTime, respnseTime);
	}
	
	
	
	
}
