/*
 * Handles the shake draw. roll sends the user id and receive type DES-encrypted, and parseRollInfo
 * turns the reply into one RollInfo. rollhint fetches the draw caption list, and parseHint maps
 * its ARRAY into RollInfo objects that fill only the hint fields. Both request methods log under
 * TAG and return null when the request throws.
 */
package com.pelromex.business.net;

import android.os.Build;

import com.pelromex.base.datacollect.DataCollectUtil;
import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.module.RollInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摇一摇请求
 */
public class RollNet {
    private static final String TAG = "ArtifactNet";

    private static final String ROLL = "ROLL";
    private static final String ROLL_HINT = "ROLL_HINT";

    /**
     * 摇一摇抽奖
     */
    public static RollInfo roll (int receiveType, String userId) {
        RollInfo rollInfo = null;
        try {
            JSONObject jsonObject = BaseNet.getBaseJSON(ROLL);
            JSONObject rollObject = new JSONObject();
            rollObject.put("USER_ID", userId);
            rollObject.put("TYPE", receiveType);
            rollObject.put("IMEI", DataCollectUtil.getImei());
            rollObject.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));
            jsonObject.put("ENCRY_DATA", DES.desEncrypt(rollObject.toString()));
            JSONObject rollResultObject = BaseNet.doRequest(ROLL, jsonObject);
            // A null result comes either from the catch below or from parseRollInfo rejecting the
            // reply.
            rollInfo = parseRollInfo(rollResultObject);
        } catch (Exception e) {
            DLog.e(TAG, "roll" + "##Exception ", e);
        }
        return rollInfo;
    }

    /**
     * RESULT_CODE, ROLL_TIMES and MSG are required; if any is missing, the method returns null.
     * Prize details are read only when RESULT_CODE is 0. Only JSONException is caught here, so a
     * null rollObject throws NullPointerException to the caller.
     */
    public static RollInfo parseRollInfo (JSONObject rollObject) {
        RollInfo rollInfo = new RollInfo();
        try {
            rollInfo.rollResultCode = rollObject.getInt("RESULT_CODE");
            rollInfo.rollTimes = rollObject.getInt("ROLL_TIMES");
            if (rollInfo.rollResultCode == 0) {
                // 中奖详情字段可能不全，缺失时忽略
                try {
                    rollInfo.rollId = rollObject.getString("ROLL_ID");
                    rollInfo.rollName = rollObject.getString("ROLL_NAME");
                    rollInfo.rollIcon = rollObject.getString("ROLL_ICON");
                    rollInfo.rollType = rollObject.getInt("ROLL_TYPE");
                    rollInfo.rollContent = rollObject.getString("ROLL_CONTENT");
                    rollInfo.rollShopPrice = rollObject.getString("ROLL_SHOP_PRICE");
                    // The market price comes from SHOP_MARKET_PRICE, not from a ROLL_-prefixed
                    // key.
                    rollInfo.rollShopPrePrice = rollObject.getString("SHOP_MARKET_PRICE");
                    rollInfo.rollLimtTime = rollObject.getString("ROLL_LIMT_TIME");
                    rollInfo.rollDiscount = rollObject.getString("ROLL_SHOP_DISCOUNT");
                } catch (Exception e) {

                }
            }
            rollInfo.rollMsg = rollObject.getString("MSG");
        } catch (JSONException e) {
            rollInfo = null;
            DLog.e(TAG, "parseRollInfo" + "##Exception", e);
        }
        return rollInfo;
    }

    /**
     * 摇一摇抽奖字幕
     */
    public static List<RollInfo> rollhint () {
        List<RollInfo> productList = null;
        try {
            JSONObject jsonObject = BaseNet.getBaseJSON(ROLL_HINT);
            JSONObject resultObject = BaseNet.doRequest(ROLL_HINT, jsonObject);
            productList = parseHint(resultObject);
        } catch (Exception e) {
            DLog.e(TAG, "rollhint" + "##Exception ", e);
        }
        return productList;
    }

    private static List<RollInfo> parseHint (JSONObject resultObject) {
        List<RollInfo> productList = new ArrayList<RollInfo>();
        try {
            // ARRAY arrives as JSON text and is parsed again. A missing key or a rejected value
            // gives an empty list rather than null.
            String encrykey = resultObject.getString("ARRAY");
            if (StringUtil.hasData(encrykey)) {
                JSONArray jsonArray = new JSONArray(encrykey);
                for (int i = 0; i < jsonArray.length(); i++) {
                    RollInfo productInfo = new RollInfo();
                    JSONObject jobject = jsonArray.getJSONObject(i);
                    productInfo.hintName = jobject.getString("USER_SURNAME");
                    productInfo.hintIntro = jobject.getString("ROLL_SHOP");
                    productInfo.hintTime = jobject.getString("ROLL_TIME");
                    // An error partway through the array keeps the entries already added.
                    productList.add(productInfo);
                }
            }
        } catch (Exception e) {
            DLog.e(TAG, "parseHint" + "##Exception ", e);
        }
        return productList;
    }

}
