/*
 * Shows the current user's voice-actor profile: per-minute rate, call time and connect rate,
 * review counts and approval percentage, and the certification and famous-application states. It
 * also lets the user change the rate. Two request kinds share initData and refreshView by flag:
 * LOAD_AKIRA_INFO fetches AkiraInfo on entry and on retry, and LOAD_AUTHENTICATION sends costStr
 * as the new rate. The info field is shared by every handler. The rate dialog reads its limits,
 * the state rows pass it to the certification and famous screens, and onActivityResult replaces it
 * with the copy the certification screen returns.
 */
package com.pelromex.business.gui.me.seiyuu;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.module.AkiraInfo;
import com.pelromex.business.net.AkiraNet;

public class SeiyuuActivity extends MarketBaseActivity {

	private TextView costtv;										/** 语音资费 **/
	private TextView calltimetv;									/** 通话时间 **/
	private TextView comment1tv;									/** 好评 **/
	private TextView comment2tv;									/** 中评 **/
	private TextView comment3tv;									/** 差评 **/
	private TextView commenttv;										/** 好评率 **/
	private TextView akiraStatetv;									/** 声优认证状态 **/
	private TextView applyStatetv;									/** 名优申请状态 **/
	
	private RelativeLayout costrl;									/** 语音资费布局 **/
	
	private AkiraInfo info	= null;									/** 声优信息 **/
	private UserInfo uinfo = null;									/** 登陆信息 **/
	
	/**
	 * result[0] "0" marks success and result[1] is the server message; it is written in initData
	 * for rate changes and read in refreshView.
	 */
	private String[] result	= null; 								/** 请求服务端的结果 **/
	/**
	 * Holds the dialog text on OK; initData sends this string and refreshView parses it after
	 * success, so it must not change between those two steps.
	 */
	private String costStr = "";									/** 修改声优语音资费 **/
	
	private static final int LOAD_AKIRA_INFO = 0;					/** 加载声优信息 **/
	private static final int LOAD_AUTHENTICATION = 1;				/** 修改语音资费 **/
	
