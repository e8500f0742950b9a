package com.pelromex.business.gui.enevt;

import static com.pelromex.business.AppTestSupport.startNext;
import static com.pelromex.business.AppTestSupport.texts;
import static com.pelromex.business.gui.shop.ShopScreens.main;
import static com.pelromex.business.gui.shop.ShopScreens.tap;
import static com.pelromex.business.gui.shop.ShopScreens.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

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
        tap(main.getWindow().getDecorView(), "一元秒杀");
        Activity sold = startNext(main);
        waitText(sold, "超薄安全套 10只装");
        ((MainTitleView) sold.findViewById(R.id.baseMarketTitleBarView)).rightiv.performClick();
        Activity promos = startNext(sold);
        assertEquals(PromotionActivity.class, promos.getClass());
        waitText(promos, "女神节促销");
        assertTrue(texts(promos).contains("满99减10"));
        ListView lv = (ListView) promos.findViewById(R.id.promotion_lv);
        lv.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Activity detail = startNext(promos);
        assertEquals(SpecialDetailActivity.class, detail.getClass());
        waitText(detail, "水溶性润滑液 100ml");
        List<String> shown = texts(detail);
        assertTrue(shown.toString(), shown.contains("持久延时喷剂 15ml") && shown.contains("延时湿巾 12片装"));
        assertFalse(shown.contains("静音按摩器 粉色"));
    }
}
