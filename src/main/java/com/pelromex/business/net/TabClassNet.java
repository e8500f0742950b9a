/*
 * Fetches one tab page for a class and returns both its products and its sub-categories.
 * getTabClassInfo adds paging, the class id, the type, the tab type and the device model with
 * whitespace removed, then passes the reply to parseTabClassList. That method returns a two-slot
 * array: slot 0 holds the parseShopList result and slot 1 a list of ClassifyInfo. Any exception
 * makes the whole array null.
 */
package com.pelromex.business.net;

import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.module.ClassifyInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabClassNet {
    /*
     * 詳細分類
     */
    private static final String TAG = "TabClassNet";
    private final static String CLASS_TAB = "CLASS_TAB";

    /**
     * The result is an untyped Object array, so callers must cast slot 0 and slot 1 themselves.
     */
    public static Object[] getTabClassInfo(String classify_id, int tab_type, int type,
            int index_start, int index_size) {
        Object[] result = null;
        try {
            JSONObject json = BaseNet.getBaseJSON(CLASS_TAB);
            json.put("INDEX_START", index_start);
            json.put("INDEX_SIZE", index_size);
            json.put("CLASS_ID", classify_id);
            json.put("TYPE", type);
            json.put("TAB_TYPE", tab_type);
            // The regex \s* removes every run of whitespace, so a model such as "Pixel 7" is sent
            // as "Pixel7".
            json.put("MODEL", android.os.Build.MODEL.replaceAll("\\s*", ""));
            JSONObject js = BaseNet.doRequestHandleResultCode(CLASS_TAB, json);
            result = parseTabClassList(js);
        } catch (Exception e) {
            DLog.e(TAG, "getTabClassInfo##Exception ", e);
        }
        return result;
    }

    private static Object[] parseTabClassList(JSONObject js) {
        Object[] tabinfo = new Object[2];
        try {
            // 取商品數據
            tabinfo[0] = AnalysisShopList.parseShopList(js);

            // 取分類數據
            if (js.has("CLASS_ARRAY")) {
                // This runs only when CLASS_ARRAY is present. When it is absent or empty, slot 1
                // stays null while slot 0 may still hold products, so callers must handle a null
                // category list.
                String data = js.getString("CLASS_ARRAY");
                if (StringUtil.hasData(data)) {
                    List<ClassifyInfo> mClassifyInfoList_classlist = new ArrayList<ClassifyInfo>();
                    JSONArray parray = new JSONArray(data);
                    for (int k = 0; k < parray.length(); k++) {
                        ClassifyInfo classify_p = new ClassifyInfo();
                        JSONObject pobj = parray.getJSONObject(k);
                        // Both CLASS_ID and CLASS_NAME are required. One malformed entry makes the
                        // whole result null, products included.
                        classify_p.classId = pobj.getString("CLASS_ID");// 分类Id
                        classify_p.className = pobj.getString("CLASS_NAME");// 分类Name
                        mClassifyInfoList_classlist.add(classify_p);
                    }
                    tabinfo[1] = mClassifyInfoList_classlist;
                }
            }
        } catch (Exception e) {
            tabinfo = null;
            DLog.e(TAG, "parseTabClassList##Exception ", e);
        }
        return tabinfo;
    }
}
