/*
 * Runs the search path from the home screen: a hot word opens the results, price sorting reorders
 * them, and a blank keyword is refused. A category hot word instead opens that category's list.
 * `ids` reduces a list to the product ids it holds, and `waitIds` polls until that reduced form
 * matches, so each check waits out the background loads.
 */
package com.pelromex.business.gui.search;

import static com.pelromex.business.AppTestSupport.click;
import static com.pelromex.business.AppTestSupport.startNext;
import static com.pelromex.business.AppTestSupport.texts;
import static com.pelromex.business.gui.shop.ShopScreens.main;
import static com.pelromex.business.gui.shop.ShopScreens.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.pelromex.business.AppTestSupport;
import com.pelromex.business.R;
import com.pelromex.business.gui.classify.ClassListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class SearchTest {

    /**
     * Collects the shop id of each `ShopInfo` item in the adapter and skips any other item type; a
     * missing adapter gives "[]". The result is in `List.toString` form, for example "[107, 108]".
     */
    private static String ids(android.widget.ListView lv) {
        List<String> out = new java.util.ArrayList<String>();
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof com.pelromex.business.module.ShopInfo) {
                out.add(((com.pelromex.business.module.ShopInfo) o).getShopId());
            }
        }
        return out.toString();
    }

    /**
     * Polls until the list's ids match `want` exactly, using `want` as the name of the wait.
     */
    private static void waitIds(final android.widget.ListView lv, final String want) {
        AppTestSupport.waitFor(want, new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ids(lv).equals(want);
            }
        });
    }

    @Test
    public void hotWordSearchesAndSortsAndAnEmptyKeywordIsRefused() {
        Activity main = main();
        waitText(main, "搜索商品");
        click(main.getWindow().getDecorView(), "搜索商品");
        Activity hot = startNext(main);
        waitText(hot, "安全套");
        assertTrue(texts(hot).contains("润滑液"));
        AppTestSupport.click(hot, "安全套");
        Activity result = startNext(hot);
        assertEquals(SearchResultActivity.class, result.getClass());
        final android.widget.ListView lv = (android.widget.ListView) result.findViewById(R.id.classlist_lv);
        waitIds(lv, "[107, 108]");
        // Sort by price, ascending on the first tap (29.9, 35), then descending.
        AppTestSupport.click(result, "价格");
        // The ascending page looks like the first one: wait until its request is done, so it cannot
        // land after the descending one (the loads share the list field).
        AppTestSupport.waitFor("ascending load", () ->
                ((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        // Once the ascending request is done, the order is still cheapest first, 107 then 108, so
        // only the second tap changes it.
        waitIds(lv, "[107, 108]");
        AppTestSupport.click(result, "价格");
        waitIds(lv, "[108, 107]");
        // The word was saved to the history the hot-word screen shows.
        assertEquals("安全套", SearchHotManager.getInstance().getSearchHot(hot).get(0).eventName);

        ((EditText) result.findViewById(R.id.search_title_et)).setText("  ");
        AppTestSupport.click(result, "搜索");
        // Runs the main looper's pending work so the refusal toast has been posted before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入您要搜索的关键字", ShadowToast.getTextOfLatestToast());

        // A category word (DATA_TYPE 8) opens that category's list.
        AppTestSupport.click(hot, "润滑液");
        // The hot-word screen is still alive, so its category word can be tapped after the results
        // screen.
        Activity cls = startNext(hot);
        assertEquals(ClassListActivity.class, cls.getClass());
        waitIds((android.widget.ListView) cls.findViewById(R.id.classlist_lv), "[109]");
    }
}
