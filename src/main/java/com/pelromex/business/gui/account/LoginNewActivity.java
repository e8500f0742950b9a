/*
 * Two-stage login screen. A LoginManager login runs first, and on success its returned uId and key
 * are used to log in to the NIMClient AuthService. On NIM success the account and token are
 * stored, a LOGIN message is sent through PublicHandler, notification settings are applied and a
 * data cache build starts. On NIM failure or exception Logout.logout runs and a toast is shown.
 * When started with the KICK_OUT extra set, the screen first shows a dialog naming the kind of
 * client that caused the kick.
 */
package com.pelromex.business.gui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelromex.base.control.LoginAsyncTask;
import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.chat.DemoCache;
import com.pelromex.business.chat.config.preference.Preferences;
import com.pelromex.business.chat.config.preference.UserPreferences;
import com.pelromex.business.control.Logout;
import com.pelromex.business.util.PublicHandler;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import uikit.cache.DataCacheManager;
import uikit.common.ui.dialog.EasyAlertDialogHelper;
import uikit.common.util.log.LogUtil;

/**
 * 新版登录
 */

public class LoginNewActivity extends MarketBaseActivity implements View.OnClickListener {

    private EditText phoneEt, pwdEt;
    private TextView forgetgTv;
    private Button loginBtn;
    private ImageButton hideBtn;
    private UserInfo info = null;
    /**
     * True while pwdEt has the 0X81 input type and the rectangle1600 icon.
     */
    private boolean flag = true;

    // base data
    private final static String KICK_OUT = "KICK_OUT";
    private final static String TAG = LoginNewActivity.class.getCanonicalName();

    public static void start(Context context) {
        start(context, false);
    }

    /**
     * The boolean is read back by onParseIntent; start(context) passes false, so no kick dialog is
     * shown.
     */
    public static void start(Context context, boolean kickOut) {
        Intent intent = new Intent(context, LoginNewActivity.class);
        intent.putExtra(KICK_OUT, kickOut);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingView.setVisibility(View.GONE);

        onParseIntent();
    }

    private void onParseIntent() {
        // Only with the extra set; types 4 and 16 get their own labels, and any other value falls
        // to the mobile label.
        if (getIntent().getBooleanExtra(KICK_OUT, false)) {
            int type = NIMClient.getService(AuthService.class).getKickedClientType();
            String client;
            // 被踢下线的客户端类型
            switch (type) {
                case 4:
                    client = "电脑端";
                    break;
                case 16:
                    client = "网页端";
                    break;
                default:
                    client = "移动端";
                    break;
            }
            // The client label is formatted into the kickout_content string resource.
            EasyAlertDialogHelper.showOneButtonDiolag(LoginNewActivity.this, getString(R.string.kickout_notify),
                    String.format(getString(R.string.kickout_content), client), getString(R.string.ok), true, null);
        }
    }

