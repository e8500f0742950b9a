package com.pelromex.business.module;

import java.io.Serializable;

/**
 * One event entry with ids, name, intro, image, content, a type code and a brand-category code,
 * plus a linked forum record.
 */
public class EventInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Id = "";//ID
	public String eventId = "";//事件ID
	public String eventName = "";//事件名称
	public String eventIntro = "";//事件简介
	public String eventImage = "";//事件图片
	public String eventContent = "";//事件内容
	public int eventType = 0;//事件（0：行情，1：品牌，只做行情中介绍转跳用）
	public int eventClassifyType = 0;//事件品牌类型（0：美妆，1：原创品牌，2：专柜代购品牌，只做发现活动类型使用）
	public String eventDes = "";//事件描述（只做发现品牌使用）
	/**
	 * Starts as a new ForumInfo, so it is non-null unless reassigned; the fields inside that
	 * object start null or 0.
	 */
	public ForumInfo eventFInfo = new ForumInfo();//事件指向论坛备份
}
