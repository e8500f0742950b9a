/*
 * Serializable post with author, counters, images and a PostbarCommentInfo list; nothing keeps
 * postImage and postImageRatio the same length.
 */
package com.pelromex.business.module;

import com.pelromex.base.gui.moudel.UserInfo;

import java.io.Serializable;
import java.util.List;

public class PostbarInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String postId = "";
	public boolean postAnon = false;
	public int postType = 0;
	public int postState = -1;
	public String postTitle = "";
	public String postIntro = "";
	public List<String> postImage = null;
	public List<Double> postImageRatio = null;
	/**
	 * Allocated per instance, so this is non-null until replaced, while the lists and
	 * postShopoInfo start null.
	 */
	public UserInfo postUserInfo = new UserInfo();
	public String postTime = "";
	public int postPraise = 0;
	public int postComment = 0;
	public int postSkip = 0;
	public List<PostbarCommentInfo> postCommentList = null;
	public String postReason = "";
	public ShopInfo postShopoInfo = null;
}
