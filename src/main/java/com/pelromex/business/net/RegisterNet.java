/*
 * Registers a user by sending the account fields DES-encrypted under ENCRY_DATA, and returns a
 * three-slot result array whose contents depend on the user type.
 */
package com.pelromex.business.net;

import android.os.Build;

import com.pelromex.base.datacollect.DataCollectUtil;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.net.AnalysisUserInfo;
import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;
import com.pelromex.base.util.DLog;

import org.json.JSONObject;

public class RegisterNet {
    private static final String TAG = "RegisterNet";
    private static final String REGISTER = "U_REGISTER";

    /**
     * For userType 3 the array comes from AnalysisUserInfo.parseUserInfo, which is also handed
     * userInfo. For any other type, slot 0 holds RESULT_CODE, slot 2 holds MSG and slot 1 stays
     * null. Any exception, including a missing RESULT_CODE or MSG, makes the method return null.
     */
    public static Object[] register (UserInfo userInfo, String code, String invitationCode, int sex, int userType) {
        Object[] obj = new Object[3];
        try {
            JSONObject jsonObject = BaseNet.getBaseJSON(REGISTER);
            JSONObject infoObject = new JSONObject();
            infoObject.put("USER_ID", userInfo.userId);
            infoObject.put("USER_PASSWORD", userInfo.userPassword);
            infoObject.put("USER_SEX", sex);
            infoObject.put("CODE", code);
            infoObject.put("I_CODE", invitationCode);
            infoObject.put("TYPE", userType);
            infoObject.put("IMEI", DataCollectUtil.getImei());
            infoObject.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));
            // The account fields travel only inside this encrypted string; the outer object gets
            // nothing beyond the base JSON and this key.
            jsonObject.put("ENCRY_DATA", DES.desEncrypt(infoObject.toString()));
            JSONObject resultObject = BaseNet.doRequest(REGISTER, jsonObject);
            if (userType == 3) {
                obj = AnalysisUserInfo.parseUserInfo(resultObject, userInfo);
            } else {
                obj[0] = resultObject.getInt("RESULT_CODE");
                obj[2] = resultObject.getString("MSG");
            }
        } catch (Exception e) {
            DLog.e(TAG, "register" + "##Exception ", e);
            obj = null;
        }
        return obj;
    }
}
