/*
 * One community message with post, comment and user ids, names, content, the replied-to text, a
 * time and a type code.
 */
package com.pelromex.business.module;

import java.io.Serializable;

public class MessageInfo implements Serializable {
	/**
	 * Unlike most classes here, serialVersionUID is public.
	 */
	public static final long serialVersionUID = 1L;
	public String messagId = "";//消息ID
	public String postsId = "";//帖子ID
	public String postcommentId = "";//评论ID
	public String postName = "";//帖子名称
	public String communityUserName  = "";//用户名
	public String communityUserId = "";//用户ID
	public String communityContent = "";//消息内容
	public String communityOther = "";//被回复的帖子内容
	public String communityTime = "";//回复时间
	
	//------------------
	public int type = 1;//信息类型（0：评论，1：私信，2：回复）
}
