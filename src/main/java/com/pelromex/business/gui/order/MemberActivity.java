/*
 * Confirmation screen shown after a member account is created. It reads the current user from
 * LoginManager, fills the member_hint_txt string with the user id and password, and colours both
 * values with main_color. The home icon and the shopping button both send the same broadcast and
 * then start the main tab screen. The change-password button opens UpdatePasswordActivity and
 * finishes this screen. Nothing is loaded: initData returns false and refreshView is empty.
 */
package com.pelromex.business.gui.order;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.business.R;
import com.pelromex.business.gui.account.UpdatePasswordActivity;
import com.pelromex.business.util.BannerStart;

/**
 * 生成会员成功页面
 */
public class MemberActivity extends MarketBaseActivity {

    @Override
    protected void initCenterView() {
        loadingView.setVisibility(View.GONE);
        titleBarView.setTitle("生成会员");
        titleBarView.setRightIcon(R.drawable.detail_home_icon);
        titleBarView.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a broadcast with the base activity's close action before the main tab
                // screen starts.
                Intent intent = new Intent("com.pelromex.base.gui.main.MarketBaseActivity.COSE_ACTIVITY_ACTIVITY");
                sendBroadcast(intent);
                BannerStart.startTabMain(MemberActivity.this);
            }
        });
        setCenterView(R.layout.member_layout);

        TextView txt = (TextView) findViewById(R.id.member_txt);
        TextView updatepwd = (TextView) findViewById(R.id.member_pwd);
        TextView shopping = (TextView) findViewById(R.id.member_shop);
        updatepwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemberActivity.this, UpdatePasswordActivity.class);
                MemberActivity.this.startActivity(intent);
                // Finishing here means going back from the password screen does not return to this
                // page.
                MemberActivity.this.finish();
            }
        });
        shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same broadcast and navigation as the home icon.
                Intent intent = new Intent("com.pelromex.base.gui.main.MarketBaseActivity.COSE_ACTIVITY_ACTIVITY");
                sendBroadcast(intent);
                BannerStart.startTabMain(MemberActivity.this);
            }
        });
        UserInfo info = LoginManager.getInstance().getUserInfo(this);
        // The id and password are substituted into the format string as its first and second
        // arguments.
        String hint = getResources().getString(R.string.member_hint_txt, info.userId, info.userPassword);
        // indexOf finds the first occurrence of the id; both values must appear in the hint for
        // the spans to get valid bounds.
        int idstart = hint.indexOf(info.userId);
        int idend = idstart + info.userId.length();
        // lastIndexOf finds the last occurrence. If the id and password are both "1001", the id
        // span covers the first "1001" and the password span the second.
        int pwdstart = hint.lastIndexOf(info.userPassword);
        int pwdend = pwdstart + info.userPassword.length();
        SpannableStringBuilder style = new SpannableStringBuilder(hint);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)),idstart, idend, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)),pwdstart,pwdend, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt.setText(style);
    }

    @Override
    protected boolean initData(Integer... params) {
        // No data to load, so the page never refreshes.
        return false;
    }

    @Override
    protected void refreshView(boolean initSuccess, Integer... params) {

    }
}
