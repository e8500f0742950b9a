/*
 * Builds the JSON body for a SEND_GIFTS call: a count, a gift type, and the sending and receiving
 * users. Each field has a String overload and an int overload that write the same key, as a JSON
 * string or a number. In plain mode the fields go into the base JSON. In encrypted mode they go
 * into an inner object that getJsonObject DES-encrypts into the envelope's ENCRY_DATA, so every
 * setter must run first.
 */
package com.pelromex.business.net.chat.parameter;

import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;

import org.json.JSONException;
import org.json.JSONObject;

public class SHParameter extends Parameter {
    public static final String SEND_GIFTS = "SEND_GIFTS";

    /**
     * Set by the constructor, and getJsonObject reads it to choose between the envelope and the
     * plain object.
     */
    boolean encry = false;
    JSONObject encryData;

//    NUM
//    数量
//
//    GIFT_TYPE
//    礼物类型
//
//    FROM_ID
//    用户ID
//
//    TO_ID
//    用户ID


    public SHParameter(boolean isEncry) {
        this.encry = isEncry;
        try {
            // The envelope holds the base fields, and jsonObject begins empty to collect the gift
            // fields that will be encrypted.
            if (isEncry) {
                //加密处理数据
                encryData = BaseNet.getBaseJSON(SEND_GIFTS);
                jsonObject = new JSONObject();
            } else {
                jsonObject = BaseNet.getBaseJSON(SEND_GIFTS);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setNum(String number) {
        try {
            // The String form sends NUM as text. For example, "3" is sent as a string, while
            // setNum(3) sends a number.
            jsonObject.put("NUM", number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setNum(int number) {
        try {
            jsonObject.put("NUM", number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setGiftType(String giftId) {
        try {
            // GIFT_TYPE carries whatever identifier is passed. Calling the other overload later
            // replaces it.
            jsonObject.put("GIFT_TYPE", giftId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setGiftType(int giftId) {
        try {
            jsonObject.put("GIFT_TYPE", giftId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setToUserId(String user_id) {
        try {
            // TO_ID names the receiver. The last of the two overloads to be called decides the
            // stored value and its JSON type.
            jsonObject.put("TO_ID", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setToUserId(int user_id) {
        try {
            jsonObject.put("TO_ID", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setFromUserId(int user_id) {
        try {
            jsonObject.put("FROM_ID", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setFromUserId(String user_id) {
        try {
            jsonObject.put("FROM_ID", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public JSONObject getJsonObject() {
        if (encry) {
            try {
                // Encrypts the inner object as it stands at this call. An exception is printed,
                // and the envelope is returned with any earlier ENCRY_DATA.
                encryData.put("ENCRY_DATA", DES.desEncrypt(jsonObject.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return encry ? encryData : jsonObject;
    }
}
