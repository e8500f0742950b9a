/*
 * Shows the signed-in user's orders in a paged list. initCenterView sets up the list and requests
 * the first page. initData fetches a page of LOAD_DATA_SIZE orders through OrderNet, using the
 * request kind in params[0] and the offset in params[1]. refreshView then binds the result, adds
 * or removes the load-more footer and updates the inherited loadingData and loadingDataEnd flags.
 * Scrolling to the end or tapping retry on the footer goes through loadMoerData, which asks for
 * the next page at offset infos.size(), while a receiver registered in onCreate and removed in
 * onDestroy applies delete and state-change broadcasts to the list.
 */
package com.pelromex.business.gui.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.view.LoadMoreScrollListener;
import com.pelromex.base.gui.view.LoadMoreView;
import com.pelromex.business.R;
import com.pelromex.business.module.OrderInfo;
import com.pelromex.business.net.OrderNet;
import com.pelromex.business.util.BannerStart;
import com.pelromex.business.view.ShopListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的订单列表页面
 */
public class OrderActivity extends MarketBaseActivity {
    private ShopListView listview = null;
    private OrderAdapter adapter = null;
    /**
     * Orders shown in the list; the adapter is given this same List object, so appends and
     * removals here show once notifyDataSetChanged runs. It stays null until the first page loads,
     * which the receiver and loadMoerData both check.
     */
    private List<OrderInfo> infos = null;
    /**
     * Holds only the most recent extra page until refreshView appends it to infos.
     */
    private List<OrderInfo> moreinfos = null;
    private LoadMoreView moreview = null;
    private String uid = "";
    private DelectBroadcastReceiver receiver = null;
    /**
     * Set when the first page fails to load, so tryAgain can tell whether to reload or to leave
     * for the main tab.
     */
    private boolean haserror = false;
    private DataCollectInfo collectInfo = null;
    /**
     * Sent with an ORDERID string extra to drop that order from the list.
     */
    public static final String DELECT_ACTION = "com.pelromex.business.gui.order.OrderActivity.delect.action";
    /**
     * Sent with an ORDERINFO serializable extra whose orderState is copied onto the listed order
     * with the same id.
     */
    public static final String CHANGE_ACTION = "com.pelromex.business.gui.order.OrderActivity.change.action";
    /**
     * Page size; a page shorter than this is taken as the last one.
     */
    private static final int LOAD_DATA_SIZE = 20;
    /**
     * Request kinds, passed as the first doLoadData argument and read back in initData and
     * refreshView.
     */
    private static final int LOAD_ORDER_DATA = 0;
    private static final int LOAD_MORE_ORDER_DATA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        receiver = new DelectBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DELECT_ACTION);
        filter.addAction(CHANGE_ACTION);
        // From Android 13 a receiver registered at runtime must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; without it the receiver would outlive this
        // activity.
        if (receiver != null)
            unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void initCenterView() {
        setCenterView(R.layout.listview_layout);
        collectInfo = BaseCollectManager.getCollectInfo(this);
        collectInfo.setAction("14");
        titleBarView.setTitle("我的订单");
        titleBarView.setRightVisibility();
        listview = (ShopListView) findViewById(R.id.shoplist_lv);
        listview.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.dip7));
        adapter = new OrderAdapter(this, infos, collectInfo.clone());
        moreview = new LoadMoreView(this) {
            @Override
            public void tryAgain() {
                loadMoerData();
            }
        };
        // Reaching the bottom asks for the next page; loadMoerData ignores the call during a
        // running load, after the last page or while the retry button shows.
        listview.setOnScrollListener(new LoadMoreScrollListener(ImageLoader.getInstance(), true, true, new LoadMoreScrollListener.setOnScrollToEndListener() {
            @Override
            public void loadMoreWhenScrollToEnd() {
                loadMoerData();
            }
        }));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A fresh clone per tap carries the tapped position without changing the
                // page-level record.
                DataCollectInfo tmp = collectInfo.clone();
                tmp.setType("8");
                tmp.setPosition("" + position);
                // The footer is added as not selectable, so positions reaching here index straight
                // into infos.
                OrderDetailActivity.startOrderDetailActivity(OrderActivity.this, infos.get(position).orderId, tmp);
            }
        });
        // uid must be set before the first load, because initData passes it to every OrderNet
        // request.
        uid = LoginManager.getInstance().getUserInfo(OrderActivity.this).userId;
        doLoadData(LOAD_ORDER_DATA, 0);
    }

    @Override
    protected boolean initData(Integer... params) {
        boolean success = true;
        // params[0] is the request kind and params[1] the offset into the user's orders, as given
        // to doLoadData.
        switch (params[0]) {
            case LOAD_ORDER_DATA:
                // A null result counts as failure; an empty list is a success that refreshView
                // shows as the empty state.
                infos = OrderNet.orderlist(uid, params[1], LOAD_DATA_SIZE);
                if (infos == null) {
                    success = false;
                } else {
                    success = true;
                }
                break;
            case LOAD_MORE_ORDER_DATA:
                // The previous extra page was already appended to infos by refreshView, so it is
                // dropped before the next fetch.
                if (moreinfos != null) {
                    moreinfos.clear();
                    moreinfos = null;
                }
                moreinfos = OrderNet.orderlist(uid, params[1], LOAD_DATA_SIZE);
                if (moreinfos == null) {
                    success = false;
                } else {
                    success = true;
                }
                break;
            default:
                break;
        }
        return success;
    }

    @Override
    protected void refreshView(boolean initSuccess, Integer... params) {
        switch (params[0]) {
            case LOAD_ORDER_DATA:
                if (initSuccess) {
                    if (infos.size() > 0) {
                        // A full page (20 of 20) means more may follow, so the load-more footer is
                        // added; a short page, say 13, marks the end and no footer is shown.
                        if (infos.size() < LOAD_DATA_SIZE) {
                            this.loadingDataEnd = true;
                        } else {
                            // The footer is added before setAdapter, which older Android versions
                            // require.
                            listview.addFooterView(moreview, null, false);
                        }
                        adapter.setOrderInfos(infos);
                        listview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        this.showErrorView(R.drawable.icon_shopcar_none, "亲，你还没喜欢的商品哦～", true, "去逛逛");
                    }
                    // The visit is recorded only after a successful first load.
                    BaseCollectManager.addRecord(collectInfo);
                } else {
                    haserror = true;
                    showErrorView();
                }
                break;
            case LOAD_MORE_ORDER_DATA:
                if (initSuccess) {
                    // Appending to infos also updates the adapter, which holds the same list.
                    infos.addAll(moreinfos);
                    // Example: at offset 20 a reply of 20 keeps paging on; a reply of 7 grows
                    // infos to 27, ends paging and removes the footer.
                    if (moreinfos.size() >= LOAD_DATA_SIZE) {
                        adapter.notifyDataSetChanged();
                    } else {
                        this.loadingDataEnd = true;
                        listview.removeFooterView(moreview);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // loadMoerData refuses to load while this retry button shows, so scroll events
                    // do not retry by themselves.
                    moreview.showTryAgainButton(true);
                }
                // Cleared after both outcomes so another page can be requested.
                this.loadingData = false;
                break;
            default:
                break;
        }
    }

    private void loadMoerData() {
        // Skips the request before the first page exists, after the last page, during a running
        // load, or while the retry button is shown.
        if (infos != null && !this.loadingDataEnd && !this.loadingData && !moreview.isShowTryAgain()) {
            // Set before the request starts so a second scroll event during the load is ignored;
            // refreshView clears it.
            this.loadingData = true;
            // The next offset is the count already listed, e.g. 40 after two full pages.
            doLoadData(LOAD_MORE_ORDER_DATA, infos.size());
        }
    }

    @Override
    protected void tryAgain() {
        super.tryAgain();
        // After a failed first load, retry fetches page one again; otherwise it broadcasts a close
        // action and opens the main tab.
        if (haserror) {
            doLoadData(LOAD_ORDER_DATA, 0);
        } else {
            Intent intent = new Intent("com.pelromex.base.gui.main.MarketBaseActivity.COSE_ACTIVITY_ACTIVITY");
            sendBroadcast(intent);
            BannerStart.startTabMain(this);
        }
    }

    /**
     * Keeps the list in step with orders deleted or changed on other screens, ignoring broadcasts
     * until the first page has loaded.
     */
    class DelectBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (infos == null || intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals(DELECT_ACTION)) {
                String oid = intent.getStringExtra("ORDERID");
                // Only the first order with a matching id is removed; an unknown id leaves the
                // list unchanged.
                for (int i = 0; i < infos.size(); i++) {
                    if (infos.get(i).orderId.equals(oid)) {
                        infos.remove(i);
                        break;
                    }
                }
                // Removing the last order switches to the same empty state as an empty first page.
                if (infos.size() == 0) {
                    OrderActivity.this.showErrorView(R.drawable.icon_shopcar_none, "亲，你还没喜欢的商品哦～", true, "去逛逛");
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else if (intent.getAction().equals(CHANGE_ACTION)) {
                Object extra = intent.getSerializableExtra("ORDERINFO");
                // A missing extra, or one of another type, is ignored.
                if (!(extra instanceof OrderInfo)) {
                    return;
                }
                OrderInfo tmpInfo = (OrderInfo) extra;
                for (int i = 0; i < infos.size(); i++) {
                    if (infos.get(i).orderId.equals(tmpInfo.orderId)) {
                        // Only the state is copied; the listed order's other fields stay as they
                        // were.
                        infos.get(i).orderState = tmpInfo.orderState;
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
