/*
 * Tests coupons reached from the personal centre and the favourites screen reached from the cart,
 * seeding the local server with the BuyingSteps helpers. rows() reads one text view from each
 * laid-out row of a ListView, and the tall h1600dp screen lets every row of these short lists be
 * laid out. The favourites test moves cart lines into favourites, adds one back to the cart,
 * deletes one, and leaves edit mode with back. The swipe test checks that deleting a swiped row
 * keeps the ticks on the other rows, and that the bulk delete then removes both favourites.
 */
package com.pelromex.business.gui.me;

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
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.pelromex.business.AppTestSupport;
import com.pelromex.business.R;
import com.pelromex.business.gui.main.MainNewActivity;
import com.pelromex.business.gui.trollery.TrolleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Coupons from the personal centre; favourites reached from the cart: list, add to cart, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MeCollectTest {

    /**
     * Reads only the laid-out children, not the adapter's full data, and returns an empty list
     * while no adapter is set; the waits treat that as not yet loaded.
     */
    static List<String> rows(ListView lv, int textId) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; lv.getAdapter() != null && i < lv.getChildCount(); i++) {
            out.add(((TextView) lv.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    @Test
    public void couponTabsSplitUsableFromUsedAndExpired() {
        AppTestSupport.logIn("13800000001", "123456");
        Activity main = start(MainNewActivity.class, new Intent());
        main.findViewById(R.id.title_main_user).performClick();
        FragmentActivity mine = (FragmentActivity) startNext(main);
        click(mine, "优惠券");
        FragmentActivity coupons = (FragmentActivity) startNext(mine);
        settle(500);
        // each tab loads its own list
        waitFor("both coupon tabs", () -> {
            // Counts CouponFragments whose list shows rows; both tabs must be non-empty before
            // anything is read.
            int loaded = 0;
            for (Fragment f : coupons.getSupportFragmentManager().getFragments()) {
                if (f instanceof CouponFragment && !rows((ListView) f.getView().findViewById(R.id.discount_lv), R.id.coupon_child_name).isEmpty()) {
                    loaded++;
                }
            }
            return loaded == 2;
        });
        List<List<String>> tabs = new ArrayList<List<String>>();
        // Each CouponFragment adds two entries, names then conditions, in fragment-manager order:
        // indexes 0 and 1 belong to the first tab, 2 and 3 to the second.
        for (Fragment f : coupons.getSupportFragmentManager().getFragments()) {
            if (f instanceof CouponFragment) {
                ListView lv = (ListView) f.getView().findViewById(R.id.discount_lv);
                tabs.add(rows(lv, R.id.coupon_child_name));
                tabs.add(rows(lv, R.id.coupon_child_condition));
            }
        }
        assertEquals("[满99减10优惠券, 满199减30优惠券]", tabs.get(0).toString());
        assertEquals("[满99元可用, 满199元可用]", tabs.get(1).toString());
        assertEquals("[新人无门槛券, 会员专享券]", tabs.get(2).toString());
        // The second tab's condition column shows the status (已过期, 已使用) where the first tab shows
        // spending thresholds.
        assertEquals("[已过期, 已使用]", tabs.get(3).toString());
    }

    @Test
    public void favouritesFromTheCartAddToCartAndDelete() {
        String uid = newUser("26021");
        cartLine(uid, "103", "1031", 1);
        JsonObject f = new JsonObject();
        f.addProperty("U_ID", uid);
        f.addProperty("SHOP_ID", "110");
        // Shop 110 is already a favourite, so after the cart line moves over the user has two
        // favourites.
        store().list("favourites").add(f);
        Activity cart = start(TrolleryActivity.class, new Intent());
        settle(300);
        waitFor("the cart", () -> texts(cart).contains("购物车(1)"));
        // 编辑, 全选 and 收藏 move every cart line into favourites.
        click(cart, "编辑");
        click(cart, "全选");
        click(cart, "收藏");
        settle(300);
        // the favourites screen opens once the server has stored them; the lines leave the cart by a second request
        waitFor("the favourites screen", () -> shadowOf(cart).peekNextStartedActivity() != null);
        Activity collect = startNext(cart);
        settle(300);
        assertEquals(CollectActivity.class, collect.getClass());
        // Both the cart removal and the favourites list are awaited, since they arrive through
        // separate requests.
        waitFor("the favourites and the emptied cart", () -> store().where("carts", "U_ID", uid).isEmpty()
                && "[情趣香薰蜡烛礼盒, 男士护理液 200ml]".equals(rows((ListView) collect.findViewById(R.id.collect_list_lv), R.id.collect_child_name).toString()));
        assertEquals(2, store().where("favourites", "U_ID", uid).size());
        assertTrue(store().where("carts", "U_ID", uid).isEmpty());
        ListView lv = (ListView) collect.findViewById(R.id.collect_list_lv);
        assertEquals("[情趣香薰蜡烛礼盒, 男士护理液 200ml]", rows(lv, R.id.collect_child_name).toString());

        // 编辑, tick the candles, 加入购物车: one piece of its first spec
        click(collect, "编辑");
        ((CheckBox) lv.getChildAt(0).findViewById(R.id.collect_weixuan)).setChecked(true);
        click(collect, "加入购物车");
        settle(300);
        waitFor("the cart's answer", () -> "购物车已更新".equals(toast()));
        assertEquals("购物车已更新", toast());
        JsonObject line = store().where("carts", "U_ID", uid).get(0);
        assertEquals("1101", line.get("SKU").getAsString());
        assertEquals(1, line.get("NUM").getAsInt());

        // then tick the lotion and 删除: gone from the screen and from the server
        ((CheckBox) lv.getChildAt(1).findViewById(R.id.collect_weixuan)).setChecked(true);
        // 删除 is looked up inside the collect_edit bar, so a 删除 elsewhere on screen, such as a
        // row's own, is not hit.
        AppTestSupport.click(collect.findViewById(R.id.collect_edit), "删除");
        settle(300);
        waitFor("the deleted favourite", () -> "[情趣香薰蜡烛礼盒]".equals(rows(lv, R.id.collect_child_name).toString()));
        assertEquals("[情趣香薰蜡烛礼盒]", rows(lv, R.id.collect_child_name).toString());
        // The remaining favourite is shop 110; so the candles row is 110, and the removed lotion
        // is the line that came from the cart.
        assertEquals("110", store().where("favourites", "U_ID", uid).get(0).get("SHOP_ID").getAsString());
        assertEquals(1, store().where("favourites", "U_ID", uid).size());

        // still in 编辑: tick the candles, then leave with back instead of 删除; the favourite stays on the server
        ((CheckBox) lv.getChildAt(0).findViewById(R.id.collect_weixuan)).setChecked(true);
        // Under Robolectric, back only marks the activity as finishing. Pause, stop and destroy
        // are driven by hand so that work tied to them runs before the store is checked.
        collect.onBackPressed();
        assertTrue(collect.isFinishing());
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(collect);
        system.callActivityOnStop(collect);
        system.callActivityOnDestroy(collect);
        settle(500);
        // Still one favourite: the tick left on the candles row did not become a delete when the
        // screen was left.
        assertEquals(1, store().where("favourites", "U_ID", uid).size());
    }

    /** In 编辑, a row swiped away leaves the ticks of the rows below it on their own favourites. */
    @Test
    public void aSwipeDeleteInEditModeKeepsTheOtherRowsTicks() {
        String uid = newUser("26022");
        // Two favourites, 110 and 103, shown as the candles row and the lotion row.
        for (String shop : new String[] {"110", "103"}) {
            JsonObject f = new JsonObject();
            f.addProperty("U_ID", uid);
            f.addProperty("SHOP_ID", shop);
            store().list("favourites").add(f);
        }
        Activity collect = start(CollectActivity.class, new Intent());
        settle(300);
        ListView lv = (ListView) collect.findViewById(R.id.collect_list_lv);
        waitFor("the favourites", () -> "[情趣香薰蜡烛礼盒, 男士护理液 200ml]".equals(rows(lv, R.id.collect_child_name).toString()));
        click(collect, "编辑");
        ((CheckBox) lv.getChildAt(1).findViewById(R.id.collect_weixuan)).setChecked(true);

        // swipe the candles' row open and tap its 删除: the lotion below keeps its tick
        View row = lv.getChildAt(0);
        swipeOpen(lv, row);
        // This 删除 is found inside the swiped row, not in the edit bar.
        AppTestSupport.find(row, "删除").performClick();
        settle(300);
        waitFor("the swiped row gone", () -> "[男士护理液 200ml]".equals(rows(lv, R.id.collect_child_name).toString()));
        // With the candles row gone, the lotion moves to row 0 and must still carry the tick set
        // on row 1 before the swipe.
        assertTrue(((CheckBox) lv.getChildAt(0).findViewById(R.id.collect_weixuan)).isChecked());
        // The bulk delete now sends the lotion's tick; an empty store for this user shows that
        // both deletes reached the server.
        AppTestSupport.click(collect.findViewById(R.id.collect_edit), "删除");
        settle(300);
        waitFor("both favourites deleted", () -> store().where("favourites", "U_ID", uid).isEmpty());
    }
}
