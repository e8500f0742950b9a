package com.pelromex.business.gui.order;

import static com.pelromex.business.AppTestSupport.click;
import static com.pelromex.business.AppTestSupport.texts;
import static com.pelromex.business.AppTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.pelromex.business.AppTestSupport;
import com.pelromex.business.R;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;
import localserver.Store;

/** Steps the buying tests share: a fresh user, taps by text in screens and dialogs, results handed back. */
public final class BuyingSteps {

    private BuyingSteps() {
    }

    public static Store store() {
        return LocalServer.get().getStore();
    }

    /** A user the server has never seen (no cart, orders or addresses), logged in; touch mode as on a phone. */
    public static String newUser(String uid) {
        AppTestSupport.server();
        JsonObject u = new JsonObject();
        u.addProperty("U_ID", uid);
        u.addProperty("PHONE", "139" + uid + "00");
        u.addProperty("PASSWORD", "123456");
        u.addProperty("NAME", "新用户" + uid);
        u.addProperty("KEY", "k" + uid);
        u.addProperty("STATE", 1);
        u.addProperty("TYPE", 1);
        store().list("users").add(u);
        AppTestSupport.logIn("139" + uid + "00", "123456");
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        return uid;
    }

    public static void cartLine(String uid, String shopId, String sku, int num) {
        JsonObject c = new JsonObject();
        c.addProperty("CART_ID", store().nextId());
        c.addProperty("U_ID", uid);
        c.addProperty("SHOP_ID", shopId);
        c.addProperty("SKU", sku);
        c.addProperty("NUM", num);
        c.addProperty("IS_SOLD", 0);
        store().list("carts").add(c);
    }

    /** Lets background requests answer and the screens lay out. */
    public static void settle(long ms) {
        final long end = System.currentTimeMillis() + ms;
        waitFor("settle", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                return System.currentTimeMillis() > end;
            }
        });
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static List<String> shown(Dialog d) {
        return texts(d.getWindow().getDecorView());
    }

    public static void tapRow(Activity a, int listId, int row) {
        ListView lv = (ListView) a.findViewById(listId);
        lv.performItemClick(lv.getChildAt(row), row, 0);
        ShadowLooper.idleMainLooper();
    }

    /** A finger swipes the row to the left, as far as opens its swipe menu. */
    public static void swipeOpen(ListView lv, View row) {
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        for (int i = 0; i < 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 300 - i * 80, y, 0));
        }
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Hands the result a finished screen set back to the screen that started it for one. */
    public static void giveBack(Activity to, Activity from) {
        Shadows.shadowOf(to).receiveResult(new Intent(to, from.getClass()), Shadows.shadowOf(from).getResultCode(),
                Shadows.shadowOf(from).getResultIntent());
        settle(300);
    }

    /** Opens the spray from the home feed once the feed shows it. */
    public static Activity openProduct(Activity main) {
        settle(500);
        waitFor("the home feed", () -> texts(main).contains("持久延时喷剂 15ml"));
        click(main, "持久延时喷剂 15ml");
        return AppTestSupport.startNext(main);
    }

    /** From the saved address: picks it in the book for the confirm screen, submits, chooses cash on delivery. */
    public static Activity payOnDelivery(Activity submit, Activity book, Activity editor, String consignee) {
        giveBack(book, editor);
        waitFor("the address book", () -> texts(book).contains(consignee));
        assertTrue(texts(book).toString(), texts(book).contains(consignee));
        tapRow(book, R.id.harvertinfo_list_lv, 0);
        giveBack(submit, book);
        waitFor("the picked address", () -> texts(submit).contains(consignee));
        assertTrue(texts(submit).toString(), texts(submit).contains(consignee));
        click(submit, "提交订单");
        Activity pay = AppTestSupport.startNext(submit);
        settle(300);
        waitFor("the pay ways", () -> texts(pay).contains("货到付款"));
        click(pay, "货到付款");
        click(pay, "完成付款");
        settle(500);
        return pay;
    }
}