    @Override
    protected void initCenterView() {
        setCenterView(R.layout.login_new_layout);
        titleBarView.setTitle("登录");
        titleBarView.setRightTextVisibility("注册");
        phoneEt = (EditText) findViewById(R.id.login_mine_phone);
        pwdEt = (EditText) findViewById(R.id.login_mine_pwd);
        loginBtn = (Button) findViewById(R.id.login_btn);
        forgetgTv = (TextView) findViewById(R.id.forget_pwd);
        hideBtn = (ImageButton) findViewById(R.id.pwd_hide);

        // Opening registration finishes this screen, so back does not return to it.
        titleBarView.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //注册
                Intent intent = new Intent(LoginNewActivity.this, RegisterOneActivity.class);
                startActivity(intent);
                finish();
            }
        });

        TextWatcher loginWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //密码不少于6位且手机号格式正确时启用登录按钮
                if (!pwdEt.getText().toString().equals("") && pwdEt.getText().toString().length() >= 6 && phoneEt.getText().toString().matches("1\\d{10}")) {
                    loginBtn.setBackgroundColor(getResources().getColor(R.color.main_stroke_color));
                    loginBtn.setClickable(true);
                } else {
                    loginBtn.setClickable(false);
                    loginBtn.setBackgroundColor(getResources().getColor(R.color.hint_color));
                }
            }
        };
        pwdEt.addTextChangedListener(loginWatcher);
        phoneEt.addTextChangedListener(loginWatcher);
        loginBtn.setOnClickListener(this);
        forgetgTv.setOnClickListener(this);
        hideBtn.setOnClickListener(this);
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
        switch (v.getId()) {
            case R.id.pwd_hide:
                // flag starts true, so the first tap switches to 0X91 and the matching icon. Each
                // tap flips the input type, the icon and the flag together.
                if (flag) {
                    hideBtn.setImageResource(R.drawable.rectangle12600);
                    pwdEt.setInputType(0X91);
                    flag = false;
                } else {
                    pwdEt.setInputType(0X81);
                    hideBtn.setImageResource(R.drawable.rectangle1600);
                    flag = true;
                }
                // 切换后将EditText光标置于末尾
                CharSequence charSequence = pwdEt.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
            case R.id.forget_pwd:
                Intent resetintent = new Intent(LoginNewActivity.this, ResetActivity.class);
                startActivity(resetintent);
                break;
            case R.id.login_btn:
                String phone = phoneEt.getText().toString();
                // The click path checks again and adds checkPwd's rule, which the watcher does not
                // apply.
                if (!phone.matches("1\\d{10}")) {
                    StringUtil.ToastMsg(this, "请输入正确的11位手机号");
                    break;
                }
                String pwd = pwdEt.getText().toString();
                if (!RegisterActivity.checkPwd(pwd)) {
                    StringUtil.ToastMsg(this, "请输入6-16位字母／数字／字符为登录密码");
                    break;
                }
                // Runs before every attempt, so whatever it clears is gone even if the new login
                // fails.
                Logout.logout(this);
                info = new UserInfo();
                info.userId = phone;
                info.userPassword = pwd;
                LoginManager loginManager = LoginManager.getInstance();
                // The listener is set on the shared LoginManager before doLogin, so it is in place
                // when the result arrives.
                loginManager.setListener(new LoginAsyncTask.Listener<UserInfo>() {
                    @Override
                    public void onSeccuss(UserInfo o) {
                        // 登陆云信
                        login(o.uId, o.key);
                    }

                    @Override
                    public void onFaituer() {

                    }
                });
                loginManager.doLogin(false, this, info);
                break;
        }
    }

    /**
     * 登陆云信
     *
     * @param account
     * @param token
     */
    private void login(final String account, final String token) {
        // The account is lowercased for the NIM login, e.g. "AbC" becomes "abc".
        final LoginInfo loginInfo = new LoginInfo(account.toLowerCase(), token);

        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {

                    @Override
                    public void onSuccess(LoginInfo loginInfo) {
                        // saveLoginInfo runs twice; the later call, using the method's own
                        // parameters, stores the account in the case it was passed in.
                        saveLoginInfo(loginInfo.getAccount(), loginInfo.getToken());
                        LogUtil.i(TAG, "login success" + " 初始化消息提醒");
                        Handler handler = PublicHandler.getHandler();
                        // The LOGIN message is sent only when PublicHandler currently holds a
                        // handler.
                        if (handler != null) {
                            handler.sendEmptyMessage(PublicHandler.LOGIN);
                        }

                        DemoCache.setAccount(account);

                        saveLoginInfo(account, token);

                        // 初始化消息提醒
                        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

                        // 更新配置项
                        if (UserPreferences.getStatusConfig() == null) {
                            UserPreferences.setStatusConfig(DemoCache.getNotificationConfig());
                        }

                        NIMClient.updateStatusBarNotificationConfig(UserPreferences.getStatusConfig());
                        // 构建缓存
                        DataCacheManager.buildDataCacheAsync();
                    }

                    @Override
                    public void onFailed(int code) {
                        // Codes 302 and 404 each show their own string resource; any other code
                        // shows a generic network message.
                        Logout.logout(LoginNewActivity.this);
                        LogUtil.e(TAG, "登录易信失败:" + code);
                        if (code == 302) {
                            Toast.makeText(LoginNewActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
                        } else if (code == 404) {
                            Toast.makeText(LoginNewActivity.this, R.string.sdk_login_failed, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(LoginNewActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onException(Throwable arg0) {
                        // Handled like a failure: logout plus the generic network toast.
                        Logout.logout(LoginNewActivity.this);
                        LogUtil.e(TAG, "登录易信异常:" + arg0);
                        Toast.makeText(LoginNewActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                };
        NIMClient.getService(AuthService.class).login(loginInfo).setCallback(callback);
    }

    private void saveLoginInfo(final String account, final String token) {
        // Stored through Preferences so the account and token outlive this activity.
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }
}
