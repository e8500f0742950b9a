/*
 * Final password-recovery step. It reads PHONE and CODE from the intent, takes a new password
 * typed twice, and sends phone, password and code through ResetNet while a loading dialog shows.
 * On status 0 the new credentials are saved and refreshed through LoginManager and the screen
 * finishes; a toast follows in every outcome. onClick builds info, initData sends it and
 * refreshView saves it, so info must be set before doLoadData(RESET_PWD).
 */
package com.pelromex.business.gui.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.EDialogBuilder;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.net.ResetNet;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResetNextActivity extends MarketBaseActivity implements
		  android.view.View.OnClickListener {

	private static final int RESET_PWD = 0;
	private EditText onePwd;
	private EditText twoPwd;
	private Button surePwdBt;

	private String phone = null;
	private Dialog dialog = null;
	private UserInfo info = null;
	private String code = null;

	private Intent intent = null;
	private Object[] result = null;
	private String errormsg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingView.setVisibility(View.GONE);
	}

	@Override
	protected void initCenterView() {
		setCenterView(R.layout.resetnext_layout);
		titleBarView.setTitle("找回密码");
		titleBarView.setRightVisibility();
		onePwd = (EditText) findViewById(R.id.rest_one_edit);
		twoPwd = (EditText) findViewById(R.id.rest_two_edit);
		surePwdBt = (Button) findViewById(R.id.reset_sure_bt);
		surePwdBt.setOnClickListener(this);
		intent = getIntent();
		// The keys match ResetActivity's upper-case extras; a missing key leaves the field null.
		phone = intent.getStringExtra("PHONE");
		code = intent.getStringExtra("CODE");
	}

	@Override
	protected boolean initData(Integer... params) {
		result = null;
		boolean flag = true;
		switch (params[0]) {
		case RESET_PWD:
			// A null result makes initData return false, which refreshView reports with the
			// network-error toast.
			result = ResetNet.resetPassword(info, code);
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
		case RESET_PWD:
			// The dialog is closed first so it goes away on failure as well as success.
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
			if (initSuccess) {
				// Status 0 stores info (phone and new password) through LoginManager and finishes.
				// result[1] is toasted for any status, while the registration screens take their
				// message from result[2].
				if(((Integer)result[0]).intValue()==0){
					LoginManager.getInstance().saveUserInfo(ResetNextActivity.this,
							info);
					LoginManager.getInstance().reFreshUserInfo(info);
					finish();
				}
				errormsg = (String) result[1];
			} 
			StringUtil.ToastMsg(ResetNextActivity.this, errormsg);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset_sure_bt:
			String onepwd = onePwd.getText().toString();
			String twopwd = twoPwd.getText().toString();
			// Equality is checked first, so two different invalid entries get the mismatch toast,
			// not the format one.
			if (onepwd.equals(twopwd)) {
				if (checkPwd(twopwd)) {
					info = new UserInfo();
					info.userId = phone;
					info.userPassword = twopwd;
					// The dialog is shown before the request so refreshView can cancel it when the
					// result arrives.
					dialog = EDialogBuilder.showLoadingDialog(this, "正在为您重置密码");
					dialog.show();
					doLoadData(RESET_PWD);
				} else {
					StringUtil.ToastMsg(ResetNextActivity.this, "请输入6-16位字母／数字／字符为登录密码");
				}
			} else {
				StringUtil.ToastMsg(ResetNextActivity.this, "两次密码不一致");
			}
			break;
		default:
			break;
		}
	}
	
	
	// 6-16 characters, no whitespace and no Chinese characters
	public static boolean checkPwd(String pwd) {
		boolean flag = false;
		// Same rules as RegisterThreeAcitivity.checkPwd: "abcdef" passes, while "abc def1" fails
		// on whitespace and "abc12" on length.
		if (pwd.length() < 6 || pwd.length() > 16) {
			return flag;
		}
		Pattern p = Pattern.compile("[\\s]+");
		Matcher m = p.matcher(pwd);

		if (m.find()) {
			return flag;
		}
		p = Pattern.compile("[\u4e00-\u9fa5]");
		m = p.matcher(pwd);
		if (m.find()) {
			return flag;
		}
		flag = true;
		return flag;
	}

}
