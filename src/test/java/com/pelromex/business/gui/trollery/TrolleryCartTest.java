package com.pelromex.business.gui.trollery;

import static com.pelromex.business.AppTestSupport.click;
import static com.pelromex.business.AppTestSupport.find;
import static com.pelromex.business.AppTestSupport.start;
import static com.pelromex.business.AppTestSupport.startNext;
import static com.pelromex.business.AppTestSupport.texts;
import static com.pelromex.business.AppTestSupport.waitFor;
import static com.pelromex.business.gui.order.BuyingSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.pelromex.business.R;
import com.pelromex.business.gui.order.SubmitOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrolleryCartTest {

    private static int num(String uid, String shopId) {
        for (JsonObject c : store().where("carts", "U_ID", uid)) {
            if (c.get("SHOP_ID").getAsString().equals(shopId)) {
                return c.get("NUM").getAsInt();
            }
        }
        return 0;
    }

    /** The cart from the confirm-order screen: totals, quantity edits within the limit, move to favourites. */
    @Test
    public void cartEditsQuantitiesWithinTheLimitAndMovesLinesToFavourites() {
        String uid = newUser("26002");
        cartLine(uid, "107", "1071", 2);
        cartLine(uid, "111", "1111", 3);
        cartLine(uid, "102", "1021", 1);
        Activity submit = start(SubmitOrderActivity.class, new Intent().putExtra("TYPE", 2));
        settle(300);
        click(submit, "购物车");
        Activity cart = startNext(submit);
        assertEquals(TrolleryActivity.class, cart.getClass());
        settle(300);
        waitFor("the cart", () -> texts(cart).containsAll(java.util.Arrays.asList("购物车(6)", "规格：10只", "X2")));
        List<String> shown = texts(cart);
        assertTrue(shown.toString(), shown.contains("购物车(6)"));
        assertTrue(shown.toString(), shown.contains("规格：10只") && shown.contains("X2"));

        // 编辑: + on both lines, 保存: the first is set to 3, the second (limit 3 a person) is refused whole
        click(cart, "编辑");
        ListView lv = (ListView) cart.findViewById(R.id.trollery_lv);
        lv.getChildAt(0).findViewById(R.id.trollery_child_edit_num_add).performClick();
        click(cart, "保存");
        settle(300);
        // the title counts the saved quantities once the server's answer is back
        waitFor("the saved quantity", () -> texts(cart).contains("购物车(7)"));
        assertEquals(3, num(uid, "107"));
        assertTrue(texts(cart).contains("购物车(7)"));

        // 编辑, then the screen comes back from another one: the reload ticks no line, so 删除 with
        // no line ticked sends nothing; the third line ticked and deleted stays gone, the other two
        // stay, when 保存 then sends the first line's new quantity
        click(cart, "编辑");
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(cart);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(cart);
        settle(300);
        View bar = cart.findViewById(R.id.trollery_edit_layout);
        find(bar, "删除").performClick();
        settle(300);
        assertEquals(1, num(uid, "102"));
        lv.getChildAt(2).findViewById(R.id.trollery_child_cb).performClick();
        find(bar, "删除").performClick();
        settle(300);
        waitFor("the deleted line", () -> num(uid, "102") == 0 && texts(cart).contains("购物车(6)"));
        assertEquals(3, num(uid, "107"));
        assertEquals(3, num(uid, "111"));
        lv.getChildAt(0).findViewById(R.id.trollery_child_edit_num_add).performClick();
        click(cart, "保存");
        settle(300);
        waitFor("the saved cart", () -> texts(cart).contains("购物车(7)"));
        assertEquals(4, num(uid, "107"));
        assertEquals(0, num(uid, "102"));
        assertEquals(2, lv.getAdapter().getCount());

        click(cart, "编辑");
        lv.getChildAt(1).findViewById(R.id.trollery_child_edit_num_add).performClick();
        click(cart, "保存");
        settle(300);
        assertEquals(3, num(uid, "111"));

        // a long press opens the tidy-up screen with every line chosen; 收藏 moves them to favourites
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
        Activity effect = startNext(cart);
        assertEquals(TrolleryEffectActivity.class, effect.getClass());
        settle(300);
        click(effect, "收藏");
        settle(500);
        // the lines leave the cart by a second request, sent once the favourites are stored
        waitFor("favourites and the emptied cart", () -> "收藏成功".equals(toast()) && store().where("carts", "U_ID", uid).isEmpty());
        assertEquals("收藏成功", toast());
        assertEquals(2, store().where("favourites", "U_ID", uid).size());
        assertTrue(store().where("carts", "U_ID", uid).isEmpty());
    }
}
