/*
 * Sends a report on an item, made of its id, type and FENND_TYPE plus the user id, IMEI and device
 * model, DES-encrypted under ENCRY_DATA. It reports only whether the call completed.
 */
package com.pelromex.business.net;

import android.os.Build;

import com.pelromex.base.datacollect.DataCollectUtil;
import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;
import com.pelromex.base.util.DLog;

import org.json.JSONObject;

/**
 * 举报
 */
public class ReportNet {
    private static final String TAG = "ReportNet";
    private static final String FORUM_FEED_BACK = "FORUM_FEED_BACK";

    /**
     * 举报
     */
    public static boolean postbarReport (String userId, String id, int type, int fennd_type) {
        boolean result = false;
        try {
            JSONObject jsonObject = BaseNet.getBaseJSON(FORUM_FEED_BACK);
            JSONObject infoObject = new JSONObject();
            infoObject.put("ID", id);
            infoObject.put("TYPE", type);
            infoObject.put("FENND_TYPE", fennd_type);
            infoObject.put("USER_ID", userId);
            infoObject.put("IMEI", DataCollectUtil.getImei());
            infoObject.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));
            jsonObject.put("ENCRY_DATA", DES.desEncrypt(infoObject.toString()));
            // The reply is not read. Success means doRequestHandleResultCode returned without
            // throwing; any exception leaves result false.
            BaseNet.doRequestHandleResultCode(FORUM_FEED_BACK, jsonObject);
            result = true;
        } catch (Exception e) {
            DLog.e(TAG, "praise" + "##Exception ", e);
        }
        return result;
    }

}
