/*
 * Exercises the wallet screens: a WeChat recharge that fails after the user leaves and comes back,
 * a withdrawal checked first in the app and then deducted by the server, and a gold-to-flower
 * exchange. The bank-side wallet tests import toast() and wallet() statically from here. Amounts
 * are checked both on screen and in the local server's stored user record, at 100 gold to one yuan
 * throughout. WxEntry looks up the payment-result screen by name at run time.
 */
package com.pelromex.business.gui.me;

import static com.pelromex.business.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelromex.business.R;
import com.pelromex.business.gui.me.wallet.CashChooseActivity;
import com.pelromex.business.gui.me.wallet.FlowerExchangeActivity;
import com.pelromex.business.gui.me.wallet.RechargeActivity;
import com.pelromex.business.gui.me.wallet.WalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class MeWalletTest {

    public static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Compares against the latest toast only, so an older match stops counting once a
                // newer toast is shown.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /** The wallet as the personal centre opens it. */
    public static Activity wallet() {
        Activity mine = MeCentreTest.centre();
        click(mine, "我的钱包");
        return startNext(mine);
    }

    @Test
    public void wechatRechargeIsRefusedByBillingStandInAfterLeavingScreen() {
        logIn("13800000001", "123456");
        Activity wallet = wallet();
        assertEquals(WalletActivity.class, wallet.getClass());
        assertTrue(texts(wallet).toString(), texts(wallet).contains("金币  5000"));
        click(wallet, "充值");
        // The recharge intent is taken rather than started through startNext, so the test can
        // drive RechargeActivity's lifecycle itself through the controller.
        Intent toRecharge = shadowOf(wallet).getNextStartedActivity();
        ActivityController<RechargeActivity> c = Robolectric.buildActivity(RechargeActivity.class, toRecharge).setup();
        RechargeActivity recharge = c.get();
        // no amount chosen
        click(recharge, "微信支付");
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
        // The count is taken before paying, so the new order sits at index before whatever earlier
        // tests left in the store.
        final int before = LocalServer.get().getStore().list("recharges").size();
        click(recharge, "50元");
        click(recharge, "微信支付");
        // the order is stored before its answer reaches the app and sends the user to WeChat
        waitFor("order", new Callable<Boolean>() {
            public Boolean call() {
                // Both conditions are needed: the stored order, and the hand-off to WeChat, which
                // is started from the application context rather than from the screen.
                return LocalServer.get().getStore().list("recharges").size() == before + 1
                        && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        JsonObject order = LocalServer.get().getStore().list("recharges").get(before);
        assertEquals(50.0, order.get("MONEY").getAsDouble(), 0.001);
        assertEquals(0, order.get("PAID").getAsInt());
        // WeChat takes the user away (onStop); its answer comes back through the entry screen
        c.pause().stop();
        // The intent the app sent toward WeChat is reused to start the payment-result entry
        // screen, and the recharge screen reads that screen's answer when it resumes.
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(toWeChat);
        start(WxEntry.cls(), toWeChat);
        c.restart().resume();
        // Idling the main looper runs the work posted on resume, which shows the failure toast;
        // gold stays at 5000 both on screen and on the server.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(recharge).contains("5000金币"));
        assertEquals(5000, stored("10001").get("INTEGRAL").getAsInt());
    }

    @Test
    public void withdrawChecksBalanceThenServerDeducts() {
        logIn("13800000001", "123456");
        // 5000 gold = 50 yuan: below the 100 needed
        Activity small = start(CashChooseActivity.class, new Intent());
        click(small, "提现到支付宝");
        // User 10001 has 5000 gold, which is 50 yuan, so the check fails in the app before any
        // request is made.
        assertEquals("亲，可用余额大于100才能提现哟！", ShadowToast.getTextOfLatestToast());

        logIn("13800000004", "123456");
        Activity wallet = start(WalletActivity.class, new Intent());
        click(wallet, "提现");
        final Activity choose = startNext(wallet);
        waitFor("balance", new Callable<Boolean>() {
            public Boolean call() {
                // User 10004's 30000 gold shows as 300.0元 once the balance request answers.
                return texts(choose).contains("300.0元");
            }
        });
        click(choose, "提现到支付宝");
        final Activity cash = startNext(choose);
        ((EditText) cash.findViewById(R.id.cash_money)).setText("301");
        ((EditText) cash.findViewById(R.id.cash_name)).setText("林琳");
        ((EditText) cash.findViewById(R.id.cash_alipay_number)).setText("linlin@example.com");
        click(cash, "确认提现");
        // The three amounts hit the checks in turn: 301 is above the 300 balance, 99 is below the
        // 100 minimum, and 120 passes.
        assertEquals("不足以提现这么多哦！", ShadowToast.getTextOfLatestToast());
        ((EditText) cash.findViewById(R.id.cash_money)).setText("99");
        click(cash, "确认提现");
        assertEquals("提现金额必须大于等于100哦！", ShadowToast.getTextOfLatestToast());
        ((EditText) cash.findViewById(R.id.cash_money)).setText("120");
        click(cash, "确认提现");
        waitFor("withdrawn", new Callable<Boolean>() {
            public Boolean call() {
                return cash.isFinishing();
            }
        });
        assertEquals("提现申请已受理，预计3个工作日内到账您可以在右上角记录查看进度", ShadowToast.getTextOfLatestToast());
        // 120 yuan at 100 gold per yuan deducts 12000 gold, leaving 18000.
        assertEquals(30000 - 12000, stored("10004").get("INTEGRAL").getAsInt());
        List<JsonObject> w = LocalServer.get().getStore().where("withdrawals", "U_ID", "10004");
        // User 10004's last stored withdrawal is the one just made, and the account typed on
        // screen is stored in BANK_CARD.
        assertEquals("linlin@example.com", w.get(w.size() - 1).get("BANK_CARD").getAsString());
    }

    @Test
    public void goldToFlowersWithinMax() {
        logIn("13800000002", "123456");
        final Activity ex = start(FlowerExchangeActivity.class, new Intent());
        click(ex, "兑换鲜花");
        Dialog d = ShadowDialog.getLatestDialog();
        // 800 gold buys at most 80 flowers
        ((EditText) d.findViewById(R.id.cash_flower_choose_num)).setText("81");
        click(d.getWindow().getDecorView(), "确定");
        assertEquals("不足以兑换这么多哦！", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.cash_flower_choose_num)).setText("3");
        click(d.getWindow().getDecorView(), "确定");
        waitFor("exchanged", toast("兑换成功"));
        // 3 flowers at 10 gold each: gold goes from 800 to 770 and flowers from 5 to 8, and the
        // screen shows the new count too.
        assertEquals(8, stored("10002").get("FLOWER").getAsInt());
        assertEquals(770, stored("10002").get("INTEGRAL").getAsInt());
        assertEquals("8朵", ((TextView) ex.findViewById(R.id.flower_exchange_flower_num_tv)).getText().toString());
    }

    static class WxEntry {
        @SuppressWarnings("unchecked")
        static Class<Activity> cls() {
            try {
                // Loads the class by name at run time; if the class is absent, the AssertionError
                // fails the test that asked for it.
                return (Class<Activity>) Class.forName("com.pelromex.business.wxapi.WXPayEntryActivity");
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }
}
