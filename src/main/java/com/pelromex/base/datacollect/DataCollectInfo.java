/*
 * Adds accessors over the inherited map for the action, tab, model, position and content type
 * fields. Each setter stores a non-empty value and removes the key for null or empty input. Each
 * getter returns an empty string for a missing key, so an absent field and an empty one read the
 * same.
 */
package com.pelromex.base.datacollect;

import java.util.HashMap;

/**
 * 
 * @category　数据采集
 * 
 */
public class DataCollectInfo extends DataCollectBaseInfo implements Cloneable{
	private static final long serialVersionUID = 218570869582519343L;
	//动作分类
	private static final String KEY_ACTION = "action";
	//页面标识
	private static final String KEY_TAB = "tab";
	//页面模块
	private static final String KEY_MODEL = "model";
	//页面内坐标
	private static final String KEY_POSITION = "position";
	//type
	private static final String KEY_TYPE = "content_type";
	

	/**
	 * Passing null or an empty string for any argument leaves that key out of the record.
	 */
	public DataCollectInfo(String action,String tab,String model,String position,String type) {
		super(null);
		setAction(action);
        setTab(tab);
        setModel(model);
        setPosition(position);
        setType(type);
	}
	
	public DataCollectInfo() {
		super(null);
	}
	
	public String getAction(){
		String res = data.get(KEY_ACTION);
		if(res == null){
			res = "";
		}
		return res;
	}
	
	public void setAction(String action){
		if(action != null && !action.equals("")){
			put(KEY_ACTION, action);
		}else{
			data.remove(KEY_ACTION);
		}
	}
	
	public String getTab(){
		String res = data.get(KEY_TAB);
		if(res == null){
			res = "";
		}
		return res;
	}
	
	/**
	 * Removing the key matters: BaseCollectManager's addRecord adds a step number only when the
	 * tab key exists.
	 */
	public void setTab(String tab){
		if(tab != null && !tab.equals("")){
			put(KEY_TAB, tab);
		}else{
			data.remove(KEY_TAB);
		}
	}
	
	public String getModel(){
		String res = data.get(KEY_MODEL);
		if(res == null){
			res = "";
		}
		return res;
	}
	
	public void setModel(String model){
		if(model != null && !model.equals("")){
			put(KEY_MODEL, model);
		}else{
			data.remove(KEY_MODEL);
		}
	}
	
	public String getPosition(){
		String res = data.get(KEY_POSITION);
		if(res == null){
			res = "";
		}
		return res;
	}
	
	public void setPosition(String position){
		if(position != null && !position.equals("")){
			put(KEY_POSITION, position);
		}else{
			data.remove(KEY_POSITION);
		}
	}
	
	public String getType(){
		String res = data.get(KEY_TYPE);
		if(res == null){
			res = "";
		}
		return res;
	}
	
	public void setType(String type){
		if(type != null && !type.equals("")){
			put(KEY_TYPE, type);
		}else{
			data.remove(KEY_TYPE);
		}
	}
	
	@Override
	public DataCollectInfo clone() {
		DataCollectInfo o = null;
		try {
			o = new DataCollectInfo();
			o.data = (HashMap<String, String>) data.clone();
		} catch (Exception e) {
			o = null;
		}
		return o;
	}
}
