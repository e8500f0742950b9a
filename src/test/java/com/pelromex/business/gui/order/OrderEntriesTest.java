/*
 * Opens the confirm-order screen from four places in turn: a product page's cart icon, the cart's
 * checkout, the personal centre and a web campaign's page bridge. confirms checks each one. One
 * seeded cart line of three items backs all four entries, so each must show the same total.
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
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.business.R;
import com.pelromex.business.gui.main.MainNewActivity;
import com.pelromex.business.gui.special.SuperSpecialActivity;
import com.pelromex.business.gui.trollery.TrolleryActivity;
import com.pelromex.business.module.EventInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Every entry the app has to the confirm-order screen opens it on the user's cart (buy now: OrderBuyingTest). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class OrderEntriesTest {

    /**
     * Takes the screen the entry started, requires it to be SubmitOrderActivity, and waits for its
     * title, the seeded product and the expected total.
     */
    static void confirms(Activity from, String total) {
        Activity submit = startNext(from);
        assertEquals(SubmitOrderActivity.class, submit.getClass());
        settle(300);
        waitFor("the confirmed cart", () -> texts(submit).containsAll(Arrays.asList("确认订单", "超薄安全套 10只装", total)));
        assertTrue(texts(submit).toString(), texts(submit).containsAll(Arrays.asList("确认订单", "超薄安全套 10只装", total)));
    }

    @Test
    public void cartIconCartCheckoutPersonalCentreAndCampaignOpenConfirmOrder() throws Exception {
        String uid = newUser("26041");
        // 3 × 29.90 = 89.70 in goods; below 99 the confirm screen adds 10 postage, hence 99.70 at
        // every entry.
        cartLine(uid, "107", "1071", 3);
        // the title bar's cart icon on a product's page: the implicit action with TYPE 2
        Activity main = start(MainNewActivity.class, new Intent());
        Activity detail = openProduct(main);
        detail.findViewById(R.id.tab_shop_right_img).performClick();
        confirms(detail, "实付款：¥99.70");

        // the cart's 结算, its total printed in money form (3 × 29.9)
        Activity cart = start(TrolleryActivity.class, new Intent());
        settle(300);
        waitFor("the cart", () -> texts(cart).contains("合计：¥89.70"));
        assertTrue(texts(cart).toString(), texts(cart).contains("合计：¥89.70"));
        click(cart, "结算");
        confirms(cart, "实付款：¥99.70");

        // the personal centre's 购物车 row
        main.findViewById(R.id.title_main_user).performClick();
        // The title bar's user icon opens the personal centre, taken here with startNext.
        FragmentActivity mine = (FragmentActivity) startNext(main);
        click(mine, "购物车");
        confirms(mine, "实付款：¥99.70");

        // the web campaign's 去结算 (goOderActivity of its page bridge)
        EventInfo event = new EventInfo();
        // The campaign's page comes from the local server; the bridge registered on its WebView as
        // superWeb is called directly rather than through page script.
        event.eventName = "特价";
        event.eventContent = "http://127.0.0.1:8760/pages/campaign.html";
        Intent i = new Intent().putExtra("EVENT_INFO", event).putExtra("DATACOLLECT_INFO", new DataCollectInfo());
        Activity web = start(SuperSpecialActivity.class, i);
        Object bridge = Shadows.shadowOf((WebView) web.findViewById(R.id.web_detail_wv)).getJavascriptInterface("superWeb");
        // The bridge is held as an Object, so goOderActivity is found and invoked by reflection.
        bridge.getClass().getMethod("goOderActivity").invoke(bridge);
        // The campaign screen finishes itself when it sends the user on.
        assertTrue(web.isFinishing());
        confirms(web, "实付款：¥99.70");
    }
}
