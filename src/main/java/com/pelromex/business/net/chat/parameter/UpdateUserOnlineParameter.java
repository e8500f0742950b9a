/*
 * Builds the JSON body for the GET_USER_ONLINE_STATUS call, optionally wrapped in a DES envelope.
 * The constructor picks the layout once. Unencrypted, setters write straight onto BaseNet's base
 * JSON. Encrypted, the base JSON is kept in encryData while setters fill a fresh jsonObject, which
 * getJsonObject then encrypts into the ENCRY_DATA key. Setters must run before getJsonObject,
 * because the encrypted string is taken from jsonObject at that moment.
 */
package com.pelromex.business.net.chat.parameter;

import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserOnlineParameter extends Parameter{
    /**
     * 获取用户在线状态
     */
    public static final String GET_USER_ONLINE_STATUS="GET_USER_ONLINE_STATUS";
    /**
     * Fixed by the constructor; decides both where the setters write and which object
     * getJsonObject returns.
     */
    boolean encry=false;
    JSONObject encryData;
    public UpdateUserOnlineParameter(boolean encry){
        this.encry=encry;
        try {
            if(encry){
                encryData=BaseNet.getBaseJSON(GET_USER_ONLINE_STATUS);
                jsonObject =new JSONObject();
            }else{
                jsonObject = BaseNet.getBaseJSON(GET_USER_ONLINE_STATUS);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setUserId(String userId){
        try {
            jsonObject.put("USER_ID",userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Integer ids go into CURRENT_LIST_U_IDS as JSON numbers. A null list leaves the key
     * untouched, and a second call replaces the earlier array.
     */
    public void setCurrentUserArray(ArrayList<Integer> currentUserArray) {
        if(currentUserArray!=null) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (int userId : currentUserArray) {
                    jsonArray.put(userId);
                }
                jsonObject.put("CURRENT_LIST_U_IDS", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the same key as the Integer overload, but with string elements; Java picks the
     * overload from the argument's declared type.
     */
    public void setCurrentUserArray(List<String> currentUserArray) {
        if(currentUserArray!=null) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (String userId : currentUserArray) {
                    jsonArray.put(userId);
                }
                jsonObject.put("CURRENT_LIST_U_IDS", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public JSONObject getJsonObject() {
        if(encry){
            try {
                // Re-encrypts on every call and overwrites ENCRY_DATA, so each call reflects every
                // setter made so far.
                encryData.put("ENCRY_DATA", DES.desEncrypt(jsonObject.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return encry?encryData:jsonObject;
    }
}
