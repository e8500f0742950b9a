package com.pelromex.business.gui.order;

import static com.pelromex.business.AppTestSupport.start;
import static com.pelromex.business.AppTestSupport.startNext;
import static com.pelromex.business.AppTestSupport.texts;
import static com.pelromex.business.AppTestSupport.waitFor;
import static com.pelromex.business.gui.order.BuyingSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.pelromex.business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderPayTest {

    /** Alipay answers unpaid: the screen says so and the server keeps the order unpaid, the cart taken. */
    @Test
    public void alipayThroughTheBillingStandInLeavesTheOrderUnpaid() {
        String uid = newUser("26003");
        cartLine(uid, "103", "1031", 1);
        OrderCouponTest.address(uid);

        Activity submit = start(SubmitOrderActivity.class, new Intent().putExtra("TYPE", 2));
        settle(300);
        waitFor("the default address", () -> texts(submit).contains("收货人：赵六"));
        assertTrue(texts(submit).toString(), texts(submit).contains("收货人：赵六"));
        tap(submit, "提交订单");
        Activity pay = startNext(submit);
        settle(300);
        waitFor("the pay ways", () -> "满59元包邮".equals(((android.widget.TextView) pay.findViewById(R.id.order_pay_alipay_post_tv)).getText().toString()));
        // each pay row shows its own offer (the Alipay and WeChat texts once sat in each other's rows)
        assertEquals("满59元包邮", ((android.widget.TextView) pay.findViewById(R.id.order_pay_alipay_post_tv)).getText().toString());
        assertTrue(((android.widget.RadioButton) pay.findViewById(R.id.order_pay_alipay_rb)).isChecked());
        tap(pay, "完成付款");
        settle(500);
        waitFor("Alipay's answer", () -> "支付失败6001".equals(toast()));
        assertEquals("支付失败6001", toast());
        assertTrue(!pay.isFinishing());
        JsonObject order = store().where("orders", "U_ID", uid).get(0);
        assertEquals(1, order.get("STATE").getAsInt());
        assertEquals(2, order.get("PAY").getAsInt());
        assertTrue(store().where("carts", "U_ID", uid).isEmpty());
    }
}
