/*
 * Billing stand-in for the WeChat SDK (com.tencent.mm.sdk), which cannot be had here: the answer
 * WeChat hands back to the app's entry activity.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/** Result codes of errCode. */
	public interface ErrCode {
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode = ErrCode.ERR_COMM;

	/** Kind of the request this answers, see ConstantsAPI. */
	public abstract int getType();
}
