/*
 * Starts a WeChat payment. A lazily built singleton registers the AppId with the SDK once, and pay
 * fills a PayReq from the order and sends it to WeChat. The outcome never returns through this
 * class: WXPayEntryActivity broadcasts it as ACTION.
 */
package com.pelromex.business.wxapi;

import android.content.Context;

import com.pelromex.base.util.DLog;
import com.pelromex.business.module.OrderInfo;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付：向微信发 PayReq，结果由 WXPayEntryActivity 以广播 ACTION（int RESP_CODE）发回
 */
public class WxPay {

	private static final String TAG = "WxPay";
	/** 支付结果广播 */
	public static final String ACTION = "com.pelromex.business.wxapi.WxPay.action";
	/** 商户在微信的 AppId 与商户号（此处没有） */
	public static final String APP_ID = "YOUR_WEIXIN_APP_ID";
	private static final String PARTNER_ID = "YOUR_WEIXIN_PARTNER_ID";

	private static WxPay instance = null;
	private IWXAPI api = null;

	private WxPay(Context context) {
		api = WXAPIFactory.createWXAPI(context, APP_ID);
		api.registerApp(APP_ID);
	}

	public static synchronized WxPay getInstance(Context context) {
		if (instance == null) {
			// Keeping the application context means the singleton holds no activity.
			instance = new WxPay(context.getApplicationContext());
		}
		return instance;
	}

	public void pay(OrderInfo info) {
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = PARTNER_ID;
		// The order number is sent as the prepay id.
		req.prepayId = info.orderNo;
		// The nonce is the nanosecond clock in hex, and the timestamp is in whole seconds (1234567
		// ms becomes "1234").
		req.nonceStr = Long.toHexString(System.nanoTime());
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		DLog.d(TAG, "pay: " + info.orderNo);
		api.sendReq(req);
	}
}
