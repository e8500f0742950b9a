/*
 * Maps a non-null JSON object onto a ResponseData holding a message, a result code, an execution
 * time and a tag, and hands it to response; a null object skips the callback.
 */
package com.pelromex.business.net.chat.response;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONObject;

public abstract class UserAuthenticationResponse implements Response {
	@Override
	public void parseData(JSONObject data) {
		if (data == null) return;
		Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        JsonElement el = parser.parse(data.toString());
        ResponseData response = gson.fromJson(el, ResponseData.class);
        response(response);
	}
	
	/**
	 * Gson fills these fields by their exact upper-case names as JSON keys; a missing key leaves a
	 * String field null and RESULT_CODE at 0.
	 */
	public class ResponseData{
		private String MSG;
		private int RESULT_CODE;
		private String PHP_EXE_TIME;
		private String TAG;
		public void setMSG(String MSG) {
			this.MSG = MSG;
		}
		public void setRESULT_CODE(int RESULT_CODE) {
			this.RESULT_CODE = RESULT_CODE;
		}
		public void setPHP_EXE_TIME(String PHP_EXE_TIME) {
			this.PHP_EXE_TIME = PHP_EXE_TIME;
		}
		public void setTAG(String TAG) {
			this.TAG = TAG;
		}
		
		public String getMSG() {
			return MSG;
		}
		public int getRESULT_CODE() {
			return RESULT_CODE;
		}
		public String getPHP_EXE_TIME() {
			return PHP_EXE_TIME;
		}
		public String getTAG() {
			return TAG;
		}
		
	}
}
