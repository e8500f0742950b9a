/*
 * Robolectric tests of the shop's category lists on a tall screen. They cover sorting the delay
 * tab by price and by sales, switching tab and class through a broadcast, and paging the woman
 * tab, a class list opened from the drawer, and the free list. Rows are compared by their shop
 * ids, collected by names(), and every check polls because pages come from the local server
 * asynchronously. Paging is triggered by reporting the last rows as visible to the list's scroll
 * listener and then idling the main looper. Extra goods are added to the server store before the
 * main screen opens, so the first requests already see them.
 */
package com.pelromex.business.gui.classify;

import static com.pelromex.business.AppTestSupport.click;
import static com.pelromex.business.AppTestSupport.startNext;
import static com.pelromex.business.AppTestSupport.texts;
import static com.pelromex.business.AppTestSupport.waitFor;
import static com.pelromex.business.gui.shop.ShopScreens.main;
import static com.pelromex.business.gui.shop.ShopScreens.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pelromex.business.AppTestSupport;
import com.pelromex.business.R;
import com.pelromex.business.gui.main.MainNewActivity;
import com.pelromex.business.gui.shop.ShopHomeTest;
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

    /**
     * Collects the shop id of each ShopInfo item in adapter order and skips items of other types.
     * A list with no adapter gives an empty result.
     */
    private static List<String> names(ListView lv) {
        List<String> out = new ArrayList<String>();
        // the free screen sets its adapter once the first page is back
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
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
                // Compares against List.toString, so ids must be written like "[102, 101, 112]",
                // with a comma and a space between them.
                return names(lv).toString().equals(ids);
            }
        });
    }

    @Test
    public void delayTabSortsByPriceBothWaysAndTabChangeSelectsAClass() {
        final FragmentActivity main = (FragmentActivity) main();
        waitText(main, "延时湿巾");
        DelayFragment delay = null;
        // If several DelayFragments exist, the last one found is used.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DelayFragment) {
                delay = (DelayFragment) f;
            }
        }
        ListView lv = (ListView) delay.getView().findViewById(R.id.shoplist_lv);
        // CLASS_TAB, tab 1, 综合: the goods of both delay classes.
        assertEquals(3, names(lv).size());
        // Tapping the price label twice flips the order: [102, 101, 112] becomes its exact
        // reverse.
        click(delay.getView().findViewById(R.id.shoplist_lv), "价格");
        waitIds(lv, "[102, 101, 112]");
        click(delay.getView().findViewById(R.id.shoplist_lv), "价格");
        waitIds(lv, "[112, 101, 102]");
        click(delay.getView().findViewById(R.id.shoplist_lv), "销量");
        waitIds(lv, "[101, 102, 112]");

        // The tab-change broadcast (as a notice or banner sends it) shows tab 2 with class 12 only.
        Intent tab = new Intent(MainNewActivity.TABCHANGE_ACTION);
        // setPackage limits delivery to the app's own receivers.
        tab.setPackage(main.getPackageName());
        tab.putExtra("CURRENT_FLAG", "2");
        tab.putExtra("CLASSID", "12");
        main.sendBroadcast(tab);
        waitIds(lv, "[102]");
        // CURRENT_FLAG "2" lands on page index 1, because pager indices start at 0.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(texts(main).contains("延时湿巾 12片装"));
    }

    /** The list scrolled so its last rows are in view, as a finger would. */
    private static void scrollToEnd(ListView lv) {
        // onScroll takes the first visible row, the visible count and the total. With 12 rows this
        // reports rows 7 to 11 as visible, then idles so the load it posts runs.
        shadowOf(lv).getOnScrollListener().onScroll(lv, lv.getCount() - 5, 5, lv.getCount());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void womanTabPagesByTenAndStopsAtTheEnd() {
        // Nine more goods in 女士护理 make twelve in the 女用 tab: a full page of ten, then two.
        List<com.google.gson.JsonObject> goods = com.pelromex.business.AppTestSupport.server().getStore().list("goods");
        // Uses the fifth stored good as the template. The copies differ only in SHOP_ID (201 to
        // 209) and name, so they fall in its class.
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
        // Twelve distinct ids means the second page repeats nothing from the first.
        assertEquals(12, new java.util.HashSet<String>(names(lv)).size());
        scrollToEnd(lv);
        // At the end, a further scroll must load nothing more.
        assertEquals(12, names(lv).size());
    }

    /** A first page, then the rest once scrolled to the end. */
    private static void pages(final ListView lv, final int first, final int all) {
        waitFor(first + " items", () -> names(lv).size() == first);
        scrollToEnd(lv);
        waitFor(all + " items", () -> names(lv).size() == all);
    }

    /** The 安全套 list (drawer) pages again after a re-sort, the 0元购 list after a pull to refresh. */
    @Test
    public void classAndFreeListsPageAgainAfterAReSortOrAPullToRefresh() {
        // Sixteen more free goods in 安全套: eighteen there (fifteen, then three), over twenty free (twenty, then the rest).
        List<JsonObject> goods = AppTestSupport.server().getStore().list("goods");
        // Uses the seventh good as the template for ids 310 to 325, all marked FREE.
        JsonObject like = goods.get(6);
        for (int k = 10; k < 26; k++) {
            JsonObject g = like.deepCopy();
            g.addProperty("SHOP_ID", "3" + k);
            g.addProperty("SHOP_NAME", "安全套新品" + k);
            g.addProperty("FREE", 1);
            goods.add(g);
        }
        // Counts the free goods after the additions, so the expected total follows the data rather
        // than a fixed number.
        int free = AppTestSupport.server().getStore().where("goods", "FREE", "1").size();
        Activity main = main();
        waitText(main, "热销商品");
        ((DrawerLayout) main.findViewById(R.id.id_drawerlayout)).openDrawer(Gravity.LEFT);
        View drawer = main.findViewById(R.id.drawer_sel);
        drawer.setVisibility(View.VISIBLE);
        click(drawer, "安全套");
        Activity list = startNext(main);
        ListView lv = (ListView) list.findViewById(R.id.classlist_lv);
        // The class list pages by 15, and after a re-sort it pages again from its first 15.
        pages(lv, 15, 18);
        click(list.getWindow().getDecorView(), "价格");
        pages(lv, 15, 18);

        click(main.getWindow().getDecorView(), "0元购");
        Activity freeScreen = startNext(main);
        ListView freeList = (ListView) freeScreen.findViewById(R.id.refresh_lv);
        waitFor("20 items", () -> names(freeList).size() == 20);
        // a pull before the end keeps one load-more footer
        ShopHomeTest.pull(freeList);
        waitFor("the refreshed list", () -> !texts(freeScreen).contains("正在刷新..."));
        // After the pull, exactly one load-more footer remains.
        assertEquals(1, freeList.getFooterViewsCount());
        // The free list pages by 20. After a pull it again starts at 20 and then loads the rest.
        pages(freeList, 20, free);
        ShopHomeTest.pull(freeList);
        pages(freeList, 20, free);
    }
}
