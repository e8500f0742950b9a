/*
 * Holds the counts of comments, private letters and replies along with the message list.
 */
package com.pelromex.business.module;

import java.io.Serializable;
import java.util.List;

public class CommunityMsgInfo implements Serializable {
	public static final long serialVersionUID = 1L;
	/**
	 * These counts default to -1, so a count never assigned reads -1, not 0.
	 */
	public int commentaryNums = -1;//评论
	public int letterNums = -1;//私信
	public int replyNums = -1;//回复
	
	public List<MessageInfo> list = null;//消息集合
}
