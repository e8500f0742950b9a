/*
 * Builds a quoted key="value" order string from an OrderInfo and runs the blocking PayTask payment
 * on a background task. pay first calls getOrderInfo. doInBackground then creates a PayTask on the
 * given activity and waits for its result string. onPostExecute hands that string to the caller's
 * handler, so one message is sent for each pay call.
 */
package com.pelromex.business.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.EAsyncTask;
import com.pelromex.business.module.OrderInfo;

import java.text.DecimalFormat;

/**
 * 支付宝支付：拼订单串，在后台调用 PayTask.pay，结果以 Message{what = 1, obj = 结果串} 发给 handler
 */
public class Alipay {

	private static final String TAG = "Alipay";
	/** 支付结果 */
	public static final int SDK_PAY_FLAG = 1;

	/** 商户的合作者身份和收款账号（此处没有） */
	private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	private static final String SELLER = "YOUR_ALIPAY_SELLER";

	public static void pay(OrderInfo info, final Handler handler, final Activity activity) {
		// The order string is built before the task starts, so OrderInfo is read on the calling
		// thread.
		final String orderInfo = getOrderInfo(info);
		DLog.d(TAG, "pay: " + orderInfo);
		new EAsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// A new PayTask is created for each payment, bound to the activity passed by the
				// caller.
				PayTask alipay = new PayTask(activity);
				return alipay.pay(orderInfo, true);
			}

			@Override
			protected void onPostExecute(String result) {
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}.doExecutor();
	}

	/** 订单串 */
	private static String getOrderInfo(OrderInfo info) {
		// The same text serves as subject and body, e.g. order number A1 gives 订单A1 in both
		// fields.
		String subject = "订单" + info.orderNo;
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"").append(PARTNER).append("\"");
		sb.append("&seller_id=\"").append(SELLER).append("\"");
		sb.append("&out_trade_no=\"").append(info.orderNo).append("\"");
		sb.append("&subject=\"").append(subject).append("\"");
		sb.append("&body=\"").append(subject).append("\"");
		// DecimalFormat #0.00 always gives two decimals and at least one integer digit, e.g. 12.5
		// gives 12.50 and 0.3 gives 0.30.
		sb.append("&total_fee=\"").append(new DecimalFormat("#0.00").format(info.orderPrice)).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		return sb.toString();
	}
}
