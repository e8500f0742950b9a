/*
 * Fetches forum data over BaseNet in two forms: a paged, mixed list whose entries hold either
 * forum records or postbar data, and a flat list of forum records. Each public method builds a
 * base request, adds paging or model fields, sends it with doRequestHandleResultCode and hands the
 * reply to a private parser. The parsers read the ARRAY value as text and re-parse it as a
 * JSONArray. A missing required key inside throws, and the whole result becomes null rather than a
 * partial list.
 */
package com.pelromex.business.net;

import android.os.Build;

import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.module.ForumInfo;
import com.pelromex.business.module.MixtrueInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumNet {

	private static final String TAG = "FreeNet";
	private static final String FORUM = "FORUM";
	private static final String FORUM_LIST = "FORUM_LIST";

	/**
	 * start and size go out as INDEX_START and INDEX_SIZE. The result is null if the request
	 * throws, and an empty list if ARRAY has no data.
	 */
	public static List<MixtrueInfo> forumlist(int start, int size) {
		List<MixtrueInfo> alist = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(FORUM);
			json.put("INDEX_START", start);
			json.put("INDEX_SIZE", size);
			// All whitespace is stripped from the device model, e.g. "A B 1" becomes "AB1".
			json.put("MODEL", Build.MODEL.replaceAll("\\s*",""));
			JSONObject jo = BaseNet.doRequestHandleResultCode(FORUM, json);
			alist = analysisForum(jo);
		} catch (Exception e) {
			DLog.e(TAG, "freelist##Exception ", e);
		}
		return alist;
	}

	private static List<MixtrueInfo> analysisForum(JSONObject result) {
		List<MixtrueInfo> alist = new ArrayList<MixtrueInfo>();
		try {
			String date = result.getString("ARRAY");
			if (StringUtil.hasData(date)) {
				JSONArray array = new JSONArray(date);
				for (int j = 0; j < array.length(); j++) {
					JSONObject jobject = array.getJSONObject(j);
					MixtrueInfo mixinfo = new MixtrueInfo();
					// MIX_TITLE and MIX_ICON are optional, but MIX_TYPE is required and decides
					// what mixData holds.
					if (jobject.has("MIX_TITLE")) {
						mixinfo.mixTitle = jobject.getString("MIX_TITLE");
					}
					if (jobject.has("MIX_ICON")) {
						mixinfo.mixIcon = jobject.getString("MIX_ICON");
					}
					mixinfo.mixType = jobject.getInt("MIX_TYPE");
					// Type 1 fills mixData with a List<ForumInfo> from the nested ARRAY. Type 2
					// hands the entry to AnalysisPostbar for POSTBAR_ARRAY. Any other type keeps
					// the entry with mixData unset.
					if (mixinfo.mixType == 1) {
						String forumdate = jobject.getString("ARRAY");
						if (StringUtil.hasData(forumdate)) {
							List<ForumInfo> alistinfo = new ArrayList<ForumInfo>();
							JSONArray forumarray = new JSONArray(forumdate);
							for (int i = 0; i < forumarray.length(); i++) {
								ForumInfo info = new ForumInfo();
								JSONObject forumjo = forumarray.getJSONObject(i);
								info.forumId = forumjo.getString("FORUM_ID");
								info.forumName = forumjo.getString("FORUM_NAME");
								info.forumIcon = forumjo.getString("FORUM_ICON");
								info.forumIntro = forumjo
										.getString("FORUM_INTRO");
								info.forumAbated = forumjo
										.getInt("FORUM_ABATED");
								alistinfo.add(info);
							}
							mixinfo.mixData = alistinfo;
						}
					} else if (mixinfo.mixType == 2) {
						String postbardate = jobject.getString("POSTBAR_ARRAY");
						if (StringUtil.hasData(postbardate)) {
							mixinfo.mixData = AnalysisPostbar.parsePostbar(jobject, "POSTBAR_ARRAY");
						}
					}
					alist.add(mixinfo);
				}
			}
		} catch (Exception e) {
			// One bad entry, e.g. a third forum missing FORUM_INTRO, discards the entries already
			// parsed.
			alist = null;
			DLog.e(TAG, "analysisForum##Exception ", e);
		}
		return alist;

	}

	public static List<ForumInfo> getForumlist() {
		List<ForumInfo> alist = null;
		try {
			JSONObject json = BaseNet.getBaseJSON(FORUM_LIST);
			json.put("MODEL", Build.MODEL.replaceAll("\\s*",""));
			JSONObject jo = BaseNet.doRequestHandleResultCode(FORUM_LIST, json);
			alist = analysisForumList(jo);
		} catch (Exception e) {
			DLog.e(TAG, "getForumlist##Exception ", e);
		}
		return alist;
	}

	/**
	 * Applies the same per-forum field reads as the type 1 branch of analysisForum, but over the
	 * top-level ARRAY.
	 */
	private static List<ForumInfo> analysisForumList(JSONObject result) {
		List<ForumInfo> alistinfo = new ArrayList<ForumInfo>();
		try {
			String forumdate = result.getString("ARRAY");
			if (StringUtil.hasData(forumdate)) {
				JSONArray forumarray = new JSONArray(forumdate);
				for (int i = 0; i < forumarray.length(); i++) {
					ForumInfo info = new ForumInfo();
					JSONObject forumjo = forumarray.getJSONObject(i);
					info.forumId = forumjo.getString("FORUM_ID");
					info.forumName = forumjo.getString("FORUM_NAME");
					info.forumIcon = forumjo.getString("FORUM_ICON");
					info.forumIntro = forumjo.getString("FORUM_INTRO");
					info.forumAbated = forumjo.getInt("FORUM_ABATED");
					alistinfo.add(info);
				}
			}
		} catch (Exception e) {
			alistinfo = null;
			DLog.e(TAG, "analysisForumList##Exception ", e);
		}
		return alistinfo;
	}
}
