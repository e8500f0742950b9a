package com.pelromex.business.net.api;

import com.android.volley.Request;
import com.pelromex.base.gui.moudel.UserInfo;

/**
 * Declares the call that fetches the about content as a UserInfo, delivered through a
 * NetClient.OnResponse callback.
 */
public interface AppApi extends NetClient.Error{

	Request getAbout(final NetClient.OnResponse<UserInfo> response);
}
