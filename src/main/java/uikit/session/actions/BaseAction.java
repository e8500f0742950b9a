/*
 * One action in a chat session's plus panel. The session sets a Container holding the activity,
 * the peer account and the session type; subclasses act in onClick, and sendMessage passes a built
 * message to the NIM message service.
 */
package uikit.session.actions;

import android.app.Activity;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import uikit.session.module.Container;

/**
 * 会话"+"面板中的一项操作
 */
public abstract class BaseAction {
    private Container container;

    /** Icon and title of the panel item; this app has no panel that shows them. */
    protected BaseAction(int iconResId, int titleId) {
    }

    /**
     * Must be called before any getter, because the getters read straight from the container.
     */
    public void setContainer(Container container) {
        this.container = container;
    }

    public Activity getActivity() {
        return container.activity;
    }

    public String getAccount() {
        return container.account;
    }

    public SessionTypeEnum getSessionType() {
        return container.sessionType;
    }

    protected void sendMessage(IMMessage message) {
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    public abstract void onClick();
}
