/*
 * Tests calling voice actors from the 声优 list and from the user centre against the local server's
 * stored users. Each test logs in user 10001 through the row tap that asks for login, then calls
 * 10003. The server's callEvents list counts call requests. Gold (INTEGRAL) and online state
 * (STATE) are changed in the store to reach the recharge and refusal paths, and restore puts both
 * back after each test so that later tests find the stored values they expect.
 */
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
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelromex.business.R;
import com.pelromex.business.gui.call.CallActivity;
import com.pelromex.business.gui.forum.UserCentreActivity;
import com.pelromex.business.gui.main.MainNewActivity;
import com.pelromex.business.gui.me.wallet.RechargeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ChatCallTest {
    private JsonObject caller;
    private JsonObject callee;
    private int callerGold;

    @After
    public void restore() {
        // Only tests that reached loggedInList set caller, so the others have nothing to put back.
        // STATE returns to 2, the online value these tests start from.
        if (caller != null) {
            caller.addProperty("INTEGRAL", callerGold);
            callee.addProperty("STATE", 2);
        }
    }

    /** The main screen with the 声优 list, the user logged in from the row tap that asked for it. */
    private ListView loggedInList(MainNewActivity main) {
        // Gold is read before anything changes it, so restore has the starting amount.
        caller = LocalServer.get().getStore().user("10001");
        callee = LocalServer.get().getStore().user("10003");
        callerGold = caller.get("INTEGRAL").getAsInt();
        // The first category is expected to show the 5 stored actors.
        ListView list = loaded(category(page(main, "声优"), 0), 5);
        // For an anonymous user the row tap asks for login, and the login runs on the screen that
        // tap started.
        click(row(list, "甜心小鹿"), "甜心小鹿");
        logInOn(startNext(main), "13800000001", "123456");
        return list;
    }

    private static Activity nextScreen(final Activity from) {
        // A one-slot array lets the anonymous callback pass the intent out.
        final Intent[] next = new Intent[1];
        waitFor("next screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The call screen starts only after a background request, so the started intent is
                // polled while the main looper runs.
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return start(classOf(next[0]), next[0]);
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> classOf(Intent intent) {
        try {
            // Only explicit intents work here, because getComponent must be set.
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Confirms the latest dialog and waits for the call request to answer. */
    private static String confirm() {
        // The hint is read before the tap, since confirming may dismiss the dialog.
        final Dialog d = ShadowDialog.getLatestDialog();
        String hint = ((TextView) d.findViewById(R.id.hint)).getText().toString();
        click(d.getWindow().getDecorView(), "确定");
        return hint;
    }

    /**
     * Counts the rows in the server's callEvents list; a started call adds one.
     */
    private static int calls() {
        List<JsonObject> events = LocalServer.get().getStore().list("callEvents");
        return events.size();
    }

    @Test
    public void callFromTheListStartsTheCallOrOffersRechargeWhenNoMinutesAreLeft() {
        server();
        MainNewActivity main = launch(true);
        ListView list = loggedInList(main);
        int before = calls();

        // Tapping the row's price text asks to call, and the dialog shows the per-minute cost
        // first.
        click(row(list, "甜心小鹿"), "10金币/分");
        assertEquals("本次通话每分钟需支付10金币", confirm());
        Activity call = nextScreen(main);
        assertEquals(CallActivity.class, call.getClass());
        assertTrue(texts(call).toString(), texts(call).contains("正在呼叫…"));
        // the callee's name and age (GET_CHAT_INFO) replace the account number
        waitFor("callee info", () -> texts(call).containsAll(java.util.Arrays.asList("甜心小鹿", "22")));
        // Exactly one call request reached the server.
        assertEquals(before + 1, calls());
        // Hanging up finishes the call screen at once.
        call.findViewById(R.id.call_cancle_iv).performClick();
        assertTrue(call.isFinishing());

        // 9 gold is below this actor's 10 per minute, so confirming should lead to a recharge
        // offer instead of a call.
        caller.addProperty("INTEGRAL", 9);
        click(row(list, "甜心小鹿"), "10金币/分");
        confirm();
        // The offer arrives as a new dialog after the request answers, so it is polled.
        waitFor("recharge offer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d.isShowing() && "余额不足，请先充值".equals(((TextView) d.findViewById(R.id.hint)).getText().toString());
            }
        });
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Confirming the offer opens the recharge screen.
        assertEquals(RechargeActivity.class, startNext(main).getClass());
    }

    @Test
    public void offlineActorsAreNotCalledAndTheServersRefusalIsShown() {
        server();
        MainNewActivity main = launch(true);
        ListView list = loggedInList(main);
        int before = calls();
        // 软萌糖糖 is listed as offline, so the app refuses with a toast and sends no request, which
        // leaves the call count unchanged.
        click(row(list, "软萌糖糖"), "8金币/分");
        assertEquals("对方不在线，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(before, calls());

        // Gone offline after the list was shown: the server refuses and says why.
        callee.addProperty("STATE", 1);
        // The list still shows 甜心小鹿 as online, so this time the request goes out and the server's
        // answer carries the refusal.
        click(row(list, "甜心小鹿"), "10金币/分");
        confirm();
        waitFor("refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "对方当前不在线".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // No call screen was started after the refusal.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void callAndChatFromTheUserCentre() {
        server();
        MainNewActivity main = launch(true);
        ListView list = loggedInList(main);
        // Tapping the avatar opens that actor's user centre.
        row(list, "甜心小鹿").findViewById(R.id.headLogo).performClick();
        Activity centre = startNext(main);
        assertEquals(UserCentreActivity.class, centre.getClass());

        centre.findViewById(R.id.user_center_header_tel_icon).performClick();
        assertEquals(CallActivity.class, nextScreen(centre).getClass());

        // With 0 gold, the refusal comes back as the server's message in a toast, and no screen
        // starts.
        caller.addProperty("INTEGRAL", 0);
        centre.findViewById(R.id.user_center_header_tel_icon).performClick();
        waitFor("server message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "金币不足，请先充值".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(shadowOf(centre).getNextStartedActivity());

        // 私聊 opens the peer-to-peer chat screen.
        click(centre, "私聊");
        Activity chat = startNext(centre);
        assertEquals("com.pelromex.business.chat.session.P2PChatActivity", chat.getClass().getName());
    }
}
