/*
 * Lets the signed-in user trade flowers for gold or gold for flowers. initCenterView shows the
 * cached user's balances and wires two buttons. When the matching balance is at least 1, each
 * button sets cashtype and opens a quantity dialog. The dialog's OK handler stores the amount in
 * flowerNum and calls doLoadData. initData sends cashtype and flowerNum through WalletNet.doCash,
 * and refreshView redraws and saves uinfo on success.
 */
package com.pelromex.business.gui.me.wallet;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.net.WalletNet;

/**
 * 鲜花与金币互相兑换
 */
public class FlowerExchangeActivity extends MarketBaseActivity{

	private TextView flowernumtv = null;
	private TextView canGoldtv = null;
	private TextView cashGoldtv = null;
	private TextView goldnumtv = null;
	private TextView cashFlowertv = null;
	private UserInfo uinfo = null;
	private int cashtype = 1;//兑换类型     1 = 用鲜花兑换金币， 2=  用金币兑换鲜花
	/**
	 * Quantity confirmed in the dialog; only initData reads it, so the OK handler sets it before
	 * calling doLoadData.
	 */
	private int flowerNum = 0;
	
	
	@Override
	protected void initCenterView() {
		titleBarView.setTitle("鲜花兑换");
		titleBarView.setRightVisibility();
		loadingView.setVisibility(View.GONE);
		setCenterView(R.layout.flower_exchange_layout);
		// uinfo is read here and in every handler below, so the screen needs a logged-in user.
		uinfo =  LoginManager.getInstance().getUserInfo(this);
		flowernumtv = (TextView) findViewById(R.id.flower_exchange_flower_num_tv);
		canGoldtv = (TextView) findViewById(R.id.flower_exchange_flower_ftv);
		cashGoldtv = (TextView) findViewById(R.id.flower_exchange_getgold_tv);
		goldnumtv = (TextView) findViewById(R.id.flower_exchange_gold_num_tv);
		cashFlowertv = (TextView) findViewById(R.id.flower_exchange_getflower_tv);
		flowernumtv.setText(uinfo.flowers+"朵");
		// A flower is shown as worth 8 gold, so 5 flowers display 可兑换40金币; the same factor caps
		// the dialog for cashtype 1.
		canGoldtv.setText("可兑换" + uinfo.flowers * 8+ "金币");
		goldnumtv.setText(uinfo.userIntegral + "金币");
		
		cashGoldtv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(uinfo.flowers < 1){
					StringUtil.ToastMsg(FlowerExchangeActivity.this, "你还没有鲜花哦！");
				}else{
					cashtype = 1;
					showDialog();
				}
			}
		});
		
		cashFlowertv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(uinfo.userIntegral < 1){
					StringUtil.ToastMsg(FlowerExchangeActivity.this, "你还没有金币哦！");
				}else{
					cashtype = 2;
					showDialog();
				}
			}
		});
		
	}


	private  void showDialog() {
		// A fresh dialog is built on each tap, and its listeners read cashtype when they fire, so
		// the direction set by the tapped button applies.
		final Dialog dialog = new Dialog(this, com.pelromex.base.R.style.Theme_Dialog);
		View view = View.inflate(this, R.layout.cash_flower_choose_layout, null);
		ImageView addiv = (ImageView) view.findViewById(R.id.cash_flower_choose_num_add);
		ImageView deliv = (ImageView) view.findViewById(R.id.cash_flower_choose_num_del);
		final EditText floweret = (EditText) view.findViewById(R.id.cash_flower_choose_num);
		TextView cancel = (TextView) view.findViewById(R.id.cash_flower_choose_cancle);
		TextView ok = (TextView) view.findViewById(R.id.cash_flower_choose_ok);
		
		floweret.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
					String str = floweret.getText().toString();
				    // An empty field counts as 0. The limit depends on the direction: flowers*8
				    // for cashtype 1 (3 flowers give 24) and userIntegral/10 with integer division
				    // for cashtype 2 (95 gold give 9). Going over only warns and leaves the text
				    // as typed.
				    int fl = str.equals("") ? 0:Integer.parseInt(str);
				    if(fl > (cashtype == 1 ? uinfo.flowers * 8: uinfo.userIntegral / 10))
				    	StringUtil.ToastMsg(FlowerExchangeActivity.this, "不足以兑换这么多哦！");
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
			}
		});
		
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = floweret.getText().toString();
			    flowerNum = str.equals("") ? 0:Integer.parseInt(str);
			    int max = cashtype == 1 ? uinfo.flowers * 8 : uinfo.userIntegral / 10;
			    // Empty or zero input is rejected before the cap check, so doLoadData only runs
			    // for amounts from 1 to max.
			    if(flowerNum < 1){
			    	StringUtil.ToastMsg(FlowerExchangeActivity.this, "请输入兑换鲜花的数量哦！");
			    }else if(flowerNum > max){
			    	StringUtil.ToastMsg(FlowerExchangeActivity.this, "不足以兑换这么多哦！");
			    }else{
			    	// The dialog closes only on this accepted path, so an invalid entry keeps it
			    	// open for correction.
			    	doLoadData();
				    if (dialog != null && dialog.isShowing()) {
						dialog.cancel();
					}
			    }
			}
		});
		
		addiv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = floweret.getText().toString();
			    int fl = str.equals("") ? 0:Integer.parseInt(str);
				int max = cashtype == 1 ? uinfo.flowers * 8 : uinfo.userIntegral / 10;
				// Plus clamps to the same limit as OK. At or above max it writes max, otherwise it
				// adds one, so from an empty field the first tap gives 1.
				if(fl >= max){
					floweret.setText(max+"");
				}else{
					floweret.setText((++fl)+"");
				} 
			}
		});
		
		
		deliv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = floweret.getText().toString();
			    int fl = str.equals("") ? 0:Integer.parseInt(str);
				// Minus never goes below 1; an empty field or 0 becomes 1.
				if(fl <= 1){
					floweret.setText("1");
				}else{
					floweret.setText((--fl)+"");
				}
			}
		});
		
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.show();
	}


	@Override
	protected boolean initData(Integer... params) {
		return WalletNet.doCash(uinfo,cashtype,flowerNum);
	}


	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		if(initSuccess){
			// Balances are redrawn from uinfo as it stands after doCash, then saved and passed to
			// LoginManager's refresh.
			flowernumtv.setText(uinfo.flowers+"朵");
			canGoldtv.setText("可兑换" + uinfo.flowers * 8 + "金币");
			goldnumtv.setText(uinfo.userIntegral + "金币");
			LoginManager.getInstance().saveUserInfo(FlowerExchangeActivity.this, uinfo);
			LoginManager.getInstance().reFreshUserInfo(uinfo);
			StringUtil.ToastMsg(FlowerExchangeActivity.this, "兑换成功");
		}else{
			StringUtil.ToastMsg(FlowerExchangeActivity.this, "兑换失败");
		}
	}
}
