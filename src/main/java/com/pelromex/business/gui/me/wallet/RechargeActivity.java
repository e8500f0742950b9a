/*
 * Lets the user buy gold with one of six fixed amounts through Alipay or WeChat Pay. Tapping an
 * amount records currentPos and creates orderinfo. Tapping a payment row then fills the pay type
 * and price and calls doLoadData, and initData places the order through WalletNet.doRecharge.
 * refreshView hands a placed order to the matching payment SDK. Alipay reports back through
 * mHandler and WeChat Pay through a broadcast caught by WxPayBroadcastReceiver; on success both
 * add orderIntegral to the balance and save the user. Back and the title bar's left button ask for
 * confirmation before closing.
 */
package com.pelromex.business.gui.me.wallet;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.EDialogBuilder;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.alipay.Alipay;
import com.pelromex.business.alipay.PayResult;
import com.pelromex.business.module.OrderInfo;
import com.pelromex.business.net.WalletNet;
import com.pelromex.business.util.EAnimationDialog;
import com.pelromex.business.wxapi.WxPay;

public class RechargeActivity extends MarketBaseActivity implements
		OnClickListener {

	private TextView goldtv = null;
	/**
	 * Slots 0-5 are amount items whose tags hold the price, and 6-8 are the WeChat, Alipay and
	 * contact rows. Only 0-5 have matching entries in value and golds.
	 */
	private RelativeLayout rl[] = new RelativeLayout[9];
	private TextView value[] = new TextView[6];
	private TextView golds[] = new TextView[6];
	private UserInfo uinfo = null;
	private OrderInfo orderinfo = null;
	/**
	 * Stays -1 until an amount is picked. orderinfo is created in the same step, so a non-null
	 * orderinfo means currentPos is between 0 and 5.
	 */
	private int currentPos = -1;
	/**
	 * Loading dialog opened for Alipay orders. It is cancelled when an order fails, on any
	 * mHandler message and on the WeChat broadcast.
	 */
	private Dialog dialog = null;
	private WxPayBroadcastReceiver wxpayreceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxpayreceiver = new WxPayBroadcastReceiver();
		IntentFilter wxfilter = new IntentFilter("com.pelromex.business.wxapi.WxPay.action");
		// RECEIVER_NOT_EXPORTED takes the result only from this app's WXPayEntryActivity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(wxpayreceiver, wxfilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(wxpayreceiver, wxfilter);
		}
	}

	// Unregistered in onDestroy, paired with onCreate: WeChat pay leaves the screen (onStop) and
	// its result broadcast comes back afterwards.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (wxpayreceiver != null)
			unregisterReceiver(wxpayreceiver);
		wxpayreceiver = null;
	}

	/**
	 * Confirmation dialog shared by the back key and the title bar's left button; only the confirm
	 * choice finishes the screen.
	 */
	public void showCancle() {
		EAnimationDialog.showChooseDialog(RechargeActivity.this, "您确定要返回并退出支付吗？",
				"确定", new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						EAnimationDialog.cancleChoose();
						RechargeActivity.this.finish();
					}
				}, "取消", new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						EAnimationDialog.cancleChoose();
					}
				});
	}

	@Override
	public void onBackPressed() {
		showCancle();
	}

	@Override
	protected void initCenterView() {
		titleBarView.setTitle("充值");
		titleBarView.setRightVisibility();
		titleBarView.setLeftListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showCancle();
			}
		});
		loadingView.setVisibility(View.GONE);
		setCenterView(R.layout.recharge_layout);
		goldtv = (TextView) findViewById(R.id.recharge_gold_tv);

		rl[0] = (RelativeLayout) findViewById(R.id.recharge_item_lay0);
		rl[1] = (RelativeLayout) findViewById(R.id.recharge_item_lay1);
		rl[2] = (RelativeLayout) findViewById(R.id.recharge_item_lay2);
		rl[3] = (RelativeLayout) findViewById(R.id.recharge_item_lay3);
		rl[4] = (RelativeLayout) findViewById(R.id.recharge_item_lay4);
		rl[5] = (RelativeLayout) findViewById(R.id.recharge_item_lay5);
		rl[6] = (RelativeLayout) findViewById(R.id.recharge_weixin_lay);
		rl[7] = (RelativeLayout) findViewById(R.id.recharge_alipay_lay);
		rl[8] = (RelativeLayout) findViewById(R.id.recharge_other_lay);

		for (int i = 0; i < rl.length; i++) {
			rl[i].setOnClickListener(this);
		}
		// Each tag carries its item's price, which is read back as orderPrice when a payment row
		// is tapped; rl[3] gives 100.
		rl[0].setTag(10);
		rl[1].setTag(20);
		rl[2].setTag(50);
		rl[3].setTag(100);
		rl[4].setTag(500);
		rl[5].setTag(1000);

		value[0] = (TextView) findViewById(R.id.recharge_item_value0);
		value[1] = (TextView) findViewById(R.id.recharge_item_value1);
		value[2] = (TextView) findViewById(R.id.recharge_item_value2);
		value[3] = (TextView) findViewById(R.id.recharge_item_value3);
		value[4] = (TextView) findViewById(R.id.recharge_item_value4);
		value[5] = (TextView) findViewById(R.id.recharge_item_value5);

		golds[0] = (TextView) findViewById(R.id.recharge_item_gold0);
		golds[1] = (TextView) findViewById(R.id.recharge_item_gold1);
		golds[2] = (TextView) findViewById(R.id.recharge_item_gold2);
		golds[3] = (TextView) findViewById(R.id.recharge_item_gold3);
		golds[4] = (TextView) findViewById(R.id.recharge_item_gold4);
		golds[5] = (TextView) findViewById(R.id.recharge_item_gold5);
		uinfo = LoginManager.getInstance().getUserInfo(this);
		goldtv.setText(uinfo.userIntegral + "金币");
	}

	@Override
	protected boolean initData(Integer... params) {
		// orderinfo already holds the orderPayType and orderPrice set in onClick.
		return WalletNet.doRecharge(uinfo, orderinfo);
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		if (initSuccess) {
			// Pay type 2 goes to Alipay with mHandler as its result channel, and 3 goes to WeChat
			// Pay, whose result comes back as a broadcast.
			if (orderinfo.orderPayType == 2) {
				Alipay.pay(orderinfo, mHandler, this);
			} else if(orderinfo.orderPayType == 3) {
				WxPay.getInstance(this).pay(orderinfo);
			}
		} else {
			if (dialog != null)
				dialog.cancel();
			StringUtil.ToastMsg(this, "充值失败");
		}
	}

	@Override
	public void onClick(View v) {
		// The six amount cases differ only in currentPos, which setSelectData uses to choose the
		// highlighted row.
		switch (v.getId()) {
		case R.id.recharge_item_lay0:
			currentPos = 0;
			setSelectData(v);
			break;
		case R.id.recharge_item_lay1:
			currentPos = 1;
			setSelectData(v);
			break;
		case R.id.recharge_item_lay2:
			currentPos = 2;
			setSelectData(v);
			break;
		case R.id.recharge_item_lay3:
			currentPos = 3;
			setSelectData(v);
			break;
		case R.id.recharge_item_lay4:
			currentPos = 4;
			setSelectData(v);
			break;
		case R.id.recharge_item_lay5:
			currentPos = 5;
			setSelectData(v);
			break;
		case R.id.recharge_weixin_lay:
			// orderinfo is non-null only after an amount was picked, which keeps rl[currentPos]
			// from being read at index -1.
			if (orderinfo != null) {
				orderinfo.orderPayType = 3;
				orderinfo.orderPrice = (int) rl[currentPos].getTag();
				doLoadData();
			} else {
				StringUtil.ToastMsg(this, "请选择充值金额");
			}
			break;
		case R.id.recharge_alipay_lay:
			if (orderinfo != null) {
				orderinfo.orderPayType = 2;
				orderinfo.orderPrice = (int) rl[currentPos].getTag();
				doLoadData();
				// Only the Alipay path opens a loading dialog; the WeChat path has none of its
				// own, and the receiver cancels any dialog still open.
				dialog = EDialogBuilder.showLoadingDialog(this, "正在为您下单");
				dialog.show();
			} else {
				StringUtil.ToastMsg(this, "请选择充值金额");
			}
			break;
		case R.id.recharge_other_lay:
			// Opens a chat link through ACTION_VIEW. If no app handles it, startActivity throws
			// and the catch shows the toast.
			try {
				String url = "mqqwpa://im/chat?chat_type=wpa&uin="
						+ "1234567890";
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Exception e) {
				StringUtil.ToastMsg(this, "你还没有安装QQ哟！");
			}
			break;
		}
	}

	private void setSelectData(View v) {
		// Only the six amount rows are restyled: currentPos is highlighted and the rest are reset.
		// orderinfo is created once and reused, so pay type and price stay from the last order
		// until overwritten.
		for (int i = 0; i < 6; i++) {
			if (i == currentPos) {
				rl[i].setBackgroundResource(R.drawable.bord_btn_purple);
				value[i].setTextColor(getResources().getColor(R.color.white));
				golds[i].setTextColor(getResources().getColor(R.color.white));
			} else {
				rl[i].setBackgroundResource(R.drawable.bord_btn_trollery);
				value[i].setTextColor(getResources().getColor(
						R.color.main_color));
				golds[i].setTextColor(getResources().getColor(
						R.color.title_txt_color));
			}
		}
		if (orderinfo == null)
			orderinfo = new OrderInfo();
	}

	/**
	 * Receives Alipay results: what 1 carries the raw result string and what 2 a check result.
	 * Every message first closes the loading dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null)
				dialog.cancel();
			switch (msg.what) {
			case 1: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 9000 is the only status treated as paid. The balance then grows by orderIntegral
				// and is shown, saved and refreshed in LoginManager.
				if (TextUtils.equals(resultStatus, "9000")) {
					StringUtil.ToastMsg(RechargeActivity.this, "支付成功");
					uinfo.userIntegral += orderinfo.orderIntegral;
					goldtv.setText(uinfo.userIntegral + "金币");
					LoginManager.getInstance().saveUserInfo(
							RechargeActivity.this, uinfo);
					LoginManager.getInstance().reFreshUserInfo(uinfo);
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						StringUtil.ToastMsg(RechargeActivity.this, "支付结果确认中");
					} else {
						// 其他值均视为支付失败
						StringUtil.ToastMsg(RechargeActivity.this, "支付失败"
								+ resultStatus);
					}
				}
				break;
			}
			case 2: {
				StringUtil.ToastMsg(RechargeActivity.this, "检查结果为：" + msg.obj);
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * As an inner class it reads and updates the activity's dialog, uinfo and orderinfo directly.
	 */
	class WxPayBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (dialog != null)
				dialog.cancel();
			//微信支付返回结果
			int code = intent.getIntExtra("RESP_CODE", -1);
			// A missing RESP_CODE defaults to -1 and falls into the failure branch; only 0 counts
			// as paid.
			DLog.d("WxPay", "微信支付结果："+code);
			if (code == 0) {
				StringUtil.ToastMsg(RechargeActivity.this, "支付成功");
				uinfo.userIntegral += orderinfo.orderIntegral;
				goldtv.setText(uinfo.userIntegral + "金币");
				LoginManager.getInstance().saveUserInfo(
						RechargeActivity.this, uinfo);
				LoginManager.getInstance().reFreshUserInfo(uinfo);
			}
			else
				StringUtil.ToastMsg(RechargeActivity.this, "支付失败");
		}
	}
}
