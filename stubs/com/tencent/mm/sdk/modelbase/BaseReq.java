/*
 * Billing stand-in for the WeChat SDK (com.tencent.mm.sdk), which cannot be had here: a request
 * sent to WeChat through IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	/** Kind of request, see ConstantsAPI. */
	public abstract int getType();
}
