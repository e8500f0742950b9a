/*
 * First password-recovery step. The user enters an 11-digit phone number and requests a code
 * through CodeNet, and the code the server returns is kept in code. Pressing reset compares the
 * typed code with that stored value. On a match it passes phone and code to ResetNextActivity and
 * finishes. A Handler counts down 60 seconds on the code button and shares time with refreshView,
 * which starts or ends the countdown depending on the request outcome.
 */
package com.pelromex.business.gui.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.net.CodeNet;

public class ResetActivity extends MarketBaseActivity implements View.OnClickListener {
	private static final int GET_CODE = 0;
	private EditText userId;
	private EditText userCode;
	private Button btncode;
	private Button btnreset;

	private String phone = "";
	private String code = "";

	private String errormsg = "";
	private Object[] result = null;
	/**
	 * Seconds left; decremented before display, so the first tick shows "59S".
	 */
	private int time = 60;
	// Countdown before the code can be requested again
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			time--;
			if (time > 0) {
				btncode.setText(time+"S");
				// setEnabled is used here rather than setClickable, so the button is in its
				// disabled state while time is positive.
				btncode.setEnabled(false);
				handler.sendEmptyMessageDelayed(GET_CODE, 1000);
			} else {
				time = 60;
				btncode.setText("获取验证码");
				btncode.setEnabled(true);
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingView.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void initCenterView() {
		setCenterView(R.layout.reset_layout);
		titleBarView.setTitle("找回密码");
		titleBarView.setRightVisibility();

		userId = (EditText) findViewById(R.id.reset_id);
		userCode = (EditText) findViewById(R.id.reset_code);
		btncode = (Button) findViewById(R.id.reset_getcode);
		btnreset = (Button) findViewById(R.id.reset_reseting);

		btncode.setOnClickListener(this);
		btnreset.setOnClickListener(this);
	}

	@Override
	protected boolean initData(Integer... params) {
		result = null;
		boolean flag = true;
		switch (params[0]) {
		case GET_CODE:
			// phone was stored and checked against 1\d{10} by onClick just before doLoadData.
			result = CodeNet.code(phone, 2);
			if (result != null) {
				flag = true;
			} else {
				flag = false;
			}
			break;
		default:
			break;
		}
		return flag;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		errormsg = "网络错误，请检查网络";
		switch (params[0]) {
		case GET_CODE:
			if (initSuccess) {
				// Status 0 stores the server's code, resets time to 60 and starts the tick chain,
				// so the countdown begins only after a successful request. A non-zero status only
				// toasts result[2], and the button stays enabled.
				if(((Integer)result[0]).intValue()==0){
					code =(String) result[1];
					handler.removeMessages(0);
					time = 60;
					handler.sendEmptyMessage(GET_CODE);
				}else{
					errormsg = (String)result[2];
					StringUtil.ToastMsg(ResetActivity.this, errormsg);
				}
			} else {
				handler.removeMessages(0);
				// With time 0, the immediate tick goes to -1, takes the else branch and re-enables
				// the button.
				time = 0;
				handler.sendEmptyMessage(GET_CODE);
				StringUtil.ToastMsg(ResetActivity.this, errormsg);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset_getcode:
			phone = userId.getText().toString();
			// The whole string must be 1 followed by exactly ten digits; 10 or 12 digits, or a
			// leading 2, fail.
			if(phone.matches("1\\d{10}")){
				doLoadData(GET_CODE);
			}else{
				StringUtil.ToastMsg(ResetActivity.this, "请输入正确的11位手机号");
			}
			break;
		case R.id.reset_reseting:
			phone = userId.getText().toString();
			// The phone field is read again at this point rather than reusing the value from the
			// code request.
			if(phone.matches("1\\d{10}")){
				String c = userCode.getText().toString();
				// The code is compared against the server's value held locally. Empty input never
				// matches, even while code is still empty because no request has succeeded.
				if(c.equals(code)&&!c.equals("")){
					Intent intent = new Intent(ResetActivity.this, ResetNextActivity.class);
					// The upper-case keys PHONE and CODE are the ones ResetNextActivity reads.
					intent.putExtra("PHONE", phone);
					intent.putExtra("CODE", code);
					startActivity(intent);
					// Finishing removes this screen, so it is not left on the back stack under the
					// next step.
					finish();
				}else{
					StringUtil.ToastMsg(ResetActivity.this, "请输入正确的验证码");
				}
			}else{
				StringUtil.ToastMsg(ResetActivity.this, "请输入正确的11位手机号");
			}
			break;
		default:
			break;
		}
	}

}
