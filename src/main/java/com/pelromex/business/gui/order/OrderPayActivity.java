/*
 * Runs the payment step for an order handed over in the intent: it loads the payment methods the
 * server offers, lets the user pick cash on delivery, Alipay or WeChat Pay, shows the price with
 * or without postage, and then submits the order. doLoadData is called with LOAD_PAY or
 * SUBMIT_ORDER, and initData and refreshView handle those same request codes for the network call
 * and the view update. The fields info, payType, hasFreePost and dialog are shared by the click
 * handlers, the price display and the payment callbacks. Alipay results arrive through mHandler
 * and WeChat results through WxPayBroadcastReceiver. On success, both paths go through
 * finishOrderPay, and finish always returns the current OrderInfo as the result.
 */
package com.pelromex.business.gui.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.EDialogBuilder;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.alipay.Alipay;
import com.pelromex.business.alipay.PayResult;
import com.pelromex.business.module.OrderInfo;
import com.pelromex.business.module.PayInfo;
import com.pelromex.business.net.OrderNet;
import com.pelromex.business.util.EAnimationDialog;
import com.pelromex.business.wxapi.WxPay;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 订单支付结算
 *
 */
public class OrderPayActivity extends MarketBaseActivity implements View.OnClickListener{

	/** 加载支付方式 */
	private static final int LOAD_PAY = 0;
	/** 提交订单 */
	private static final int SUBMIT_ORDER = 1;
	/** 订单支付请求码 */
	public static final int ORDER_PAY_REQ = 1002;


