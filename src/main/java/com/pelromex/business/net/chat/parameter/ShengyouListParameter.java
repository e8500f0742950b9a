/*
 * Builds the JSON body for an OPERA_LIST call that requests one page of a user list. The setters
 * fill the paging fields INDEX_START and INDEX_SIZE, the filters OPERA_HIGH and OPERA_TYPE,
 * USER_ID, and the CURRENT_LIST_U_IDS array. The class has no encry field of its own, so its
 * constructor sets the inherited one. As in the sibling classes, encrypted mode DES-encrypts the
 * inner object into the envelope's ENCRY_DATA when getJsonObject is called.
 */
package com.pelromex.business.net.chat.parameter;

import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShengyouListParameter extends Parameter {
	public static final String OPERA_LIST = "OPERA_LIST";

	JSONObject encryData;


//	INDEX_SIZE 	每页大小
//
//	OPERA_HIGH 	类型
//
//	OPERA_TYPE 	状态
//
//	USER_ID 	用户ID
//
//	CURRENT_LIST_U_IDS 	当前屏幕中USER_ID的数组
//
//	INDEX_START  	列表开始计数
	public void setIndex(int index){
		try {
			// INDEX_START works with INDEX_SIZE to select a page. For example, a start of 20 with
			// a size of 10 sends both numbers as given.
			jsonObject.put("INDEX_START", index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	public void setSize(int size){
		try {
			jsonObject.put("INDEX_SIZE", size);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	public void setOperaHigh(int operaHigh){
		try {
			jsonObject.put("OPERA_HIGH", operaHigh);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setOperaType(int operaType){
		try {
			jsonObject.put("OPERA_TYPE", operaType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setUserId(String USER_ID){
		try {
			jsonObject.put("USER_ID", USER_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


    /**
     * A null list leaves any existing CURRENT_LIST_U_IDS in place. An empty list writes an empty
     * array. Any other list replaces the earlier array with its values in list order.
     */
    public void setCurrentUserArray(ArrayList<Integer> currentUserArray){
		if(currentUserArray!=null){
			try {
				JSONArray jsonArray = new JSONArray();
				for(int i:currentUserArray){
					jsonArray.put(i);
				}
				jsonObject.put("CURRENT_LIST_U_IDS", jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Writes the IDs as JSON strings under the same key as the Integer overload, so the later call
	 * replaces the earlier array.
	 */
	public void setCurrentUserArray(List<String> currentUserArray){
		if(currentUserArray!=null){
			try {
				JSONArray jsonArray = new JSONArray();
				for(String i:currentUserArray){
					jsonArray.put(i);
				}
				jsonObject.put("CURRENT_LIST_U_IDS", jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}




	public ShengyouListParameter(boolean isEncry) {
		this.encry = isEncry;

		try {
			// The envelope takes the base fields for OPERA_LIST, and jsonObject starts empty to
			// hold the list fields that will be encrypted.
			if (isEncry) {
				//加密处理数据
				encryData = BaseNet
						.getBaseJSON(OPERA_LIST);
				jsonObject = new JSONObject();

			} else {
				jsonObject = BaseNet
						.getBaseJSON(OPERA_LIST);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONObject getJsonObject() {
		if (encry) {
			try {
				// Recomputed from the inner object on every call. A DES failure is printed, and
				// the envelope is returned with whatever ENCRY_DATA it already held.
				encryData.put("ENCRY_DATA", DES.desEncrypt(jsonObject.toString()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return encry ? encryData : jsonObject;
	}

}
