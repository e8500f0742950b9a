/*
 * Keeps app settings and short histories in one SharedPreferences file opened with
 * MODE_MULTI_PROCESS, through a single instance that holds the application context. Each setter
 * commits synchronously. Each getter supplies its own default when the key is missing: true for
 * the notify switch and first open, false for update type, and 0 for the guide version. The search
 * and notify histories are stored as comma-joined strings and split back when read.
 */
package com.pelromex.base.control;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelromex.base.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class EmuPreferences {

	private static final String SP_NAME = "pelromex_setting_sp";/*sp名字*/
	private static final String LOCATE_TIME = "locate_time";/*定位时间*/
	private static final String LOCATE_HISTORY_SEARCH = "LOCATE_HISTORY_SEARCH";/*历史搜索地址*/
	private static final String UPDATE_TYPE = "update_type";/*软件更新选择*/
	private static final String UPDATE_DOWNLOAD_INFO = "update_download_info";
	private static final String NOTOFY_HISTORY = "NOTOFY_HISTORY";
	private static final String NOTOFY_SWITCH = "NOTOFY_SWITCH";
	private static final String FIRST_OPEN = "FIRST_OPEN";/*当前版本是否第一次启动*/
	private static final String FIRST_GUIDE = "FIRST_GUIDE";/*是否引导页面已经播放过*/
	
	private static EmuPreferences instance;
	private EmuPreferences(Context context){
		// The application context is kept so the static instance does not hold on to the caller's
		// Activity.
		this.context=context.getApplicationContext();
	}
	private Context context;
	public static EmuPreferences getInstance(Context context) {
		if(instance==null){
			instance=new EmuPreferences(context);
		}
		return instance;
	}
	private SharedPreferences getSharedPreferences(){
		// MODE_MULTI_PROCESS makes a later open reload the file if another process has changed it.
		return context.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
	}
	private SharedPreferences.Editor getEditor(){
		SharedPreferences pref = getSharedPreferences();
		return pref.edit();
	}
	
	/**
	 * 软件更新选择
	 * @param type true：支持跳过 false：不支持跳过  
	 */
	public void setUpdateType(boolean type){
		SharedPreferences.Editor editor = getEditor();
		editor.putBoolean(UPDATE_TYPE, type);
		editor.commit();
	}
	
	/**
	 * 获取软件更新选择类型
	 * @return boolean true：支持跳过 false：不支持跳过
	 */
	public boolean getUpdateType(){
		return getSharedPreferences().getBoolean(UPDATE_TYPE, false);
	}
	
	/**
	 * 设置定位时间
	 * @param time 
	 */
	public void setLocateTime(String time){
		SharedPreferences.Editor editor = getEditor();
		editor.putString(LOCATE_TIME, time);
		editor.commit();
	}
	/**
	 * 获取定位时间
	 * @return
	 */
	public String getLocateTime(){
		return getSharedPreferences().getString(LOCATE_TIME, "");
	}
	/**
	 * 设置历史搜索
	 * @param key
	 */
	public void setSearchHistroy(String key){
		SharedPreferences.Editor editor = getEditor();
		String histroykey=getSharedPreferences().getString(LOCATE_HISTORY_SEARCH, "");
		// Whole entries are compared, so "ab" is still added if "cab" is already stored.
		if (!(","+histroykey).contains(","+key+",")) {
			StringBuilder sb=new StringBuilder(histroykey);
			// Each new key goes first with a trailing comma, so the stored string reads newest
			// first; adding "b" to "a," gives "b,a,".
			sb.insert(0, key+",");
			editor.putString(LOCATE_HISTORY_SEARCH, sb.toString());
			editor.commit();
		}
	}
	/**
	 * 清楚搜索历史
	 */
	public void cleanSearchHistroy(){
		SharedPreferences.Editor editor = getEditor();
		editor.putString(LOCATE_HISTORY_SEARCH, "");
		editor.commit();
	}
	/**
	 * 获取历史搜索
	 * @return 历史搜索集合
	 */
	public List<String> getSearchHistroy(){
		List<String> keys=new ArrayList<String>();
		String histroykey=getSharedPreferences().getString(LOCATE_HISTORY_SEARCH, "");
		if (StringUtil.hasData(histroykey)) {
			String[] his = histroykey.split(",");
			// Returns at most the first 15 entries, which are the newest ones, and skips empty
			// pieces.
			for (int i = 0; i < his.length&&i<=14; i++) {
				if (StringUtil.hasData(his[i])) {
					keys.add(his[i]);
				}
			}
		}
		return keys;
	}
	
	public void setNotify(String vid){
		SharedPreferences.Editor editor = getEditor();
		String eId=getSharedPreferences().getString(NOTOFY_HISTORY, "");
		// Ids are appended at the end, so the list runs from oldest to newest.
		if (eId.equals("")) {
			editor.putString(NOTOFY_HISTORY, vid);
		} else {
			String[] ids=eId.split(",");
			if (ids.length==5) {
				// The oldest id is dropped and the new one appended. "1,2,3,4,5" plus id 6 gives "2,3,4,5,6",
				// so the first id is replaced.
				eId=eId.substring(eId.indexOf(",")+1, eId.length());
				editor.putString(NOTOFY_HISTORY, eId+","+vid);
			} else {
				editor.putString(NOTOFY_HISTORY, eId+","+vid);
			}
		}
		editor.commit();
	}
	
	public String getNotify(){
		return getSharedPreferences().getString(NOTOFY_HISTORY, "");
	}
	
	/**
	 * Returns false when eid is already in the history and true otherwise, including when the
	 * history is empty; eid must not be null.
	 */
	public boolean getNotify(String eid){
		String eId = getSharedPreferences().getString(NOTOFY_HISTORY, "");
		if (!eId.equals("")) {
			String[] ids = eId.split(",");
			for (String string : ids) {
				if (eid.equals(string)) {
					return false;
				}
			}
		}
		return true;
	}
	
	public void setNotifySwitch(boolean notifyswitch){
		SharedPreferences.Editor editor = getEditor();
		editor.putBoolean(NOTOFY_SWITCH, notifyswitch);
		editor.commit();
	}
	
	public boolean getNotifySwitch(){
		return getSharedPreferences().getBoolean(NOTOFY_SWITCH,true);
	}
	/**
	 * 设置当前版本是否第一次启动
	 * 如果是第一次启动 需要弹引导页面
	 * @param FirstOpen 准
	 */
	public void  setFirstOpenApp(boolean FirstOpen){
		SharedPreferences.Editor editor = getEditor();
		editor.putBoolean(FIRST_OPEN, FirstOpen);
		editor.commit();
	}
	/**
	 * 获取当前版本是否第一次启动
	 * 如果是第一次启动 需要弹引导页面
	 * 默认是第一次
	 * @return true：第一次启动 false：不是第一次启动
	 */
	public boolean getFirstOpenApp(){
		// Defaults to true so a fresh install counts as a first launch.
		return getSharedPreferences().getBoolean(FIRST_OPEN,true);
	}
	
	/**
	 * 设置引导页面播放完后的版本号
	 * @param versioncode 版本号
	 */
	public void setFirstGuide(int versioncode){
		SharedPreferences.Editor editor =getEditor();
		editor.putInt(FIRST_GUIDE, versioncode);
		editor.commit();
	}
	/**
	 * 获取引导页面播放完后的版本号
	 * @return 版本号
	 */
	public int getFirstGuide(){
		// 0 means no guide version has been recorded yet.
		return getSharedPreferences().getInt(FIRST_GUIDE, 0);
	}
	
	public void setDownloadInfo(String downloadinfojson){
		SharedPreferences.Editor editor = getEditor();
		editor.putString(UPDATE_DOWNLOAD_INFO, downloadinfojson);
		editor.commit();
	}
	public String getDownloadInfo(){
		return getSharedPreferences().getString(UPDATE_DOWNLOAD_INFO, "");
	}
}
