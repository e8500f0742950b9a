/*
 * Buys as a guest, with no logged-in user, and checks that paying on delivery turns the
 * consignee's phone into a logged-in member holding the order. The server stores guest rows under
 * a U_ID beginning with IMEI:, which guest filters on. Guest carts and addresses already in the
 * store are removed first, so the counts start at zero. The flow reuses openProduct and
 * payOnDelivery, then follows the done screen to the member screen.
 */
package com.pelromex.business.gui.order;

import static com.pelromex.business.AppTestSupport.click;
import static com.pelromex.business.AppTestSupport.start;
import static com.pelromex.business.AppTestSupport.startNext;
import static com.pelromex.business.AppTestSupport.texts;
import static com.pelromex.business.AppTestSupport.waitFor;
import static com.pelromex.business.gui.order.BuyingSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.business.AppTestSupport;
import com.pelromex.business.R;
import com.pelromex.business.gui.main.MainNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderGuestTest {

    /** What the server keeps for a guest (U_ID "IMEI:..."). */
    private static List<JsonObject> guest(String kind) {
        // Builds a separate list, so it can be passed to removeAll on the very list it was read
        // from.
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject o : store().list(kind)) {
            if (o.get("U_ID").getAsString().startsWith("IMEI:")) {
                l.add(o);
            }
        }
        return l;
    }

    /** A guest buys now, adds an address, pays on delivery and becomes a member by the consignee's phone. */
    @Test
    public void guestOrderMakesTheConsigneeAMember() {
        AppTestSupport.server();
        store().list("carts").removeAll(guest("carts"));
        store().list("addresses").removeAll(guest("addresses"));
        // An empty UserInfo, saved and made current, logs the app out, so requests go as a guest.
        UserInfo none = new UserInfo();
        LoginManager.getInstance().saveUserInfo(RuntimeEnvironment.getApplication(), none);
        LoginManager.getInstance().reFreshUserInfo(none);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);

        Activity main = start(MainNewActivity.class, new Intent());
        Activity detail = openProduct(main);
        settle(500);
        waitFor("the product", () -> texts(detail).contains("立即购买"));
        click(detail, "立即购买");
        // Buy now is confirmed with no spec chosen, which puts one line in the guest's cart.
        click(dialog().getWindow().getDecorView(), "确定");
        settle(300);
        waitFor("the cart's answer", () -> "已加入购物车".equals(toast()));
        assertEquals("已加入购物车", toast());
        assertEquals(1, guest("carts").size());
        Activity submit = startNext(detail);
        assertEquals(SubmitOrderActivity.class, submit.getClass());
        settle(300);
        waitFor("the confirmed cart", () -> texts(submit).contains("实付款：¥59.00"));
        assertTrue(texts(submit).toString(), texts(submit).contains("实付款：¥59.00"));

        click(submit, "请添加收货地址 >");
        Activity book = startNext(submit);
        settle(300);
        click(book, "添加");
        Activity editor = startNext(book);
        settle(1000);
        type(editor, R.id.address_name, "王五");
        // The phone number becomes the member's login, and its last six digits, 006066, the
        // password checked at the end.
        type(editor, R.id.address_phone, "13700006066");
        waitFor("the city list", () -> (Boolean) ReflectionHelpers.getField(editor, "loadLocate"));
        click(editor, "所在地区");
        type(editor, R.id.address_address, "解放路8号");
        click(editor, "保存");
        settle(300);
        waitFor("the saved address", () -> editor.isFinishing());
        // The address is stored under the guest's U_ID, not a member's.
        assertEquals("王五", guest("addresses").get(0).get("ACCEPT_NAME").getAsString());
        Activity pay = payOnDelivery(submit, book, editor, "收货人：王五");
        waitFor("the order", () -> pay.isFinishing());
        // Placing the order clears the guest's cart lines.
        assertTrue(guest("carts").isEmpty());
        Activity done = startNext(pay);
        settle(500);
        // the member is made and logged in before the screen closes
        waitFor("the member", () -> done.isFinishing());

        // the consignee's phone is now a member holding the order; the app is logged in as it
        JsonObject member = store().find("users", "PHONE", "13700006066");
        assertNotNull(member);
        // The member is found by the consignee's phone; its U_ID, not the guest's, holds the order
        // read next.
        String uid = member.get("U_ID").getAsString();
        JsonObject order = store().where("orders", "U_ID", uid).get(0);
        assertEquals(2, order.get("STATE").getAsInt());
        assertTrue(done.isFinishing());
        // The done screen's successor is MemberActivity, which shows the account and password.
        Activity shown = startNext(done);
        assertEquals(MemberActivity.class, shown.getClass());
        assertTrue(texts(shown).toString(), texts(shown).contains("你的账号 13700006066 密码 006066"));
        // Reading the saved user info shows the app logged in as the new member.
        UserInfo now = LoginManager.getInstance().getUserInfo(shown);
        assertEquals(uid, now.uId);
        assertEquals(LoginManager.STATE_LOGINED, now.loginState);
    }
}
