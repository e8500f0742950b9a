/*
 * Robolectric tests of the product detail screen on a tall screen. They open a review photo full
 * screen and then find the visited product in the browse history, check the spec dialog's quantity
 * limit and the server's limit and stock refusals, and check that the review tabs still work after
 * the system recreates the screen. Navigation and dialog helpers come from BuyingSteps. Every
 * check of content from the server polls with waitFor after settle, because answers arrive
 * asynchronously.
 */
package com.pelromex.business.gui.detail;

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
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelromex.business.AppTestSupport;
import com.pelromex.business.R;
import com.pelromex.business.gui.main.MainNewActivity;
import com.pelromex.business.gui.me.BrowseHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/** A product's review photos full screen, and the product in the browse history of the settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DetailHistoryTest {

    @Test
    public void reviewPhotoOpensFullScreenAndTheVisitIsInBrowseHistory() {
        AppTestSupport.logIn("13800000001", "123456");
        Activity main = start(MainNewActivity.class, new Intent());
        Activity detail = openProduct(main);
        settle(500);
        waitFor("the product", () -> texts(detail).contains("评论(3)"));
        click(detail, "评论(3)");
        settle(300);
        waitFor("the reviews", () -> texts(detail).contains("效果不错，包装很隐秘"));
        assertTrue(texts(detail).toString(), texts(detail).contains("效果不错，包装很隐秘"));
        // Opens the first picture of the first review.
        detail.findViewById(R.id.comment_child_img_0).performClick();
        Activity shots = startNext(detail);
        assertEquals(FullScreenShotsActivity.class, shots.getClass());
        // The shot counter reads 1/1: the first of one picture.
        assertTrue(texts(shots).toString(), texts(shots).contains("1/1"));

        // 我的 → 设置 → 浏览记录
        main.findViewById(R.id.title_main_user).performClick();
        FragmentActivity mine = (FragmentActivity) startNext(main);
        // Settings is reached through the view with id title_main_trollery in the view of the mine
        // screen's first fragment.
        mine.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.title_main_trollery).performClick();
        Activity set = startNext(mine);
        click(set, "浏览记录");
        Activity history = startNext(set);
        assertEquals(BrowseHistoryActivity.class, history.getClass());
        // The visited product must be listed with its price.
        assertTrue(texts(history).toString(), texts(history).containsAll(java.util.Arrays.asList("持久延时喷剂 15ml", "¥59.0")));
    }

    /** Quantity within the limit a person (104: 2) and the stock of the chosen spec, on the dialog and on the server. */
    @Test
    public void quantityStopsAtTheLimitAndTheServerRefusesOverLimitOrOutOfStock() {
        String uid = newUser("26051");
        Activity detail = start(ShopDetailNewActivity.class, new Intent().putExtra("SHOP_ID", "104"));
        settle(500);
        waitFor("the product", () -> texts(detail).contains("选择 规格 数量"));
        click(detail, "选择 规格 数量");
        click(dialog().getWindow().getDecorView(), "黑色");
        click(dialog().getWindow().getDecorView(), "标准版");
        // Three taps on + against a limit of 2: the dialog refuses the third with a toast, and the
        // number shown stays at 2.
        for (int i = 0; i < 3; i++) {
            dialog().findViewById(R.id.detail_choose_num_add).performClick();
        }
        assertEquals("亲，此活动商品限购2件哦", toast());
        assertTrue(shown(dialog()).toString(), shown(dialog()).contains("2"));
        click(dialog().getWindow().getDecorView(), "加入购物车");
        settle(300);
        waitFor("the cart's answer", () -> "已加入购物车".equals(toast()));
        // The first cart row of this user holds the two that were added.
        assertEquals(2, store().where("carts", "U_ID", uid).get(0).get("NUM").getAsInt());

        // one more of another spec would pass the dialog, but not the server's limit for the goods' line
        click(detail, "加入购物车");
        click(dialog().getWindow().getDecorView(), "黑色");
        click(dialog().getWindow().getDecorView(), "标准版");
        click(dialog().getWindow().getDecorView(), "确定");
        settle(300);
        waitFor("the limit's refusal", () -> "该商品每人限购2件".equals(toast()));
        assertEquals("该商品每人限购2件", toast());
        // The refused add leaves the cart row at 2.
        assertEquals(2, store().where("carts", "U_ID", uid).get(0).get("NUM").getAsInt());

        // 白色 加热版 has no stock: + stays at 1 and the server refuses it
        click(detail, "加入购物车");
        click(dialog().getWindow().getDecorView(), "白色");
        click(dialog().getWindow().getDecorView(), "加热版");
        dialog().findViewById(R.id.detail_choose_num_add).performClick();
        click(dialog().getWindow().getDecorView(), "确定");
        settle(300);
        waitFor("the stock's refusal", () -> "库存不足".equals(toast()));
        assertEquals("库存不足", toast());
        // The refusal adds no second cart row.
        assertEquals(1, store().where("carts", "U_ID", uid).size());
    }

    /**
     * After the system recreates the product screen, its pages keep their product; the review
     * tabs swap their lists (an empty tab shows none) and a full tab after a short one pages on.
     */
    @Test
    public void recreatedProductKeepsItsPagesAndReviewTabsSwapAndPage() {
        AppTestSupport.server();
        // Adds 21 reviews to product 107: one with 3 points and twenty with 5. Together with one
        // review already stored, the tabs read 评论(22), 一般(1) and 满意(21).
        for (int i = 0; i < 21; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("ID", "97" + i);
            r.addProperty("SHOP_ID", "107");
            r.addProperty("U_ID", "10002");
            r.addProperty("POINT", i == 0 ? 3 : 5);
            r.addProperty("CONTENT", i == 0 ? "还行" : "好评" + i);
            r.addProperty("TIME", "2026-12-01 10:00:00");
            r.add("PICS", new JsonArray());
            store().list("reviews").add(r);
        }
        ActivityController<ShopDetailNewActivity> c = Robolectric.buildActivity(ShopDetailNewActivity.class,
                new Intent().putExtra("SHOP_ID", "107")).setup();
        settle(500);
        waitFor("the product", () -> texts(c.get()).contains("评论(22)"));
        // Recreation builds a new activity instance. Idling lets it restore its fragments before
        // c.get() returns it.
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ShopDetailNewActivity detail = c.get();
        settle(500);
        waitFor("the product again", () -> texts(detail).contains("评论(22)"));
        click(detail, "评论(22)");
        settle(300);
        ListView lv = null;
        // If several CommentFragments exist, the list of the last one found is used.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommentFragment) {
                lv = (ListView) f.getView().findViewById(R.id.shoplist_lv);
            }
        }
        ListView list = lv;
        // Reviews page by 20, so 22 shows 20 first.
        waitFor("a page of reviews", () -> reviews(list) == 20);
        click(detail, "一般(1)");
        waitFor("the one middling review", () -> reviews(list) == 1);
        click(detail, "不满意(0)");
        settle(300);
        waitFor("no review", () -> reviews(list) == 0);
        click(detail, "满意(21)");
        waitFor("a page of good reviews", () -> reviews(list) == 20);
        // Reporting the last five rows as visible loads the next page, which for the 21 good
        // reviews is just one more.
        shadowOf(list).getOnScrollListener().onScroll(list, list.getCount() - 5, 5, list.getCount());
        waitFor("the last good review", () -> reviews(list) == 21);
    }

    private static int reviews(ListView lv) {
        shadowOf(Looper.getMainLooper()).idle();
        // Subtracts header and footer views, so a load-more footer is not counted as a review.
        // Idling first applies any pending adapter updates.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }
}
