/*
 * Shopping-cart requests: list, add and delete. Each method starts from the base JSON for its
 * request name. It puts its fields, including the IMEI from DataCollectUtil, into an inner JSON
 * object whose text DES.desEncrypt stores in ENCRY_DATA. All of them except the single-id delete
 * also send the device model with whitespace removed. Listing parses the reply with parseShopList.
 * Both addTrollery overloads use doRequest and return the server's RESULT_CODE and MSG through
 * parseAddTrollery. addTrolleryByOrder and the deletes use doRequestHandleResultCode and report
 * only whether no exception was thrown.
 */
package com.pelromex.business.net;

import com.pelromex.base.datacollect.DataCollectUtil;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;
import com.pelromex.base.util.DLog;
import com.pelromex.business.module.ShopInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrolleryNet {
    private final static String TAG = "TrolleryNet";
    private final static String TROLLERY = "TROLLERY";
    private final static String TROLLERY_ADD = "TROLLERY_ADD";
    private final static String TROLLERY_DEL = "TROLLERY_DEL";

    /**
     * Returns null on any failure. An empty cart comes back as whatever parseShopList gives for
     * the reply.
     */
    public static List<ShopInfo> trollerylist(String userid) {
        List<ShopInfo> shopinfos = null;
        try {
            JSONObject json = BaseNet.getBaseJSON(TROLLERY);
            JSONObject ojson = new JSONObject();
            ojson.put("USER_ID", userid);
            ojson.put("IMEI", DataCollectUtil.getImei());
            ojson.put("MODEL", android.os.Build.MODEL.replaceAll("\\s*", ""));
            json.put("ENCRY_DATA", DES.desEncrypt(ojson.toString()));
            JSONObject result = BaseNet.doRequestHandleResultCode(TROLLERY, json);
            shopinfos = AnalysisShopList.parseShopList(result);
        } catch (Exception e) {
            DLog.e(TAG, "trollerylist##Exception ", e);
        }
        return shopinfos;
    }

    /**
     * Batch add: each ShopInfo becomes one ARRAY element holding the cart id, the shop id, the
     * classify id sent as PRODUCT_ID, and the quantity. A null list throws inside the try, so the
     * method returns null.
     */
    public static String[] addTrollery(String userid, List<ShopInfo> shopinfos) {
        String[] str = null;
        try {
            JSONObject json = BaseNet.getBaseJSON(TROLLERY_ADD);
            JSONObject cjson = new JSONObject();
            cjson.put("USER_ID", userid);
            JSONArray array = new JSONArray();
            for (int i = 0; i < shopinfos.size(); i++) {
                JSONObject jo = new JSONObject();
                jo.put("TROLLERY_ID", shopinfos.get(i).getShopTrolleryId());
                jo.put("SHOP_ID", shopinfos.get(i).getShopId());
                jo.put("PRODUCT_ID", shopinfos.get(i).getShopClassifyId());
                jo.put("SHOP_NUM", shopinfos.get(i).getShopPayNum());
                array.put(jo);
            }
            cjson.put("ARRAY", array);
            cjson.put("IMEI", DataCollectUtil.getImei());
            cjson.put("MODEL", android.os.Build.MODEL.replaceAll("\\s*", ""));
            json.put("ENCRY_DATA", DES.desEncrypt(cjson.toString()));
            JSONObject result = BaseNet.doRequest(TROLLERY_ADD, json);
            str = parseAddTrollery(result);
        } catch (Exception e) {
            DLog.e(TAG, "addTrollery##Exception ", e);
        }
        return str;
    }

    /**
     * The single-item add uses the keys CAR_ID and SHOP_CLASS_ID instead of the batch keys
     * TROLLERY_ID and PRODUCT_ID. It also sends U_ID, the purchase limit, the sold flag and the
     * post id.
     */
    public static String[] addTrollery(UserInfo mUserInfo, ShopInfo shopinfo,
            String postbarId) {
        String[] str = null;
        try {
            JSONObject json = BaseNet.getBaseJSON(TROLLERY_ADD);
            JSONObject cjson = new JSONObject();
            cjson.put("U_ID", mUserInfo.uId);
            cjson.put("USER_ID", mUserInfo.userId);
            cjson.put("SHOP_ID", shopinfo.getShopId());
            cjson.put("CAR_ID", shopinfo.getShopTrolleryId());
            cjson.put("SHOP_CLASS_ID", shopinfo.getShopClassifyId());
            cjson.put("SHOP_NUM", shopinfo.getShopPayNum());
            cjson.put("IMEI", DataCollectUtil.getImei());
            cjson.put("MODEL", android.os.Build.MODEL.replaceAll("\\s*", ""));
            cjson.put("SHOP_LIMIT_NUM", shopinfo.getShopLimt());
            // The boolean sold state is sent as 1 for true and 0 for false.
            cjson.put("IS_SOLD", shopinfo.getShopSold() ? 1 : 0);
            cjson.put("POSTS_ID", postbarId);
            json.put("ENCRY_DATA", DES.desEncrypt(cjson.toString()));
            JSONObject result = BaseNet.doRequest(TROLLERY_ADD, json);
            str = parseAddTrollery(result);
        } catch (Exception e) {
            DLog.e(TAG, "addTrollery##Exception ", e);
        }
        return str;
    }

    /**
     * @Title: addTrolleryByOrder
     * @Description: 订单操作后增加购物车
     * @return boolean
     */
    public static boolean addTrolleryByOrder(String userId, ShopInfo shopinfo) {
        // The flag becomes true once doRequestHandleResultCode returns without throwing. Its reply
        // is never read.
        boolean flag = false;
        try {
            JSONObject json = BaseNet.getBaseJSON(TROLLERY_ADD);
            JSONObject cjson = new JSONObject();
            cjson.put("USER_ID", userId);
            cjson.put("SHOP_ID", shopinfo.getShopId());
            cjson.put("CAR_ID", shopinfo.getShopTrolleryId());
            cjson.put("SHOP_CLASS_ID", shopinfo.getShopClassifyId());
            cjson.put("SHOP_NUM", shopinfo.getShopPayNum());
            cjson.put("IMEI", DataCollectUtil.getImei());
            cjson.put("MODEL", android.os.Build.MODEL.replaceAll("\\s*", ""));
            json.put("ENCRY_DATA", DES.desEncrypt(cjson.toString()));
            BaseNet.doRequestHandleResultCode(TROLLERY_ADD, json);
            flag = true;
        } catch (Exception e) {
            DLog.e(TAG, "addTrollery##Exception ", e);
        }
        return flag;
    }

    /**
     * Returns a two-element array: the result code in slot 0 and the message in slot 1, both read
     * as strings. If either field is missing, the whole pair is null, not half filled.
     */
    private static String[] parseAddTrollery(JSONObject result) {
        String[] value = new String[2];
        try {
            value[0] = result.getString("RESULT_CODE");// 错误码
            value[1] = result.getString("MSG");// 错误信息
        } catch (Exception e) {
            value = null;
            DLog.e(TAG, "parseAddTrollery##Exception ", e);
        }
        return value;

    }

    /**
     * Wraps the one item in a list so that the list-based delete builds and sends the request.
     */
    public static boolean delTrollery(String userid, ShopInfo shopinfo) {
        List<ShopInfo> cshoplist = new ArrayList<ShopInfo>();
        cshoplist.add(shopinfo);
        return delTrollery(userid, cshoplist);
    }

    public static boolean delTrollery(String userid, List<ShopInfo> shopinfos) {
        boolean flag = false;
        try {
            JSONObject json = BaseNet.getBaseJSON(TROLLERY_DEL);
            JSONObject cjson = new JSONObject();
            cjson.put("USER_ID", userid);
            JSONArray array = new JSONArray();
            for (int i = 0; i < shopinfos.size(); i++) {
                // Only cart ids are sent for deletion; the other ShopInfo fields are ignored. An
                // empty list still sends a request with an empty ARRAY.
                array.put(shopinfos.get(i).getShopTrolleryId());
            }
            cjson.put("ARRAY", array);
            cjson.put("IMEI", DataCollectUtil.getImei());
            cjson.put("MODEL", android.os.Build.MODEL.replaceAll("\\s*", ""));
            json.put("ENCRY_DATA", DES.desEncrypt(cjson.toString()));
            BaseNet.doRequestHandleResultCode(TROLLERY_DEL, json);
            flag = true;
        } catch (Exception e) {
            DLog.e(TAG, "delTrollery##Exception ", e);
        }
        return flag;
    }

    /**
     * Deletes by a single cart id sent under CAR_ID instead of an ARRAY. Unlike the list-based
     * form, it sends no MODEL field.
     */
    public static boolean delTrollery(String userid, String trolleryId) {
        boolean flag = false;
        try {
            JSONObject json = BaseNet.getBaseJSON(TROLLERY_DEL);
            JSONObject cjson = new JSONObject();
            cjson.put("USER_ID", userid);
            cjson.put("CAR_ID", trolleryId);
            cjson.put("IMEI", DataCollectUtil.getImei());
            json.put("ENCRY_DATA", DES.desEncrypt(cjson.toString()));
            BaseNet.doRequestHandleResultCode(TROLLERY_DEL, json);
            flag = true;
        } catch (Exception e) {
            DLog.e(TAG, "delTrollery##Exception ", e);
        }
        return flag;
    }
}
