/*
 * Receives the UserInfo that LoginManager posts after each refresh.
 */
package com.pelromex.base.control;

import com.pelromex.base.gui.moudel.UserInfo;

/**
 * 
 * @Description :用作数据变化UI刷新更改 回调接口
 */
public interface OnUserChangeListener {
	public void onUserChange(UserInfo info);
}
