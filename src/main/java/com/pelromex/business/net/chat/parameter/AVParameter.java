/*
 * Builds the JSON body for a LATEST_EVENTS call that records an audio/video chat event between two
 * users. The constructor chooses a mode. In plain mode the setters write straight into the base
 * JSON. In encrypted mode the setters fill a separate inner object, and getJsonObject DES-encrypts
 * its text into the ENCRY_DATA field of the base JSON. Callers must finish every setter before
 * calling getJsonObject, because the encrypted copy reflects only the state at that call.
 */
package com.pelromex.business.net.chat.parameter;

import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;

import org.json.JSONException;
import org.json.JSONObject;

public class AVParameter extends Parameter {
    public static final String LATEST_EVENTS = "LATEST_EVENTS";

    /**
     * Set only by the constructor, and it decides which object getJsonObject returns.
     */
    boolean encry = false;
    /**
     * Outer envelope used only in encrypted mode. It stays null in plain mode.
     */
    JSONObject encryData;

//	EVENTS_TIME 	事件时间        事件发生时间
//	EVENTS_TYPE 	事件类型
//	FROM_ID 	用户ID     事件的发生user_id
//	TO_ID 	用户ID     事件的参与user_id

    public void setToUserId(String user_id) {
        try {
            // The String overload stores TO_ID as a JSON string, while the int overload below
            // stores it as a number.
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

    /**
     * Writes FROM_ID as a number. The String overload writes the same key as a string, and
     * whichever is called last wins.
     */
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

    /**
     * 1，quitAVChat
     * 2，launchAVChat
     * 3，agreeAVChat
     * 4，refuseAVChat
     * 5，cancelAVChat
     * 6，callTimeOut
     * 7，complete
     * 8，charge
     */

    public AVParameter(boolean isEncry) {
        this.encry = isEncry;
        try {
            // In encrypted mode the base fields go in the envelope, so the inner object holds only
            // the event fields.
            if (isEncry) {
                //加密处理数据
                encryData = BaseNet.getBaseJSON(LATEST_EVENTS);
                jsonObject = new JSONObject();
            } else {
                jsonObject = BaseNet.getBaseJSON(LATEST_EVENTS);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public JSONObject getJsonObject() {
        if (encry) {
            try {
                // Each call re-encrypts the current inner object and overwrites ENCRY_DATA. For
                // example, TO_ID 7 with EVENTS_TYPE 2 becomes one encrypted string. If DES throws,
                // the exception is printed and the envelope is returned with whatever ENCRY_DATA
                // it already held.
                encryData.put("ENCRY_DATA", DES.desEncrypt(jsonObject.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return encry ? encryData : jsonObject;
    }

    public void setEventsType(EventsType eventsType) {
        try {
            // Sends the enum's numeric code, not its name. For example, charge is sent as 8.
            jsonObject.put("EVENTS_TYPE", eventsType.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setEventsDes(String des) {
        try {
            jsonObject.put("EVENTS_DES", des);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setEventsTime(long time) {
        try {
            // Stored as a JSON number, and the value is passed through unchanged.
            jsonObject.put("EVENTS_TIME", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Fixed numeric codes from 1 to 8 sent as EVENTS_TYPE. Changing a number changes what the
     * server receives.
     */
    public enum EventsType {
        quitAVChat(1), launchAVChat(2), agreeAVChat(3), refuseAVChat(4),
        cancelAVChat(5), callTimeOut(6), complete(7), charge(8);
        private  int val;
        EventsType(int val){
              this.val=val;
        }
        public int getType(){
            return val;
        }
    }
}
