/*
 * Turns a server reply that holds a JSON array of posts into a list of PostbarInfo objects. The
 * one-argument form reads the array from the "ARRAY" key, and the two-argument form lets the
 * caller name the key. Fields of each element that are always expected are read directly, while
 * optional ones such as state, images and the rejection reason are read only when present.
 */
package com.pelromex.business.net;

import com.pelromex.base.util.DLog;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.module.PostbarInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnalysisPostbar {
	/**
	 * 解析帖子信息
	 * 
	 * @param result
	 * @return
	 */
	public static List<PostbarInfo> parsePostbar(JSONObject result) {
		return parsePostbar(result, "ARRAY");
	}

	/**
	 * 解析帖子信息
	 * 
	 * @param result
	 * @param serverarray
	 * @return
	 */
	public static List<PostbarInfo> parsePostbar(JSONObject result, String serverarray) {
		// The list starts empty, so a blank array string returns an empty list. Any exception,
		// even in a single element, replaces the whole result with null.
		List<PostbarInfo> list = new ArrayList<PostbarInfo>();
		try {
			// The array arrives as a string and is parsed a second time with new JSONArray, so the
			// value under this key must be text in JSON array form.
			String date = result.getString(serverarray);
			if (StringUtil.hasData(date)) {
				JSONArray array = new JSONArray(date);
				for (int i = 0; i < array.length(); i++) {

					PostbarInfo info = new PostbarInfo();

					JSONObject jobject = array.getJSONObject(i);
					// 帖子ID
					info.postId = jobject.getString("POSTBAR_ID");
					// 帖子类型
					info.postType = jobject.getInt("POSTBAR_TYPE");

					info.postTitle = jobject.getString("POSTBAR_TITLE");
					info.postIntro = jobject.getString("POSTBAR_INTRO");
					// 时间
					info.postTime = jobject.getString("POSTBAR_TIME");
					// 用户
					info.postUserInfo.userSurname = jobject
							.getString("POSTBAR_U_SURNAME");
					info.postUserInfo.userSex = jobject.getInt("POSTBAR_U_SEX");
					// 用户等级或者VIP等级
					info.postUserInfo.userRank = jobject
							.getInt("POSTBAR_U_RANK");
					if (jobject.has("POSTBAR_U_RANK_NAMA")) {
						info.postUserInfo.userRankName = jobject
								.getString("POSTBAR_U_RANK_NAMA");
					}

					// 跳转
					info.postSkip = jobject.getInt("POSTBAR_SKIP");
					// 评论
					info.postComment = jobject.getInt("POSTBAR_COMMENT");

					if (jobject.has("POSTBAR_STATE")) {
						info.postState = jobject.getInt("POSTBAR_STATE");
					}
					// 图片
					if (jobject.has("POSTBAR_IMAGES")) {
						// IMAGE and RATIO fill two parallel lists, so index j of postImage matches
						// index j of postImageRatio. For example, two entries give two URLs and
						// two ratios. Blank image data leaves both fields at their defaults.
						String imgdata = jobject.getString("POSTBAR_IMAGES");
						if (StringUtil.hasData(imgdata)) {
							List<String> imgs = new ArrayList<String>();
							List<Double> imgswh = new ArrayList<Double>();
							JSONArray imgarray = new JSONArray(imgdata);
							for (int j = 0; j < imgarray.length(); j++) {
								JSONObject imgobj = imgarray.getJSONObject(j);
								imgs.add(imgobj.getString("IMAGE"));
								imgswh.add(imgobj.getDouble("RATIO"));
							}
							info.postImage = imgs;
							info.postImageRatio = imgswh;
						}
					}

					// 不通过原因
					if (jobject.has("UNPASS_REASON")) {
						info.postReason = jobject.getString("UNPASS_REASON");
					}

					list.add(info);
				}
			}
		} catch (Exception e) {
			list = null;
			DLog.e("AnalysisPostbar", "parsePostbar##Exception ", e);
		}
		return list;
	}
}
