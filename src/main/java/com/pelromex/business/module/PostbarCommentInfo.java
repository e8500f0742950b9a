/*
 * Serializable comment that can nest: postCReinfos holds replies as further PostbarCommentInfo
 * objects, a tree whose depth nothing here limits.
 */
package com.pelromex.business.module;

import com.pelromex.base.gui.moudel.UserInfo;

import java.io.Serializable;
import java.util.List;

public class PostbarCommentInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String postCId = "";

	public int postCType = 0;

	public boolean postCAnon = false;

	/**
	 * Each instance creates its own UserInfo, so this is non-null unless reassigned.
	 */
	public UserInfo postCUserInfo = new UserInfo();

	public String postCContent = "";

	public String postCFloor = "";

	public String postCTime = "";

	public int postCPraise = 0;

	public int postCReAll = 0;
	public String postCReSurName = "";

	public boolean postPraise = false;
	public List<PostbarCommentInfo> postCReinfos = null;
}
