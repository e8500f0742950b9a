package com.pelromex.business.chat.main.fragment;

import static com.pelromex.business.AppTestSupport.click;
import static com.pelromex.business.AppTestSupport.server;
import static com.pelromex.business.AppTestSupport.start;
import static com.pelromex.business.AppTestSupport.startNext;
import static com.pelromex.business.AppTestSupport.texts;
import static com.pelromex.business.AppTestSupport.waitFor;
import static com.pelromex.business.chat.main.fragment.ChatScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.InProcessIM;
import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.business.R;
import com.pelromex.business.chat.DemoCache;
import com.pelromex.business.chat.session.P2PChatActivity;
import com.pelromex.business.gui.account.LoginNewActivity;
import com.pelromex.business.gui.main.MainNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ChatRecentTest {

    /** Lets the recent-chats query, which waits 250 ms, run. */
    private static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void lastMessage(final ListView list, final String text) {
        waitFor("last message " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list).getCount() == 1 && ((TextView) rows(list).getView(0, null, list)
                        .findViewById(R.id.timeAgo)).getText().toString().equals(text);
            }
        });
    }

    /** Lets background tasks already started post their results. */
    private static void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static ActivityController<P2PChatActivity> chat(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(P2PChatActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<P2PChatActivity> c = Robolectric.buildActivity(P2PChatActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    private static String badge(MainNewActivity main) {
        TextView t = (TextView) main.findViewById(com.pelromex.base.R.id.title_main_postbar_txt);
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    @Test
    public void chatWithAnActorShowsInRecentChatsWithItsUnreadCount() {
        server();
        MainNewActivity main = launch(true);
        ListView actors = loaded(category(page(main, "声优"), 0), 5);
        click(row(actors, "甜心小鹿"), "甜心小鹿");
        logInOn(startNext(main), "13800000001", "123456");
        assertEquals("10001", InProcessIM.getAccount());

        click(row(actors, "甜心小鹿"), "甜心小鹿");
        ActivityController<P2PChatActivity> c = chat(main);
        click(c.get(), "发送");
        assertTrue(texts(c.get()).toString(), !texts(c.get()).contains("我："));
        ((EditText) c.get().findViewById(R.id.p2p_chat_input)).setText("你好，在吗");
        click(c.get(), "发送");
        assertTrue(texts(c.get()).toString(), texts(c.get()).contains("我：你好，在吗"));
        c.pause().stop().destroy();

        final View recent = page(main, "最近");
        later();
        final ListView list = (ListView) recent.findViewById(R.id.shengyoulist);
        // One message at a time: the query's lookup, then each message's, has shown before the next lands.
        lastMessage(list, "你好，在吗");
        InProcessIM.sendFrom("10003", "10001", "在的");
        lastMessage(list, "在的");
        InProcessIM.sendFrom("10003", "10001", "想聊什么");
        lastMessage(list, "想聊什么");
        View row = rows(list).getView(0, null, list);
        assertEquals("甜心小鹿", ((TextView) row.findViewById(R.id.nickName)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.tab_new_msg_label)).getText().toString());
        assertEquals("2", badge(main));

        click(row, "甜心小鹿");
        c = chat(main);
        assertTrue(texts(c.get()).containsAll(Arrays.asList("我：你好，在吗", "10003：在的", "10003：想聊什么")));
        waitFor("read", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View r = rows(list).getView(0, null, list);
                return r.findViewById(R.id.tab_new_msg_label).getVisibility() != View.VISIBLE;
            }
        });
        assertEquals(0, InProcessIM.getTotalUnreadCount());
    }

    @Test
    public void anotherLoginShowsThatUsersRecentChatsAndLogoutEndsTheImSession() {
        server();
        MainNewActivity main = launch(true);
        LoginNewActivity login = start(LoginNewActivity.class, new Intent());
        logInOn(login, "13800000001", "123456");
        final ListView list = (ListView) page(main, "最近").findViewById(R.id.shengyoulist);
        // The login's own recent-chats query runs first: a message landing while that query's
        // lookup runs races it on the shared list.
        later();
        settle();
        InProcessIM.sendFrom("10003", "10001", "第一位用户的消息");
        InProcessIM.sendFrom("10004", "10002", "第二位用户的消息");
        loaded(list, 1);
        assertEquals(Arrays.asList("甜心小鹿"), names(list));

        login = start(LoginNewActivity.class, new Intent());
        // A wrong password: the login screen has logged out first, so the app user and the IM session end.
        ((EditText) login.findViewById(R.id.login_mine_phone)).setText("13800000002");
        ((EditText) login.findViewById(R.id.login_mine_pwd)).setText("654321");
        click(login, "登录");
        assertNull(InProcessIM.getAccount());
        waitFor("login refused", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                UserInfo u = LoginManager.getInstance().getUserInfo(RuntimeEnvironment.getApplication());
                // the first login left its own toast: wait for the refusal's
                return u.loginState == 2 && "账号或密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(texts(main).contains("登录后查看最近聊天"));

        logInOn(login, "13800000002", "123456");
        later();
        waitFor("recent chats of the second user", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names(list).equals(Arrays.asList("御姐琳琳"));
            }
        });
        assertEquals("10002", InProcessIM.getAccount());
    }

    @Test
    public void recentChatsPageSurvivesTabBrowsingAndShowsTheLogin() {
        MainNewActivity main = launch(true);
        assertTrue(texts(page(main, "最近")).contains("登录后查看最近聊天"));
        click(main, "精品");
        click(main, "男用");
        View recent = page(main, "最近");
        logInOn(start(LoginNewActivity.class, new Intent()), "13800000001", "123456");
        assertEquals(View.VISIBLE, recent.findViewById(R.id.shengyoulist).getVisibility());
        assertTrue(texts(recent).toString(), !texts(recent).contains("登录后查看最近聊天"));
    }

    @Test
    public void kickOutLogsOutAndTellsWhichClientTookOver() {
        server();
        launch(true);
        logInOn(start(LoginNewActivity.class, new Intent()), "13800000001", "123456");
        InProcessIM.kickOut(4);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginNewActivity.class.getName(), next.getComponent().getClassName());
        start(LoginNewActivity.class, next);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("你的帐号在电脑端登录，被迫下线", shadowOf(dialog).getMessage().toString());
        assertEquals("", DemoCache.getAccount());
        assertEquals(2, LoginManager.getInstance().getUserInfo(RuntimeEnvironment.getApplication()).loginState);
    }

    @Test
    public void customNotificationUpdatesTheUsersCountersOrShowsItsText() {
        server();
        launch(true);
        logInOn(start(LoginNewActivity.class, new Intent()), "13800000001", "123456");
        InProcessIM.sendCustomNotification("system", "10001",
                "{\"id\":1,\"type\":2,\"content\":{\"msg\":\"\",\"incomeToday\":35,\"uGiftNum\":7,\"uRank\":4,\"uGold\":660}}");
        shadowOf(Looper.getMainLooper()).idle();
        UserInfo u = LoginManager.getInstance().getUserInfo(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList(4, 7, 660, 35), Arrays.asList(u.userRank, u.flowers, u.userIntegral, u.todayIncome));

        InProcessIM.sendCustomNotification("system", "10001", "{\"id\":2,\"type\":1,\"content\":{\"msg\":\"您有新的来电\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您有新的来电", ShadowToast.getTextOfLatestToast());
        // Content that is not the expected JSON changes nothing.
        InProcessIM.sendCustomNotification("system", "10001", "not json");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, LoginManager.getInstance().getUserInfo(RuntimeEnvironment.getApplication()).flowers);
    }
}
