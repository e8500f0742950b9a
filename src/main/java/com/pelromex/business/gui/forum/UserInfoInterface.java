/*
 * Callback a host activity implements to receive the user loaded by UserInfoFragment.
 */
package com.pelromex.business.gui.forum;

import com.pelromex.base.gui.moudel.UserInfo;

public interface UserInfoInterface {
	/**
	 * 获取用户信息
	 */
	public void onInitUserInfo(UserInfo uinfo);
}
