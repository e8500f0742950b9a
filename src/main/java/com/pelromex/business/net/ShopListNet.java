/*
 * Fetches one page of shops for a kind id. KIND_ID, INDEX_START, INDEX_SIZE and the
 * whitespace-free device model go out as plain JSON through doRequestHandleResultCode, and
 * AnalysisShopList.parseShopList parses the reply.
 */
package com.pelromex.business.net;

import android.os.Build;

import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DLog;
import com.pelromex.business.module.ShopInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * 门店网络请求
 */
public class ShopListNet {
    private static final String TAG = "ShopListNet";
    private static final String SHOP_LIST = "SHOP_LIST";

    /**
     * 查看门店列表
     *
     * @param ksID        种类ID
     * @param indexStarts 开始下标
     * @param indexSize   加载数量
     */
    public static List<ShopInfo> shoplist (String ksID, int indexStarts, int indexSize) {
        List<ShopInfo> interfeceShop = null;
        try {
            JSONObject jsonObject = BaseNet.getBaseJSON(SHOP_LIST);
            jsonObject.put("KIND_ID", ksID);
            jsonObject.put("INDEX_START", indexStarts);
            jsonObject.put("INDEX_SIZE", indexSize);
            jsonObject.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));
            JSONObject resultObject = BaseNet.doRequestHandleResultCode(SHOP_LIST, jsonObject);
            interfeceShop = AnalysisShopList.parseShopList(resultObject);
        } catch (Exception e) {
            DLog.e(TAG, "shoplist" + "##Exception ", e);
        }
        // Null means the request or the parsing threw and was logged, so callers must check for
        // null before using the page.
        return interfeceShop;
    }

}
