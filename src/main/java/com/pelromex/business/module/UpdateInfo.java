/*
 * Plain holder, not Serializable, for update details; hasupdate starts false, updateType 0,
 * updatemd5apk empty and the other strings null.
 */
package com.pelromex.business.module;

public class UpdateInfo {

	private static final String TAG = "UpdateInfo";
	public boolean hasupdate = false;
	public String appName;
	public String packageName;
	public int versionCode;
	public String versionName;
	public String intro;
	public String message;
	public String downloadurl;
	public int updateType = 0;
	public long size;
	public String updatemd5apk = "";

}
