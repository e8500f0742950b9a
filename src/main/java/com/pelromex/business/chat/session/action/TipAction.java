/*
 * Input-panel action that on click builds a tip message for the current account and session type,
 * fills it with fixed test text, turns off push for it and sends it.
 */
package com.pelromex.business.chat.session.action;

import com.pelromex.business.R;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

import uikit.session.actions.BaseAction;

/**
 * 发送一条Tip测试消息
 */
public class TipAction extends BaseAction {

    public TipAction(){
        // Hands the panel icon selector and label string to BaseAction.
        super(R.drawable.message_plus_tip_selector, R.string.input_panel_tip);
    }

    @Override
    public void onClick() {
        Map<String, Object> content = new HashMap<String, Object>();
        IMMessage msg = MessageBuilder.createTipMessage(getAccount(), getSessionType());
        msg.setContent("一条Tip测试消息");
        CustomMessageConfig config = new CustomMessageConfig();
        config.enablePush = false;
        msg.setConfig(config);
        sendMessage(msg);
    }
}
