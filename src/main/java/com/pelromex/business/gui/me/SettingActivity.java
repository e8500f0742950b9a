/*
 * Builds the settings screen, with entries for browsing history, help and contact pages, password
 * change, the message list, about, cache clearing, update check, a notification switch and logout.
 * The activity registers with LoginManager as a user-change listener in onCreate and removes
 * itself in onDestroy. initCenterView binds the views, records a data-collection visit and fills
 * the version and cache-size labels. onClick then dispatches on the tapped view's id. Password and
 * message-list actions send logged-out users to the login screen instead. Logout marks the account
 * offline in the background, runs Logout and closes the screen.
 */
package com.pelromex.business.gui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelromex.base.control.EmuPreferences;
import com.pelromex.base.control.LoginManager;
import com.pelromex.base.control.OnUserChangeListener;
import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.datacollect.DataCollectUtil;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.EAsyncTask;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.control.Logout;
import com.pelromex.business.control.UpdateManager;
import com.pelromex.business.gui.account.LoginNewActivity;
import com.pelromex.business.gui.account.UpdatePasswordActivity;
import com.pelromex.business.gui.page.WebDetailActivity;
import com.pelromex.business.module.EventInfo;
import com.pelromex.business.net.chat.parameter.LogoutParameter;
import com.pelromex.business.net.chat.request.LogoutRequest;
import com.pelromex.business.net.chat.response.LogoutResponse;
import com.pelromex.business.util.Constants;
import com.pelromex.business.util.DataCleanManager;
import com.pelromex.business.util.EAnimationDialog;

import java.io.File;

public class SettingActivity extends MarketBaseActivity implements View.OnClickListener, OnUserChangeListener
{

	private static final int USER_UNLOGIN = 0x00;

	private RelativeLayout rlupdate = null;

	private CheckBox notifyCb = null;
	private TextView appversion = null;
	private TextView aboutTv = null;
	private TextView chattv = null;
	private RelativeLayout clearCache = null;
	private RelativeLayout[] rl = null;

	private TextView exit = null;
	private TextView cacheSize = null;
	private TextView pwdupdate = null;
	private TextView backlist = null;

	private String error = "";

	/**
	 * Data-collection record for this screen, created in initCenterView and passed on through
	 * clone() when browse history opens.
	 */
	private DataCollectInfo collectInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Paired with removeUserChangeListener in onDestroy; onUserChange is empty, so callbacks
		// change nothing on this screen.
		LoginManager.getInstance().addUserChangeListener(this);

