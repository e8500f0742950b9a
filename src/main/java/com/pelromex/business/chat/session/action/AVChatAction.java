/*
 * Chat input action that opens CallActivity for the current session's account, posting the start
 * to the main looper.
 */
package com.pelromex.business.chat.session.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.pelromex.business.R;
import com.pelromex.business.gui.call.CallActivity;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

import uikit.session.actions.BaseAction;

/**
 * 发起语音通话：打开通话界面。
 * Callers run onClick on a worker thread once LATEST_EVENTS answered 0, so the screen is started on the main thread.
 */
public class AVChatAction extends BaseAction {
    public static final String EXTRA_ACCOUNT = "ACCOUNT";

    public AVChatAction(AVChatType avChatType) {
        // Only the icon and label are passed to BaseAction.
        super(R.drawable.message_plus_audio_chat_selector, R.string.input_panel_audio_call);
    }

    @Override
    public void onClick() {
        // Activity and account are read at click time, before posting, so the runnable uses those
        // values; with no activity nothing happens.
        final Activity activity = getActivity();
        final String account = getAccount();
        if (activity == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, CallActivity.class);
                // CallActivity receives the peer under EXTRA_ACCOUNT.
                intent.putExtra(EXTRA_ACCOUNT, account);
                activity.startActivity(intent);
            }
        });
    }
}
