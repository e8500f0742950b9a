/*
 * Seeds a user's default address, cart lines and coupons straight into the server's store, starts
 * the confirm screen directly, and follows prices and coupons through the coupon picker, the pay
 * screen and the stored order. The helpers address, coupon and tabs set up or read that state, and
 * shown reads one TextView's text by id. The coupon screen's result travels back with giveBack.
 * Each screen is read only after settle and a wait for its expected texts.
 */
package com.pelromex.business.gui.order;

import static com.pelromex.business.AppTestSupport.click;
import static com.pelromex.business.AppTestSupport.start;
import static com.pelromex.business.AppTestSupport.startNext;
import static com.pelromex.business.AppTestSupport.texts;
import static com.pelromex.business.AppTestSupport.waitFor;
import static com.pelromex.business.gui.order.BuyingSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelromex.business.R;
import com.pelromex.business.gui.me.CouponActivity;
import com.pelromex.business.gui.me.CouponFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Coupons picked on the confirm page and the pay page's postage rule, as shown and as the server stores them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class OrderCouponTest {

    /**
     * A default address, so the confirm screen has one without going through the address book; its
     * ID is the uid times ten, 260110 for user 26011.
     */
    static void address(String uid) {
        JsonObject a = new JsonObject();
        a.addProperty("ADDRESS_ID", Integer.parseInt(uid) * 10);
        a.addProperty("U_ID", uid);
        a.addProperty("ACCEPT_NAME", "赵六");
        a.addProperty("MOBILE", "13900000064");
        a.addProperty("PROVINCE", 110000);
        a.addProperty("CITY", 110100);
        a.addProperty("AREA", 110105);
        a.addProperty("ADDRESS", "建国路2号");
        a.addProperty("DEFAULT", 1);
        store().list("addresses").add(a);
    }

    /**
     * Seeds an unused coupon worth price once the order reaches full; its displayed name is built
     * from both, e.g. 满99减10 for full 99 and price 10, and an end long past makes it unusable, as
     * the first test shows.
     */
    static void coupon(String uid, String id, int price, String full, String end) {
        JsonObject c = new JsonObject();
        c.addProperty("COUPON_ID", id);
        c.addProperty("U_ID", uid);
        c.addProperty("PRICE", price);
        c.addProperty("FULL", full);
        c.addProperty("NAME", "满" + full + "减" + price);
        c.addProperty("END", end);
        c.addProperty("USED", 0);
        store().list("coupons").add(c);
    }

    /** The names each tab of the coupon screen lists: [usable, unusable]. */
    static List<List<String>> tabs(Activity coupons) {
        List<List<String>> out = new ArrayList<List<String>>();
        // One list per CouponFragment in the fragment manager's order, the usable tab first; a
        // list with no adapter yet yields an empty list, and only rows laid out as children are
        // read.
        for (Fragment f : ((FragmentActivity) coupons).getSupportFragmentManager().getFragments()) {
            if (f instanceof CouponFragment) {
                List<String> names = new ArrayList<String>();
                ListView lv = (ListView) f.getView().findViewById(R.id.discount_lv);
                for (int i = 0; lv.getAdapter() != null && i < lv.getChildCount(); i++) {
                    names.add(((TextView) lv.getChildAt(i).findViewById(R.id.coupon_child_name)).getText().toString());
                }
                out.add(names);
            }
        }
        return out;
    }

    static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A coupon picked on the confirm page is taken off there, on the pay page and in the stored order. */
    @Test
    public void pickedCouponIsTakenOffOnEveryScreenAndUsedUp() {
        String uid = newUser("26011");
        address(uid);
        cartLine(uid, "111", "1111", 1);
        cartLine(uid, "108", "1081", 1);
        coupon(uid, "6601", 10, "99", "2099-12-31");
        coupon(uid, "6602", 30, "199", "2099-12-31");
        coupon(uid, "6603", 5, "0", "2000-01-01");
        // TYPE 2 is the extra the cart entries send, so the screen shows the seeded cart.
        Activity submit = start(SubmitOrderActivity.class, new Intent().putExtra("TYPE", 2));
        settle(300);
        // Of the three coupons only 6601 counts: 113 reaches its 99, 113 falls short of 6602's
        // 199, and 6603's end has passed; postage is 0 at this total.
        waitFor("the confirmed cart", () -> texts(submit).containsAll(java.util.Arrays.asList("1张可用", "运费：¥0.00", "实付款：¥113.00")));
        assertTrue(texts(submit).toString(), texts(submit).containsAll(java.util.Arrays.asList("1张可用", "运费：¥0.00", "实付款：¥113.00")));

        click(submit, "1张可用");
        Activity coupons = startNext(submit);
        assertEquals(CouponActivity.class, coupons.getClass());
        settle(500);
        // Both tabs are read as names: the usable one must hold only 满99减10, and the other must
        // hold both unusable coupons.
        waitFor("both coupon tabs", () -> "[满99减10]".equals(tabs(coupons).get(0).toString())
                && tabs(coupons).get(1).containsAll(java.util.Arrays.asList("满199减30", "满0减5")));
        List<List<String>> tabs = tabs(coupons);
        assertEquals("[满99减10]", tabs.get(0).toString());
        assertTrue(tabs.get(1).toString(), tabs.get(1).containsAll(java.util.Arrays.asList("满199减30", "满0减5")));
        // Fragment 0 is the usable tab; tapping its first row picks the coupon and finishes the
        // picker, whose result giveBack then delivers.
        ListView usable = (ListView) ((FragmentActivity) coupons).getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.discount_lv);
        usable.performItemClick(usable.getChildAt(0), 0, 0);
        assertTrue(coupons.isFinishing());
        giveBack(submit, coupons);
        // 113 − 10 = 103, shown on the coupon line, the discount line and the total.
        assertTrue(texts(submit).toString(), texts(submit).containsAll(java.util.Arrays.asList("满99减10 -¥10", "优惠券：-¥10.00", "实付款：¥103.00")));

        click(submit, "提交订单");
        Activity pay = startNext(submit);
        settle(300);
        // The pay screen receives the discounted 103, not the cart's 113.
        waitFor("the pay ways", () -> "¥103.00".equals(shown(pay, R.id.order_pay_pricetv)));
        assertEquals("¥103.00", shown(pay, R.id.order_pay_pricetv));
        click(pay, "货到付款");
        click(pay, "完成付款");
        settle(500);
        // cash on delivery: the pay screen closes once the order is stored
        waitFor("the order", () -> pay.isFinishing());
        JsonObject order = store().where("orders", "U_ID", uid).get(0);
        assertEquals(103.0, order.get("PRICE").getAsDouble(), 0.001);
        // The picked coupon is marked used in the store once the order is placed.
        assertEquals(1, store().find("coupons", "COUPON_ID", "6601").get("USED").getAsInt());
    }

    /** Postage below 99: the pay way's threshold frees it (Alipay from 59, cash on delivery from 99), as stored. */
    @Test
    public void payWayThresholdFreesPostageOnThePayPageAndInTheStoredOrder() {
        // Two of SKU 1071 at 29.90 make 59.80; below 99 the confirm screen adds 10 postage for
        // 69.80, and no coupon is seeded.
        String uid = newUser("26012");
        address(uid);
        cartLine(uid, "107", "1071", 2);
        Activity submit = start(SubmitOrderActivity.class, new Intent().putExtra("TYPE", 2));
        settle(300);
        waitFor("the confirmed cart", () -> texts(submit).containsAll(java.util.Arrays.asList("无可用优惠券", "运费：¥10.00", "实付款：¥69.80")));
        assertTrue(texts(submit).toString(), texts(submit).containsAll(java.util.Arrays.asList("无可用优惠券", "运费：¥10.00", "实付款：¥69.80")));
        click(submit, "提交订单");
        Activity pay = startNext(submit);
        settle(300);
        waitFor("the pay ways", () -> "+¥0.00".equals(shown(pay, R.id.order_pay_post_tv)) && "¥59.80".equals(shown(pay, R.id.order_pay_pricetv)));
        // Alipay (chosen first): 59.80 reaches its 59 threshold; its row shows its own offer
        assertEquals("满59元包邮", shown(pay, R.id.order_pay_alipay_post_tv));
        assertEquals("+¥0.00", shown(pay, R.id.order_pay_post_tv));
        assertEquals("¥59.80", shown(pay, R.id.order_pay_pricetv));
        click(pay, "完成付款");
        settle(500);
        // the order is stored before the billing stand-in answers unpaid
        waitFor("Alipay's answer", () -> "支付失败6001".equals(toast()));
        JsonObject order = store().where("orders", "U_ID", uid).get(0);
        // STATE 1 is unpaid: the order is kept although payment failed, at 59.80 with the free
        // postage.
        assertEquals(1, order.get("STATE").getAsInt());
        assertEquals(59.8, order.get("PRICE").getAsDouble(), 0.001);

        // an older unpaid order chosen with WeChat: its 去支付 (row 1, newest first) preselects WeChat
        JsonObject wechat = order.deepCopy();
        // The copy keeps the same goods and price but gets its own ID and number, and PAY 3, which
        // the pay screen shows as WeChat preselected.
        wechat.addProperty("ORDER_ID", "260120");
        wechat.addProperty("ORDER_NO", "20261201260120");
        wechat.addProperty("PAY", 3);
        store().list("orders").add(0, wechat);
        // unpaid: paid again from my orders with cash on delivery, whose 99 threshold is not reached
        Activity orders = start(OrderActivity.class, new Intent());
        settle(300);
        waitFor("my orders", () -> texts(orders).contains("去支付"));
        // Tapping within row 1's view picks the copy's button, not the first order's.
        click(((ListView) orders.findViewById(R.id.shoplist_lv)).getChildAt(1), "去支付");
        Activity older = startNext(orders);
        settle(300);
        waitFor("the pay ways", () -> texts(older).contains("微信支付"));
        assertTrue("WeChat preselected", ((RadioButton) older.findViewById(R.id.order_pay_weixin_rb)).isChecked());
        // This tap opens the original order: it is the one whose STATE and PRICE change below.
        click(orders, "去支付");
        Activity again = startNext(orders);
        settle(300);
        waitFor("the pay ways", () -> "¥59.80".equals(shown(again, R.id.order_pay_pricetv)));
        assertEquals("¥59.80", shown(again, R.id.order_pay_pricetv));
        // Cash on delivery frees postage only from 99; 59.80 falls short, so 10 is added back for
        // 69.80.
        click(again, "货到付款");
        assertEquals("+¥10.00", shown(again, R.id.order_pay_post_tv));
        assertEquals("¥69.80", shown(again, R.id.order_pay_pricetv));
        click(again, "完成付款");
        settle(500);
        waitFor("the order", () -> again.isFinishing());
        // order is the object fetched after the first payment, read again here without a new
        // lookup; its state and price now reflect cash on delivery.
        assertEquals(2, order.get("STATE").getAsInt());
        assertEquals(69.8, order.get("PRICE").getAsDouble(), 0.001);
    }
}
