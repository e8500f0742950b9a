/*
 * Drives whole order flows through the real screens against the local store, which the statically
 * imported BuyingSteps helpers (`store()`, `settle`, `toast()`, `dialog()` and others) read and
 * tap into. Each test first sets up an account: it logs in as the seeded user or makes a new one
 * with an address and a cart line. It then walks activity to activity with `startNext` and checks
 * both what the screens show and what the store now holds. Each step polls with `waitFor` until
 * the background answer lands, then asserts the same condition so a failure message carries the
 * screen's texts. `stock` looks up a spec's stored stock, so the tests can check stock being taken
 * by an order and given back by a cancel.
 */
package com.pelromex.business.gui.order;

import static com.pelromex.business.AppTestSupport.click;
import static com.pelromex.business.AppTestSupport.start;
import static com.pelromex.business.AppTestSupport.startNext;
import static com.pelromex.business.AppTestSupport.texts;
import static com.pelromex.business.AppTestSupport.waitFor;
import static com.pelromex.business.gui.order.BuyingSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.pelromex.business.AppTestSupport;
import com.pelromex.business.R;
import com.pelromex.business.gui.me.ShopCommentActivity;
import com.pelromex.business.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Order detail actions with the broadcasts my orders listens for, reviews, WeChat pay and cancelling. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class OrderManageTest {

    /**
     * Finds the product record whose SHOP_ID matches, walks its SPECS array and returns the STOCK
     * of the first spec whose CLASS_ID equals `sku`.
     */
    static int stock(String shopId, String sku) {
        for (com.google.gson.JsonElement e : store().find("goods", "SHOP_ID", shopId).getAsJsonArray("SPECS")) {
            if (e.getAsJsonObject().get("CLASS_ID").getAsString().equals(sku)) {
                return e.getAsJsonObject().get("STOCK").getAsInt();
            }
        }
        // No spec of that product has the given CLASS_ID, so -1 is returned, a value a real stock
        // count should not take.
        return -1;
    }

    @Test
    public void confirmReceiptReviewAndDeleteShowInMyOrders() {
        AppTestSupport.logIn("13800000001", "123456");
        Activity orders = start(OrderActivity.class, new Intent());
        settle(300);
        waitFor("my orders", () -> texts(orders).containsAll(Arrays.asList("已发货", "已完成")));
        // Repeats the polled condition so that, if it still fails, the message lists every text on
        // the order list.
        assertTrue(texts(orders).toString(), texts(orders).containsAll(Arrays.asList("已发货", "已完成")));

        // the shipped order (202, newest first): 确认收货 after the dialog's 确定
        tapRow(orders, R.id.shoplist_lv, 0);
        // The row tap makes the order list start the detail screen, and `startNext` takes that
        // started activity.
        Activity detail = startNext(orders);
        settle(300);
        waitFor("the order's detail", () -> texts(detail).contains("确认收货"));
        click(detail, "确认收货");
        // The confirm button sits in the dialog's own window, so the click searches the dialog's
        // decor view rather than the activity's.
        click(dialog().getWindow().getDecorView(), "确定");
        settle(300);
        // The order list stays alive beneath the detail screen, so this waits until the list has
        // also refreshed and no longer shows the shipped state.
        waitFor("the receipt", () -> "已确认收货".equals(toast()) && !texts(orders).contains("已发货"));
        assertEquals("已确认收货", toast());
        // The stored order moves to STATE 4 once receipt is confirmed.
        assertEquals(4, store().find("orders", "ORDER_ID", "202").get("STATE").getAsInt());
        assertTrue(texts(orders).toString(), !texts(orders).contains("已发货"));

        // 去评价 (one product): an empty text is refused, then 4 stars and a text are stored
        click(detail, "去评价");
        Activity review = startNext(detail);
        assertEquals(ShopCommentActivity.class, review.getClass());
        // Submitting before any rating or text is entered must be refused with a toast, and no
        // review should be stored.
        click(review, "提交评价");
        assertEquals("请输入你对商品的感受", toast());
        ((RatingBar) review.findViewById(R.id.commodity_evaluation_star)).setRating(4);
        type(review, R.id.commodity_evaluation_et, "很安静，做工好");
        click(review, "提交评价");
        settle(300);
        waitFor("the review", () -> "评价成功！".equals(toast()));
        assertEquals("评价成功！", toast());
        // The stored review is looked up under product 106, the single product of the confirmed
        // order.
        JsonObject c = store().where("reviews", "SHOP_ID", "106").get(0);
        assertEquals("很安静，做工好", c.get("CONTENT").getAsString());
        assertEquals(4, c.get("POINT").getAsInt());

        // 删除订单: gone from the server and from my orders
        click(detail, "删除订单");
        click(dialog().getWindow().getDecorView(), "确定");
        settle(300);
        // Deletion closes the detail screen and drops the order from the still-open list, and both
        // are awaited together.
        waitFor("the deleted order", () -> detail.isFinishing() && !texts(orders).contains("订单编号：20261210202"));
        assertTrue(detail.isFinishing());
        assertNull(store().find("orders", "ORDER_ID", "202"));
        // The other order stays listed while the deleted order's number disappears.
        assertTrue(texts(orders).toString(), texts(orders).contains("订单编号：20261201201") && !texts(orders).contains("订单编号：20261210202"));

        // the order of two products: 去评价 offers each of them
        click(orders, "去评价");
        Activity choose = startNext(orders);
        settle(100);
        assertTrue(texts(choose).toString(), texts(choose).containsAll(Arrays.asList("持久延时喷剂 15ml", "水溶性润滑液 100ml")));
        click(choose, "评价");
        assertEquals(ShopCommentActivity.class, startNext(choose).getClass());
    }

    @Test
    public void wechatPayFailsUnpaidThenTheOrderIsCancelledAndItsStockReturned() {
        String uid = newUser("26031");
        OrderCouponTest.address(uid);
        // Puts 3 of spec 1021 of product 102 in the new user's cart, and the confirm page below is
        // opened with TYPE 2.
        cartLine(uid, "102", "1021", 3);
        Activity submit = start(SubmitOrderActivity.class, new Intent().putExtra("TYPE", 2));
        settle(300);
        waitFor("the confirmed cart", () -> texts(submit).contains("收货人：赵六"));
        click(submit, "提交订单");
        Activity pay = startNext(submit);
        settle(300);
        waitFor("the pay ways", () -> texts(pay).contains("微信支付"));
        click(pay, "微信支付");
        click(pay, "完成付款");
        settle(300);
        // the order is stored before its answer reaches the app and sends the user to WeChat
        waitFor("the order", () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // `peek` leaves the started intent in place for the wait, and `getNext` then takes it off
        // so it can be started by hand.
        Intent wx = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
        // Robolectric does not launch started activities by itself, so the payment entry screen is
        // started here with the captured intent.
        start(WXPayEntryActivity.class, wx);
        settle(300);
        assertEquals("支付失败", toast());
        assertTrue(!pay.isFinishing());
        // `order` is the stored object itself, so the later STATE asserts read the store's current
        // value without looking the order up again.
        JsonObject order = store().where("orders", "U_ID", uid).get(0);
        assertEquals(1, order.get("STATE").getAsInt());
        assertEquals(3, order.get("PAY").getAsInt());
        // Creating the order already takes the cart's 3 from stock: the spec stands at 297
        // although the payment failed.
        assertEquals(297, stock("102", "1021"));

        // my orders → detail: 待付款 offers 取消订单 and 去支付; cancelling returns the stock
        Activity orders = start(OrderActivity.class, new Intent());
        settle(300);
        waitFor("my orders", () -> texts(orders).contains("待付款"));
        tapRow(orders, R.id.shoplist_lv, 0);
        Activity detail = startNext(orders);
        settle(300);
        waitFor("the order's detail", () -> texts(detail).containsAll(Arrays.asList("待付款", "取消订单", "去支付")));
        assertTrue(texts(detail).toString(), texts(detail).containsAll(Arrays.asList("待付款", "取消订单", "去支付")));
        click(detail, "取消订单");
        // Dismissing the confirm dialog with 取消 must leave the order unpaid at STATE 1.
        click(dialog().getWindow().getDecorView(), "取消");
        assertEquals(1, order.get("STATE").getAsInt());
        click(detail, "取消订单");
        click(dialog().getWindow().getDecorView(), "确定");
        settle(300);
        waitFor("the cancelled order", () -> texts(detail).containsAll(Arrays.asList("已取消", "删除订单")) && texts(orders).contains("已取消"));
        assertEquals(5, order.get("STATE").getAsInt());
        // Cancelling gives the 3 back: 297 + 3 = 300.
        assertEquals(300, stock("102", "1021"));
        assertTrue(texts(detail).toString(), texts(detail).containsAll(Arrays.asList("已取消", "删除订单")));
        assertTrue(texts(orders).toString(), texts(orders).contains("已取消"));
    }

    /** The address book from the confirm page: 设为默认 in a row's swipe menu; an edit of the name only keeps the region. */
    @Test
    public void addressBookSetsTheDefaultAndAnEditKeepsTheRegion() {
        String uid = newUser("26032");
        OrderCouponTest.address(uid);
        // A deep copy keeps the edits below from changing the user's first address, whose stored
        // ADDRESS_ID is 260320.
        JsonObject south = store().where("addresses", "U_ID", uid).get(0).deepCopy();
        south.addProperty("ADDRESS_ID", 260321);
        south.addProperty("ACCEPT_NAME", "孙七");
        south.addProperty("PROVINCE", 440000);
        south.addProperty("CITY", 440300);
        south.addProperty("AREA", 440305);
        south.addProperty("DEFAULT", 0);
        // The copy is appended straight to the store's list, so the address book loads it as a
        // second, non-default address.
        store().list("addresses").add(south);
        cartLine(uid, "102", "1021", 1);
        Activity submit = start(SubmitOrderActivity.class, new Intent().putExtra("TYPE", 2));
        settle(300);
        waitFor("the confirmed cart", () -> texts(submit).contains("收货人：赵六"));
        // Tapping the receiver line on the confirm page opens the address book.
        click(submit, "收货人：赵六");
        Activity book = startNext(submit);
        settle(300);
        waitFor("the address book", () -> texts(book).contains("收货人：孙七"));

        // swipe 孙七's row open and tap 设为默认 beside 删除
        ListView lv = (ListView) book.findViewById(R.id.harvertinfo_list_lv);
        // Child 1 is the second visible row, which holds the added address.
        View row = lv.getChildAt(1);
        swipeOpen(lv, row);
        // A scroll offset above zero shows the swipe menu is open before its button is tapped.
        assertTrue(row.getScrollX() > 0);
        AppTestSupport.find(row, "设为默认").performClick();
        settle(300);
        waitFor("the new default", () -> store().find("addresses", "ADDRESS_ID", "260321").get("DEFAULT").getAsInt() == 1);
        // The old default is cleared, so only one address stays marked as default.
        assertEquals(0, store().find("addresses", "ADDRESS_ID", "260320").get("DEFAULT").getAsInt());

        // its edit mark (a picture, no word): an empty name is refused, a new name keeps 广东 深圳 南山区
        row.findViewById(R.id.harvestinfo_imgview).performClick();
        Activity editor = startNext(book);
        settle(300);
        // Reads the editor's private `loadLocate` flag by reflection, because the region label can
        // only be checked once the city list has loaded.
        waitFor("the city list", () -> (Boolean) ReflectionHelpers.getField(editor, "loadLocate"));
        assertTrue(texts(editor).toString(), texts(editor).contains("广东 深圳 南山区"));
        type(editor, R.id.address_name, "");
        click(editor, "保存");
        assertEquals("请输入收获人姓名", toast());
        type(editor, R.id.address_name, "钱七");
        click(editor, "保存");
        settle(300);
        // The editor finishes only after a save is accepted.
        waitFor("the saved address", editor::isFinishing);
        JsonObject saved = store().find("addresses", "ADDRESS_ID", "260321");
        assertEquals("钱七", saved.get("ACCEPT_NAME").getAsString());
        assertEquals(Arrays.asList(440000, 440300, 440305), Arrays.asList(saved.get("PROVINCE").getAsInt(),
                saved.get("CITY").getAsInt(), saved.get("AREA").getAsInt()));
        // Hands the editor's result back to the address book, which then shows the edited address
        // with the region joined to the street.
        giveBack(book, editor);
        assertTrue(texts(book).toString(), texts(book).contains("收获地址：广东深圳南山区建国路2号"));
    }
}
