/*
 * Billing stand-in for the WeChat SDK (com.tencent.mm.sdk), which cannot be had here: a payment
 * request.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.ConstantsAPI;

public class PayReq extends BaseReq {

	public String appId = "";
	public String partnerId = "";
	public String prepayId = "";
	public String nonceStr = "";
	public String timeStamp = "";
	public String packageValue = "";
	public String sign = "";

	@Override
	public int getType() {
		return ConstantsAPI.COMMAND_PAY_BY_WX;
	}
}
