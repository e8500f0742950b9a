/*
 * Sets up the chat SDK when the process starts. The context is stored first, then the saved
 * account and token are read through Preferences and passed to NIMClient.init, then the custom
 * attachment parser and the kick-out observer are registered. When another device logs in, the
 * observer logs this one out and opens the login screen.
 */
package com.pelromex.business.chat;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;

import com.pelromex.business.chat.config.preference.Preferences;
import com.pelromex.business.chat.session.extension.CustomAttachParser;
import com.pelromex.business.control.Logout;
import com.pelromex.business.gui.account.LoginNewActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;

/**
 * 云信初始化（每个进程都执行）：用保存的帐号自动登录，注册自定义消息解析器和被踢下线的监听
 */
public class NimApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // This must come first: Preferences reads through DemoCache.getContext(), which
        // getLoginInfo needs on the next line.
        DemoCache.setContext(this);

        LoginInfo loginInfo = getLoginInfo();
        // loginInfo is null when no credentials are saved, and the account in DemoCache then stays
        // "".
        NIMClient.init(this, loginInfo);
        if (loginInfo != null) {
            DemoCache.setAccount(loginInfo.getAccount());
        }

        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        // The observer is an instance field, so it is already initialised when onCreate registers
        // it.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(kickOutObserver, true);
    }

    private LoginInfo getLoginInfo() {
        String account = Preferences.getUserAccount();
        String token = Preferences.getUserToken();
        // Both values are needed; a missing or empty account or token means no automatic login.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
            return null;
        }
        return new LoginInfo(account, token);
    }

    /**
     * 被其他端登录踢下线：退出登录并打开登录页（提示是哪一端）
     */
    private final Observer<StatusCode> kickOutObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            // Every status except KICKOUT is ignored.
            if (code != StatusCode.KICKOUT) {
                return;
            }
            Context context = NimApplication.this;
            // Logout runs before the login screen is opened.
            Logout.logout(context);
            // Started from the application, so the activity needs a new task.
            LoginNewActivity.start(new ContextWrapper(context) {
                @Override
                public void startActivity(Intent intent) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    super.startActivity(intent);
                }
            }, true);
        }
    };
}
