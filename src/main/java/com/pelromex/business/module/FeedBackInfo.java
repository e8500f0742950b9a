package com.pelromex.business.module;

import java.io.Serializable;

/**
 * One feedback record with its user id, feedback id, content, type, contact, time, reply text,
 * image and url.
 */
public class FeedBackInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String feedStartId = "";//用户Id
	public String feedId = "";//反馈ID
	public String feedContent = "";//反馈内容
	/**
	 * feedType and feedDialogue have no initializers, so they start at 0 and null while the other
	 * strings start empty.
	 */
	public int feedType;//反馈类型
	public String feedContact = "";//反馈联系方式
	public String feedTime = "";//反馈时间
	public String feedDialogue;//反馈对话或回复内容
	public String feedImg = "";//反馈图片
	public String feedUrl = "";//反馈url
}
