/*
 * Fetches a page of a user's community messages and deletes messages, using two encrypted requests
 * that are built the same way. Each starts from BaseNet's base JSON for the command name. It adds
 * an inner JSON of user, device and paging fields, DES-encrypted into ENCRY_DATA, then sends the
 * request and passes the response to a matching parser. getmessage hands its response to
 * parseMessageInfo, and delMessage hands its response to parseDelMessageInfo. Every method logs
 * and swallows exceptions, so callers see failure only as a null return.
 */
package com.pelromex.business.net;

import com.pelromex.base.datacollect.DataCollectUtil;
import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.module.CommunityMsgInfo;
import com.pelromex.business.module.MessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 接收消息,删除接收消息
 */
public class MessageNet {

	private static final String TAG = "MessageNet";

	private static final String COMMUNITY_MSG = "COMMUNITY_MSG";
	private static final String DELETE_MESSAGE = "DEL_COMMUNITY_MSG";

	/**
	 * Returns the parsed message page for the given type and paging window (start offset, size
	 * count), or null when building, sending or parsing throws.
	 */
	public static CommunityMsgInfo getmessage(String uid, int type, int start, int size) {
		CommunityMsgInfo mBaseInfo = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(COMMUNITY_MSG);
			JSONObject cjson = new JSONObject();
			cjson.put("USER_ID", uid);
			cjson.put("TYPE", type);
			cjson.put("INDEX_START", start);
			cjson.put("INDEX_SIZE", size);
			cjson.put("IMEI", DataCollectUtil.getImei());
			// The regex removes all whitespace from the device model, so "Pixel 7 Pro" is sent as
			// "Pixel7Pro".
			cjson.put("MODEL", android.os.Build.MODEL.replaceAll("\\s*", ""));
			String mdata = cjson.toString();
			json.put("ENCRY_DATA", DES.desEncrypt(mdata));
			JSONObject result = BaseNet.doRequestHandleResultCode(COMMUNITY_MSG, json);
			mBaseInfo = parseMessageInfo(result);

		} catch (Exception e) {
			DLog.e(TAG, "message##Exception ", e);
		}
		return mBaseInfo;
	}

	/**
	 * Deletes messages exchanged with otherid of the given type, sending flag under the key FALG
	 * as given. Returns the two unread counts from parseDelMessageInfo, or null on any failure.
	 */
	public static Object[] delMessage(String uid, String otherid, int type, String flag) {
		Object[] messageObject = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(DELETE_MESSAGE);
			JSONObject cjson = new JSONObject();
			cjson.put("USER_ID", uid);
			cjson.put("TYPE", type);
			cjson.put("COMMUNITY_USER_ID", otherid);
			cjson.put("FALG", flag);
			cjson.put("IMEI", DataCollectUtil.getImei());
			cjson.put("MODEL", android.os.Build.MODEL.replaceAll("\\s*", ""));
			String mdata = cjson.toString();
			json.put("ENCRY_DATA", DES.desEncrypt(mdata));
			JSONObject result = BaseNet.doRequestHandleResultCode(DELETE_MESSAGE, json);
			messageObject = parseDelMessageInfo(result);

		} catch (Exception e) {
			DLog.e(TAG, "delmessage##Exception ", e);
		}
		return messageObject;
	}

	/**
	 * Yields {unread total, unread of this type} as Integers only for RESULT_CODE 0. Any other
	 * code, a missing count key or a null result gives null.
	 */
	public static Object[] parseDelMessageInfo(JSONObject result) {
		Object[] messageObject = new Object[2];
		try {
			int resultCode = result.getInt("RESULT_CODE");
			if (resultCode != 0) {
				messageObject = null;
				return messageObject;
			} else {
				messageObject[0] = result.getInt("NO_READ_MSG_SUM");
				messageObject[1] = result.getInt("NO_READ_TYPE_MSG_SUM");
			}
		} catch (Exception e) {
			messageObject = null;
			DLog.e(TAG, "parseDelMessageInfo##Exception ", e);
		}
		return messageObject;
	}

	/**
	 * Builds a CommunityMsgInfo only from a RESULT_CODE 0 response. The three counts are optional
	 * and keep their defaults when absent, but ARRAY must exist or the catch returns null.
	 */
	public static CommunityMsgInfo parseMessageInfo(JSONObject result) {
		CommunityMsgInfo msgInfo = new CommunityMsgInfo();
		try {
			int resultCode = result.getInt("RESULT_CODE");
			if (resultCode != 0) {
				msgInfo = null;
				return msgInfo;
			} else {
				if(result.has("COMMENT_SUM")){
					msgInfo.replyNums = result.getInt("COMMENT_SUM");
				}
				if(result.has("COMMENT_EXT_SUM")){
					msgInfo.commentaryNums = result.getInt("COMMENT_EXT_SUM");
				}
				if(result.has("COMMUNITY_SUM")){
					msgInfo.letterNums = result.getInt("COMMUNITY_SUM");
				}
				String date = result.getString("ARRAY");
				// When ARRAY holds no data, msgInfo.list is left unset rather than set to an empty
				// list.
				if (StringUtil.hasData(date)) {
					JSONArray array = new JSONArray(date);
					List<MessageInfo> list = new ArrayList<MessageInfo>();
					for (int i = 0; i < array.length(); i++) {
						MessageInfo messageinfo = new MessageInfo();
						JSONObject jobject = array.getJSONObject(i);
						if(jobject.has("COMMUNITY_ID")){
							messageinfo.messagId = jobject.getString("COMMUNITY_ID");
						}
						if(jobject.has("POSTS_ID")){
							messageinfo.postsId = jobject.getString("POSTS_ID");
						}
						if(jobject.has("POSTS_COMMENT_ID")){
							messageinfo.postcommentId = jobject.getString("POSTS_COMMENT_ID");
						}
						if(jobject.has("COMMUNITY_NAME")){
							messageinfo.postName = jobject.getString("COMMUNITY_NAME");
						}
						// These five keys are required per item, so a single item lacking any of
						// them throws and discards the whole page, not just that item.
						messageinfo.communityUserName = jobject.getString("COMMUNITY_USER_NAME");
						messageinfo.communityUserId = jobject.getString("COMMUNITY_USER_ID");
						messageinfo.communityContent = jobject.getString("COMMUNITY_CONTENT");
						if(jobject.has("CONTENT_OTHER")){
							messageinfo.communityOther = jobject.getString("CONTENT_OTHER");
						}
						messageinfo.communityTime = jobject.getString("COMMUNITY_TIME");
						messageinfo.type = jobject.getInt("COMMUNITY_TYPE");
						list.add(messageinfo);
					}
					msgInfo.list = list;
				}
			}
		} catch (Exception e) {
			msgInfo = null;
			DLog.e(TAG, "parseMessageInfo##Exception ", e);
		}
		return msgInfo;
	}

}
