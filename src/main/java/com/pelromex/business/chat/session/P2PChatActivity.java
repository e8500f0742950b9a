/*
 * Shows a one-to-one chat with the account from the start intent as plain text lines and sends
 * typed text to it. initCenterView builds the list over the lines field, registers receiveObserver
 * and queries stored history. The history callback, receiveObserver and sendText all append to
 * lines and then call showLines. onResume and each received batch for this peer clear the unread
 * count. onDestroy removes the observer registered in initCenterView.
 */
package com.pelromex.business.chat.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

import uikit.cache.NimUserInfoCache;

/**
 * 单聊：显示与对方的消息，发送文字；打开时和收到消息时标记已读
 */
public class P2PChatActivity extends MarketBaseActivity {
    private static final String EXTRA_ACCOUNT = "ACCOUNT";

    private String account;
    private String name;
    private ListView listView;
    private EditText input;
    private ArrayAdapter<String> adapter;
    private final List<String> lines = new ArrayList<String>();

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only for a non-Activity context, such as the application,
     * which cannot start an activity without a task.
     */
    public static void start(Context context, String account) {
        Intent intent = new Intent(context, P2PChatActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initCenterView() {
        account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        // The display name is resolved once here, and line() uses it for every peer message
        // afterwards.
        name = NimUserInfoCache.getInstance().getUserDisplayName(account);
        setCenterView(R.layout.p2p_chat_layout);
        titleBarView.setTitle(name);
        loadingView.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.p2p_chat_list);
        input = (EditText) findViewById(R.id.p2p_chat_input);
        Button send = (Button) findViewById(R.id.p2p_chat_send);
        // The adapter wraps the lines list itself, so appending to lines and calling
        // notifyDataSetChanged is enough to show new rows.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines);
        listView.setAdapter(adapter);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });

        // Registered with true here and removed with false in onDestroy; the two calls must stay
        // paired so the observer does not outlive the screen.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiveObserver, true);
        NIMClient.getService(MsgService.class).queryMessageList(account, SessionTypeEnum.P2P)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> messages, Throwable exception) {
                        // Only code 200 with a non-null list adds history; any other result leaves
                        // the list unchanged and shows no message.
                        if (code == 200 && messages != null) {
                            for (IMMessage message : messages) {
                                lines.add(line(message));
                            }
                            showLines();
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the peer's unread count is cleared each time
        // the chat is visible.
        markRead();
    }

    @Override
    protected void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiveObserver, false);
        super.onDestroy();
    }

    private final Observer<List<IMMessage>> receiveObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            boolean mine = false;
            for (IMMessage message : messages) {
                // A batch can hold messages for several sessions. Only those whose session id
                // equals this peer's account are added, and the list is refreshed and the count
                // cleared only if at least one matched.
                if (TextUtils.equals(account, message.getSessionId())) {
                    lines.add(line(message));
                    mine = true;
                }
            }
            if (mine) {
                showLines();
                markRead();
            }
        }
    };

    private void sendText() {
        // Input is trimmed first, so whitespace-only text sends nothing.
        final String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        final IMMessage message = MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, text);
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                // The input is cleared and the line added only after a 200 result, so on failure
                // the typed text stays in the box for another try.
                if (code == 200) {
                    input.setText("");
                    lines.add("我：" + text);
                    showLines();
                } else {
                    StringUtil.ToastMsg(P2PChatActivity.this, "发送失败，请重新登录");
                }
            }
        });
    }

    private String line(IMMessage message) {
        // A message from the peer's account gets the peer's name as its label; any other sender,
        // such as the user's own messages in history, gets 我. For example, a peer message hi
        // becomes name + ： + hi.
        return (TextUtils.equals(account, message.getFromAccount()) ? name : "我") + "：" + message.getContent();
    }

    private void showLines() {
        adapter.notifyDataSetChanged();
        // Scrolls to the newest row at the end of the list.
        listView.setSelection(lines.size() - 1);
    }

    private void markRead() {
        NIMClient.getService(MsgService.class).clearUnreadCount(account, SessionTypeEnum.P2P);
    }

    @Override
    protected boolean initData(Integer... params) {
        // Nothing is loaded here; the screen's data arrives through the callbacks set in
        // initCenterView.
        return true;
    }

    @Override
    protected void refreshView(boolean result, Integer... params) {
    }
}
