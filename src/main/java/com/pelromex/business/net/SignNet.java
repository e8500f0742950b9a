/*
 * Sends a SIGN request for a user and reads back the day count, points, rank and gold values. sign
 * puts USER_ID into an inner JSON object and encrypts its text with DES.desEncrypt into
 * ENCRY_DATA. It sends the request with BaseNet.doRequest and passes the reply to parsesignInfo,
 * which returns null unless RESULT_CODE is 0.
 */
package com.pelromex.business.net;

import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;
import com.pelromex.base.util.DLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SignNet {
    private final static String TAG = "SignNet";
    private final static String SIGN = "SIGN";

    public static UserInfo sign(String userId) {
        UserInfo userinfo = null;
        try {
            JSONObject json = BaseNet.getBaseJSON(SIGN);
            JSONObject infojson = new JSONObject();
            infojson.put("USER_ID", userId);
            json.put("ENCRY_DATA", DES.desEncrypt(infojson.toString()));
            // This uses doRequest, not doRequestHandleResultCode, and the result code is checked
            // by hand in parsesignInfo.
            JSONObject result = BaseNet.doRequest(SIGN, json);
            userinfo = parsesignInfo(result);
        } catch (Exception e) {
            DLog.e(TAG, "sign##Exception ", e);
        }
        return userinfo;
    }

    public static UserInfo parsesignInfo(JSONObject result) {
        UserInfo userinfo = new UserInfo();
        try {
            int reslutCode = result.getInt("RESULT_CODE");
            // A nonzero code gives null. All five fields are required when the code is 0, and a
            // missing one also gives null through the JSONException catch.
            if (reslutCode == 0) {
                userinfo.day = result.getInt("DAYS");
                userinfo.userIntegral = result.getInt("TOTAL_POINT");
                userinfo.userRank = result.getInt("USER_RANK");
                userinfo.userRankName = result.getString("USER_RANKNAME");
                userinfo.userGold = result.getInt("USER_INTEGRAL");
            } else {
                userinfo = null;
            }
        } catch (JSONException e) {
            DLog.e(TAG, "parseSignInfo##Exception ", e);
            userinfo = null;
        }
        return userinfo;
    }

}
