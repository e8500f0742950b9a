/*
 * Wraps three search actions. searchhot fetches trending entries as EventInfo via parseTrendList.
 * searchResult and searchPublishResult send the same keyword, paging, type, IMEI and model fields
 * under different action names, and both reuse AnalysisShopList.parseShopList. All requests go as
 * plain JSON through doRequestHandleResultCode, and a request that throws is logged and returns
 * null.
 */
package com.pelromex.business.net;

import android.os.Build;

import com.pelromex.base.datacollect.DataCollectUtil;
import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.module.EventInfo;
import com.pelromex.business.module.ShopInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索网络请求
 */
public class SearchNet {
    private static final String TAG = "SearchtNet";

    private static final String TREND_SEARCH = "TREND_SEARCH"; //热门搜索
    private static final String SEARCH = "SEARCH";
    private static final String PUBLISH_SEARCH = "PUBLISH_SEARCH";

    /**
     * 热门搜索
     */
    public static List<EventInfo> searchhot (int num) {
        List<EventInfo> eventList = null;
        try {
            JSONObject jsonObject = BaseNet.getBaseJSON(TREND_SEARCH);
            // num goes out under the key TIME.
            jsonObject.put("TIME", num);
            jsonObject.put("IMEI", DataCollectUtil.getImei());
            jsonObject.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));
            JSONObject resultObject = BaseNet.doRequestHandleResultCode(TREND_SEARCH, jsonObject);
            eventList = parseTrendList(resultObject);
        } catch (Exception e) {
            DLog.e(TAG, "searchhot" + "##Exception ", e);
        }
        return eventList;
    }

    private static List<EventInfo> parseTrendList (JSONObject resultObject) {
        // The list starts null and stays null when ARRAY is missing or rejected by
        // StringUtil.hasData, so callers cannot tell a failure apart from having no data.
        List<EventInfo> infoKeys = null;
        try {
            String encrykey = resultObject.getString("ARRAY");
            if (StringUtil.hasData(encrykey)) {
                infoKeys = new ArrayList<EventInfo>();
                JSONArray jsonArray = new JSONArray(encrykey);
                for (int i = 0; i < jsonArray.length(); i++) {
                    EventInfo info = new EventInfo();
                    JSONObject jobject = jsonArray.getJSONObject(i);
                    // Each element needs DATA_TYPE as an int plus ID, NAME and CONTENT. A bad
                    // element ends the loop, and the earlier entries are kept.
                    info.eventType = jobject.getInt("DATA_TYPE");
                    info.eventId = jobject.getString("ID");
                    info.eventName = jobject.getString("NAME");
                    info.eventContent = jobject.getString("CONTENT");

                    infoKeys.add(info);
                }
            }
        } catch (Exception e) {
            DLog.e("parseTrendList", "parseShopList" + "##Exception ", e);
        }
        return infoKeys;
    }

    /**
     * Sends plain fields under SEARCH, with tyoeResu going out as TYPE. Returns null if the
     * request or the parsing throws.
     */
    public static List<ShopInfo> searchResult (String keyword, int indexStarts, int indexSize, int tyoeResu) {
        List<ShopInfo> searchResult = null;
        try {
            JSONObject jsonObject = BaseNet.getBaseJSON(SEARCH);
            jsonObject.put("INDEX_START", indexStarts);
            jsonObject.put("INDEX_SIZE", indexSize);
            jsonObject.put("KEY", keyword);
            jsonObject.put("TYPE", tyoeResu);
            jsonObject.put("IMEI", DataCollectUtil.getImei());
            jsonObject.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));

            JSONObject resultObject = BaseNet.doRequestHandleResultCode(SEARCH, jsonObject);
            searchResult = AnalysisShopList.parseShopList(resultObject);
        } catch (Exception e) {
            DLog.e(TAG, "searchResult" + "##Exception ", e);
        }
        return searchResult;
    }

    /**
     * 搜索
     */
    public static List<ShopInfo> searchPublishResult (String keyword, int indexStarts, int indexSize, int tyoeResu) {
        List<ShopInfo> shopResutlList = null;
        try {
            JSONObject jsonObject = BaseNet.getBaseJSON(PUBLISH_SEARCH);
            jsonObject.put("INDEX_START", indexStarts);
            jsonObject.put("INDEX_SIZE", indexSize);
            jsonObject.put("KEY", keyword);
            jsonObject.put("TYPE", tyoeResu);
            jsonObject.put("IMEI", DataCollectUtil.getImei());
            jsonObject.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));

            JSONObject resultObject = BaseNet.doRequestHandleResultCode(PUBLISH_SEARCH, jsonObject);
            shopResutlList = AnalysisShopList.parseShopList(resultObject);
        } catch (Exception e) {
            DLog.e(TAG, "searchResult" + "##Exception ", e);
        }
        return shopResutlList;
    }

}
