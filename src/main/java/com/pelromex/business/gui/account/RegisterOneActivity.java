/*
 * Handles the phone number step of registration. The number is checked with the server through
 * RegisterNet using request type 1 and no password, code or sex. The next button is grey and
 * unclickable while the text is not a valid number, and it stays unclickable while a request is in
 * flight. On status 0 this activity adds itself to CacheActivity and starts RegisterTwoActivity
 * with the phone in the "phone" extra.
 */
package com.pelromex.business.gui.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.net.RegisterNet;
import com.pelromex.business.util.CacheActivity;

public class RegisterOneActivity extends MarketBaseActivity implements View.OnClickListener {
    private EditText phoneEdit =null;
    private Button nextBtn = null;
    private static final int REGISTER = 1;
    private String phone = "";
    private Object[] result = null;
    private String errormsg = "";
    private UserInfo info = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingView.setVisibility(View.GONE);
    }

    protected void initCenterView(){
        setCenterView(R.layout.register_one_layout);
        titleBarView.setTitle("注册");
        titleBarView.setRightTextVisibility("登录");
        titleBarView.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterOneActivity.this,LoginNewActivity.class);
                startActivity(intent);

            }
        });
        phoneEdit = (EditText) findViewById(R.id.user_phone_number);
        nextBtn = (Button) findViewById(R.id.register_one_next);
        nextBtn.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                phone = phoneEdit.getText().toString();
                // Runs after every edit. Only 11 digits starting with 1 make the button clickable
                // and main_stroke_color; for example, "1380000000", which has 10 digits, stays
                // grey.
                if (!phone.matches("1\\d{10}")){
                    nextBtn.setBackgroundColor(getResources().getColor(R.color.hint_color));
                    nextBtn.setClickable(false);
                }else {
                    nextBtn.setClickable(true);
                    nextBtn.setBackgroundColor(getResources().getColor(R.color.main_stroke_color));
                }
            }
        });
    }

    @Override
    protected boolean initData(Integer... params) {
        boolean isInitSuccess = true;
        switch (params[0]){
            case REGISTER:
                // Only userId is set on info, and the code, invitation code and sex are passed as
                // null, null and 0.
                result = RegisterNet.register(info, null, null, 0,1);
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
        errormsg = "网络错误，请检查网络";
        switch (params[0]){
            case REGISTER:
                if (initSuccess) {
                    // Status 0 moves on to the next step, and the toast below still shows
                    // result[2] whatever the status.
                    if ((int) result[0] == 0) {
                        CacheActivity.getInstance().addActivity(this);
                        Intent intent = new Intent(this,RegisterTwoActivity.class);
                        intent.putExtra("phone",phone);
                        startActivity(intent);
                    }
                    errormsg = (String) result[2];
                }
                // Made clickable again after every response, success or not, undoing the lock set
                // in onClick.
                nextBtn.setClickable(true);
                StringUtil.ToastMsg(this,errormsg);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.register_one_next:
                phone = phoneEdit.getText().toString();
                // The same 11-digit check as the text watcher; a bad number stops here with a
                // toast and sends nothing.
                if (!phone.matches("1\\d{10}")){
                    StringUtil.ToastMsg(this,"请输入正确的11位手机号");
                    break;
                }
                info = new UserInfo();
                info.userId = phone;
                info.userPassword = null;
                doLoadData(REGISTER);
                // Locked right after the request starts so a second tap cannot send it again;
                // refreshView unlocks it.
                nextBtn.setClickable(false);
                break;
        }
    }
}
