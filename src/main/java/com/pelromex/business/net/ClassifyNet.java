/*
 * Loads the category tree from the bundled asset shopapi.php rather than from the network. The
 * text is read line by line, parsed as JSON, and each top-level class with its SUB_CLASS children
 * is mapped into a MixtrueInfo. The reader is closed in finally whether reading succeeds or not.
 */
package com.pelromex.business.net;

import android.content.Context;

import com.pelromex.base.util.DLog;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.module.ClassifyInfo;
import com.pelromex.business.module.MixtrueInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassifyNet {
	private static final String TAG = "ClassifyNet";
	private static final String CLASSIFY = "CLASSIFY";

	/**
	 * Returns null when the asset is empty, cannot be opened, or fails to parse.
	 */
	public static List<MixtrueInfo> getClassify(Context context) {
		BufferedReader bufReader = null;
		try {
			// 分类数据从本地assets读取
			InputStreamReader inputReader = new InputStreamReader(
					context.getResources().getAssets().open("shopapi.php"));
			bufReader = new BufferedReader(inputReader);
			String line = "";
			String Result = "";
			// readLine strips line endings, so the lines are joined directly. JSON does not need
			// whitespace between tokens.
			while ((line = bufReader.readLine()) != null)
				Result += line;
			if (!Result.equals("")) {
				JSONObject result = new JSONObject(Result);
				return parseClassify(result);
			}
		} catch (Exception e) {
			DLog.e(TAG, "getClassify##Exception ", e);
		} finally {
			if (bufReader != null) {
				try {
					// A failure while closing is ignored, so it cannot replace the result or the
					// error already logged.
					bufReader.close();
				} catch (Exception ignored) {
				}
			}
		}
		return null;
	}

	private static List<MixtrueInfo> parseClassify(JSONObject result) {
		// The list stays null when ARRAY has no data, so callers get null both for an empty tree
		// and for a parse failure.
		List<MixtrueInfo> mixlist = null;
		try {

			String date = result.getString("ARRAY");
			if (StringUtil.hasData(date)) {
				mixlist = new ArrayList<MixtrueInfo>();
				JSONArray array = new JSONArray(date);

				for (int i = 0; i < array.length(); i++) {

					MixtrueInfo mixinfo = new MixtrueInfo();
					JSONObject jobject = array.getJSONObject(i);
					mixinfo.mixId = jobject.getString("CLASS_ID");
					mixinfo.mixIcon = jobject.getString("CLASS_IMG");
					mixinfo.mixTitle = jobject.getString("CLASS_NAME");
					// SUB_CLASS is required on every top-level entry. If it is missing, getString
					// throws and the whole list becomes null.
					JSONArray arrays = new JSONArray(jobject
							.getString("SUB_CLASS"));
					List<ClassifyInfo> classifylist = new ArrayList<ClassifyInfo>();
					for (int j = 0; j < arrays.length(); j++) {
						ClassifyInfo classifyinfo = new ClassifyInfo();
						JSONObject obj = arrays.getJSONObject(j);
						classifyinfo.classId = obj.getString("CLASS_ID");
						classifyinfo.className = obj.getString("CLASS_NAME");
						classifyinfo.classIcon = obj.getString("CLASS_IMG");
						classifylist.add(classifyinfo);
					}

					mixinfo.mixData = classifylist;

					mixlist.add(mixinfo);
				}

			}
		} catch (Exception e) {
			mixlist = null;
			DLog.e(TAG, "parseClassify##Exception ", e);
		}
		return mixlist;
	}

}
