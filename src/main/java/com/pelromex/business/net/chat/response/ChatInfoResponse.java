/*
 * Maps a GET_CHAT_INFO reply onto ResponseData and delivers it through response. The org.json
 * object is turned into text, parsed by Gson, and written field by field using exact key names, so
 * each field name is the wire key, spelling included. A null reply means no callback. A conversion
 * error propagates to ChatInfoRequest, which logs it, and response is never called.
 */
package com.pelromex.business.net.chat.response;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONObject;

/**
 * Raw Response type: subclasses receive response(Object) and must cast it to ResponseData.
 */
public abstract class ChatInfoResponse implements Response {

    @Override
    public void parseData(JSONObject jsonObject) {
        if (jsonObject != null) {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonElement jsonElement = parser.parse(jsonObject.toString());
            // Any key absent from the reply leaves its field at null, or at 0 for the two int
            // fields.
            ResponseData data = gson.fromJson(jsonElement, ResponseData.class);
            response(data);
        }
    }
     /**
      * Declared as an inner, non-static class, so code other than Gson needs an enclosing
      * ChatInfoResponse instance to construct one.
      */
     public class ResponseData {
         private String MSG;
         private String OPERA_SOUND;//	圣优语音
         /**
          * Held as a string, so state checks compare text, for example equals("2") for ringing,
          * not an int.
          */
         private String OPERA_U_OLINE_STATUS;//	聊天状态：1-聊天中；2-响铃但未接听(包含重连状态)；3-结束了的聊天
         /**
          * RESULT_CODE and OPERA_U_RANK are the only int fields. When their keys are missing they
          * read 0, which cannot be told apart from a real 0.
          */
         private int RESULT_CODE;
         private String PHP_EXE_TIME;
         private int OPERA_U_RANK;//	会员等级
         private String OPERA_U_ICON;//	圣优头像
         private String OPERA_HIGH;
         private String OPERA_U_RANK_NAMA;//	会员等级名称
         private String OPERA_U_AGE;	//圣优年龄
         private String OPERA_TYPE;//	圣优标签
         /**
          * Also a string, so "1" and "2" are compared as text.
          */
         private String OPERA_U_SEX;//	圣优性别1-男；2-女
         private String OPERA_U_SURNAME;//圣优姓名
         /**
          * Like OPERA_U_AGE, this is a string and must be parsed before any numeric use.
          */
         private String OPERA_SOUND_TIME;//	圣优语音时长
         private String OPERA_U_ID;//	圣优id
         private String TAG;
         private String OPERA_LAST_VOICE_TIME;//	圣优 最后的审核语音id
         /**
          * Arrives as a string; parse it before doing per-minute arithmetic with it.
          */
         private String OPERA_CALL_GOLD;//	呼叫消耗的凌柚币/分钟= 凌柚点数+ 点赞点数


         /**
          * Gson never calls these setters; they only matter to code that fills or adjusts a
          * ResponseData by hand.
          */
         public void setMSG(String MSG) {
             this.MSG = MSG;
         }

         public void setOPERA_SOUND(String OPERA_SOUND) {
             this.OPERA_SOUND = OPERA_SOUND;
         }

         public void setOPERA_U_OLINE_STATUS(String OPERA_U_OLINE_STATUS) {
             this.OPERA_U_OLINE_STATUS = OPERA_U_OLINE_STATUS;
         }

         public void setRESULT_CODE(int RESULT_CODE) {
             this.RESULT_CODE = RESULT_CODE;
         }

         public void setPHP_EXE_TIME(String PHP_EXE_TIME) {
             this.PHP_EXE_TIME = PHP_EXE_TIME;
         }

         public void setOPERA_U_RANK(int OPERA_U_RANK) {
             this.OPERA_U_RANK = OPERA_U_RANK;
         }

         public void setOPERA_U_ICON(String OPERA_U_ICON) {
             this.OPERA_U_ICON = OPERA_U_ICON;
         }

         public void setOPERA_HIGH(String OPERA_HIGH) {
             this.OPERA_HIGH = OPERA_HIGH;
         }

         public void setOPERA_U_RANK_NAMA(String OPERA_U_RANK_NAMA) {
             this.OPERA_U_RANK_NAMA = OPERA_U_RANK_NAMA;
         }

         public void setOPERA_U_AGE(String OPERA_U_AGE) {
             this.OPERA_U_AGE = OPERA_U_AGE;
         }

         public void setOPERA_TYPE(String OPERA_TYPE) {
             this.OPERA_TYPE = OPERA_TYPE;
         }

         public void setOPERA_U_SEX(String OPERA_U_SEX) {
             this.OPERA_U_SEX = OPERA_U_SEX;
         }

         public void setOPERA_U_SURNAME(String OPERA_U_SURNAME) {
             this.OPERA_U_SURNAME = OPERA_U_SURNAME;
         }

         public void setOPERA_SOUND_TIME(String OPERA_SOUND_TIME) {
             this.OPERA_SOUND_TIME = OPERA_SOUND_TIME;
         }

         public void setOPERA_U_ID(String OPERA_U_ID) {
             this.OPERA_U_ID = OPERA_U_ID;
         }

         public void setTAG(String TAG) {
             this.TAG = TAG;
         }

         public void setOPERA_LAST_VOICE_TIME(String OPERA_LAST_VOICE_TIME) {
             this.OPERA_LAST_VOICE_TIME = OPERA_LAST_VOICE_TIME;
         }

         public void setOPERA_CALL_GOLD(String OPERA_CALL_GOLD) {
             this.OPERA_CALL_GOLD = OPERA_CALL_GOLD;
         }

         /**
          * Getters return the decoded values as stored, with no trimming or number parsing.
          */
         public String getMSG() {
             return MSG;
         }

         public String getOPERA_SOUND() {
             return OPERA_SOUND;
         }

         public String getOPERA_U_OLINE_STATUS() {
             return OPERA_U_OLINE_STATUS;
         }

         public int getRESULT_CODE() {
             return RESULT_CODE;
         }

         public String getPHP_EXE_TIME() {
             return PHP_EXE_TIME;
         }

         public int getOPERA_U_RANK() {
             return OPERA_U_RANK;
         }

         public String getOPERA_U_ICON() {
             return OPERA_U_ICON;
         }

         public String getOPERA_HIGH() {
             return OPERA_HIGH;
         }

         public String getOPERA_U_RANK_NAMA() {
             return OPERA_U_RANK_NAMA;
         }

         public String getOPERA_U_AGE() {
             return OPERA_U_AGE;
         }

         public String getOPERA_TYPE() {
             return OPERA_TYPE;
         }

         public String getOPERA_U_SEX() {
             return OPERA_U_SEX;
         }

         public String getOPERA_U_SURNAME() {
             return OPERA_U_SURNAME;
         }

         public String getOPERA_SOUND_TIME() {
             return OPERA_SOUND_TIME;
         }

         public String getOPERA_U_ID() {
             return OPERA_U_ID;
         }

         public String getTAG() {
             return TAG;
         }

         public String getOPERA_LAST_VOICE_TIME() {
             return OPERA_LAST_VOICE_TIME;
         }

         public String getOPERA_CALL_GOLD() {
             return OPERA_CALL_GOLD;
         }
     }
}
