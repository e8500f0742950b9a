/*
 * Runs one login request off the main thread and applies the result: on success it marks the user
 * logged in, saves it and notifies LoginManager listeners. Manual logins also show a loading
 * dialog, toast the server message, call the Listener, and finish the calling Activity on success.
 * Automatic logins do all of this silently.
 */
package com.pelromex.base.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.net.LoginNet;
import com.pelromex.base.util.EAsyncTask;
import com.pelromex.base.util.EDialogBuilder;
import com.pelromex.base.util.StringUtil;

/**
 * 
 * @Description :用户登录操作  同步登录过程中触发UI的变化 由回调传给UI层处理
 */
public class LoginAsyncTask  extends EAsyncTask<UserInfo, Void, Object[]>{

	private boolean autoLogin=false;
	private Context context=null;
	private Dialog dialog = null;
	private String errorMsg="";
	private LoginManager manager=null;
	public LoginAsyncTask(boolean auto, Context context) {
		this.autoLogin=auto;
		this.context=context;
		manager=LoginManager.getInstance();
	}
	
	private Listener listener;
	public void setListener(Listener listener) {
		this.listener = listener;
	}
	public static interface Listener<T>{
		public void onSeccuss(T user);
		public void onFaituer();
	}

	@Override
	protected void onPreExecute() {
		errorMsg="网络错误";
		if (!autoLogin) {
			dialog=EDialogBuilder.showLoadingDialog(context, "正在登录");
			dialog.show();
		}
		super.onPreExecute();
	}

	@Override
	protected Object[] doInBackground(UserInfo... params) {
		// The second argument is 0 for an automatic login and 1 for a manual one.
		return LoginNet.login(params[0], autoLogin?0:1);
	}

	@Override
	protected void onPostExecute(Object[] result) {
		super.onPostExecute(result);
		if (dialog!=null&&dialog.isShowing()) {
			dialog.cancel();
		}
		if (result!=null) {
			// Result layout as read here: [0] is the status, where 0 means success; [1] is the
			// UserInfo; [2] is the message toasted for manual logins.
			if ((Integer) result[0]==0) {
				if (result[1]!=null) {
					UserInfo info=(UserInfo) result[1];
					info.loginState=LoginManager.STATE_LOGINED;
					manager.saveUserInfo(context, info);
					manager.reFreshUserInfo(info);
					if (!autoLogin) {
						if (listener!=null) {
							listener.onSeccuss(info);
						}
						// Manual logins therefore need an Activity as their context.
						Activity activity=(Activity) context;
						activity.finish();
					}
				}
			} else if (!autoLogin&&listener!=null) {
				listener.onFaituer();
			}
			if (!autoLogin) {
				StringUtil.ToastMsg(context,(String)result[2]);
			}
		} else {
			if (!autoLogin) {
				StringUtil.ToastMsg(context,errorMsg);
				if (listener!=null) {
					listener.onFaituer();
				}
			}
		}
	}
	

}
