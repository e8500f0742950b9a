/*
 * Second registration step. It shows the phone number from the intent, requests an SMS code
 * through CodeNet and runs a 60-second resend countdown on a Handler. It then submits the phone
 * and typed code through RegisterNet. initData performs the network call for a request id, and
 * refreshView reacts to its outcome. The two share the result array: slot 0 is a status where 0
 * means success, slot 1 the code and slot 2 a message. A successful register moves on to
 * RegisterThreeAcitivity with phone and code.
 */
package com.pelromex.business.gui.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.net.CodeNet;
import com.pelromex.business.net.RegisterNet;
import com.pelromex.business.util.CacheActivity;

public class RegisterTwoActivity extends MarketBaseActivity implements
		View.OnClickListener {

	private static final int GET_CODE = 0;
	private static final int REGISTER = 1;

	private Button getCode;
	private Button nextBtn;
	private EditText codeText;
	private TextView msgTv;

	private String phone = "";
	private String code = "";
	private Intent intent = null;
	private Object[] result = null;
	private String errormsg = "";
	private UserInfo info = null;
	/**
	 * Seconds left; handleMessage decrements before showing the value, so a countdown started at
	 * 60 first displays 59.
	 */
	private int time = 60;

	// Countdown before the code can be requested again
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message decrements time and, while it stays positive, reschedules itself one
			// second later, giving one tick per second. Setting time to 0 and sending a message
			// makes the next tick go negative, take the else branch, restore 60 and make the
			// button clickable.
			time--;
			if (time > 0) {
				getCode.setText(time + "秒后重新发送");
				getCode.setClickable(false);
				handler.sendEmptyMessageDelayed(GET_CODE, 1000);
			} else {
				time = 60;
				getCode.setText("获取验证码");
				getCode.setClickable(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Dropping all queued messages stops the self-rescheduling chain, which would otherwise
		// keep updating getCode after destruction.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void initCenterView() {
		loadingView.setVisibility(View.GONE);
		setCenterView(R.layout.register_two_layout);
		titleBarView.setTitle("注册");
        titleBarView.setRightTextVisibility("登录");
        titleBarView.setRightTextListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterTwoActivity.this,
						LoginNewActivity.class);
				startActivity(intent);
			}
		});
		intent = getIntent();
		phone = intent.getStringExtra("phone");
		codeText = (EditText) findViewById(R.id.register_code);
		getCode = (Button) findViewById(R.id.register_getcode);
		nextBtn = (Button) findViewById(R.id.register_next);
		msgTv = (TextView) findViewById(R.id.register_two_text);
		nextBtn.setOnClickListener(this);
		getCode.setOnClickListener(this);
		msgTv.setText("" + phone);
		// The countdown starts as soon as the screen is built, with time at 60; no code request is
		// sent here.
		handler.sendEmptyMessage(GET_CODE);

		codeText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fewer than 4 characters makes the next button unclickable; 4 or more makes it
				// clickable and recolors it.
				if (codeText.getText().toString().length() < 4) {
					nextBtn.setClickable(false);
				} else {
					nextBtn.setClickable(true);
					nextBtn.setBackgroundColor(getResources().getColor(
							R.color.main_stroke_color));
				}
			}
		});
	}

	@Override
	protected boolean initData(Integer... params) {
		boolean flag = true;
		result = null;
		// params[0] is the id passed to doLoadData; an unknown id leaves result null and returns
		// true.
		switch (params[0]) {
		case GET_CODE:
			result = CodeNet.code(phone, 1);
			// A null result from either call makes initData return false, which refreshView
			// reports with the network-error toast.
			if (result != null) {
				flag = true;
			} else {
				flag = false;
			}
			break;
		case REGISTER:
			result = RegisterNet.register(info, code, null, 0, 2);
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
				// removeMessages(0) drops the pending tick (GET_CODE is 0) before sending a new
				// one, so only one chain runs. The restart ticks once at once, e.g. 57 becomes 56
				// when the response arrives.
				if (((Integer) result[0]).intValue() == 0) {
					code = (String) result[1];
					handler.removeMessages(0);
					handler.sendEmptyMessage(GET_CODE);
				} else {
					handler.removeMessages(0);
					// With time 0, the immediate tick goes to -1, takes the else branch, resets to
					// 60 and lets the user request again.
					time = 0;
					handler.sendEmptyMessage(GET_CODE);
					errormsg =  (String) result[2];
					StringUtil.ToastMsg(RegisterTwoActivity.this, errormsg);
				}
			} else {
				handler.removeMessages(0);
				time = 0;
				handler.sendEmptyMessage(GET_CODE);
				StringUtil.ToastMsg(RegisterTwoActivity.this, errormsg);
			}
			break;
		case REGISTER:
			if (initSuccess) {
				// On status 0 this activity is added to CacheActivity and the next step starts.
				// The toast below shows result[2] for any status, and the network-error text only
				// when initSuccess is false.
				if (((Integer) result[0]).intValue() == 0) {
					CacheActivity.getInstance().addActivity(this);
					Intent intent = new Intent(RegisterTwoActivity.this,
							RegisterThreeAcitivity.class);
					intent.putExtra("phone", phone);
					intent.putExtra("code", code);
					startActivity(intent);
				}
				errormsg = (String) result[2];
			}
			StringUtil.ToastMsg(RegisterTwoActivity.this, errormsg);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_getcode:
			// The countdown is reset and the button locked right away, before the result is known;
			// refreshView then keeps the countdown running or ends it.
			time = 60;
			handler.removeMessages(0);
			handler.sendEmptyMessage(GET_CODE);

			doLoadData(GET_CODE);
			break;
		case R.id.register_next:
			code = codeText.getText().toString();
			// Only the empty string is rejected here; the TextWatcher already keeps the button
			// unclickable below 4 characters.
			if (code.equals("")) {
				StringUtil.ToastMsg(RegisterTwoActivity.this, "请输入正确的验证码");
			} else {
				info = new UserInfo();
				info.userId = phone;
				info.userPassword = null;
				doLoadData(REGISTER);
			}
			break;
		default:
			break;
		}
	}
}
