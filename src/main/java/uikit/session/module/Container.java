/*
 * Holds what a session action needs, namely the activity, the peer account and the session type,
 * as final fields set once in the constructor. The proxy argument is accepted but not stored.
 */
package uikit.session.module;

import android.app.Activity;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 会话的上下文：界面、对方帐号、会话类型
 */
public class Container {
    public final Activity activity;
    public final String account;
    public final SessionTypeEnum sessionType;

    public Container(Activity activity, String account, SessionTypeEnum sessionType, ModuleProxy proxy) {
        this.activity = activity;
        this.account = account;
        this.sessionType = sessionType;
    }
}
