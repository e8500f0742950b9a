/*
 * Posts a shop comment and lists the shops a user has commented on. Both calls DES-encrypt their
 * fields under ENCRY_DATA and send them with doRequest. shopComment returns the raw RESULT_CODE.
 * shopCommentList maps the reply's ARRAY string into ShopInfo objects through parseCommentList,
 * which skips bad elements one at a time.
 */
package com.pelromex.business.net;

import android.os.Build;

import com.pelromex.base.datacollect.DataCollectUtil;
import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.module.ShopCommentInfo;
import com.pelromex.business.module.ShopInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 门店评论网络请求
 */
public class ShopCommentNet {
    private static final String TAG = "ShopCommentNet";

    private static final String ADD_COMMENT = "ADD_COMMENT";
    private static final String COMMENT_SHOP_LIST = "COMMENT_SHOP_LIST";

    /**
     * 评论门店
     */
    public static int shopComment (ShopCommentInfo shopComment, String userId) {
        // -1 marks a local failure and is returned when building, sending or reading RESULT_CODE
        // throws. Otherwise the server's RESULT_CODE is returned unchanged.
        int result = -1;
        try {
            JSONObject jsonObject = BaseNet.getBaseJSON(ADD_COMMENT);
            JSONObject commentObject = new JSONObject();
            commentObject.put("USER_ID", userId);
            commentObject.put("SHOP_ID", shopComment.shopId);
            commentObject.put("CONTENTS", shopComment.Contents);
            // ORDER_NO and OG_ID are always sent as 1, whatever the comment.
            commentObject.put("ORDER_NO", 1);
            commentObject.put("OG_ID", 1);
            commentObject.put("POINT", shopComment.score);
            commentObject.put("IMEI", DataCollectUtil.getImei());
            commentObject.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));
            jsonObject.put("ENCRY_DATA", DES.desEncrypt(commentObject.toString()));
            JSONObject resultObject = BaseNet.doRequest(ADD_COMMENT, jsonObject);
            result = resultObject.getInt("RESULT_CODE");
        } catch (Exception e) {
            DLog.e(TAG, "ShopCommentNet" + "##Exception ", e);
        }
        return result;
    }

    /**
     * 查看评论门店列表
     */
    public static List<ShopInfo> shopCommentList (String userId) {
        List<ShopInfo> shopInfoList = null;
        try {
            JSONObject jsonObject = BaseNet.getBaseJSON(COMMENT_SHOP_LIST);
            JSONObject commentObject = new JSONObject();
            commentObject.put("USER_ID", userId);
            commentObject.put("IMEI", DataCollectUtil.getImei());
            commentObject.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));
            jsonObject.put("ENCRY_DATA", DES.desEncrypt(commentObject.toString()));
            JSONObject resultObject = BaseNet.doRequest(COMMENT_SHOP_LIST, jsonObject);
            // Returns null only if the request throws; once a reply arrives, parseCommentList
            // gives a non-null list.
            shopInfoList = parseCommentList(resultObject);
        } catch (Exception e) {
            DLog.e(TAG, "ShopCommentNet" + "##Exception ", e);
        }
        return shopInfoList;
    }

    public static List<ShopInfo> parseCommentList (JSONObject resultObject) {
        List<ShopInfo> hotList = new ArrayList<ShopInfo>();
        try {
            // ARRAY is JSON text that is parsed again below. A missing key, or a value
            // StringUtil.hasData rejects, leaves the list empty.
            String encrykey = resultObject.getString("ARRAY");
            if (StringUtil.hasData(encrykey)) {

                JSONArray jsonArray = new JSONArray(encrykey);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // The per-element try logs a bad shop with its index and skips it while the
                    // loop goes on. For example, if element 2 lacks SHOP_ICON, elements 0, 1, 3
                    // and later are still added.
                    try {
                        ShopInfo shopInfo = new ShopInfo();

                        JSONObject jobject = jsonArray.getJSONObject(i);
                        shopInfo.setShopId(jobject.getString("SHOP_ID"));
                        shopInfo.setShopIcon(jobject.getString("SHOP_ICON"));
                        shopInfo.setShopName(jobject.getString("SHOP_NAME"));
                        // SHOP_PRICE is read as a string and converted, so "12.5" becomes 12.5f; a
                        // non-numeric price throws and drops only that shop.
                        shopInfo.setShopPrice(Float.parseFloat(jobject.getString("SHOP_PRICE")));
                        hotList.add(shopInfo);
                    } catch (Exception e) {
                        DLog.e(TAG, "parseshopCommentList item " + i + "##Exception ", e);
                    }
                }

            }
        } catch (Exception e) {
            DLog.e(TAG, "parseshopCommentList" + "##Exception ", e);
        }
        return hotList;
    }

}
