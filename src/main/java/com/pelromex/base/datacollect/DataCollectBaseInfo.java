/*
 * Wraps a String-to-String HashMap as one analytics record that can be serialized, cloned or
 * turned into a JSONObject.
 */
package com.pelromex.base.datacollect;

import com.pelromex.base.util.DLog;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 
 * @category 　数据采集Map包装类<br>
 * 
 */
public class DataCollectBaseInfo implements Serializable,Cloneable{
	private static final long serialVersionUID = 8058639980084648967L;
	
	String TAG ="DataCollectInfo";
	/**
	 * The constructor copies the given map, so later changes to that map do not reach the record.
	 */
	public HashMap<String, String> data;
	
	public DataCollectBaseInfo(HashMap<String, String> map) {
		data = new HashMap<String, String>();
		if(map != null){
			data.putAll(map);
		}
	}

	public void put(String key,String value){
		data.put(key, value);
	}
	
	public void putAll(HashMap<String, String> map){
		if(map != null){
			data.putAll(map);
		}
	}
	
	public JSONObject toJSONObject(){
		return new JSONObject(data);
	}
	
	
	@Override
	public String toString() {
		String str =  data.toString();
		DLog.i(TAG, "toString#="+str);
		return str;
	}
	
	@Override
	public Object clone() {
		DataCollectBaseInfo o = null;
		try {
			o = new DataCollectBaseInfo(null);
			// HashMap.clone is shallow, but since keys and values are Strings the copy behaves
			// independently of the source.
			o.data = (HashMap<String, String>) data.clone();
		} catch (Exception e) {
			o = null;
		}
		return o;
	}
	
}
