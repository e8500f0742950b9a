/*
 * Signs the user out: after LogoutHelper.logout it marks the stored UserInfo unlogged with an
 * empty user id, saves and refreshes it, clears the saved account, token and cached account, then
 * tells the public handler to clear.
 */
package com.pelromex.business.control;

import android.content.Context;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.business.chat.DemoCache;
import com.pelromex.business.chat.config.preference.Preferences;
import com.pelromex.business.chat.login.LogoutHelper;
import com.pelromex.business.util.PublicHandler;

/**
 * 登录退出
 */
public class Logout {

	public static void logout(Context context) {

		// 退出登录
		LogoutHelper.logout();

		// The same object is saved and then passed to reFreshUserInfo, so both see the cleared
		// state.
		UserInfo info = LoginManager.getInstance().getUserInfo(context);
		info.loginState = LoginManager.STATE_UNLOGIN;
		info.userId = "";
		LoginManager.getInstance().saveUserInfo(context, info);
		LoginManager.getInstance().reFreshUserInfo(info);

		Preferences.saveUserAccount("");
		Preferences.saveUserToken("");
		DemoCache.setAccount("");
		// Message CLEAR goes to the registered public handler; it is skipped when none is set.
		if (PublicHandler.getHandler() != null) {
			PublicHandler.getHandler().sendEmptyMessage(PublicHandler.CLEAR);
		}

	}
}
