/*
 * Billing stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask), which cannot be had here. It
 * never pays: pay() answers resultStatus 6001 (the user left the payment).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/**
	 * Runs on a worker thread. Answers resultStatus={..};memo={..};result={..}, here always the
	 * user's leaving.
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
