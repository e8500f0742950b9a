/*
 * Lists the shops of an order so one can be picked for a review. startChooseCommentActivity passes
 * the OrderInfo under "ORDERINFO". initCenterView reads its orderCar into a ChooseCommentAdapter.
 * Nothing is fetched: initData returns false and refreshView does nothing.
 */
package com.pelromex.business.gui.order;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.business.R;
import com.pelromex.business.module.OrderInfo;
import com.pelromex.business.module.ShopInfo;
import com.pelromex.business.view.ShopListView;

import java.util.List;

/*
选择评价商铺
 */
public class ChooseCommentActivity extends MarketBaseActivity {
    private ShopListView listview = null;
    private List<ShopInfo> infos = null;
    private ChooseCommentAdapter adapter = null;

    @Override
    protected void initCenterView() {
        // 设置主要内容
        setCenterView(R.layout.listview_layout);

        listview = (ShopListView) findViewById(R.id.shoplist_lv);

        // 加载订单中的商品
        OrderInfo info = (OrderInfo) getIntent().getSerializableExtra("ORDERINFO");
        // Requires the "ORDERINFO" extra; started any other way, info is null.
        infos = info.orderCar;
        adapter = new ChooseCommentAdapter(this, infos);
        listview.setAdapter(adapter);
        // Hidden directly because no load ever runs.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected boolean initData(Integer... params) {
        return false;
    }

    @Override
    protected void refreshView(boolean initSuccess, Integer... params) {
    }

    /**
     * 启动本页面
     * @param context
     * @param info
     */
    public static void startChooseCommentActivity(Context context, OrderInfo info) {
        // Puts the order under the same key that initCenterView reads.
        Intent intent = new Intent(context, ChooseCommentActivity.class);
        intent.putExtra("ORDERINFO", info);
        context.startActivity(intent);
    }
}
