/*
 * Fetches one page of SPECIAL_LIST items for a numeric type and a string class id, and parses the
 * reply with AnalysisShopList.parseShopList. Any exception is logged and returns null.
 */
package com.pelromex.business.net;

import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DLog;
import com.pelromex.business.module.ShopInfo;

import java.util.List;

import org.json.JSONObject;

public class SpecialListNet {
    private static final String TAG = "SpecialListNet";
    private final static String SPECIAL_LIST = "SPECIAL_LIST";

    public static List<ShopInfo> speciallist(int index_start, int index_size,
            int classify1, String classify2) {
        List<ShopInfo> shopinfos = null;
        try {
            JSONObject json = BaseNet.getBaseJSON(SPECIAL_LIST);
            json.put("INDEX_START", index_start);
            json.put("INDEX_SIZE", index_size);
            json.put("TYPE", classify1);
            // classify2 goes out as a string under CLASS_ID, while classify1 goes out as a number
            // under TYPE.
            json.put("CLASS_ID", classify2);
            JSONObject result = BaseNet.doRequestHandleResultCode(SPECIAL_LIST, json);
            shopinfos = AnalysisShopList.parseShopList(result);
        } catch (Exception e) {
            DLog.e(TAG, "classlist##Exception ", e);
        }
        return shopinfos;
    }

}
