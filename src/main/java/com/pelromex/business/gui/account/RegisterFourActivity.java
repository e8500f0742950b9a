/*
 * Completes registration using the phone, verification code and password passed in the starting
 * Intent, together with a sex the user must pick and an optional invitation code. The REGISTER
 * call goes through RegisterNet with request type 3. initData stores the response array in result,
 * and refreshView reads it. On success the screen starts a login to the NIM messaging SDK with the
 * returned uId and key, saves the user as logged in, then adds itself to CacheActivity and calls
 * finishActivity. A failed NIM login logs the user out again through Logout.
 */
package com.pelromex.business.gui.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.EDialogBuilder;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.chat.DemoCache;
import com.pelromex.business.chat.config.preference.Preferences;
import com.pelromex.business.chat.config.preference.UserPreferences;
import com.pelromex.business.control.Logout;
import com.pelromex.business.net.RegisterNet;
import com.pelromex.business.util.CacheActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import uikit.cache.DataCacheManager;
import uikit.common.util.log.LogUtil;

public class RegisterFourActivity extends MarketBaseActivity implements View.OnClickListener {
    private static final String TAG = RegisterFourActivity.class.getCanonicalName();
    private LinearLayout maleLy,femaleLy;
    private ImageView maleImage,femaleImage;
    private TextView femaleBt,maleBt;
    private Button loginBtn;
    private static final int REGISTER = 0;
    private EditText inviteEt;
    private UserInfo info = null;
    private String phone = "";
    private String code = "";
    private String pwd = "";
    private String invitationCode = "";
    /**
     * 0 means no choice has been made yet and blocks the register button; the two layouts set it
     * to 1 or 2.
     */
    private int sex = 0;//1：男，2：女
    private String errormsg = "";
    private Dialog dialog = null;
    private Object[] result = null;
    private Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null, which replaces the empty-string defaults.
        intent = getIntent();
        phone = intent.getStringExtra("phone");
        code = intent.getStringExtra("code");
        pwd = intent.getStringExtra("pwd");
    }

    protected void initCenterView(){
        loadingView.setVisibility(View.GONE);
        setCenterView(R.layout.register_four_layout);
        titleBarView.setTitle("注册");
        titleBarView.setRightTextVisibility("登录");
        // The title bar's right text opens LoginNewActivity without finishing this screen.
        titleBarView.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterFourActivity.this,LoginNewActivity.class);
                startActivity(intent);
            }
        });
        loginBtn = (Button) findViewById(R.id.regester_btn);
        inviteEt = (EditText) findViewById(R.id.register_invitation_code);
        maleBt = (TextView) findViewById(R.id.register_male);
        femaleBt = (TextView) findViewById(R.id.register_female);

        maleLy = (LinearLayout) findViewById(R.id.male_layout);
        femaleLy = (LinearLayout) findViewById(R.id.female_layout);

        maleImage = (ImageView) findViewById(R.id.register_male_icon);
        femaleImage = (ImageView) findViewById(R.id.register_female_icon);
        loginBtn.setOnClickListener(this);
        maleLy.setOnClickListener(this);
        femaleLy.setOnClickListener(this);

    }

    @Override
    protected boolean initData(Integer... params) {
        boolean isInitSuccess = true;
        // Cleared so refreshView cannot see an earlier response; a null return marks the call as
        // failed.
        result = null;
        switch (params[0]){

            case REGISTER:
                // Uses the same request type 3 as RegisterActivity, here with the invitation code,
                // which may be an empty string.
                result = RegisterNet.register(info, code, invitationCode, sex,3);
                if (result != null) {
                    isInitSuccess = true;
                } else {
                    isInitSuccess = false;
                }
                break;

        }
        return isInitSuccess;
    }

    @Override
    protected void refreshView(boolean initSuccess, Integer... params) {
        // Default text for a failed call. It is replaced by result[2] whenever a response arrived,
        // so the toast shows the server's message on success and failure alike.
        errormsg = "网络错误，请检查网络";
        switch (params[0]){

            case REGISTER:
                if (dialog != null && dialog.isShowing()){
                    dialog.cancel();
                }
                if (initSuccess) {
                    if ((int) result[0] == 0) {
                        UserInfo info = (UserInfo) result[1];
                        info.loginState = LoginManager.STATE_LOGINED;
                        // This only starts the NIM login, and its callback runs later, after the
                        // user below has been saved and finishActivity has been called.
                        login(info.uId,info.key);
                        LoginManager.getInstance().saveUserInfo(this, info);
                        LoginManager.getInstance().reFreshUserInfo(info);
                        // Adding itself first puts this activity in the same CacheActivity list
                        // that RegisterOneActivity joins before it moves on, and only then is
                        // finishActivity called.
                        CacheActivity.getInstance().addActivity(this);
                        CacheActivity.getInstance().finishActivity();
                    }
                    errormsg = (String) result[2];
                }
                StringUtil.ToastMsg(this,errormsg);
                break;

        }
    }


    /**
     * Logs into NIM with the account lowercased. On success the callback stores the credentials,
     * sets up notifications and builds the data cache; on failure or exception it logs out and
     * shows a toast.
     */
    private void login(String account, String token) {
        LoginInfo info = new LoginInfo(account.toLowerCase(), token);
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        saveLoginInfo(param.getAccount(), param.getToken());
                        LogUtil.i(TAG, "login success" + " 初始化消息提醒");

                        // 初始化消息提醒
                        DemoCache.setAccount(account);
                        // This second save comes after the first, so the values left stored are
                        // the account as passed in, before lowercasing (for example "Abc" rather
                        // than "abc"), together with its token.
                        saveLoginInfo(account, token);

                        // Whether notifications are on follows the saved user preference.
                        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
                        // 初始化免打扰
                        if (UserPreferences.getStatusConfig() == null) {
                            // When no status bar config is stored, the default from DemoCache is
                            // saved first, so the update below always reads a stored config.
                            UserPreferences.setStatusConfig(DemoCache.getNotificationConfig());
                        }
                        NIMClient.updateStatusBarNotificationConfig(UserPreferences.getStatusConfig());
                        // 构建缓存
                        DataCacheManager.buildDataCacheAsync();
                    }

                    @Override
                    public void onFailed(int code) {
                        // Any NIM login failure undoes the app login through Logout before it is
                        // reported.
                        Logout.logout(RegisterFourActivity.this);
                        LogUtil.e(TAG, "登录易信失败:" + code);
                        // Codes 302 and 404 show the login_failed string; any other code is shown
                        // in the text, for example "登录失败: 500".
                        if (code == 302 || code == 404) {
                            Toast.makeText(RegisterFourActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(RegisterFourActivity.this, "登录失败: " + code, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onException(Throwable exception) {
                        Logout.logout(RegisterFourActivity.this);
                        LogUtil.e(TAG, "登录易信失败:" + exception);
                        Toast.makeText(RegisterFourActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
                    }


                };

        // 开始登录
        NIMClient.getService(AuthService.class).login(info)
                .setCallback(callback);
    }

    // 缓存登录信息
    private void saveLoginInfo(final String account, final String token) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.male_layout:
                // Selecting male sets sex to 1, shows the male layout as active and resets the
                // female layout to hint_color; the female case below mirrors this.
                sex = 1;
                maleBt.setTextColor(getResources().getColor(R.color.white));
                maleImage.setImageDrawable(getResources().getDrawable(R.drawable.nanb));
                maleLy.setBackgroundColor(getResources().getColor(R.color.man_color));
                femaleImage.setImageDrawable(getResources().getDrawable(R.drawable.iconfont_nv));
                femaleLy.setBackgroundColor(getResources().getColor(R.color.hint_color));
                break;
            case R.id.female_layout:
                sex = 2;
                femaleBt.setTextColor(getResources().getColor(R.color.white));
                femaleImage.setImageDrawable(getResources().getDrawable(R.drawable.iconfont_nvbb));
                femaleLy.setBackgroundColor(getResources().getColor(R.color.main_stroke_color));
                maleImage.setImageDrawable(getResources().getDrawable(R.drawable.nan));
                maleLy.setBackgroundColor(getResources().getColor(R.color.hint_color));

                break;
            case R.id.regester_btn:
                // Only the sex is checked here; the phone, code and password are used exactly as
                // they arrived in the Intent.
                if (sex == 0){
                    StringUtil.ToastMsg(this,"请选择性别");
                   break;
                }
                invitationCode = inviteEt.getText().toString();
                // Built fresh on each press, because initData reads this field when REGISTER runs.
                info = new UserInfo();
                info.userId = phone;
                info.userPassword = pwd;
                info.userSex = sex;
                String hint = "正在为您注册";
                dialog = EDialogBuilder.showLoadingDialog(this, hint);
                // The loading dialog stays up until refreshView cancels it.
                dialog.show();
                doLoadData(REGISTER);

                break;
        }

    }
}
