/*
 * One product review with its author, star rating, time, spec text, content and image list.
 */
package com.pelromex.business.module;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String commentId = "";//评论ID
	public String commentUser = "";//评论人
	public float commentStar = 0;//评论星级
	public String commentTime = "";//评论时间
	public String commentCalss = "";//评论规格
	public String commentContent = "";//评论内容
	/**
	 * Starts null rather than as an empty list when no images are set.
	 */
	public ArrayList<String> commentImages = null;//评论图片
}
