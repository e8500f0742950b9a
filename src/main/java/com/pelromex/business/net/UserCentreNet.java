/*
 * Fetches a user's profile, lists their posts and replies, and follows or unfollows another user
 * through a remote service. Each public method starts from BaseNet.getBaseJSON with its action
 * code and puts identity and device fields into a nested object. That object is DES-encrypted into
 * ENCRY_DATA, the request is sent, and the reply goes to a parser. Exceptions are logged and
 * returned as false or null, not thrown, so callers must check results; getUserInfo fills the
 * caller's UserInfo instead of returning one.
 */
package com.pelromex.business.net;

import android.os.Build;

import com.pelromex.base.datacollect.DataCollectUtil;
import com.pelromex.base.gui.moudel.ImageInfo;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.module.PostbarInfo;
import com.pelromex.business.module.RePostbarInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserCentreNet {
	private static final String TAG = "UserCentreNet";
	/**
	 * Action codes, each passed to both getBaseJSON and the request call of the method that uses
	 * it.
	 */
	private static final String USER_INFO = "U_INFO";
	private static final String USER_POSTS = "USER_POSTBAR";
	private static final String USER_REPOSTBAR = "USER_REPOSTBAR";
	private static final String U_ATTENTIONS = "U_ATTENTIONS";
	
	//查看用户信息
	public static boolean getUserInfo(UserInfo youruinfo,UserInfo uinfo,int phone) {
		// youruinfo identifies the viewer and uinfo the profile being read; true only if sending
		// and parseUserInfoList both succeed, and uinfo is untouched when the request itself
		// throws.
		boolean succ = false;
		try {
			JSONObject json = BaseNet.getBaseJSON(USER_INFO);
			JSONObject cjson = new JSONObject();
			cjson.put("YOURU_U_ID", youruinfo.uId);
			cjson.put("YOUR_USER_ID", youruinfo.userId);
			cjson.put("UID", uinfo.uId);
			cjson.put("USER_ID", uinfo.userId);
			cjson.put("PHONE", phone);
			cjson.put("IMEI", DataCollectUtil.getImei());
			// \\s* removes every whitespace character, so a model of "SM G9 50" is sent as
			// "SMG950".
			cjson.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));
			json.put("ENCRY_DATA", DES.desEncrypt(cjson.toString()));
			JSONObject result = BaseNet.doRequestHandleResultCode(USER_INFO, json);
			succ = parseUserInfoList(result,uinfo);
		} catch (Exception e) {
			DLog.e(TAG, "postbarlist##Exception ", e);
		}
		return succ;
	}
	
	/**
	 * Fields read without a has() check are required: a missing or unconvertible one throws and
	 * the method returns false, yet fields already assigned stay written on uinfo. Fields guarded
	 * by has() keep their old value when absent.
	 */
	private static boolean parseUserInfoList(JSONObject result,UserInfo uinfo) {
		boolean succ = true;
		try {
			uinfo.userSex = result.getInt("U_SEX");
			uinfo.userAge = result.getInt("U_AGE");
			if (result.has("U_RANK")) {
				uinfo.userRank= result.getInt("U_RANK");
			}
			if (result.has("U_RANK_NAME")) {
				uinfo.userRankName= result.getString("U_RANK_NAME");
			}
			if (result.has("U_ICON")) {
				uinfo.userIcon= result.getString("U_ICON");
			}
			
			if (result.has("U_SURNAME")) {
				uinfo.userSurname= result.getString("U_SURNAME");
			}
			
			if (result.has("U_AKIRA_TYPE")) {
				uinfo.userAkira= result.getInt("U_AKIRA_TYPE");
			}
			uinfo.userAddres = result.getString("U_ADDRESS");
			uinfo.userMarriage = result.getInt("U_MARRIAGE");
			uinfo.userAkiraCall = result.getInt("U_CALL_TIME");
			uinfo.userAkiraComment = result.getString("U_COMMENT");
			uinfo.userAkiraUrl = result.getString("U_SOUND");
			// VOICE_TIME is read as a string and parsed, so "15" gives 15 while an empty or
			// non-numeric value fails the whole parse.
			uinfo.userSpeechTime =Integer.parseInt(result.getString("VOICE_TIME")) ;
			uinfo.userAkiraCost= result.getInt("U_CALL_GOLD");
			uinfo.userAkiraType= result.getInt("U_OPERA_TYPE");
			uinfo.userAkiraComment1= result.getInt("PRAISE_NUM");
			uinfo.userAkiraComment2= result.getInt("AVERAGE_NUM");
			uinfo.userAkiraComment3= result.getInt("BADREVIEW_NUM");
			uinfo.userAttention= result.getInt("IS_FOLLOW");
			uinfo.userAkiraConnection= result.getString("THROUGH_RATE");
			
			if (result.has("U_PHOTO")) {
				String data = result.getString("U_PHOTO");
				// An empty string or "[]" leaves uinfo.photos as it was; otherwise a new list
				// replaces it, and one bad entry aborts before the replacement.
				if(data != null && !data.equals("") && !data.equals("[]")){
					List<ImageInfo> photoList = new ArrayList<ImageInfo>();
					JSONArray array = result.getJSONArray("U_PHOTO");
					for (int i = 0;i< array.length(); i++){
						JSONObject obj = array.getJSONObject(i);
						ImageInfo img = new ImageInfo();
						img.imgId = obj.getString("ID");
						img.imgUrl = obj.getString("IMAGE");
						img.imgRatio = obj.getDouble("RATIO");
						photoList.add(img);
					}
					uinfo.photos = photoList;
				}
			}
			
		}catch(Exception e){
			succ = false;
			DLog.e(TAG, "parseUserInfoList##Exception ", e);
		}
		return succ;
	}
	
	//个人发帖
	public static List<PostbarInfo> postbarlist(String uid,int start,int size,int phone) {
		// INDEX_START and INDEX_SIZE go on the outer object, outside ENCRY_DATA; null means
		// building, sending or parsing threw.
		List<PostbarInfo> postlist = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(USER_POSTS);
			JSONObject cjson = new JSONObject();
			cjson.put("USER_ID", uid);
			cjson.put("PHONE", phone);
			cjson.put("IMEI", DataCollectUtil.getImei());
			cjson.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));
			json.put("ENCRY_DATA", DES.desEncrypt(cjson.toString()));
			json.put("INDEX_START", start);
			json.put("INDEX_SIZE", size);
			JSONObject result = BaseNet.doRequestHandleResultCode(USER_POSTS, json);
			postlist = AnalysisPostbar.parsePostbar(result);
		} catch (Exception e) {
			DLog.e(TAG, "postbarlist##Exception ", e);
		}
		return postlist;
	}
	
	//个人回帖
	public static List<RePostbarInfo> repostbarlist(String uid,int start,int size,int phone) {
		// Same request shape as postbarlist, but the reply is parsed by parseUserRepostbar.
		List<RePostbarInfo> postlist = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(USER_REPOSTBAR);
			JSONObject cjson = new JSONObject();
			cjson.put("USER_ID", uid);
			cjson.put("PHONE", phone);
			cjson.put("IMEI", DataCollectUtil.getImei());
			cjson.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));
			json.put("ENCRY_DATA", DES.desEncrypt(cjson.toString()));
			json.put("INDEX_START", start);
			json.put("INDEX_SIZE", size);
			JSONObject result = BaseNet.doRequestHandleResultCode(USER_REPOSTBAR, json);
			postlist = parseUserRepostbar(result);
		} catch (Exception e) {
			DLog.e(TAG, "repostbarlist##Exception ", e);
		}
		return postlist;
	}
	
	/**
	 * ARRAY holds the list as a JSON string that is parsed again. If StringUtil.hasData rejects it
	 * the result is an empty list, while any exception gives null and drops entries already read,
	 * so callers can tell no replies from failure.
	 */
	private static List<RePostbarInfo> parseUserRepostbar(JSONObject result) {
		List<RePostbarInfo> relist = new ArrayList<RePostbarInfo>();
		try {
			String date = result.getString("ARRAY");
			if(StringUtil.hasData(date)){
				JSONArray array = new JSONArray(date);
				for (int i = 0; i < array.length(); i++) {
					RePostbarInfo info = new RePostbarInfo();
					JSONObject jobject = array.getJSONObject(i);
					info.reForumId = jobject.getString("FORUM_ID");
					info.reForumName = jobject.getString("FORUM_NAME");
					info.rePostbarId = jobject.getString("POSTBAR_ID");
					info.rePostbarTitle = jobject.getString("POSTBAR_TITLE");
					info.reCommentId = jobject.getString("COMMENT_ID");
					info.reCommentConetnt = jobject.getString("COMMENT_CONTENT");
					info.reCommentTime = jobject.getString("COMMENT_TIME");
					relist.add(info);
				}
			}
		}catch(Exception e){
			relist = null;
			DLog.e(TAG, "parseUserRepostbar##Exception ", e);
		}
		return relist;
	}
	
	//关注用户
	public static Object[] attentionUser(UserInfo uinfo,UserInfo targetuinfo) {
		// TYPE is 0 when the target's userAttention is 0 and 1 for any other value, e.g. 2 also
		// sends 1. BaseNet.doRequest is used here, and the result code reaches the caller through
		// praseAttention.
		Object[] succ = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(U_ATTENTIONS);
			JSONObject cjson = new JSONObject();
			cjson.put("UID", uinfo.uId);
			cjson.put("USER_ID", uinfo.userId);
			cjson.put("OTHER_ID", targetuinfo.userId);
			cjson.put("TYPE",targetuinfo.userAttention == 0? 0 : 1);
			cjson.put("IMEI", DataCollectUtil.getImei());
			cjson.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));
			json.put("ENCRY_DATA", DES.desEncrypt(cjson.toString()));
			JSONObject result = BaseNet.doRequest(U_ATTENTIONS, json);
			succ = praseAttention(result);
		} catch (Exception e) {
			DLog.e(TAG, "postbarlist##Exception ", e);
		}
		return succ;
	}
	
	/**
	 * Returns {result code Integer, MSG String, attention state Integer or null}; slot 2 stays
	 * null when ATTENTION_STATE is absent or reads as "null". A missing RESULT_CODE or MSG, or a
	 * non-numeric state, makes the whole result null.
	 */
	private static Object[] praseAttention(JSONObject result) {
		Object[] object = new Object[3];
		try {
			object[0] = result.getInt("RESULT_CODE");
			object[1] = result.getString("MSG");
			if (result.has("ATTENTION_STATE")) {
				if(!result.getString("ATTENTION_STATE").equals("null"))
					object[2] = result.getInt("ATTENTION_STATE");
			}
		} catch (Exception e) {
			object = null;
			DLog.e(TAG, "praseAttention##Exception ", e);
		}
		return object;
	}
  
}
