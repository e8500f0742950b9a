/*
 * Shows the available balance and offers two withdrawal routes. Each route opens CashMoneyActivity
 * with CAHS_TYPE 1 or 2, but only when userIntegral/100 minus userRecharge is at least 100.
 * Loading asks WalletNet.recharge for the record link. On success the title bar gains a record
 * button that opens this link in WebDetailActivity, and the user info is saved and passed back
 * through LoginManager. The screen registers with LoginManager in onCreate and unregisters in
 * onDestroy, so user changes reported there update the balance label.
 */
package com.pelromex.business.gui.me.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.control.OnUserChangeListener;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.gui.page.WebDetailActivity;
import com.pelromex.business.module.EventInfo;
import com.pelromex.business.net.WalletNet;

/**
 * 选择提现方式
 */
public class CashChooseActivity extends MarketBaseActivity implements OnUserChangeListener{

	private TextView goldtv = null;
	private LinearLayout alipayll = null;
	private LinearLayout bankll = null;
	
	private UserInfo uinfo = null;
	private String linkUrl = "";	//充提记录连接	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginManager.getInstance().addUserChangeListener(this);
	}
	
	@Override
	protected void onDestroy() {
		LoginManager.getInstance().removeUserChangeListener(this);
		super.onDestroy();
	}
	
	@Override
	protected void initCenterView() {
		titleBarView.setTitle("选择提现方式");
		titleBarView.setRightVisibility();
		setCenterView(R.layout.cash_choose_layout);
		
		goldtv = (TextView)findViewById(R.id.cash_choose_much_money);
		alipayll = (LinearLayout)findViewById(R.id.cash_choose_alipay);
		bankll = (LinearLayout)findViewById(R.id.cash_choose_bank);
		
		uinfo = LoginManager.getInstance().getUserInfo(this);
		
		alipayll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Balance example: userIntegral 25000 and userRecharge 50 give 250.0 - 50 = 200.0,
				// which passes. A balance of exactly 100.0 also passes, because the test is >=.
				if((uinfo.userIntegral * 1.0)/100.0 - uinfo.userRecharge >= 100){
					Intent intent = new Intent(CashChooseActivity.this, CashMoneyActivity.class);
					intent.putExtra("CAHS_TYPE", 1);
					// linkUrl starts empty, so a tap before a successful load sends no LINK_URL.
					if(linkUrl != null && !linkUrl.equals("")){
						intent.putExtra("LINK_URL", linkUrl);
					}
					startActivity(intent);
				}else {
					StringUtil.ToastMsg(CashChooseActivity.this, "亲，可用余额大于100才能提现哟！");
				}
				
			}
		});
		bankll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if((uinfo.userIntegral * 1.0)/100.0 - uinfo.userRecharge >= 100){
					Intent intent = new Intent(CashChooseActivity.this, CashMoneyActivity.class);
					// Same balance rule as the first route; only the CAHS_TYPE value differs.
					intent.putExtra("CAHS_TYPE", 2);
					if(linkUrl != null && !linkUrl.equals("")){
						intent.putExtra("LINK_URL", linkUrl);
					}
					startActivity(intent);
				}else{
					StringUtil.ToastMsg(CashChooseActivity.this, "亲，可用余额大于100才能提现哟！");
				}
			}
		});
		
		doLoadData();
	}

	@Override
	protected boolean initData(Integer... params) {
		// A null or empty link counts as a failed load and leads to the error view.
		linkUrl = WalletNet.recharge(uinfo);
		if(linkUrl == null || linkUrl.equals("")){
			return false;
		}else{
			return true;
		}
	}
	
	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		if(initSuccess){
			titleBarView.setRightTextAction("记录", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventInfo eventinfo = new EventInfo();
					eventinfo.eventName = "提现记录";
					eventinfo.eventContent = linkUrl;
					WebDetailActivity.startWebDetailActivity(CashChooseActivity.this, eventinfo);
				}
			});
			// String concatenation prints the raw double, so 200.0 shows as "200.0元".
			goldtv.setText((uinfo.userIntegral * 1.0)/100.0 - uinfo.userRecharge+"元");
			LoginManager.getInstance().saveUserInfo(this, uinfo);
			LoginManager.getInstance().reFreshUserInfo(uinfo);
		}else{
			showErrorView();
		}
	}
	
	@Override
	protected void tryAgain() {
		super.tryAgain();
		// Retrying repeats the whole load, including the recharge call.
		doLoadData();
	}
	
	@Override
	public void onUserChange(UserInfo user) {
			uinfo = user;
			goldtv.setText((uinfo.userIntegral * 1.0)/100.0 - uinfo.userRecharge+"元");
	}
	
}
