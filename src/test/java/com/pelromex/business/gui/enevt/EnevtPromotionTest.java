/*
 * Drives the event screens through Robolectric on a tall 400dp-wide screen, following a user from
 * the main feed into a promotion and into specials, and checks which goods each screen lists. Each
 * step waits for a known text before asserting, then takes the activity started from the current
 * one, so the taps have to happen in the order shown.
 */
package com.pelromex.business.gui.enevt;

import static com.pelromex.business.AppTestSupport.click;
import static com.pelromex.business.AppTestSupport.startNext;
import static com.pelromex.business.AppTestSupport.texts;
import static com.pelromex.business.gui.shop.ShopScreens.main;
import static com.pelromex.business.gui.shop.ShopScreens.tapTile;
import static com.pelromex.business.gui.shop.ShopScreens.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pelromex.base.gui.view.MainTitleView;
import com.pelromex.business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class EnevtPromotionTest {

    @Test
    public void promotionListOpensAPromotionWithItsGoods() {
        Activity main = main();
        waitText(main, "一元秒杀");
        click(main.getWindow().getDecorView(), "一元秒杀");
        Activity sold = startNext(main);
        waitText(sold, "超薄安全套 10只装");
        ((MainTitleView) sold.findViewById(R.id.baseMarketTitleBarView)).rightiv.performClick();
        // The right image in the goods list's title bar was clicked just above, and the activity
        // it started is the promotion list.
        Activity promos = startNext(sold);
        assertEquals(PromotionActivity.class, promos.getClass());
        waitText(promos, "女神节促销");
        assertTrue(texts(promos).contains("满99减10"));
        click(promos, "满99减10");
        Activity detail = startNext(promos);
        assertEquals(SpecialDetailActivity.class, detail.getClass());
        waitText(detail, "水溶性润滑液 100ml");
        List<String> shown = texts(detail);
        // The message carries the whole shown list, so a failure reports what was actually on
        // screen.
        assertTrue(shown.toString(), shown.contains("持久延时喷剂 15ml") && shown.contains("延时湿巾 12片装"));
        // Goods that belong to other events must not appear on this promotion's detail.
        assertFalse(shown.contains("静音按摩器 粉色"));
    }

    @Test
    public void specialFromTheFeedLeadsToTheSpecialListAndAnotherSpecial() {
        Activity main = main();
        waitText(main, "热销商品");
        // 今日推荐's second picture is 情人节专场 (event type 2: a special).
        tapTile(main, "今日推荐", 1);
        Activity special = startNext(main);
        assertEquals(SpecialDetailActivity.class, special.getClass());
        waitText(special, "智能加热男士器具");
        assertTrue(texts(special).containsAll(java.util.Arrays.asList("男士护理液 200ml", "情趣香薰蜡烛礼盒")));

        ((MainTitleView) special.findViewById(R.id.baseMarketTitleBarView)).rightiv.performClick();
        // The same right title-bar image, clicked on a special's detail, opens the list of
        // specials.
        Activity list = startNext(special);
        assertEquals(SpecialActivity.class, list.getClass());
        waitText(list, "计生专场");
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("专题列表", "情人节专场", "安全套囤货季")));
        // Only specials (ENEVT type 2), no promotions.
        assertFalse(shown.contains("满99减10"));

        click(list, "计生专场");
        Activity other = startNext(list);
        // The Event_id extra identifies which special the tapped list row opened: 计生专场 is event
        // 304.
        assertEquals("304", other.getIntent().getStringExtra("Event_id"));
        waitText(other, "颗粒螺纹安全套 12只装");
        assertTrue(texts(other).contains("超薄安全套 10只装"));
    }
}
