/*
 * Parses a SEND_GIFTS reply into ResponseData and hands it to the subclass's response. As in the
 * other chat replies, Gson reads the reply's text and fills fields by exact key name, and a null
 * reply produces no callback.
 */
package com.pelromex.business.net.chat.response;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONObject;

/**
 * Raw Response type: subclasses override response(Object) and cast.
 */
public abstract class SHResponse implements Response{
    @Override
    public void parseData(JSONObject jsonObject){
        if(jsonObject != null) {
            Gson gson=new Gson();
            JsonParser parser = new JsonParser();
            JsonElement jsonElement=parser.parse(jsonObject.toString());
            ResponseData data =gson.fromJson(jsonElement, ResponseData.class);
            response(data);
        }
    }

    /**
     * Field names double as reply keys. Missing keys leave RESULT_CODE at 0 and the strings at
     * null.
     */
    public class ResponseData {
        private String MSG;
        private int RESULT_CODE;
        private String PHP_EXE_TIME;
        private String TAG;

        public String getMSG() {
            return MSG;
        }

        public void setMSG(String MSG) {
            this.MSG = MSG;
        }

        public int getRESULT_CODE() {
            return RESULT_CODE;
        }

        public void setRESULT_CODE(int RESULT_CODE) {
            this.RESULT_CODE = RESULT_CODE;
        }

        public String getPHP_EXE_TIME() {
            return PHP_EXE_TIME;
        }

        public void setPHP_EXE_TIME(String PHP_EXE_TIME) {
            this.PHP_EXE_TIME = PHP_EXE_TIME;
        }

        public String getTAG() {
            return TAG;
        }

        public void setTAG(String TAG) {
            this.TAG = TAG;
        }
    }
}
