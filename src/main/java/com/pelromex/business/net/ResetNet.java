/*
 * Resets a password. The user id, new password, the code argument, IMEI and model are
 * DES-encrypted into ENCRY_DATA and sent with doRequest. The reply's RESULT_CODE and MSG come back
 * as a two-element array, or null when anything fails.
 */
package com.pelromex.business.net;

import android.os.Build;

import com.pelromex.base.datacollect.DataCollectUtil;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;
import com.pelromex.base.util.DLog;

import org.json.JSONObject;

public class ResetNet {
    private static final String TAG = "ResetNet";
    private static final String RESETPASSWORD = "U_RESETPASSWORD";

    /**
     * 重置密码
     */
    public static Object[] resetPassword (UserInfo userInfo, String code) {
        Object[] obj = null;
        try {
            JSONObject jsonObject = BaseNet.getBaseJSON(RESETPASSWORD);
            JSONObject infoObject = new JSONObject();
            infoObject.put("USER_ID", userInfo.userId);
            infoObject.put("USER_PASSWORD", userInfo.userPassword);
            infoObject.put("CODE", code);
            infoObject.put("IMEI", DataCollectUtil.getImei());
            infoObject.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));
            jsonObject.put("ENCRY_DATA", DES.desEncrypt(infoObject.toString()));
            JSONObject resultObject = BaseNet.doRequest(RESETPASSWORD, jsonObject);
            // parseResetPassword catches its own errors, so a reply lacking RESULT_CODE or MSG
            // gives null here, just as a failed request does.
            obj = parseResetPassword(resultObject);
        } catch (Exception e) {
            DLog.e(TAG, "register" + "##Exception ", e);
        }
        return obj;
    }

    private static Object[] parseResetPassword (JSONObject resultObject) {
        Object[] obj = null;
        try {
            // Slot 0 is the integer RESULT_CODE and slot 1 the MSG string; callers index the array
            // by these positions.
            obj = new Object[2];
            obj[0] = resultObject.getInt("RESULT_CODE");
            obj[1] = resultObject.getString("MSG");
        } catch (Exception e) {
            obj = null;
            DLog.e(TAG, "parsePerfect" + "##Exception ", e);
        }
        return obj;
    }

}
