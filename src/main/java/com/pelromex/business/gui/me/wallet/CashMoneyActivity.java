/*
 * Withdrawal form for the route chosen on the previous screen. CAHS_TYPE 1 shows only an account
 * field; any other value shows the card number, bank, province/city and branch fields. Typing a
 * card number longer than nine characters runs a LOAD_BANK lookup that fills in the bank. Tapping
 * the bank row opens BankListActivity for a manual choice, and the address picker reports the
 * region through callback. The submit button validates the inputs and runs LOAD_CASH; on success
 * it deducts the amount from the cached user info, saves it and closes the screen.
 */
package com.pelromex.business.gui.me.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.control.OnUserChangeListener;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.AddressInfo;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.gui.order.AddressCallBack;
import com.pelromex.business.module.BankInfo;
import com.pelromex.business.net.WalletNet;
import com.pelromex.business.view.AddressLayout;

import java.util.UUID;

/**
 * 提现界面
 */
public class CashMoneyActivity extends MarketBaseActivity implements OnUserChangeListener, AddressCallBack{

	private static final int LOAD_BANK = 0;
	private static final int LOAD_CASH = 1;
	/**
	 * Matched in onActivityResult to accept the bank returned by BankListActivity.
	 */
	private static final int REQ_CODE = 1000;
	
	private TextView goldtv = null;
	private EditText moneyet = null;
	private EditText nameet = null;
	private LinearLayout cardll = null;
	private EditText cardet = null;
	private LinearLayout alipayll = null;
	private EditText alipayet = null;
	private LinearLayout bankll = null;
	private TextView banktv = null;		//开户银行
	private LinearLayout cityll = null;
	private AddressLayout cityal = null;	//开户城市
	private LinearLayout banknetll = null;	
	private EditText banknetet = null;	//开户网点
	private TextView cashtv = null;
	
	private UserInfo uinfo = null;
	private int cashType = 1; 		//提现类型  1.支付宝 2.银行卡
	private String cardNum = "";	//银行卡号
	private String name = "";	//姓名
	private String money = ""; 	//提现金额
	private String cityArea = "";	//区域ID
	private String bankNet = "";	//开户网点
	/**
	 * Holds the bank matched from the card number. It starts non-null so the LOAD_CASH call can
	 * read its bankId even if no lookup has run.
	 */
	private BankInfo verinfo = new BankInfo();
	private BankInfo binfo = new BankInfo();	//银行信息
	/**
	 * Shown when the withdrawal call returns nothing; a non-empty server reply replaces it.
	 */
	private String resultStr = "受理失败！";
	private String randomId = "";	//幂等字段
	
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
		cashType = getIntent().getIntExtra("CAHS_TYPE", 1);
		if(cashType == 1){
			titleBarView.setTitle("提现到支付宝");
		}else{
			titleBarView.setTitle("提现到银行卡");
		}
		titleBarView.setRightVisibility();
		// Hidden at once, because opening the screen loads nothing; loads start only from typing a
		// card number or submitting.
		loadingView.setVisibility(View.GONE);
		setCenterView(R.layout.cash_money_layout);
		
		goldtv = (TextView)findViewById(R.id.much_money);
		uinfo = LoginManager.getInstance().getUserInfo(this);
		goldtv.setText((uinfo.userIntegral * 1.0)/100.0 - uinfo.userRecharge+"元");
		
		cashtv = (TextView)findViewById(R.id.cash_money_ok);
		cashtv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				money = moneyet.getText().toString();
				// The amount is read as whole yuan. Empty input becomes 0 and so fails the minimum
				// check below.
				int moneyGlod = money.equals("")?0:Integer.parseInt(money);
				double userMoney = (uinfo.userIntegral * 1.0)/100.0 - uinfo.userRecharge;
				if(moneyGlod < 100){
					StringUtil.ToastMsg(CashMoneyActivity.this, "提现金额必须大于等于100哦！");
					return;
				}

				// Example: with a balance of 180.0, an input of 200 stops here and an input of 150
				// passes.
				if(moneyGlod > userMoney){
					StringUtil.ToastMsg(CashMoneyActivity.this, "不足以提现这么多哦！");
					return;
				}
				
				name = nameet.getText().toString();
				if(name.equals("")){
					StringUtil.ToastMsg(CashMoneyActivity.this, "请输入姓名");
					return;
				}
				
