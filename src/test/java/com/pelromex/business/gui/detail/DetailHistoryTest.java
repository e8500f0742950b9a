package com.pelromex.business.gui.detail;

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

import com.pelromex.business.AppTestSupport;
import com.pelromex.business.R;
import com.pelromex.business.gui.main.MainNewActivity;
import com.pelromex.business.gui.me.BrowseHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
        detail.findViewById(R.id.comment_child_img_0).performClick();
        Activity shots = startNext(detail);
        assertEquals(FullScreenShotsActivity.class, shots.getClass());
        assertTrue(texts(shots).toString(), texts(shots).contains("1/1"));

        // 我的 → 设置 → 浏览记录
        main.findViewById(R.id.title_main_user).performClick();
        FragmentActivity mine = (FragmentActivity) startNext(main);
        mine.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.title_main_trollery).performClick();
        Activity set = startNext(mine);
        click(set, "浏览记录");
        Activity history = startNext(set);
        assertEquals(BrowseHistoryActivity.class, history.getClass());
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
        for (int i = 0; i < 3; i++) {
            dialog().findViewById(R.id.detail_choose_num_add).performClick();
        }
        assertEquals("亲，此活动商品限购2件哦", toast());
        assertTrue(shown(dialog()).toString(), shown(dialog()).contains("2"));
        click(dialog().getWindow().getDecorView(), "加入购物车");
        settle(300);
        waitFor("the cart's answer", () -> "已加入购物车".equals(toast()));
        assertEquals(2, store().where("carts", "U_ID", uid).get(0).get("NUM").getAsInt());

        // one more of another spec would pass the dialog, but not the server's limit for the goods' line
        click(detail, "加入购物车");
        click(dialog().getWindow().getDecorView(), "黑色");
        click(dialog().getWindow().getDecorView(), "标准版");
        click(dialog().getWindow().getDecorView(), "确定");
        settle(300);
        waitFor("the limit's refusal", () -> "该商品每人限购2件".equals(toast()));
        assertEquals("该商品每人限购2件", toast());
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
        assertEquals(1, store().where("carts", "U_ID", uid).size());
    }
}