	@Override
	protected void initCenterView() {
		titleBarView.setTitle("声优信息");
		titleBarView.setRightVisibility();
		setCenterView(R.layout.seiyuu_layout);
		
		uinfo = LoginManager.getInstance().getUserInfo(this);
		
		costtv = (TextView) findViewById(R.id.syrz_cost_tv);
		calltimetv = (TextView) findViewById(R.id.syrz_call_time);
		comment1tv = (TextView) findViewById(R.id.syrz_akira_comment1);
		comment2tv = (TextView) findViewById(R.id.syrz_akira_comment2);
		comment3tv = (TextView) findViewById(R.id.syrz_akira_comment3);
		commenttv = (TextView) findViewById(R.id.syrz_akira_comment);
		akiraStatetv = (TextView) findViewById(R.id.syrz_akira_result);
		applyStatetv = (TextView) findViewById(R.id.syrz_apply_result);
		costrl = (RelativeLayout)findViewById(R.id.syrz_cost_ll); 
		
		costrl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only a non-zero userType opens the rate dialog; zero gets a toast prompting the
				// user to apply first.
				if(info.userType!=0){
					showDialog(SeiyuuActivity.this);
				}else{
					StringUtil
					.ToastMsg(SeiyuuActivity.this, "您还不是声优哦，快去申请声优吧！");
				}
			}
		});
		
		akiraStatetv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SeiyuuActivity.this, SeiyuuAuthenticateActivity.class);
        		intent.putExtra("AKIRA_INFO", info);
        		// Request code 10001 ties this launch to the check in onActivityResult.
        		startActivityForResult(intent, 10001);
			}
		});
		
		applyStatetv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SeiyuuActivity.this, FamousActivity.class);
        		intent.putExtra("AKIRA_INFO", info);
        		// Started without a result request, so nothing done on that screen updates info
        		// here.
        		startActivity(intent);
			}
		});
		
		doLoadData(LOAD_AKIRA_INFO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to request 10001 that carries "AKIRA_INFO" replaces info; the
		// labels on screen are not redrawn by this.
		if(resultCode==RESULT_OK){
			if(requestCode==10001){
				if(data.hasExtra("AKIRA_INFO")){
					info = (AkiraInfo) data.getSerializableExtra("AKIRA_INFO");
				}
			}
		}
	}

	@Override
	protected boolean initData(Integer... params) {
		boolean success = true;
		switch (params[0]) {
		case LOAD_AKIRA_INFO:
			info = AkiraNet.getAkiraInfo(uinfo);
			if(info!=null){
				success = true;
			}else{
				success = false;
			}
			break;
			
		case LOAD_AUTHENTICATION:
			// Sends costStr as the new rate; the other arguments are fixed values.
			result = AkiraNet.authenticationAkira(uinfo, 3, 0, costStr, 0, "");
			
			if(result!=null){
				// Success needs a response whose first entry is "0"; any other code, or no
				// response, is a failure.
				if(result[0].equals("0")){
					success =  true;
				}else{
					success =  false;
				}
			}else{
				success =  false;
			}
			break;
		}
		return success;
		
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		switch (params[0]) {
		case LOAD_AKIRA_INFO:
			if(initSuccess){
				// Each label is built from the fetched info; an akiraCost of 30 shows as "30金币／分".
				costtv.setText(info.akiraCost+"金币／分");
				calltimetv.setText(info.callTime+"分钟，接通率"+info.callRate+"%");
				comment1tv.setText(""+info.praise);
				comment2tv.setText(""+info.praiseIn);
				comment3tv.setText(""+info.praiseBad);
				commenttv.setText("好评率"+info.comment+"%");
				applyStatetv.setText(info.famousDec);
				akiraStatetv.setText(info.akiraDec);
			}else{
				showErrorView();
			}
			break;
			
		case LOAD_AUTHENTICATION:
			String msg = "网络错误请检查网络";
			if(initSuccess){
				// On success the local copy is updated from costStr instead of being reloaded, so
				// "40" becomes akiraCost 40 and the label follows.
				info.akiraCost = Integer.parseInt(costStr);
				costtv.setText(info.akiraCost+"金币／分");
			}
			// The server message is toasted whenever a response arrived; the network-error text
			// stays only when result is null.
			if(result !=null){
				 msg = result[1];
			}
			StringUtil.ToastMsg(this, msg);
			break;
		}
	}
	
	private void showDialog(final SeiyuuActivity seiyuuActivity) {
	
		// A new dialog is built on each open and is closed by its own cancel and OK handlers.
		final Dialog dialog = new Dialog(this, com.pelromex.base.R.style.Theme_Dialog);
		View view = View.inflate(this, R.layout.akira_cost_choose_layout, null);
		TextView scopetv = (TextView) view.findViewById(R.id.akira_cost_choose_scope_tv);
		final EditText goldet = (EditText) view.findViewById(R.id.akira_cost_choose_goldet);
		TextView cancel = (TextView) view.findViewById(R.id.akira_cost_choose_cancle);
		final TextView ok = (TextView) view.findViewById(R.id.akira_cost_choose_ok);
		
		// The range shown comes from info, the same limits the OK handler checks.
		scopetv.setText("当前权限"+info.akiraMin+"-"+info.akiraMax+"金币");
		goldet.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The live check enforces only the maximum and runs on every keystroke. An empty
				// field counts as 0 and enables OK; with akiraMax 50, typing "6" enables OK and
				// "60" disables it with a toast.
				String goldstr = goldet.getText().toString();
				int goldnum = 0;
				if(goldstr.equals("")){
					goldnum = 0;
				}else{
					goldnum = Integer.parseInt(goldstr);
				}
				if(goldnum>info.akiraMax){
					ok.setEnabled(false);
					StringUtil
							.ToastMsg(
									SeiyuuActivity.this,
									"您当前权限最多可设置"
											+ info.akiraMax
											+ "金币哦！");
				}else{
					ok.setEnabled(true);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != dialog && dialog.isShowing()) {
					dialog.cancel();
				}
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK checks the value again: it must be non-zero, between akiraMin and akiraMax, and
				// a multiple of 10. With akiraMax 50, 35 is rejected and 40 is accepted.
				int goldnum = 0;
				// costStr is stored before the checks, but only a value that passes all of them
				// reaches doLoadData.
				costStr = goldet.getText().toString();
				if(costStr.equals("")){
					goldnum = 0;
				}else{
					goldnum = Integer.parseInt(costStr);
				}
				if(goldnum==0){
					StringUtil
					.ToastMsg(
							SeiyuuActivity.this,
							"请设置语音资费");
				}else if(goldnum>info.akiraMax){
					StringUtil
							.ToastMsg(
									SeiyuuActivity.this,
									"您当前权限最多可设置"
											+ info.akiraMax
											+ "金币哦！");
				}else if(goldnum<info.akiraMin){
					StringUtil
							.ToastMsg(
									SeiyuuActivity.this,
									"您当前权限最少可设置"
											+ info.akiraMin
											+ "金币哦！");
				}else if(goldnum%10!=0){
					StringUtil
					.ToastMsg(
							SeiyuuActivity.this,
							"请设置语音资费为10的倍数哦！");
				}else{
					/** 设置资费 **/
					doLoadData(LOAD_AUTHENTICATION);
					// The dialog closes once the request is issued; the outcome comes back as the
					// toast in refreshView.
					if (null != dialog && dialog.isShowing()) {
						dialog.cancel();
					}
				}
				
			}
		});
		
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.show();
		
	}

	@Override
	protected void tryAgain() {
		super.tryAgain();
		// After the base class handles the retry, the profile is fetched again with the same flag
		// used on entry.
		doLoadData(LOAD_AKIRA_INFO);
	}
}
