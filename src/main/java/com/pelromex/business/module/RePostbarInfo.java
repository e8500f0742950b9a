/*
 * Serializable record tying a reply to its forum, post and comment through id, name, title,
 * content and time strings, each starting empty.
 */
package com.pelromex.business.module;

import java.io.Serializable;

public class RePostbarInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String reId = "";
	public String reForumId = "";
	public String reForumName = "";
	public String rePostbarId = "";
	public String rePostbarTitle = "";
	public String reCommentId = "";
	public String reCommentConetnt = "";
	public String reCommentTime = "";

}
