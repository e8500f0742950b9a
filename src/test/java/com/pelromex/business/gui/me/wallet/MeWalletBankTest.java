/*
 * Covers withdrawal to a bank card and the flower-to-gold exchange. The bank test types a card
 * number that the app looks up asynchronously, overrides the matched bank from the bank list
 * screen, and waits for the city wheel to fill. It then checks, field by field, the withdrawal the
 * local server stored, and checks the refreshed balance. The other tests check the cap on flower
 * exchange and that recharged money cannot be withdrawn. toastIs() suits only checks the screen
 * makes before any request, since it reads the toast right after the click.
 */
package com.pelromex.business.gui.me.wallet;

import static com.pelromex.business.AppTestSupport.*;
import static com.pelromex.business.gui.me.MeWalletTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelromex.business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
// tall enough for the bank list to show every bank without scrolling, whatever the icons load as
@Config(qualifiers = "h1200dp")
public class MeWalletBankTest {

    static void toastIs(Activity a, String button, String text) {
        click(a, button);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bankWithdrawWithCardBankCityAndBranch() {
        logIn("13800000006", "123456");
        Activity wallet = start(WalletActivity.class, new Intent());
        click(wallet, "提现");
        final Activity choose = startNext(wallet);
        waitFor("balance", new Callable<Boolean>() {
            public Boolean call() {
                return texts(choose).contains("500.0元");
            }
        });
        click(choose, "提现到银行卡");
        final CashMoneyActivity cash = startNext(choose);
        assertTrue(texts(cash).contains("开户银行："));
        // The bank card route shows the bank fields and hides the account field used by the other
        // route.
        assertFalse(texts(cash).contains("支付宝账号"));
        ((EditText) cash.findViewById(R.id.cash_money)).setText("150");
        ((EditText) cash.findViewById(R.id.cash_name)).setText("女王");
        // 15 digits is no card; the lookup (VER_BELONG_BANK) starts past 9 digits
        ((EditText) cash.findViewById(R.id.cash_bank_number)).setText("622700123456789");
        // The screen itself rejects this number, so the toast can be read right after the click.
        toastIs(cash, "确认提现", "请输入正确的银行卡号");
        ((EditText) cash.findViewById(R.id.cash_bank_number)).setText("6227001234567890123");
        // The 19-digit number is long enough for the lookup, and its answer fills the bank field
        // asynchronously.
        waitFor("bank matched", new Callable<Boolean>() {
            public Boolean call() {
                return "中国建设银行".equals(((TextView) cash.findViewById(R.id.cash_money_bank_tv)).getText().toString());
            }
        });
        // the bank list (BANK_LIST) overrides the match
        click(cash, "开户银行：");
        // The intent is peeked before startNext consumes it, because receiveResult below needs the
        // same request intent.
        Intent toBanks = shadowOf(cash).peekNextStartedActivity();
        final Activity banks = startNext(cash);
        final ListView lv = (ListView) banks.findViewById(R.id.shoplist_lv);
        waitFor("banks", new Callable<Boolean>() {
            public Boolean call() {
                return lv.getAdapter() != null && lv.getAdapter().getCount() >= 5;
            }
        });
        // The adapter must hold at least five banks before item 3, the fourth, is read.
        assertEquals("招商银行", ((com.pelromex.business.module.BankInfo) lv.getAdapter().getItem(3)).bankName);
        click(banks, "招商银行");
        assertTrue(banks.isFinishing());
        // The bank list finishes itself on a tap, and its result is delivered to the cash screen
        // by hand, replacing the match from the number lookup.
        shadowOf(cash).receiveResult(toBanks, shadowOf(banks).getResultCode(),
                shadowOf(banks).getResultIntent());
        assertEquals("招商银行", ((TextView) cash.findViewById(R.id.cash_money_bank_tv)).getText().toString());
        // province and city come from the wheel once the city list is in
        waitFor("city", new Callable<Boolean>() {
            public Boolean call() {
                // cityArea is a private field read by reflection, and it becomes non-empty once
                // the city list is in.
                return !"".equals(ReflectionHelpers.getField(cash, "cityArea"));
            }
        });
        // With amount, name, card, bank and city filled, the only thing reported is the missing
        // branch.
        toastIs(cash, "确认提现", "请填写开户网点");
        ((EditText) cash.findViewById(R.id.cash_bank_net_et)).setText("高新支行");
        click(cash, "确认提现");
        waitFor("withdrawn", new Callable<Boolean>() {
            public Boolean call() {
                return cash.isFinishing();
            }
        });
        // 150 yuan is 15000 gold, so 50000 drops to 35000, and the choose screen later shows
        // 350.0元.
        assertEquals(50000 - 15000, stored("10006").get("INTEGRAL").getAsInt());
        List<JsonObject> w = server().getStore().where("withdrawals", "U_ID", "10006");
        JsonObject last = w.get(w.size() - 1);
        assertEquals("6227001234567890123", last.get("BANK_CARD").getAsString());
        assertEquals("4", last.get("BANK_ID").getAsString());
        assertEquals("2", last.get("VER_BANK_ID").getAsString());
        assertEquals("高新支行", last.get("BANK_NETWORK").getAsString());
        // TYPE is the intent's CAHS_TYPE extra as a string, or 0 when the extra is absent.
        assertEquals(cash.getIntent().getIntExtra("CAHS_TYPE", 0) + "", last.get("TYPE").getAsString());
        // AREA must be two numbers joined by a comma, such as "12,345", built from the wheel's
        // province and city.
        assertTrue(last.get("AREA").getAsString().matches("\\d+,\\d+"));
        waitFor("new balance", new Callable<Boolean>() {
            public Boolean call() {
                return texts(choose).contains("350.0元");
            }
        });
    }

    @Test
    public void flowersToGoldCappedByWhatTheFlowersBuy() {
        logIn("13800000003", "123456");
        Activity wallet = start(WalletActivity.class, new Intent());
        click(wallet, "鲜花兑换");
        final Activity ex = startNext(wallet);
        // 66 flowers convert to 528 gold, at 8 gold per flower, and the user holds 12000 gold.
        assertTrue(texts(ex).toString(), texts(ex).containsAll(java.util.Arrays.asList("66朵", "可兑换528金币", "12000金币")));
        click(ex, "兑换金币");
        Dialog d = ShadowDialog.getLatestDialog();
        EditText num = (EditText) d.findViewById(R.id.cash_flower_choose_num);
        // The number typed is in gold: 529 is one more than the 528 the flowers can buy.
        num.setText("529");
        click(d.getWindow().getDecorView(), "确定");
        assertEquals("不足以兑换这么多哦！", ShadowToast.getTextOfLatestToast());
        num.setText("");
        click(d.getWindow().getDecorView(), "确定");
        assertEquals("请输入兑换鲜花的数量哦！", ShadowToast.getTextOfLatestToast());
        num.setText("15");
        d.findViewById(R.id.cash_flower_choose_num_add).performClick();
        // The add button raises the value by one, from 15 to 16.
        assertEquals("16", num.getText().toString());
        click(d.getWindow().getDecorView(), "确定");
        waitFor("exchanged", toast("兑换成功"));
        // 16 gold costs 2 flowers at 8 each: flowers go from 66 to 64 and gold from 12000 to
        // 12016, and the screen then offers 64 × 8 = 512.
        assertEquals(64, stored("10003").get("FLOWER").getAsInt());
        assertEquals(12016, stored("10003").get("INTEGRAL").getAsInt());
        assertTrue(texts(ex).toString(), texts(ex).containsAll(java.util.Arrays.asList("64朵", "可兑换512金币", "12016金币")));
    }

    @Test
    public void rechargedMoneyIsNotWithdrawableAndCardNeedsABank() {
        // 220 yuan of gold, 100 of it recharged: 120 may be withdrawn
        JsonObject u = stored("10005");
        // The record is changed before logIn, so the balance request made by the choose screen
        // sees 22000 gold and a BALANCE of 100.
        u.addProperty("INTEGRAL", 22000);
        u.addProperty("BALANCE", 100);
        logIn("13800000005", "123456");
        final Activity choose = start(CashChooseActivity.class, new Intent());
        waitFor("balance", new Callable<Boolean>() {
            public Boolean call() {
                return texts(choose).contains("120.0元");
            }
        });
        click(choose, "提现到银行卡");
        final CashMoneyActivity cash = startNext(choose);
        ((EditText) cash.findViewById(R.id.cash_money)).setText("121");
        // 121 exceeds the 120 available; 120 passes that check, and the missing name is reported
        // next.
        toastIs(cash, "确认提现", "不足以提现这么多哦！");
        ((EditText) cash.findViewById(R.id.cash_money)).setText("120");
        toastIs(cash, "确认提现", "请输入姓名");
        ((EditText) cash.findViewById(R.id.cash_name)).setText("糖糖");
        // a card of no known bank: the lookup fails and no bank is chosen
        ((EditText) cash.findViewById(R.id.cash_bank_number)).setText("9999999999999999");
        // A failed lookup changes nothing visible, so the test simply waits 1.5 s of wall time
        // before checking that no bank was chosen.
        final long until = System.currentTimeMillis() + 1500;
        waitFor("lookup", new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() > until;
            }
        });
        assertEquals("", ((TextView) cash.findViewById(R.id.cash_money_bank_tv)).getText().toString());
        toastIs(cash, "确认提现", "请选择银行");
    }
}
