/*
 * Fetches one page of a shop's comments and refreshes that shop's comment summary. shopComment
 * puts the shop id, comment type, start index, page size and stripped model directly into the base
 * request, with no encrypted block. parseComment turns the reply into CommentInfo objects and
 * writes the totals and star average back onto the ShopInfo passed in. Failures are logged and
 * returned as null.
 */
package com.pelromex.business.net;

import android.os.Build;

import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.module.CommentInfo;
import com.pelromex.business.module.ShopInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentNet {

	private static final String	TAG		= "CommentNet";

	private static final String	COMMENT	= "COMMENT";

	/**
	 * The ShopInfo argument is changed by this call: its comment counts and star value are updated
	 * from the reply.
	 */
	public static List<CommentInfo> shopComment(ShopInfo shopInfo, int type, int index, int size) {
		List<CommentInfo> lists;
		try {
			JSONObject data = BaseNet.getBaseJSON(COMMENT);

			data.put("SHOP_ID", shopInfo.getShopId());
			data.put("TYPE", type);
			data.put("INDEX_START", index);
			data.put("INDEX_SIZE", size);
			data.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));
			JSONObject result = BaseNet.doRequestHandleResultCode(COMMENT, data);

			lists = parseComment(result, shopInfo);

		} catch (Exception e) {
			lists = null;
			DLog.e(TAG, "shopComment##Exception ", e);
		}
		return lists;
	}

	/**
	 * Summary keys are optional and copied only when present, but ARRAY and each comment's id,
	 * star, user, time and content are required; a missing one throws and turns the whole list
	 * into null, while summary fields already set stay on shopinfo.
	 */
	private static List<CommentInfo> parseComment(JSONObject result, ShopInfo shopinfo) {
		List<CommentInfo> commentinfos = new ArrayList<CommentInfo>();
		try {
			if (result.has("COMMENT_ALL")) {
				shopinfo.setShopAllComment(result.getInt("COMMENT_ALL"));
			}
			if (result.has("COMMENT_STAR")) {
				// The star value arrives as text and is parsed, so "4.5" becomes 4.5f; non-numeric
				// text throws and fails the whole parse.
				shopinfo.setShopCommentStar(Float.parseFloat(result.getString("COMMENT_STAR")));
			}
			if (result.has("COMMENT_SATISFIED")) {
				shopinfo.setShopStaComment(result.getInt("COMMENT_SATISFIED"));
			}
			if (result.has("COMMENT_SAME")) {
				shopinfo.setShopSameComment(result.getInt("COMMENT_SAME"));
			}
			if (result.has("COMMENT_UNSATISFIED")) {
				shopinfo.setShopUnStaComment(result.getInt("COMMENT_UNSATISFIED"));
			}

			String arrdata = result.getString("ARRAY");
			if (StringUtil.hasData(arrdata)) {
				JSONArray array = new JSONArray(arrdata);
				for (int i = 0; i < array.length(); i++) {
					JSONObject arrayData = array.getJSONObject(i);
					CommentInfo comment = new CommentInfo();
					comment.commentId = arrayData.getString("COMMENT_ID");
					comment.commentStar = Float.parseFloat(arrayData.getString("COMMENT_STAR"));
					comment.commentUser = arrayData.getString("COMMENT_USER");
					comment.commentTime = arrayData.getString("COMMENT_TIME");
					comment.commentContent = arrayData.getString("COMMENT_CONTENT");
					// COMMENT_PIC is optional and holds a JSON array encoded as a string;
					// commentImages is left untouched when the key is absent or StringUtil.hasData
					// rejects it.
					if (arrayData.has("COMMENT_PIC")) {
						String commentpic = arrayData.getString("COMMENT_PIC");
						if (StringUtil.hasData(commentpic)) {
							ArrayList<String> commentimages = new ArrayList<String>();
							JSONArray comm = new JSONArray(commentpic);
							for (int j = 0; j < comm.length(); j++) {
								commentimages.add(comm.getString(j));
							}
							comment.commentImages = commentimages;
						}
					}
					commentinfos.add(comment);
				}
			}
		} catch (Exception e) {
			commentinfos = null;
			DLog.e(TAG, "parseComment##Exception ", e);
		}
		return commentinfos;
	}
}
