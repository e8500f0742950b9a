/*
 * Billing stand-in for the WeChat SDK (com.tencent.mm.sdk), which cannot be had here: the app's
 * handle on WeChat.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** WeChat's API level, 0 when WeChat is not there. */
	int getWXAppSupportAPI();

	boolean sendReq(BaseReq req);

	/** Reads WeChat's answer from the intent that started the entry activity. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