	/** 返回按钮 */
	private ImageView backiv = null;
	/** 倒计时 */
	private TextView countdowntv = null;
	/**  倒计时 */
	private ShopTimer timer = null;
	/** 商品金额 */
	private TextView pricetv = null;
	/** 邮费 */
	private TextView posttv = null;
	/** 总计 */
	private TextView orderpricetv = null;
	/** 货到支付 */
	private TextView arrivevalue = null;
	/** 支付宝 */
	private TextView alipayvalue = null;
	/** 微信支付 */
	private TextView weixinvalue = null;
	/** 货到支付 */
	private RadioButton arrivePay = null;
	/** 货到支付 */
	private RelativeLayout arriveLayout = null;
	/** 支付宝付款 */
	private RadioButton alipayPay = null;
	/** 支付宝付款 */
	private RelativeLayout alipayLayout = null;
	/** 微信付款 */
	private RadioButton weixinPay = null;
	/** 微信付款 */
	private RelativeLayout weixinLayout = null;
	/** 完成付款按钮 */
	private TextView payoktv = null;
	/** 是否是包邮 */
	private boolean hasFreePost = false;
	/** res */
	private Resources res = null;
	/** 价格格式 */
	private DecimalFormat df = null;
	/** 支付方式 */
	private int payType = 2;
	/** 微信支付广播 */
	private WxPayBroadcastReceiver wxpayreceiver = null;
	/** 提交订单Dialog */
	private Dialog dialog = null;
	/** 下单类型 */
	private int ordertype = 2;
	/** 我的订单 */
	private OrderInfo info = null; 
	/** 数据采集信息 */
	private DataCollectInfo collectInfo = null;
	/** 用户登录信息 */
	private UserInfo uinfo = null;
	/** 返回的结果 */
	private String[] resultStr = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//注册微信支付广播
		wxpayreceiver = new WxPayBroadcastReceiver();
		// Only broadcasts carrying this exact action string reach wxpayreceiver.
		IntentFilter wxfilter = new IntentFilter("com.pelromex.business.wxapi.WxPay.action");
		// RECEIVER_NOT_EXPORTED takes the result only from this app's WXPayEntryActivity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(wxpayreceiver, wxfilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(wxpayreceiver, wxfilter);
		}
		
		// Always prints two decimals, for example 5 becomes "5.00" and 0.5 becomes "0.50".
		df = new DecimalFormat("#0.00");
		res = getResources();
	}
	
	@Override
	protected void onDestroy() {
		if(wxpayreceiver != null){
			// Pairs with the registration in onCreate.
			unregisterReceiver(wxpayreceiver);
		}
		if(timer != null){
			// Stops ticks that would otherwise keep writing into countdowntv after the page is
			// gone.
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void initCenterView() {
		titleBarView.setVisibility(View.GONE);
		collectInfo = BaseCollectManager.getCollectInfo(this);
		collectInfo.setAction("11");
		info = (OrderInfo) getIntent().getSerializableExtra("ORDERINFO");
		// When the extra is missing, ordertype falls back to 2; only 3 keeps the cart count after
		// a successful submit.
		ordertype = getIntent().getIntExtra("ORDERTYPE", 2);
		setCenterView(R.layout.order_pay_layout);
		backiv = (ImageView) findViewById(R.id.order_pay_title_back_img);
		countdowntv = (TextView) findViewById(R.id.order_pay_title_time_tv);
		backiv.setOnClickListener(this);
		pricetv = (TextView) findViewById(R.id.order_pay_total_title);
		posttv = (TextView) findViewById(R.id.order_pay_post_tv);
		orderpricetv = (TextView) findViewById(R.id.order_pay_pricetv);
		arrivevalue = (TextView) findViewById(R.id.order_pay_arrive_post_tv);
		alipayvalue = (TextView) findViewById(R.id.order_pay_alipay_post_tv);
		weixinvalue = (TextView) findViewById(R.id.order_pay_weixin_post_tv);
		arrivePay = (RadioButton) findViewById(R.id.order_pay_arrive_rb);
		alipayPay = (RadioButton) findViewById(R.id.order_pay_alipay_rb);
		weixinPay = (RadioButton) findViewById(R.id.order_pay_weixin_rb);
		arriveLayout = (RelativeLayout) findViewById(R.id.order_pay_arrive_lay);
		alipayLayout = (RelativeLayout) findViewById(R.id.order_pay_alipay_lay);
		weixinLayout = (RelativeLayout) findViewById(R.id.order_pay_weixin_lay);
		alipayLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		arriveLayout.setOnClickListener(this);
		payoktv = (TextView) findViewById(R.id.order_pay_payok);
		payoktv.setOnClickListener(this);
		// Both network calls in initData take this user info, so it must be read before
		// doLoadData.
		uinfo = LoginManager.getInstance().getUserInfo(this);
		doLoadData(LOAD_PAY);
	}

	@Override
	protected boolean initData(Integer... params) {
		boolean result = true;
		switch (params[0]) {
		case LOAD_PAY:
			result = OrderNet.orderPayList(uinfo, info);
			break;
		case SUBMIT_ORDER:
			/** 提交订单 */
			resultStr = OrderNet.submitOrder(uinfo, info);
			result = (resultStr != null && resultStr[0].equals("0")) ? true : false;
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		switch (params[0]) {
		case LOAD_PAY:
			// 加载支付方式
			if (initSuccess) {
				// An empty orderId means no countdown exists, so the title text is cleared
				// instead.
				if(!info.orderId.equals("")){
					if(info.orderCountDown > 0){
						// orderCountDown is in seconds, so the timer runs for that many
						// milliseconds and ticks once a second.
						timer = new ShopTimer(info.orderCountDown * 1000, 1000);
						timer.start();
						// Example: 3725 seconds gives hour 1, min 62 % 60 = 2 and sec 5, which
						// displays as "01:02:05".
						long hour = info.orderCountDown / 3600;
						long min = info.orderCountDown / 60 % 60;
						long sec = info.orderCountDown % 60;
						String h = "";
						String m = "";
						String s = "";
						if(hour < 10){
							h = "0" + hour;
						}else{
							h = hour + "";
						}
						if(min < 10){
							m = "0" + min;
						}else{
							m = min + "";
						}
						if(sec < 10){
							s = "0" + sec;
						}else{
							s = sec + "";
						}
						countdowntv.setText(h + ":" + m + ":" + s);
					}else{
						// A countdown of zero or less is handled like ShopTimer.onFinish: state 5,
						// a cancelled label, and a greyed pay button that no longer takes clicks.
						info.orderState = 5;
						countdowntv.setText("订单已取消");
						payoktv.setClickable(false);
						payoktv.setBackgroundResource(R.color.gray);
					}
				}else{
					countdowntv.setText("");
				}
				// setOrderPay has to run first, because it sets hasFreePost, which setOrderPrice
				// reads to decide on postage.
				setOrderPay();
				setOrderPrice();
			} else {
				showErrorView();
			}
			break;
		case SUBMIT_ORDER:
			/** 提交订单 */
			if (initSuccess) {
				// Points are deducted only when the balance is positive, at 100 per unit of
				// orderGold; for example, an orderGold of 2 removes 200.
				if(uinfo.userIntegral > 0 ){
					uinfo.userIntegral -= info.orderGold * 100;
					LoginManager.getInstance().saveUserInfo(this, uinfo);
					LoginManager.getInstance().reFreshUserInfo(uinfo);
				}
				//type 等于3时不清空购物车数量
				if(ordertype != 3){
					uinfo.userTrollery = 0;//购物车数量
					LoginManager.getInstance().saveUserInfo(this, uinfo);
					LoginManager.getInstance().reFreshUserInfo(uinfo);
				}
				// Cash on delivery finishes right away. Alipay and WeChat Pay finish later, only
				// when mHandler or the receiver reports success.
				if(payType == 1){	//货到支付
					StringUtil.ToastMsg(this, "订单提交成功，再去逛逛吧");
					if(dialog != null){
						dialog.cancel();
					}
					finishOrderPay();
				}else if(payType == 2){	//支付宝支付			
					Alipay.pay(info, mHandler,this);
				}else if(payType == 3){ //微信支付
					WxPay.getInstance(this).pay(info);
				}
			} else {
				// On failure, the server's message in resultStr[1] is shown when present;
				// otherwise a generic failure toast appears.
				if(dialog != null ){
					dialog.cancel();
				}
				if(resultStr != null && resultStr[1] != null){
					StringUtil.ToastMsg(this, resultStr[1]);
				}else{
					StringUtil.ToastMsg(this, "支付失败");
				}
			}
			break;
		default:
			break;
		}
	}

	//完成支付
	private void finishOrderPay() {
		// State 2 is set before info goes to the finish page, and finish() then returns the same
		// updated info to the caller.
		info.orderState = 2;
		OrderFinishActivity.startOrderFinishActivity(this, info, collectInfo.clone());
		finish();
	}
	
	//设置订单价格
	private void setOrderPrice() {
		// With a subtotal of 50 and postage of 8, the total is 58.00; when hasFreePost is set,
		// postage shows 0.00 and the total is 50.00.
		pricetv.setText(res.getString(R.string.shop_order_price_add, df.format(info.orderSubPrice)));
		if(hasFreePost){
			posttv.setText(res.getString(R.string.shop_order_price_add, df.format(0)));
			info.orderPrice = info.orderSubPrice;
		}else{
			posttv.setText(res.getString(R.string.shop_order_price_add, df.format(info.orderPostal)));
			info.orderPrice = info.orderSubPrice + info.orderPostal;
		}
		orderpricetv.setText("¥" + df.format(info.orderPrice));
	}
	
	//设置支付方式
	private void setOrderPay() {
		// An empty or missing list leaves the layouts as inflated and payType at its default of 2.
		if(info.orderPay == null || info.orderPay.size() == 0){
			return;
		}
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(2);
		PayInfo pay = null;
		// Every option is hidden first, so only the methods in the server list become visible.
		arriveLayout.setVisibility(View.GONE);
		alipayLayout.setVisibility(View.GONE);
		weixinLayout.setVisibility(View.GONE);
		for (int i = 0; i < info.orderPay.size(); i++) {
			pay = info.orderPay.get(i);
			// A PayType of 1, 2 or 3 maps to cash on delivery, Alipay or WeChat. Each PayInfo is
			// stored as the tag on its radio button so that onClick can read its threshold later.
			switch (pay.PayType) {
			case 1:
				arriveLayout.setVisibility(View.VISIBLE);
				arrivevalue.setText(res.getString(R.string.shop_order_pay_pre, nf.format(pay.PayPrePrice)));
				arrivePay.setTag(pay);
				break;
			case 2:
				alipayLayout.setVisibility(View.VISIBLE);
				alipayvalue.setText(res.getString(R.string.shop_order_pay_pre, nf.format(pay.PayPrePrice)));
				alipayPay.setTag(pay);
				// Alipay is preselected unless the order already records WeChat (3). Cash on
				// delivery is never preselected here.
				if(info.orderPayType != 3){
					arrivePay.setChecked(false);
					weixinPay.setChecked(false);
					alipayPay.setChecked(true);
					// Postage is free when the method's threshold is at or below the subtotal plus
					// orderGold; for example, a threshold of 99 with a subtotal of 90 and
					// orderGold of 10 gives 100, so postage is free.
					hasFreePost = pay.PayPrePrice <= (info.orderSubPrice + info.orderGold)? true : false;
					payType = 2;
				}
				break;
			case 3:
				weixinLayout.setVisibility(View.VISIBLE);
				weixinvalue.setText(res.getString(R.string.shop_order_pay_pre, nf.format(pay.PayPrePrice)));
				weixinPay.setTag(pay);
				// WeChat is preselected only when the order's orderPayType is 3, so at most one of
				// the two branches checks its button.
				if(info.orderPayType == 3){
					arrivePay.setChecked(false);
					alipayPay.setChecked(false);
					weixinPay.setChecked(true);
					hasFreePost = pay.PayPrePrice <= (info.orderSubPrice + info.orderGold)? true : false;
					payType = 3;
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		PayInfo pay = null;
		switch (v.getId()) {
		case R.id.order_pay_title_back_img:	//返回按钮
			// While a countdown is running, leaving asks for confirmation first, the same as
			// onBackPressed.
			if(info.orderCountDown > 0){
				showCancle();
			}else{
				finish();
			}
			break;
		case R.id.order_pay_alipay_lay:	//支付宝支付
			// Reselecting the current method does nothing. Otherwise the radio buttons switch,
			// free postage is recomputed from the tagged PayInfo, and the prices are redrawn
			// before payType changes.
			if(payType != 2){
				alipayPay.setChecked(true);
				arrivePay.setChecked(false);
				weixinPay.setChecked(false);
				pay = (PayInfo) alipayPay.getTag();
				if(pay != null){
					hasFreePost = pay.PayPrePrice <= (info.orderSubPrice + info.orderGold)? true : false;
				}
				setOrderPrice();
				payType = 2;
			}
			break;
		case R.id.order_pay_weixin_lay:	//微信支付
			IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
			// 检查是否支持微信付款
			int wxSdkVersion = msgApi.getWXAppSupportAPI();
			// If the installed WeChat app reports a support level below this minimum, a toast is
			// shown and the current selection stays as it is.
			if (wxSdkVersion < 0x22000001) {
				StringUtil.ToastMsg(this, "您还没安装微信，不支持微信支付");
			}else{
				if(payType != 3){
					weixinPay.setChecked(true);
					arrivePay.setChecked(false);
					alipayPay.setChecked(false);
					pay = (PayInfo) weixinPay.getTag();
					if(pay != null){
						hasFreePost = pay.PayPrePrice <= (info.orderSubPrice + info.orderGold)? true : false;
					}
					setOrderPrice();
					payType = 3;
				}
			}
			break;
		case R.id.order_pay_arrive_lay:	//货到付款
			if(payType != 1){
				arrivePay.setChecked(true);
				alipayPay.setChecked(false);
				weixinPay.setChecked(false);
				pay = (PayInfo) arrivePay.getTag();
				if(pay != null){
					hasFreePost = pay.PayPrePrice <= (info.orderSubPrice + info.orderGold)? true : false;
				}
				setOrderPrice();
				payType = 1;
			}
			break;
		case R.id.order_pay_payok:	//确认支付
			if(payType != 0){
				// The chosen method is stored on info, which submitOrder then receives.
				info.orderPayType = payType;
				doLoadData(SUBMIT_ORDER);
				// WeChat gets no loading dialog. For the other methods, the dialog is cancelled in
				// refreshView or in mHandler.
				if (payType != 3)
				{
					dialog = EDialogBuilder.showLoadingDialog(this, "正在为您下单");
					dialog.show();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void tryAgain() {
		// Repeats the payment-method load after a failure that showed the error view.
		doLoadData(LOAD_PAY);
		super.tryAgain();
	}
	
	@Override
	public void onBackPressed() {
		if(info.orderCountDown > 0){
			showCancle();
		}else{
			super.onBackPressed();
		}
	};
	
	@Override
	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("ORDER_INFO", info);
		setResult(RESULT_OK, intent);
		super.finish();
	}
	
	/**
	 * Confirming closes the dialog and finishes the page; cancelling only closes the dialog.
	 */
	public void showCancle() {
		EAnimationDialog.showChooseDialog(OrderPayActivity.this, "您确定要返回并退出支付吗？",
				"确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						EAnimationDialog.cancleChoose();
						finish();
					}
				}, "取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						EAnimationDialog.cancleChoose();
					}
				}

		);
	}
	
	
	/**
	 * Redraws the remaining time each second in the same zero-padded HH:MM:SS form that
	 * refreshView uses, and marks the order as cancelled when time runs out.
	 */
	class ShopTimer extends CountDownTimer {

		public ShopTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds remaining; for example, 59000 ms shows "00:00:59".
			long time = millisUntilFinished/1000;
			long hour = time / 3600;
			long min = time / 60 % 60;
			long sec = time % 60;
			String h = "";
			String m = "";
			String s = "";
			if(hour < 10){
				h = "0" + hour;
			}else{
				h = hour + "";
			}
			if(min < 10){
				m = "0" + min;
			}else{
				m = min + "";
			}
			if(sec < 10){
				s = "0" + sec;
			}else{
				s = sec + "";
			}
			countdowntv.setText(h + ":" + m + ":" + s);
		}

		@Override
		public void onFinish() {
			if(timer != null){
				timer.cancel();
			}
			info.orderState = 5;
			countdowntv.setText("订单已取消");
			payoktv.setClickable(false);
			payoktv.setBackgroundResource(R.color.gray);
		}
	}


	/**
	 * 打开订单支付页
	 * 
	 * @param context
	 *            上下文
	 */
	public static void startOrderPayActivity(Context context, OrderInfo info, int ordertype, DataCollectInfo collectInfo) {
		Intent intent = new Intent(context, OrderPayActivity.class);
		intent.putExtra("ORDERINFO", info);
		intent.putExtra("ORDERTYPE", ordertype);
		intent.putExtra("DATACOLLECT_INFO", collectInfo);
		context.startActivity(intent);
	}
	
	/**
	 * 打开订单支付页并等待返回结果
	 * 
	 * @param context
	 *            上下文
	 */
	public static void startOrderPayActivity(Activity context, OrderInfo info, DataCollectInfo collectInfo) {
		Intent intent = new Intent(context, OrderPayActivity.class);
		intent.putExtra("ORDERINFO", info);
		intent.putExtra("ORDERTYPE", 3);
		intent.putExtra("DATACOLLECT_INFO", collectInfo);
		context.startActivityForResult(intent, ORDER_PAY_REQ);
	}
	
	/**
	 * 支付宝
	 */
	
	/** 支付结果 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2; // 检查

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				if(dialog != null){
					dialog.cancel();
				}
				PayResult payResult = new PayResult((String) msg.obj);

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为9000代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					StringUtil.ToastMsg(OrderPayActivity.this, "支付成功");
					finishOrderPay();// 完成支付
				} else {
					// “8000"代表支付结果因为正在处理中
					if (TextUtils.equals(resultStatus, "8000")) {
						StringUtil.ToastMsg(OrderPayActivity.this, "支付结果确认中");
					} else {
						// 其他值就代表支付失败											
						StringUtil.ToastMsg(OrderPayActivity.this, "支付失败" + resultStatus);						
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				StringUtil.ToastMsg(OrderPayActivity.this, "检查结果为：" + msg.obj);
				break;
			}
			default:
				break;
			}
		};
	};
	
	/**
	 * 微信支付广播
	 */
	class WxPayBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(dialog != null){
				dialog.cancel();
			}
			int code = intent.getIntExtra("RESP_CODE", -1);
			DLog.d("WxPay", "微信支付结果：" + code);
			if(code == 0){
				StringUtil.ToastMsg(OrderPayActivity.this, "支付成功");
				finishOrderPay();// 完成支付
			}else{
				StringUtil.ToastMsg(OrderPayActivity.this, "支付失败");
			}
		}
	}
}
