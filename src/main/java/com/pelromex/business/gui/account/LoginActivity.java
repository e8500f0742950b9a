/*
 * Phone and password login screen that checks both fields locally, then hands the credentials to
 * LoginManager.doLogin. Register replaces this screen, while forgot-password opens on top of it.
 */
package com.pelromex.business.gui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;

public class LoginActivity extends MarketBaseActivity implements View.OnClickListener{
	
	private ImageView back;
	private EditText userId,userPwd;
	private Button btnlogin;
	private TextView register,forgetpwd;
	private UserInfo info = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hidden after super.onCreate, so the form shows without the loading overlay.
		loadingView.setVisibility(View.GONE);
	}
	
	@Override
	protected void initCenterView() {
		setCenterView(R.layout.login_layout);
		titleBarView.setVisibility(View.GONE);
		userId = (EditText) findViewById(R.id.login_id);  
		userPwd = (EditText) findViewById(R.id.login_pwd);
		btnlogin = (Button) findViewById(R.id.login_logining);
		register = (TextView) findViewById(R.id.login_register);
		forgetpwd = (TextView) findViewById(R.id.login_forgetpwd);
		back = (ImageView) findViewById(R.id.title_main_user_back);
		btnlogin.setOnClickListener(this);
		register.setOnClickListener(this);
		forgetpwd.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	protected boolean initData(Integer... param) {
		return false;
	}

	@Override
	protected void refreshView(boolean success, Integer... param) {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_main_user_back:
			finish();
			break;
		case R.id.login_logining:  
			String phone = userId.getText().toString();
			// matches checks the whole string: exactly 11 digits starting with 1. For example,
			// 13812345678 passes, while 23812345678 or a 12-digit number fails.
			if(!phone.matches("1\\d{10}")){
				StringUtil.ToastMsg(this, "请输入正确的11位手机号");
				break;
			}
			String pwd = userPwd.getText().toString();
			// The password rule comes from RegisterActivity.checkPwd, so login and registration
			// accept the same passwords.
			if(!RegisterActivity.checkPwd(pwd)){
				StringUtil.ToastMsg(this, "请输入6-16位字母／数字／字符为登录密码");
				break;
			}
			// A fresh UserInfo is built on every attempt and holds only the phone and password.
			info = new UserInfo();
			info.userId = phone;
			info.userPassword = pwd;
			LoginManager.getInstance().doLogin(false, this, info);
			break;
		case R.id.login_forgetpwd:
			Intent resetintent = new Intent(this, ResetActivity.class);
			startActivity(resetintent);
			break;
		case R.id.login_register:
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			// Finishing after starting registration means back does not return here, unlike the
			// forgot-password screen.
			finish();
			break;
		default:
			break;
		}
	}
}
