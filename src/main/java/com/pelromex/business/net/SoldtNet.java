/*
 * Fetches one page of SOLD_LIST for a category and sub-category and maps the reply to a single
 * SoldInfo. getSoldInfo adds the paging fields and both ids to the base request. parseSoldInfo
 * reads the time, type and image fields, plus the shop list, from the same reply object. Failures
 * are logged and return null.
 */
package com.pelromex.business.net;

import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DLog;
import com.pelromex.business.module.SoldInfo;

import org.json.JSONObject;

public class SoldtNet {

    private final static String SOLD_LIST = "SOLD_LIST";
    private final static String TAG = "SoldtNet";

    public static SoldInfo getSoldInfo(int index, int size, int classify,
            int children_classify_id)
    {
        SoldInfo sinfo = null;
        try {
            JSONObject json = BaseNet.getBaseJSON(SOLD_LIST);
            json.put("INDEX_START", index);
            json.put("INDEX_SIZE", size);
            json.put("TYPE", classify);
            // classify is sent under TYPE and children_classify_id under SOLD_TYPE.
            json.put("SOLD_TYPE", children_classify_id);
            JSONObject js = BaseNet.doRequestHandleResultCode(SOLD_LIST, json);
            sinfo = parseSoldInfo(js);
        } catch (Exception e) {
            DLog.e(TAG, "getSoldInfo##Exception ", e);
        }
        return sinfo;
    }

    private static SoldInfo parseSoldInfo(JSONObject js) {
        SoldInfo sinfo = new SoldInfo();
        try {
            // All four reads must succeed. A missing field makes the whole SoldInfo null instead
            // of leaving it partly filled.
            sinfo.soldTime = js.getInt("SOLD_TIME");
            sinfo.soldType = js.getInt("SOLD_TYPE");
            sinfo.soldImage = js.getString("SOLD_IMAGE");
            sinfo.soldShop = AnalysisShopList.parseShopList(js);
        } catch (Exception e) {
            sinfo = null;
            DLog.e(TAG, "parseSoldInfo##Exception", e);
        }
        return sinfo;
    }
}
