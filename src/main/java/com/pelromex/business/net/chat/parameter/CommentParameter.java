/*
 * Builds the JSON body for a CALL_APPRAISAL call that sends a comment from one user to another.
 * The setters fill FROM_ID, TO_ID and APPRAISAL. In plain mode they land in the base JSON. In
 * encrypted mode they land in an inner object whose text getJsonObject DES-encrypts into the
 * envelope's ENCRY_DATA. All setters must run before getJsonObject.
 */
package com.pelromex.business.net.chat.parameter;

import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentParameter extends Parameter {
    public static final String CALL_APPRAISAL = "CALL_APPRAISAL";

    boolean encry = false;
    JSONObject encryData;

//    APPRAISAL
//    评语
//
//    FROM_ID    用户ID
//
//    TO_ID    用户ID


    public void setUserId(String user_id) {
        // Despite its name, this setter writes the sender field FROM_ID, which pairs with TO_ID
        // below.
        try {
            jsonObject.put("FROM_ID", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setToUserId(String user_id) {
        try {
            jsonObject.put("TO_ID", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setAppraisal(String bro) {
        try {
            // The comment text is stored as given. A null argument is passed straight to
            // JSONObject.put.
            jsonObject.put("APPRAISAL", bro);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public CommentParameter(boolean isEncry) {
        this.encry = isEncry;
        // Only the encrypted branch creates encryData, and getJsonObject reads it only when encry
        // is true.
        try {
            if (isEncry) {
                //加密处理数据
                encryData = BaseNet.getBaseJSON(CALL_APPRAISAL);
                jsonObject   = new JSONObject();
            } else {
                jsonObject = BaseNet.getBaseJSON(CALL_APPRAISAL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public JSONObject getJsonObject() {
        if (encry) {
            try {
                // Re-encrypts the full inner object on every call, so a setter called later shows
                // up only after the next call. Exceptions are printed and swallowed.
                encryData.put("ENCRY_DATA", DES.desEncrypt(jsonObject.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return encry ? encryData : jsonObject;
    }
}
