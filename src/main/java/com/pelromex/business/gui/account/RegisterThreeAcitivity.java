/*
 * Third registration step. It reads the phone number and verification code from the launching
 * intent and collects a password. Once checkPwd accepts the password, it forwards all three as
 * extras to RegisterFourActivity. A TextWatcher runs checkPwd after every edit to recolor the next
 * button and turn its clickability on or off. onClick runs the same check again before leaving, so
 * an invalid password shows a toast instead of moving on. The eye button switches the field
 * between masked and visible input.
 */
package com.pelromex.business.gui.account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.util.CacheActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterThreeAcitivity extends MarketBaseActivity implements
		View.OnClickListener {

	private static final int REGISTER = 0;
	
	private ImageButton hideBtn;
	private EditText inviteEt;
	private EditText pwdEt;
	private Button loginBtn;

	/**
	 * True while the password is masked; the pwd_hide branch of onClick flips it together with the
	 * input type and the icon.
	 */
	private boolean flag = true;
	private UserInfo info = null;
	private String phone = "";
	private String code = "";
	private String pwd = "";
	private String invitationCode = "";
	private int sex = 1;

	private String errormsg = "";

	private Dialog dialog = null;
	private Object[] result = null;
	private Intent intent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// phone and code arrive as extras from RegisterTwoActivity; getStringExtra gives null for
		// a missing key.
		intent = getIntent();
		phone = intent.getStringExtra("phone");
		code = intent.getStringExtra("code");
	}

	@Override
	protected void initCenterView() {
		loadingView.setVisibility(View.GONE);
		setCenterView(R.layout.register_three_layout);
		titleBarView.setTitle("注册");
		titleBarView.setRightTextVisibility("登录");
		// The right-hand title text opens the login screen without finishing this one.
		titleBarView.setRightTextListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterThreeAcitivity.this,
						LoginNewActivity.class);
				startActivity(intent);
			}
		});
		loginBtn = (Button) findViewById(R.id.regester_btn);
		inviteEt = (EditText) findViewById(R.id.register_invitation_code);
		pwdEt = (EditText) findViewById(R.id.register_mine_pwd);
		hideBtn = (ImageButton) findViewById(R.id.pwd_hide);
		loginBtn.setOnClickListener(this);
		hideBtn.setOnClickListener(this);

		pwdEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Enable the button only while the password is valid
			@SuppressLint("ResourceAsColor")
			@Override
			public void afterTextChanged(Editable s) {
				// Example: typing the sixth character of "abc123" makes the check pass, so the
				// button takes the main stroke color and becomes clickable; deleting one character
				// reverts it to the hint color.
				if (RegisterThreeAcitivity
						.checkPwd(pwdEt.getText().toString())) {
					loginBtn.setBackgroundColor(getResources().getColor(
							R.color.main_stroke_color));
					loginBtn.setClickable(true);
				} else {
					loginBtn.setBackgroundColor(getResources().getColor(
							R.color.hint_color));
					loginBtn.setClickable(false);
				}
			}
		});
	}

	@Override
	protected boolean initData(Integer... params) {
		return false;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regester_btn:
			// The field is read at click time so the check sees exactly the text being submitted.
			pwd = pwdEt.getText().toString();

			if (!checkPwd(pwd)) {
				StringUtil.ToastMsg(
						RegisterThreeAcitivity.this,
						"请输入6-16位字母／数字／字符为登录密码");
			} else {
				// This activity is added to CacheActivity before the next step starts, the same
				// way RegisterTwoActivity adds itself.
				CacheActivity.getInstance().addActivity(this);
				Intent in = new Intent(RegisterThreeAcitivity.this,RegisterFourActivity.class);
				in.putExtra("phone", phone);
				in.putExtra("code", code);
				in.putExtra("pwd", pwd);
				startActivity(in);
			}
			break;
		case R.id.pwd_hide:
			// Toggle between showing and hiding the password
			if (flag) {
				hideBtn.setImageResource(R.drawable.rectangle12600);
				// VISIBLE_PASSWORD shows plain text, and PASSWORD masks it; the lines after the
				// switch put the cursor back at the end.
				pwdEt.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				flag = false;
			} else {
				flag = true;
				pwdEt.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				hideBtn.setImageResource(R.drawable.rectangle1600);
			}
			CharSequence text = pwdEt.getText();
			// Setting the selection to text.length() puts the cursor after the last character,
			// e.g. at position 8 for an 8-character password.
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}
			break;
		default:
			break;
		}

	}

	// 6-16 characters, no whitespace and no Chinese characters
	public static boolean checkPwd(String pwd) {
		boolean flag = false;
		// Length is counted in UTF-16 chars: "abc12" (5) is rejected, while "abcdef" (6) and a
		// 16-char string pass this gate; a null pwd throws NullPointerException here.
		if (pwd.length() < 6 || pwd.length() > 16) {
			return flag;
		}
		// A single whitespace character anywhere, such as a space or tab, rejects the password.
		Pattern p = Pattern.compile("[\\s]+");
		Matcher m = p.matcher(pwd);

		if (m.find()) {
			return flag;
		}
		// The range lies within the CJK Unified Ideographs block; one such character anywhere
		// rejects the password, while letters, digits and punctuation are allowed.
		p = Pattern.compile("[\u4e00-\u9fa5]");
		m = p.matcher(pwd);
		if (m.find()) {
			return flag;
		}
		flag = true;
		return flag;
	}

}
