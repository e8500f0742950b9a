/*
 * Builds the JSON body for an UPDATE_ONLINE call that reports a user's online status. The setters
 * fill USER_ID and ONLINE_STATUS. In plain mode they write into the base JSON. In encrypted mode
 * they fill an inner object that getJsonObject DES-encrypts into the envelope's ENCRY_DATA. The
 * status is sent as the numeric code held by the Status enum.
 */
package com.pelromex.business.net.chat.parameter;

import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutParameter extends Parameter {
    public static final String UPDATE_ONLINE = "UPDATE_ONLINE";

    boolean encry = false;
    JSONObject encryData;

    //
//   ONLINE_STATUS 状态                 在线1；离线2
    public enum Status {
        online(1), offline(2), unkn(0);
        int val;

        Status(int status) {
            val = status;
        }

        public int getVal() {
            return val;
        }
    }


//
//	USER_ID 	用户ID
//		用户ID

    public LogoutParameter(boolean isEncry) {
        this.encry = isEncry;
        try {
            // The encrypted mode separates the envelope, built from the base JSON, from the inner
            // object that holds the fields to encrypt.
            if (isEncry) {
                //加密处理数据
                encryData = BaseNet.getBaseJSON(UPDATE_ONLINE);
                jsonObject = new JSONObject();
            } else {
                jsonObject = BaseNet.getBaseJSON(UPDATE_ONLINE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setUserId(String user_id) {
        try {
            jsonObject.put("USER_ID", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setOnlineStatus(Status status) {
        try {
            // Sends the number, not the name. For example, offline is sent as 2.
            jsonObject.put("ONLINE_STATUS", status.getVal());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setUserId(int user_id) {
        try {
            // Writes the same USER_ID key as the String overload, but as a JSON number.
            jsonObject.put("USER_ID", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    public JSONObject getJsonObject() {
        if (encry) {
            try {
                // Each call overwrites ENCRY_DATA with the encryption of the current fields. On
                // failure the stack trace is printed and the envelope is returned anyway.
                encryData.put("ENCRY_DATA", DES.desEncrypt(jsonObject.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return encry ? encryData : jsonObject;
    }

}
