package com.pelromex.business.gui.classify;

import static com.pelromex.business.AppTestSupport.texts;
import static com.pelromex.business.AppTestSupport.waitFor;
import static com.pelromex.business.gui.shop.ShopScreens.main;
import static com.pelromex.business.gui.shop.ShopScreens.tap;
import static com.pelromex.business.gui.shop.ShopScreens.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.pelromex.business.R;
import com.pelromex.business.gui.main.MainNewActivity;
import com.pelromex.business.module.ShopInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ClassifyTabsTest {

    private static List<String> names(ListView lv) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof ShopInfo) {
                out.add(((ShopInfo) o).getShopId());
            }
        }
        return out;
    }

    private static void waitIds(final ListView lv, final String ids) {
        waitFor(ids, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names(lv).toString().equals(ids);
            }
        });
    }

    @Test
    public void delayTabSortsByPriceBothWaysAndTabChangeSelectsAClass() {
        final FragmentActivity main = (FragmentActivity) main();
        waitText(main, "延时湿巾");
        DelayFragment delay = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DelayFragment) {
                delay = (DelayFragment) f;
            }
        }
        ListView lv = (ListView) delay.getView().findViewById(R.id.shoplist_lv);
        // CLASS_TAB, tab 1, 综合: the goods of both delay classes.
        assertEquals(3, names(lv).size());
        tap(delay.getView().findViewById(R.id.shoplist_lv), "价格");
        waitIds(lv, "[102, 101, 112]");
        tap(delay.getView().findViewById(R.id.shoplist_lv), "价格");
        waitIds(lv, "[112, 101, 102]");
        tap(delay.getView().findViewById(R.id.shoplist_lv), "销量");
        waitIds(lv, "[101, 102, 112]");

        // The tab-change broadcast (as a notice or banner sends it) shows tab 2 with class 12 only.
        Intent tab = new Intent(MainNewActivity.TABCHANGE_ACTION);
        tab.setPackage(main.getPackageName());
        tab.putExtra("CURRENT_FLAG", "2");
        tab.putExtra("CLASSID", "12");
        main.sendBroadcast(tab);
        waitIds(lv, "[102]");
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(texts(main).contains("延时湿巾 12片装"));
    }

    /** The list scrolled so its last rows are in view, as a finger would. */
    private static void scrollToEnd(ListView lv) {
        shadowOf(lv).getOnScrollListener().onScroll(lv, lv.getCount() - 5, 5, lv.getCount());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void womanTabPagesByTenAndStopsAtTheEnd() {
        // Nine more goods in 女士护理 make twelve in the 女用 tab: a full page of ten, then two.
        List<com.google.gson.JsonObject> goods = com.pelromex.business.AppTestSupport.server().getStore().list("goods");
        com.google.gson.JsonObject like = goods.get(4);
        for (int k = 1; k <= 9; k++) {
            com.google.gson.JsonObject g = like.deepCopy();
            g.addProperty("SHOP_ID", "20" + k);
            g.addProperty("SHOP_NAME", "护理新品" + k);
            goods.add(g);
        }
        FragmentActivity main = (FragmentActivity) main();
        waitText(main, "热销商品");
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        WoManFragment woman = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof WoManFragment) {
                woman = (WoManFragment) f;
            }
        }
        final ListView lv = (ListView) woman.getView().findViewById(R.id.shoplist_lv);
        waitFor("first page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names(lv).size() >= 10;
            }
        });
        scrollToEnd(lv);
        waitFor("second page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names(lv).size() == 12;
            }
        });
        assertEquals(12, new java.util.HashSet<String>(names(lv)).size());
        scrollToEnd(lv);
        assertEquals(12, names(lv).size());
    }
}
