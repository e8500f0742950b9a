/*
 * Billing stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask), which cannot be had here. It
 * never pays: pay() answers resultStatus 6001 (the user left the payment). Only a test's own call
 * to setNextResultStatus may make the next answer something else (e.g. 9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** The status of the next answer, null for the usual 6001. Set by tests only. */
	private static String nextResultStatus = null;

	public PayTask(Activity activity) {
	}

	/** For tests only: the resultStatus the next pay() answers with (once). */
	public static synchronized void setNextResultStatus(String status) {
		nextResultStatus = status;
	}

	private static synchronized String takeResultStatus() {
		String status = nextResultStatus != null ? nextResultStatus : "6001";
		nextResultStatus = null;
		return status;
	}

	/**
	 * Pays the order string; runs on a worker thread. Answers
	 * resultStatus={..};memo={..};result={..}.
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		String status = takeResultStatus();
		String memo = "9000".equals(status) ? "" : "用户中途取消";
		String result = "9000".equals(status) ? orderInfo + "&success=\"true\"" : "";
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
	}
}
