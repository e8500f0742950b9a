/*
 * Checks the home feed and the screens its drawer and tiles open, using `main()` and `waitText` to
 * start the home screen and wait for texts. The first test compares the feed's sections and its
 * cache with the server's data, then follows the drawer and each tile to the screen it starts. The
 * second checks the free-trial list's contents and the product id it passes on a tap. The third
 * edits the local server's store between two starts. It checks that the second start shows the
 * cached feed while the banner answer is missing, and that a pull gesture, made by `pull`, reloads
 * fresh data.
 */
package com.pelromex.business.gui.shop;

import static com.pelromex.business.AppTestSupport.click;
import static com.pelromex.business.AppTestSupport.startNext;
import static com.pelromex.business.AppTestSupport.texts;
import static com.pelromex.business.gui.shop.ShopScreens.main;
import static com.pelromex.business.gui.shop.ShopScreens.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.pelromex.base.control.CacheDataManager;
import com.pelromex.business.R;
import com.pelromex.business.gui.classify.ClassListActivity;
import com.pelromex.business.gui.me.share.ShopShareActivity;
import com.pelromex.business.gui.sold.SoldActivity;
import com.pelromex.business.module.MixtrueInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ShopHomeTest {

    @Test
    public void homeFeedShowsServerSectionsDrawerAndTilesLeadOn() {
        Activity main = main();
        waitText(main, "热销商品");
        // The feed is an expandable list whose groups are the server's sections.
        ExpandableListAdapter feed = ((ExpandableListView) main.findViewById(R.id.shop_elv)).getExpandableListAdapter();
        // CHOICE pages by 5 sections: the first five of the server's seven.
        assertEquals(5, feed.getGroupCount());
        assertEquals("热销商品", ((MixtrueInfo) feed.getGroup(2)).mixTitle);
        assertTrue(texts(main).containsAll(Arrays.asList("智能加热男士器具", "¥199.00")));
        // The first page and banner are cached for the next start (cache first).
        List<?> cached = (List<?>) CacheDataManager.getInstance().getCacheDataToFile(main, "cache_shop_data");
        assertEquals(5, cached.size());

        // Drawer category (from assets/shopapi.php) opens its class list from CLASSIFY_LIST.
        ((DrawerLayout) main.findViewById(R.id.id_drawerlayout)).openDrawer(Gravity.LEFT);
        View drawer = main.findViewById(R.id.drawer_sel);
        // Besides opening the drawer, its panel is forced visible before the category entry is
        // clicked.
        drawer.setVisibility(View.VISIBLE);
        click(drawer, "延时喷剂");
        Activity list = startNext(main);
        assertEquals(ClassListActivity.class, list.getClass());
        waitText(list, "延时训练套装");
        assertTrue(texts(list).contains("持久延时喷剂 15ml"));

        // The home screen stays alive under each screen it starts, so every tile is clicked on it
        // in turn.
        click(main.getWindow().getDecorView(), "一元秒杀");
        Activity sold = startNext(main);
        waitText(sold, "超薄安全套 10只装");
        assertTrue(texts(sold).containsAll(Arrays.asList("一元秒杀", "水溶性润滑液 100ml", "¥1.00")));

        click(main.getWindow().getDecorView(), "限时抢购");
        Activity sold2 = startNext(main);
        waitText(sold2, "智能加热男士器具");
        assertTrue(texts(sold2).containsAll(Arrays.asList("限时抢购", "¥149.00", "3.7折", "延时训练套装")));

        click(main.getWindow().getDecorView(), "每周上新");
        Activity fresh = startNext(main);
        waitText(fresh, "情趣香薰蜡烛礼盒");
        List<String> shown = texts(fresh);
        // Newest first: 110 (12-14) before 109 (12-12) before 106 (12-10).
        assertTrue(shown.indexOf("情趣香薰蜡烛礼盒") < shown.indexOf("水溶性润滑液 100ml"));
        assertTrue(shown.indexOf("水溶性润滑液 100ml") < shown.indexOf("静音按摩器 粉色"));

        click(main.getWindow().getDecorView(), "分享有礼");
        assertEquals(ShopShareActivity.class, startNext(main).getClass());
    }

    @Test
    public void freeTrialListShowsFreeShippingGoodsAndOpensTheTappedOne() {
        Activity main = main();
        waitText(main, "0元购");
        click(main.getWindow().getDecorView(), "0元购");
        Activity free = startNext(main);
        assertEquals(SoldActivity.class, free.getClass());
        waitText(free, "持久延时喷剂 15ml");
        List<String> shown = texts(free);
        assertTrue(shown.containsAll(Arrays.asList("0元购", "智能加热男士器具", "女士私密护理凝胶")));
        // A product absent from the free-trial data must not appear.
        assertTrue(!shown.contains("延时湿巾 12片装"));
        // the share of good reviews (4 or 5 stars): 101 has 5, 4 and 3, 104 has 5 and 2, 105 none yet
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("67%好评", "50%好评", "100%好评")));
        click(free, "持久延时喷剂 15ml");
        // Tapping the row passes its product id to the started activity as SHOP_ID.
        assertEquals("101", org.robolectric.Shadows.shadowOf(free).getNextStartedActivity().getStringExtra("SHOP_ID"));
    }

    /**
     * Fakes a pull-down on a list: one finger goes down at y 100 and moves to 160, 700 and 1300,
     * 20 ms apart. It lifts at y 1300 at 100 ms, a 1200-pixel drag, and the main looper is then
     * run so the refresh can start.
     */
    public static void pull(View list) {
        long t = android.os.SystemClock.uptimeMillis();
        float[] ys = { 100, 160, 700, 1300 };
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 100, 1300, 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void secondStartShowsTheCachedFeedEvenWhenTheServerFailsAndPullRefreshes() {
        Activity first = main();
        waitText(first, "热销商品");
        localserver.Store st = localserver.LocalServer.get().getStore();
        st.list("sections").get(2).addProperty("TITLE", "人气爆款");
        // No banner for the home feed: the load chain stops before the sections are asked for.
        List<com.google.gson.JsonElement> slots = new java.util.ArrayList<com.google.gson.JsonElement>();
        // Strips SLOTS from every event and keeps each removed value in the same order, so they
        // can be put back by index later.
        for (com.google.gson.JsonObject e : st.list("events")) {
            slots.add(e.remove("SLOTS"));
        }
        // This second start finds the cache written by the first, but its banner request now gets
        // events without slots.
        Activity main = main();
        waitText(main, "热销商品");
        // With a deadline 1.5 s of wall-clock time away, `waitFor` becomes a plain wait, giving
        // the failed banner answer time to arrive.
        final long end = System.currentTimeMillis() + 1500;
        com.pelromex.business.AppTestSupport.waitFor("banner answer", new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
        // The cached sections stay, with no error view over them.
        assertTrue(texts(main).containsAll(Arrays.asList("热销商品", "智能加热男士器具")));
        // The renamed title must not show: the sections were not asked for again, so the cached
        // ones remain.
        assertTrue(!texts(main).contains("人气爆款"));

        // Puts each event's SLOTS back in the order they were removed, so the next load goes on to
        // the sections.
        for (int i = 0; i < slots.size(); i++) {
            st.list("events").get(i).add("SLOTS", slots.get(i));
        }
        pull(main.findViewById(R.id.shop_elv));
        waitText(main, "人气爆款");
        // After the new title appears, the refresh header's text must be gone, showing that the
        // pull finished.
        assertTrue(!texts(main).contains("正在刷新..."));
        // Restores the section title, so later reads of this store see the original data.
        st.list("sections").get(2).addProperty("TITLE", "热销商品");
    }
}
