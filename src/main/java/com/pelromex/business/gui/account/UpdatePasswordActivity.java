/*
 * Lets a logged-in user change their password. The button handler checks the three fields locally
 * and then starts a load: its background step sends the change, and its view step reports the
 * outcome. The click stores oldpwd, newpwd and info in fields because initData takes no arguments
 * and reads them from there. The result field carries the server reply from initData to
 * refreshView. On a zero status code the returned user info is stored as logged in and the screen
 * closes.
 */
package com.pelromex.business.gui.account;

import android.app.Dialog;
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
import com.pelromex.business.net.PasswordNet;

public class UpdatePasswordActivity extends MarketBaseActivity implements View.OnClickListener {


    private EditText pwdold,pwdnew1,pwdnew2;
    private Button btnupdate;

    private UserInfo info = null;

    private String oldpwd = "",newpwd = "";
    private String errormsg = "";

    private Dialog dialog = null;

    private Object[] result = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing is fetched when the screen opens, so the base loading view is hidden; a load
        // only starts from the update button.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void initCenterView() {
        setCenterView(R.layout.updatepwd_layout);
        titleBarView.setTitle("修改密码");
        titleBarView.setRightVisibility();

        pwdold = (EditText)findViewById(R.id.updatepwd_old);
        pwdnew1 = (EditText)findViewById(R.id.updatepwd_new1);
        pwdnew2 = (EditText)findViewById(R.id.updatepwd_new2);
        btnupdate = (Button)findViewById(R.id.updatepwd_update);


        btnupdate.setOnClickListener(this);
    }

    @Override
    protected boolean initData(Integer... params) {
        // Null means the request failed; otherwise result[0] is the status code, result[1] the
        // updated UserInfo and result[2] the server message, as refreshView reads them.
        result = PasswordNet.updatePassword(info, oldpwd, newpwd);

        return result != null;
    }

    @Override
    protected void refreshView(boolean initSuccess, Integer... params) {
        // Reset on every call so a failed request shows the network-error text instead of a
        // message left over from an earlier attempt.
        errormsg = "网络错误，请检查网络";
        if(dialog != null && dialog.isShowing()){
            dialog.cancel();
        }
        if(initSuccess){
            if((Integer)result[0] == 0){
                UserInfo info = (UserInfo)result[1];
                info.loginState = LoginManager.STATE_LOGINED;

                LoginManager.getInstance().saveUserInfo(this,info);
                LoginManager.getInstance().reFreshUserInfo(info);
                //直接关闭界面
                finish();
            }
            // Reached on success too, so the server message is toasted even after finish has been
            // requested.
            errormsg = (String)result[2];
        }
        StringUtil.ToastMsg(this,errormsg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.updatepwd_update:
                oldpwd = pwdold.getText().toString();
                if(!RegisterActivity.checkPwd(oldpwd)){
                    StringUtil.ToastMsg(this,"请输入6-16位字母／数字／字符的正确密码");
                    break;
                }
                newpwd = pwdnew1.getText().toString();
                String pwd2 = pwdnew2.getText().toString();

                if(!RegisterActivity.checkPwd(newpwd)){
                    StringUtil.ToastMsg(this,"请输入6-16位字母／数字／字符的正确密码");
                    break;
                }
                // Both new fields are cleared when the new password repeats the old one or the two
                // copies differ, so the user retypes both.
                if(oldpwd.equals(newpwd)){
                    StringUtil.ToastMsg(this,"新密码与原密码一致，请重新输入新密码");
                    pwdnew1.setText("");
                    pwdnew2.setText("");
                    break;
                }
                if(!pwd2.equals(newpwd)){
                    StringUtil.ToastMsg(this,"新密码两次输入不一致");
                    pwdnew2.setText("");
                    pwdnew1.setText("");
                    break;
                }

                dialog = EDialogBuilder.showLoadingDialog(this,"正在修改密码");
                dialog.show();
                // Read just before the load because initData passes it to PasswordNet together
                // with the two passwords.
                info = LoginManager.getInstance().getUserInfo(this);
                doLoadData();

                break;
        }
    }
}
