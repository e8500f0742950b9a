/*
 * Drives one purchase by a fresh user through the real screens against the local server, checking
 * each step both on screen and in the server's store. Each step taps by visible text, then settles
 * and waits for the next screen or text before asserting, because requests answer in the
 * background. The next activity is always taken with startNext from the screen that launched it.
 * Results from the address editor and book travel back through payOnDelivery, which has to come
 * after the editor's save so that the book can list the new address.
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.pelromex.business.R;
import com.pelromex.business.gui.detail.ShopDetailNewActivity;
import com.pelromex.business.gui.main.GuideActivity;
import com.pelromex.business.gui.main.LoginActivity;
import com.pelromex.business.gui.me.HarvestInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderBuyingTest {

    /** Done-when: launcher, product, spec, cart, confirm to a new address, cash on delivery, my orders. */
    @Test
    public void newUserBuysWithCashOnDeliveryToANewAddress() {
        String uid = newUser("26001");
        // After login the next screen may be the guide; the login screen is then started once more
        // and its successor is used, so that openProduct gets the home feed.
        Activity main = startNext(start(LoginActivity.class, new Intent()));
        if (main instanceof GuideActivity) {
            main = startNext(start(LoginActivity.class, new Intent()));
        }
        Activity detail = openProduct(main);
        assertEquals(ShopDetailNewActivity.class, detail.getClass());
        settle(500);
        // The assertion repeats the wait's condition with the screen's texts as its message, so a
        // failure shows what was actually displayed; the same pair recurs below.
        waitFor("the product", () -> texts(detail).containsAll(java.util.Arrays.asList("持久延时喷剂 15ml", "¥59.00", "评论(3)")));
        assertTrue(texts(detail).toString(), texts(detail).containsAll(java.util.Arrays.asList("持久延时喷剂 15ml", "¥59.00", "评论(3)")));

        // spec 30ml, quantity 2, into the cart: the server holds the line, the badge counts 2
        click(detail, "选择 规格 数量");
        click(dialog().getWindow().getDecorView(), "30ml");
        assertTrue(shown(dialog()).contains("¥99.00"));
        // One press of the plus button gives the NUM of 2 asserted below.
        dialog().findViewById(R.id.detail_choose_num_add).performClick();
        click(dialog().getWindow().getDecorView(), "加入购物车");
        settle(300);
        waitFor("the cart's answer", () -> "已加入购物车".equals(toast()));
        assertEquals("已加入购物车", toast());
        List<JsonObject> cart = store().where("carts", "U_ID", uid);
        // The 30ml spec is stored as SKU 1012 on the user's first cart line.
        assertEquals("1012", cart.get(0).get("SKU").getAsString());
        assertEquals(2, cart.get(0).get("NUM").getAsInt());
        assertTrue(texts(detail).contains("2"));

        // buy now with no spec chosen: told to choose, sent with the first spec, then confirm order
        click(detail, "立即购买");
        // Confirms with no spec picked; the line that follows is added with the first spec, priced
        // 59.
        click(dialog().getWindow().getDecorView(), "确定");
        settle(300);
        // confirm order opens once the line is in the cart (the toast is the same as the first add's)
        waitFor("confirm order", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Activity submit = startNext(detail);
        settle(300);
        // 257 = 2 × 99 for the 30ml line plus 59 for the buy-now line; the next check asserts two
        // separate cart lines, not one merged line.
        waitFor("the confirmed cart", () -> texts(submit).contains("实付款：¥257.00"));
        assertEquals(2, store().where("carts", "U_ID", uid).size());
        assertTrue(texts(submit).toString(), texts(submit).contains("实付款：¥257.00"));

        // no address yet: the order is refused
        click(submit, "提交订单");
        assertEquals("请选择收货地址", toast());

        // a new address through the address book in pick mode, with a short phone number first
        click(submit, "请添加收货地址 >");
        Activity book = startNext(submit);
        assertEquals(HarvestInfoActivity.class, book.getClass());
        settle(300);
        waitFor("the empty address book", () -> texts(book).contains("亲，你暂无收货地址"));
        assertTrue(texts(book).contains("亲，你暂无收货地址"));
        click(book, "添加");
        Activity editor = startNext(book);
        settle(1000);
        type(editor, R.id.address_name, "李四");
        // A ten-digit number, which the first save rejects with the 11-digit message.
        type(editor, R.id.address_phone, "1390000006");
        // The editor's loadLocate flag is read by reflection, and the region is tapped only after
        // it turns true.
        waitFor("the city list", () -> (Boolean) ReflectionHelpers.getField(editor, "loadLocate"));
        click(editor, "所在地区");
        type(editor, R.id.address_address, "人民路12号");
        click(editor, "保存");
        assertEquals("请输入正确的11位手机号", toast());
        type(editor, R.id.address_phone, "13900000062");
        click(editor, "保存");
        settle(300);
        // The editor finishing is the sign that the server accepted the address.
        waitFor("the saved address", () -> editor.isFinishing());
        assertTrue(editor.isFinishing());
        assertEquals("李四", store().where("addresses", "U_ID", uid).get(0).get("ACCEPT_NAME").getAsString());
        // cash on delivery completes the order
        Activity pay = payOnDelivery(submit, book, editor, "收货人：李四");
        waitFor("the order", () -> "订单提交成功，再去逛逛吧".equals(toast()));
        assertEquals("订单提交成功，再去逛逛吧", toast());
        JsonObject order = store().where("orders", "U_ID", uid).get(0);
        // STATE 2 is the state that the done and order screens show as 待发货.
        assertEquals(2, order.get("STATE").getAsInt());
        assertEquals(257.0, order.get("PRICE").getAsDouble(), 0.001);
        // Submitting the order empties the user's cart lines.
        assertTrue(store().where("carts", "U_ID", uid).isEmpty());
        Activity done = startNext(pay);
        settle(300);
        String no = order.get("ORDER_NO").getAsString();
        assertTrue(texts(done).toString(), texts(done).containsAll(java.util.Arrays.asList(no, "¥257.00", "待发货")));

        // my orders, as the personal centre opens it
        Activity orders = start(OrderActivity.class, new Intent());
        settle(300);
        waitFor("my orders", () -> texts(orders).contains("待发货"));
        assertTrue(texts(orders).toString(), texts(orders).contains("待发货"));
        // The done screen's 查看订单 opens the order's detail; my orders was started directly above.
        click(done, "查看订单");
        Activity detailOrder = startNext(done);
        settle(300);
        waitFor("the order's detail", () -> texts(detailOrder).containsAll(java.util.Arrays.asList("待发货", "收货人：李四", "实付款：¥257.00")));
        assertTrue(texts(detailOrder).toString(), texts(detailOrder).containsAll(java.util.Arrays.asList("待发货", "收货人：李四", "实付款：¥257.00")));
    }
}
