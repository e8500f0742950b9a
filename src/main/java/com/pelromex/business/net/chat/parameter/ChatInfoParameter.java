/*
 * Builds the JSON body for a GET_CHAT_INFO call that asks for one user's chat information,
 * identified by U_ID. Like the other chat parameters, plain mode writes U_ID straight into the
 * base JSON. Encrypted mode keeps it in an inner object that getJsonObject DES-encrypts into the
 * ENCRY_DATA field of the envelope. Set the user before calling getJsonObject.
 */
package com.pelromex.business.net.chat.parameter;

import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatInfoParameter extends Parameter {
    public static final String GET_CHAT_INFO = "GET_CHAT_INFO";

    boolean encry = false;
    JSONObject encryData;

//
//	U_ID 	用户ID
//		用户ID


    public void setToUserId(String user_id) {
        try {
            // Both overloads write the same U_ID key, as a string here and as a number below, so
            // the last call decides the type.
            jsonObject.put("U_ID", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setToUserId(int user_id) {
        try {
            jsonObject.put("U_ID", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public ChatInfoParameter(boolean isEncry) {
        this.encry = isEncry;
        try {
            // The envelope takes the base fields, and jsonObject starts empty so that only U_ID
            // ends up encrypted.
            if (isEncry) {
                //加密处理数据
                encryData = BaseNet.getBaseJSON(GET_CHAT_INFO);
                jsonObject = new JSONObject();
            } else {
                jsonObject = BaseNet.getBaseJSON(GET_CHAT_INFO);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public JSONObject getJsonObject() {
        if (encry) {
            try {
                // Recomputed on every call from the current inner object. A DES failure is
                // printed, and the envelope is still returned.
                encryData.put("ENCRY_DATA", DES.desEncrypt(jsonObject.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return encry ? encryData : jsonObject;
    }

}
