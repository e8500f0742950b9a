/*
 * Billing stand-in for the WeChat SDK (com.tencent.mm.sdk), which cannot be had here: the request
 * kinds.
 */
package com.tencent.mm.sdk.modelbase;

public interface ConstantsAPI {
	int COMMAND_PAY_BY_WX = 5;
}
