/*
 * Turns a LATEST_EVENTS reply into a ResponseData and passes it to the subclass's response method.
 * parseData serialises the org.json object to text, re-parses it with Gson, and maps keys onto
 * fields by exact name without going through the setters, so renaming a field changes which key it
 * reads. A null reply produces no callback.
 */
package com.pelromex.business.net.chat.response;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONObject;

/**
 * Implements the raw Response type, so subclasses override response(Object) and cast it to
 * ResponseData.
 */
public abstract class AVChatResponse implements Response {

    @Override
    public void parseData(JSONObject jsonObject) {
        if (jsonObject != null) {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonElement jsonElement = parser.parse(jsonObject.toString());
            // Keys missing from the reply leave int fields at 0 and strings at null. A value Gson
            // cannot convert throws out of parseData.
            ResponseData data = gson.fromJson(jsonElement, ResponseData.class);
            response(data);
        }
    }
     public class ResponseData {
         private String MSG;// 	提示性内容
         private int RESULT_CODE; // 结果码
         private int SURPLUS_DURATION ;//	主叫（男生）剩余时长
         private String PHP_EXE_TIME;//	php执行的总时长（不包含网络传输）
         private String TAG;//	提示性内容的标识（ 如果无异常，则为空）
         private String POINT;	// 普通信息领取的凌柚币

         public void setMSG(String MSG) {
             this.MSG = MSG;
         }

         public void setRESULT_CODE(int RESULT_CODE) {
             this.RESULT_CODE = RESULT_CODE;
         }

         public void setSURPLUS_DURATION(int SURPLUS_DURATION) {
             this.SURPLUS_DURATION = SURPLUS_DURATION;
         }

         public void setPHP_EXE_TIME(String PHP_EXE_TIME) {
             this.PHP_EXE_TIME = PHP_EXE_TIME;
         }

         public void setTAG(String TAG) {
             this.TAG = TAG;
         }

         public void setPOINT(String POINT) {
             this.POINT = POINT;
         }

         public String getMSG() {
             return MSG;
         }

         public int getRESULT_CODE() {
             return RESULT_CODE;
         }

         public int getSURPLUS_DURATION() {
             return SURPLUS_DURATION;
         }

         public String getPHP_EXE_TIME() {
             return PHP_EXE_TIME;
         }

         public String getTAG() {
             return TAG;
         }

         public String getPOINT() {
             return POINT;
         }
     }
}
