/*
 * Registers an account on a single screen: the user enters a phone number, requests a verification
 * code, enters that code and the password twice, and picks a sex. Clicks fill in fields and call
 * doLoadData with GET_CODE or REGISTER. initData makes the RegisterNet or CodeNet call and stores
 * the returned array in result, and refreshView reads that array afterwards, so result is the
 * state the two share. A Handler runs a 60-second countdown on the code button. When registration
 * succeeds, the returned user is saved as logged in and the screen closes.
 */
package com.pelromex.business.gui.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.EDialogBuilder;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.net.CodeNet;
import com.pelromex.business.net.RegisterNet;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends MarketBaseActivity implements View.OnClickListener {
    private TextView login;
    private static final int GET_CODE = 0;
    private static final int REGISTER = 1;
    private EditText userId,userPwd,userCode,userSurePwd;
    private Button btncode,btnregister;
    private RadioGroup sexGroup;
    private RadioButton maleBt,femaleBt;
    private UserInfo info = null;
    private String phone = "";
    private String code = "";
    /**
     * Sent to RegisterNet; it becomes 2 only when the female radio button is checked.
     */
    private int sex = 1;//1:男，2：女
    private String errormsg = "";
    private Dialog dialog = null;
    /**
     * Array returned by the last network call. Index 0 is an int status where 0 means success,
     * index 1 is the payload (the verification code or a UserInfo), and index 2 is a message
     * string.
     */
    private Object[] result = null;
    private int time = 60;
    /**
     * Each message is one countdown tick, and time is decremented first, so a chain started at 60
     * shows 59S, 58S and so on down to 1S, once a second. The tick after that resets the button
     * label and sets time back to 60. Setting time to 0 before sending a message ends the chain on
     * the next tick, because 0 drops to -1 and takes the reset branch.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            time--;
            if (time > 0){
                btncode.setText(time+"S");
                btncode.setEnabled(false);
                handler.sendEmptyMessageDelayed(0,1000);
            }else {
                time = 60;
                btncode.setText("获取验证码");
                btncode.setEnabled(true);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Drops pending ticks so the delayed countdown stops posting to this activity's button
        // once it is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initCenterView() {
        setCenterView(R.layout.register_layout);
        titleBarView.setTitle("注册");
        login = (TextView) findViewById(R.id.register_login);
        userId = (EditText) findViewById(R.id.register_id);
        userPwd = (EditText) findViewById(R.id.register_pwd);
        userCode = (EditText) findViewById(R.id.register_code);
        userSurePwd = (EditText) findViewById(R.id.register_sure_pwd);
        btncode = (Button) findViewById(R.id.register_getcode);
        btnregister = (Button) findViewById(R.id.register_registering);
        sexGroup = (RadioGroup) findViewById(R.id.register_sex_group);
        maleBt = (RadioButton) findViewById(R.id.register_male);
        femaleBt = (RadioButton) findViewById(R.id.register_female);
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == maleBt.getId()) {
                    sex = 1;
                } else if (checkedId == femaleBt.getId()) {
                    sex = 2;
                }

            }
        });
        login.setOnClickListener(this);
        btncode.setOnClickListener(this);
        btnregister.setOnClickListener(this);
    }


    @Override
    protected boolean initData(Integer... params) {
        boolean isInitSuccess = true;
        // Cleared first so refreshView never reads an array left over from the previous request.
        result = null;
        switch (params[0]){
            case GET_CODE:
                // The phone is sent with request type 1; a null return is counted as a failed
                // call.
                result = CodeNet.code(phone, 1);
                if (result != null) {
                    isInitSuccess = true;
                } else {
                    isInitSuccess = false;
                }
                break;
            case REGISTER:
                // The code passed here is the one the server returned for GET_CODE, and onClick
                // has already checked that the typed code equals it.
                result = RegisterNet.register(info, code, null, sex,3);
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
        // Default message for when initData got null; it is replaced by the server's result[2]
        // whenever a response arrived.
        errormsg = "网络错误，请检查网络";
        switch (params[0]){
            case GET_CODE:
                if (initSuccess){
                    if ((int) result[0] == 0) {
                        code = (String) result[1];
                        // Removing pending ticks before sending keeps exactly one countdown chain
                        // running, so the label never drops two seconds per second.
                        handler.removeMessages(0);
                        handler.sendEmptyMessage(0);

                    }else {
                        handler.removeMessages(0);
                        // Forcing time to 0 makes the next tick reset and re-enable the button, so
                        // after a failed request the user can ask again at once.
                        time = 0;
                        handler.sendEmptyMessage(0);
                        errormsg = (String)result[2];
                        StringUtil.ToastMsg(this,errormsg);
                    }
                }else {
                    handler.removeMessages(0);
                    time = 0;
                    handler.sendEmptyMessage(0);
                    StringUtil.ToastMsg(this,errormsg);
                }
                break;
            case REGISTER:
                if (dialog != null && dialog.isShowing()){
                    dialog.cancel();
                }
                if (initSuccess) {
                    // On status 0 the returned UserInfo is marked logged in, saved and passed to
                    // LoginManager, and then the activity finishes. The toast below still shows
                    // result[2] whatever the status.
                    if ((int) result[0] == 0) {
                        UserInfo info = (UserInfo) result[1];
                        info.loginState = LoginManager.STATE_LOGINED;
                        LoginManager.getInstance().saveUserInfo(this, info);
                        LoginManager.getInstance().reFreshUserInfo(info);
                        finish();
                    }
                    errormsg = (String) result[2];
                }
                StringUtil.ToastMsg(this,errormsg);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.register_getcode:
                phone = userId.getText().toString();
                // Accepts exactly 11 digits starting with 1, for example 13800000000; anything
                // else stops here with a toast and sends no request.
                if (!phone.matches("1\\d{10}")){
                    StringUtil.ToastMsg(this,"请输入正确的11位手机号");
                    break;
                }
                doLoadData(GET_CODE);
                // The countdown starts as soon as the request is issued, not when it returns, so
                // the button is disabled while the call is in flight.
                time = 60;
                handler.removeMessages(0);
                handler.sendEmptyMessage(0);
                break;
            case R.id.register_registering:
                phone = userId.getText().toString();
                if (!phone.matches("1\\d{10}")){
                    StringUtil.ToastMsg(this,"请输入正确的11位手机号");
                    break;
                }
                String c = userCode.getText().toString();
                // Compared with the code stored from the GET_CODE response in refreshView.
                if (!c.equals(code)){
                    StringUtil.ToastMsg(this,"请输入正确的验证码");
                    break;
                }
                String pwd = userPwd.getText().toString();
                if (!checkPwd(pwd)){
                    StringUtil.ToastMsg(this,"请输入6-16位字母／数字／字符为登录密码");
                    break;
                }
                String surePwd = userSurePwd.getText().toString();
                if (!surePwd.equals(pwd)){
                    StringUtil.ToastMsg(this,"两次密码不一致");
                    break;
                }

                // Built only after every check passes, because initData reads this field when
                // REGISTER runs.
                info = new UserInfo();
                info.userId = phone;
                info.userPassword = pwd;
                info.userSex = sex;
                String hint = "正在为您注册";
                dialog = EDialogBuilder.showLoadingDialog(this, hint);
                dialog.show();
                doLoadData(REGISTER);

                break;
            // Opening login replaces this screen instead of stacking on top of it.
            case R.id.register_login:
                Intent intent = new Intent(this,LoginActivity.class);
                startActivity(intent);
                finish();
                break;

        }

    }

    /**
     * 判断密码是否为6-16位字母或数字或字符
     * @param pwd
     * @return true 符合条件 false不符合
     */
    public static  boolean checkPwd(String pwd){
        // A password passes only with 6 to 16 characters, no whitespace and no character in the
        // range U+4E00 to U+9FA5. For example, "abc 123" fails on the space and "abc123" passes.
        if (pwd.length()<6||pwd.length()>16)
            return false;
        else{
            Pattern pt = Pattern.compile("[\\s]+");
            Matcher mt = pt.matcher(pwd);
            if(mt.find()){
                return false;
            }
        }

        String regex = "[\u4E00-\u9FA5]";

            if(Pattern.compile(regex).matcher(pwd).find()){
                return false;
            }
            return true;

    }
}