				if(cashType == 1){	//支付宝账号
					cardNum = alipayet.getText().toString();
					if(cardNum.equals("")){
						StringUtil.ToastMsg(CashMoneyActivity.this, "请输入支付宝账号");
						return;
					}
				}else{	//银行卡账号
					cardNum = cardet.getText().toString();
					// Only the length is checked: 16 to 19 characters.
					if(cardNum.length() < 16 || cardNum.length() > 19){
						StringUtil.ToastMsg(CashMoneyActivity.this, "请输入正确的银行卡号");
						return;
					}
					// binfo comes from a card lookup or from BankListActivity, and its bankId must
					// be non-empty.
					if(binfo == null || binfo.bankId.equals("")){
						StringUtil.ToastMsg(CashMoneyActivity.this, "请选择银行");
						return;
					}
					// A failed LOAD_BANK lookup leaves verinfo null. A blank BankInfo is put back
					// so initData can read verinfo.bankId.
					if(verinfo == null){
						verinfo = new BankInfo();
					}
					// cityArea is only filled by callback from the address picker.
					if(cityArea.equals("")){
						StringUtil.ToastMsg(CashMoneyActivity.this, "请选择开户省市");
						return;
					}
					bankNet = banknetet.getText().toString();
					if(bankNet.equals("")){
						StringUtil.ToastMsg(CashMoneyActivity.this, "请填写开户网点");
						return;
					}
				}
				doLoadData(LOAD_CASH);
			}
		});
		moneyet = (EditText)findViewById(R.id.cash_money);
		nameet = (EditText)findViewById(R.id.cash_name);
		cardet = (EditText)findViewById(R.id.cash_bank_number);
		alipayet = (EditText)findViewById(R.id.cash_alipay_number);
		banktv = (TextView)findViewById(R.id.cash_money_bank_tv);
		cityal = (AddressLayout)findViewById(R.id.cash_money_adderss_al);
		// Only province and city are chosen, so the area level is hidden.
		cityal.setAreaVisibility(View.GONE);
		cityal.setCallBack(this);
		banknetet = (EditText)findViewById(R.id.cash_bank_net_et);
		cardll = (LinearLayout)findViewById(R.id.cash_bank_card_lay);
		alipayll = (LinearLayout)findViewById(R.id.cash_alipay_lay);
		bankll = (LinearLayout)findViewById(R.id.cash_money_bank_lay);
		cityll = (LinearLayout)findViewById(R.id.cash_money_city_lay);
		banknetll = (LinearLayout)findViewById(R.id.cash_bank_net_lay);
		
		bankll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CashMoneyActivity.this, BankListActivity.class);
				startActivityForResult(intent, REQ_CODE);
			}
		});
		
		if(cashType == 1){
			alipayll.setVisibility(View.VISIBLE);
			cardll.setVisibility(View.GONE);
			bankll.setVisibility(View.GONE);
			cityll.setVisibility(View.GONE);
			banknetll.setVisibility(View.GONE);
		}else{
			alipayll.setVisibility(View.GONE);
			cardll.setVisibility(View.VISIBLE);
			bankll.setVisibility(View.VISIBLE);
			cityll.setVisibility(View.VISIBLE);
			// Province data is loaded only for the bank route, where the picker is visible.
			cityal.initProvince();
			banknetll.setVisibility(View.VISIBLE);
		}
		moneyet.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Warns on each change once the amount exceeds the balance, but does not block the
				// input.
				String tempmoney = moneyet.getText().toString();
				int moneyGlod = tempmoney.equals("")?0:Integer.parseInt(tempmoney);
				double userMoney = (uinfo.userIntegral * 1.0)/100.0 - uinfo.userRecharge;
				if(moneyGlod > userMoney){
					StringUtil.ToastMsg(CashMoneyActivity.this, "不足以提现这么多哦！");
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		cardet.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				cardNum = cardet.getText().toString();
				// Every change past nine characters starts a new lookup, so typing a full card
				// number can fire several LOAD_BANK loads.
				if(cardNum.length() > 9){
					doLoadData(LOAD_BANK);	
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});
		
		// Created once per screen. Removing the four dashes leaves 32 characters, and the same
		// value is sent with every submit from this screen.
		randomId = UUID.randomUUID().toString().replaceAll("-", "");
		
	}
	
	@Override
	protected boolean initData(Integer... params) {
		boolean success = true;
		// params[0] is the code passed to doLoadData.
		switch(params[0]){
		case LOAD_BANK:
			verinfo = WalletNet.getBankMatch(cardNum);
			if(verinfo == null){
				success = false;
			}
			break;
		case LOAD_CASH:
			// On the account route, binfo and verinfo are still their initial blank objects, and
			// their bankId fields are sent as they are.
			String result = WalletNet.getwithdrawals(uinfo, money, name, cardNum, binfo.bankId, verinfo.bankId, cityArea, cashType, bankNet, randomId);
			if(result == null || result.equals("")){
				success = false;
			}else{
				resultStr = result;
			}
			break;
		}
		return success;
	}
	
	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		switch(params[0]){
		case LOAD_BANK:
			if(initSuccess){
				banktv.setText(verinfo.bankName);
				// A matched bank becomes the selected bank and replaces any earlier choice from
				// the list.
				binfo = verinfo;
			}
			break;
		case LOAD_CASH:
			if(initSuccess){
				resultStr += "您可以在右上角记录查看进度";
				// Points are counted at 100 per yuan, so withdrawing 150 lowers userIntegral by
				// 15000. The updated info is then saved and passed to LoginManager.
				uinfo.userIntegral -= (Integer.parseInt(money) * 100);
				LoginManager.getInstance().saveUserInfo(this, uinfo);
				LoginManager.getInstance().reFreshUserInfo(uinfo);
				
			}
			// The toast shows either the server text with the record hint or the default failure
			// text; the screen closes only on success.
			StringUtil.ToastMsg(this, resultStr);
			if(initSuccess){
				finish();	//关闭当前页面
			}
			break;
		}
		
	}
	
	@Override
	public void onUserChange(UserInfo user) {
		uinfo = user;
		// Same balance formula as the header, so the label follows user changes reported by
		// LoginManager.
		goldtv.setText((uinfo.userIntegral * 1.0)/100.0 - uinfo.userRecharge+"元");
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or any other request code leaves the current bank unchanged.
		if(resultCode == Activity.RESULT_OK && requestCode == REQ_CODE && data.hasExtra("BANK_INFO")){
			binfo = (BankInfo)data.getSerializableExtra("BANK_INFO");
			banktv.setText(binfo.bankName);
		}
	}

	@Override
	public void callback(AddressInfo info) {
		// Stored as "provinceId,cityId"; the submit check only tests that this string is not
		// empty.
		cityArea = info.addressProvinceId+","+info.addressCityId;
	}
}
