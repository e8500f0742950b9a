/*
 * Builds the request for the USER_AUTHENTICATION call, using the same optional DES envelope as the
 * online-status parameter. The setters add TYPE, VOICE_TIME, CONTENT_TYPE, USER_ID and FILE_TYPE
 * to jsonObject. When encry is true, getJsonObject encrypts jsonObject into ENCRY_DATA, so every
 * setter has to run before it. CONTENT is the exception: the constructor places it on the outer
 * object in both modes.
 */
package com.pelromex.business.net.chat.parameter;

import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;
import com.netease.nimlib.sdk.media.record.RecordType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 真人验证请求参数
 */
public class UserAuthenticationParameter extends Parameter {
    /**
     * 真人验证流程
     */
    public static final String USER_AUTHENTICATION="USER_AUTHENTICATION";
    boolean encry=false;
    JSONObject encryData;
    /**
     *@param encry 是否加密
     *@param contentBase64 验证视频密文
     * */
    public UserAuthenticationParameter(boolean encry,String contentBase64){
        this.encry=encry;
        try {
            if(encry){
                encryData=BaseNet.getBaseJSON(USER_AUTHENTICATION);
                jsonObject=new JSONObject();
                // CONTENT goes on the envelope rather than into jsonObject, so the verification
                // video travels outside the DES string.
                encryData.put("CONTENT",contentBase64);
            }else{
                jsonObject = BaseNet.getBaseJSON(USER_AUTHENTICATION);
                jsonObject.put("CONTENT",contentBase64);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public JSONObject getJsonObject() {
        // Encrypts the current fields again on every call, replacing any earlier ENCRY_DATA.
        if(encry){
            try {
                encryData.put("ENCRY_DATA", DES.desEncrypt(jsonObject.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return encry?encryData:jsonObject;
    }
    /**
     * Sends the enum's number, not its name; for example, mingyou becomes TYPE 2.
     */
    public void setUserAuthenticationType(AuthenticationType Type){
        try {
            jsonObject.put("TYPE",Type.getVal());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void setVoiceTime(int Time){
        try {
            jsonObject.put("VOICE_TIME",Time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void setContentType(ContentType Type){
        try {
            jsonObject.put("CONTENT_TYPE",Type.getVal());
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
     * replace strips every dot in the suffix, so a suffix ".aac" would be sent as "aac".
     */
    public void setFileType(RecordType SuffixType){
        String  SuffixTypeStr=SuffixType.getFileSuffix().replace(".","");
        try {
            jsonObject.put("FILE_TYPE",SuffixTypeStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Codes sent as TYPE by setUserAuthenticationType: 1, 2 and 3 in declaration order.
     */
    public enum AuthenticationType{
        lingyou(1),
        mingyou(2),
        setting(3);
        int val;
        AuthenticationType(int val){
            this.val =val;
        }
        public int getVal(){
            return val;
        };
    }
    /**
     * Codes sent as CONTENT_TYPE by setContentType. default_ keeps its underscore because default
     * alone is a reserved word in Java.
     */
    public enum ContentType{
        default_(1),
        luyin(2),
        touxiang(3);
        int val;
        ContentType(int val){
            this.val =val;
        }
        public int getVal(){
            return val;
        };
    }
}