		loadingView.setVisibility(View.GONE);

	}

	@Override
	public void onDestroy()
	{
		LoginManager.getInstance().removeUserChangeListener(this);
		super.onDestroy();
	}

	@Override
	protected void initCenterView()
	{

		setCenterView(R.layout.setting_layout);
		titleBarView.setTitle("设置");
		titleBarView.setRightVisibility();

		// Tags the record with tab "10" and adds it each time the center view is built.
		collectInfo = BaseCollectManager.getCollectInfo(SettingActivity.this);
		collectInfo.setTab("10");
		BaseCollectManager.addRecord(collectInfo);

		rlupdate = (RelativeLayout) findViewById(R.id.setting_update);
		exit = (TextView) findViewById(R.id.mine_exit);
		aboutTv = (TextView) findViewById(R.id.setting_about);
		chattv = (TextView) findViewById(R.id.set_chat_us);
		notifyCb = (CheckBox) findViewById(R.id.setting_notify_cb);
		appversion = (TextView) findViewById(R.id.setting_update_version);
		clearCache = (RelativeLayout) findViewById(R.id.setting_clear);
		cacheSize = (TextView) findViewById(R.id.setting_clear_cache);
		pwdupdate = (TextView) findViewById(R.id.person_pwd);
		backlist = (TextView) findViewById(R.id.person_backlist);

		appversion.setText(DataCollectUtil.getVersionName());

		rl = new RelativeLayout[3];
		rl[0] = (RelativeLayout) findViewById(R.id.mine_browse_history);
		rl[1] = (RelativeLayout) findViewById(R.id.mine_shop_help);
		rl[2] = (RelativeLayout) findViewById(R.id.mine_wxin);

		// Each of the three rows sends its clicks to onClick, as do the text entries bound below.
		for (RelativeLayout r : rl)
		{
			r.setOnClickListener(this);
		}

		exit.setOnClickListener(this);
		aboutTv.setOnClickListener(this);
		rlupdate.setOnClickListener(this);
		clearCache.setOnClickListener(this);
		pwdupdate.setOnClickListener(this);
		backlist.setOnClickListener(this);
		chattv.setOnClickListener(this);
		// The checkbox starts from the stored notification switch, and each toggle writes the new
		// state straight back to EmuPreferences.
		notifyCb.setChecked(EmuPreferences.getInstance(this).getNotifySwitch());
		notifyCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				EmuPreferences.getInstance(SettingActivity.this).setNotifySwitch(notifyCb.isChecked());
			}
		});

		// Logged-out users get no exit entry, so the logout branch in onClick only runs for a
		// logged-in user.
		if (LoginManager.getInstance().getUserInfo(this).loginState == LoginManager.STATE_UNLOGIN)
		{
			exit.setVisibility(View.GONE);
		}

		try
		{
			// Shows the combined size of the cache and files directories. If measuring throws,
			// only the stack trace is logged and the label keeps its layout text.
			cacheSize.setText(DataCleanManager.getFormatSize(DataCleanManager.getFolderSize(getCacheDir())
					+ DataCleanManager.getFolderSize(getFilesDir())));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	protected boolean initData(Integer... params)
	{
		final boolean success = true;
		// Reads params[0], so callers must pass at least one value. With no cases, every call
		// returns true.
		switch (params[0])
		{
		}
		return success;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params)
	{
		error = "网络错误，请检查网络";
		// A first parameter of 0 always shows the network error toast, whatever initSuccess is.
		// Other values show nothing.
		switch (params[0])
		{
			case 0:
				StringUtil.ToastMsg(this, error);
				break;

		}
	}

	/**
	 * Marks the given account offline by building and sending a LogoutRequest inside an
	 * EAsyncTask's doInBackground, started by doExecutor. account is captured by the anonymous
	 * class, so it must stay effectively final.
	 */
	void setOffline(String account)
	{
		EAsyncTask task = new EAsyncTask()
		{

			@Override
			protected Object doInBackground(Object[] params)
			{
				LogoutParameter parameter = new LogoutParameter(true);
				parameter.setUserId(account);
				parameter.setOnlineStatus(LogoutParameter.Status.offline);
				new LogoutRequest(parameter, new LogoutResponse()
				{
					@Override
					public void response(Object t)
					{
						LogoutResponse.ResponseData res = (LogoutResponse.ResponseData) t;
						// A RESULT_CODE of 0 leads to no action, so the outcome never reaches the
						// screen.
						if (res.getRESULT_CODE() == 0)
						{
						}
					}
				});
				return null;
			}
		};
		task.doExecutor();
	}

	@Override
	public void onClick(View v)
	{
		// One intent variable is shared by the branches that start an activity; the web-page
		// branches do not use it.
		Intent intent = null;
		switch (v.getId())
		{
		// 我的浏览记录
			case R.id.mine_browse_history:
				intent = new Intent(SettingActivity.this, BrowseHistoryActivity.class);
				intent.putExtra("DATACOLLECT_INFO", collectInfo.clone());
				startActivity(intent);
				break;
			// 购物帮助
			case R.id.mine_shop_help:
				EventInfo eventinfo = new EventInfo();
				eventinfo.eventName = "购物帮助";
				eventinfo.eventContent = "http://store.example/h/app/buyhelp.html";
				WebDetailActivity.startWebDetailActivity(SettingActivity.this, eventinfo);
				break;
			// 微信公众号
			case R.id.mine_wxin:
				EventInfo eventinfo1 = new EventInfo();
				eventinfo1.eventName = "微信公众号";
				eventinfo1.eventContent = "http://www.store.example/h/weixin_gzh.html#app";
				WebDetailActivity.startWebDetailActivity(SettingActivity.this, eventinfo1);

				break;
			case R.id.person_pwd:

				// Password change needs a logged-in user, so a logged-out user is sent to the
				// login screen first.
				if (LoginManager.getInstance().getUserInfo(this).loginState == LoginManager.STATE_UNLOGIN)
				{
					intent = new Intent(this, LoginNewActivity.class);
					startActivity(intent);
				}
				else
				{
					intent = new Intent(this, UpdatePasswordActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.setting_about:
				// The about page address comes from the ABOUT_URL property and opens in
				// CustomerServiceActivity, not WebDetailActivity.
				CustomerServiceActivity.startCustomerServiceActivity(this, "关于蜜色", Constants.getProperty("ABOUT_URL"));
				break;
			case R.id.set_chat_us:
				EventInfo einfo = new EventInfo();
				einfo.eventName = "联系我们";
				einfo.eventContent = "http://www.store-cn.example/h/contact_us.html";
				WebDetailActivity.startWebDetailActivity(SettingActivity.this, einfo);
				break;
			case R.id.person_backlist:
				// The message list follows the same login check as password change.
				if (LoginManager.getInstance().getUserInfo(this).loginState == LoginManager.STATE_UNLOGIN)
				{
					intent = new Intent(this, LoginNewActivity.class);
					startActivity(intent);
				}
				else
				{
					intent = new Intent(this, MineLetterActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.setting_clear:
				// Confirming wipes the application data and sets the label to 0KB without
				// measuring again. It also marks the stored user as logged out, then saves and
				// refreshes that user through LoginManager. Cancel only closes the dialog.
				EAnimationDialog.showChooseDialog(this, "您确定要清楚缓存吗？", "确定", new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						DataCleanManager.cleanApplicationData(getApplicationContext());
						cacheSize.setText("0KB");
						UserInfo info1 = LoginManager.getInstance().getUserInfo(SettingActivity.this);
						info1.loginState = LoginManager.STATE_UNLOGIN;
						LoginManager.getInstance().saveUserInfo(SettingActivity.this, info1);
						LoginManager.getInstance().reFreshUserInfo(info1);
						StringUtil.ToastMsg(SettingActivity.this, "清除成功");
						EAnimationDialog.cancleChoose();
					}
				}, "取消", new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						EAnimationDialog.cancleChoose();
					}
				});
				break;
			case R.id.setting_update:
				UpdateManager.getInstance().checkUpdate(this, true);
				break;
			case R.id.mine_exit:
				// userId is read and the offline request started before Logout.logout runs. The
				// request runs in the background, so finish() does not wait for it.
				UserInfo userInfo = LoginManager.getInstance().getUserInfo(this);
				setOffline(userInfo.userId);
				Logout.logout(this);
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Required by OnUserChangeListener; nothing on this screen reacts to user changes.
	 */
	@Override
	public void onUserChange(UserInfo info)
	{

	}

}
