/*
 * One forum's id, name, icon, heat value and intro; with no initializers the strings start null
 * and forumAbated starts at 0.
 */
package com.pelromex.business.module;

import java.io.Serializable;

public class ForumInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String forumId;//论坛ID
	public String forumName;//论坛名
	public String forumIcon;//论坛icon
	public int forumAbated;//论坛热度
	public String forumIntro;//简介
}
