/*
 * Fetches recommended shops in two cases: for a shop's detail page, keyed by shop id, and after an
 * order completes, keyed by order id. Each call builds the base JSON for its action name and adds
 * plain, unencrypted fields plus the whitespace-stripped device model. It sends this through
 * BaseNet.doRequestHandleResultCode and hands the reply to AnalysisShopList.parseShopList. Any
 * exception is logged under TAG and gives null.
 */
package com.pelromex.business.net;

import android.os.Build;

import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DLog;
import com.pelromex.business.module.ShopInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * 推荐网络请求
 */
public class RecommendNet {
    private static final String TAG = "RecommendNet";
    private static final String SHOP_RECOMMEND = "SHOP_RECOMMEND";//店铺细页面推荐
    private static final String ORDER_RECOMMEND = "ORDER_RECOMMEND";//订单完成以后推荐

    /**
     * 查看门店相关推荐店铺
     */
    public static List<ShopInfo> shopRecommend (String shopId, int indexStarts, int indexSize) {
        List<ShopInfo> shopInfoList = null;
        try {
            JSONObject jsonObject = BaseNet.getBaseJSON(SHOP_RECOMMEND);
            jsonObject.put("SHOP_ID", shopId);
            jsonObject.put("INDEX_START", indexStarts);
            jsonObject.put("INDEX_SIZE", indexSize);
            // The regex removes every whitespace run from the device model, so "Pixel 7 Pro" is
            // sent as "Pixel7Pro".
            jsonObject.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));
            JSONObject resultObject = BaseNet.doRequestHandleResultCode(SHOP_RECOMMEND, jsonObject);
            shopInfoList = AnalysisShopList.parseShopList(resultObject);
        } catch (Exception e) {
            DLog.e(TAG, "shopRecommend" + "##Exception ", e);
        }
        // Null means the request or the parsing threw, so callers must check for it before using
        // the list.
        return shopInfoList;
    }

    /**
     * 查看用户的订单完成以后推荐的门店
     */
    public static List<ShopInfo> shopOrderRecommend (String orderId) {
        List<ShopInfo> shopInfoList = null;
        try {
            JSONObject jsonObject = BaseNet.getBaseJSON(ORDER_RECOMMEND);
            jsonObject.put("ORDER_ID", orderId);
            jsonObject.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));
            JSONObject resultObject = BaseNet.doRequestHandleResultCode(ORDER_RECOMMEND, jsonObject);
            shopInfoList = AnalysisShopList.parseShopList(resultObject);
        } catch (Exception e) {
            DLog.e(TAG, "shopOrderRecommend" + "##Exception ", e);
        }
        return shopInfoList;
    }


}
