/*
 * Receives WeChat's callback after a payment, turns the pay response's errCode into an in-app
 * broadcast of WxPay.ACTION with an int RESP_CODE extra, then closes. onCreate and onNewIntent
 * both hand the current intent to the SDK, which then calls onResp or onReq on this activity.
 */
package com.pelromex.business.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelromex.base.util.DLog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelbase.ConstantsAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调页：把 errCode 以广播 WxPay.ACTION（int RESP_CODE）发出后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";
	private IWXAPI api = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, WxPay.APP_ID);
		// When the SDK does not take the intent, no callback will follow, so the screen closes at
		// once rather than staying open and empty.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest delivery.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		DLog.d(TAG, "onResp errCode = " + resp.errCode);
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Intent intent = new Intent(WxPay.ACTION);
			// Setting the package limits delivery to receivers inside this app.
			intent.setPackage(getPackageName());
			intent.putExtra("RESP_CODE", resp.errCode);
			sendBroadcast(intent);
		}
		// Closes after every response, whether it was a payment or not.
		finish();
	}
}
