/*
 * Shows the shops of one event as a paged list and opens a shop's detail screen when its row is
 * tapped. The first page is fetched when the screen is built, and each later page of LOAD_SIZE
 * items is fetched when the list scrolls to its end. Each load goes through doLoadData, whose
 * first parameter selects LOAD_DATA or LOAD_MORE_DATA and whose second is the start index.
 * initData fetches through ShopListNet, and refreshView updates the list, the footer and the
 * inherited loadingData and loadingDataEnd flags.
 */
package com.pelromex.business.gui.page;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.view.LoadMoreScrollListener;
import com.pelromex.base.gui.view.LoadMoreView;
import com.pelromex.business.R;
import com.pelromex.business.gui.detail.ShopDetailNewActivity;
import com.pelromex.business.module.EventInfo;
import com.pelromex.business.module.ShopInfo;
import com.pelromex.business.net.ShopListNet;
import com.pelromex.business.view.ShopListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShopListActivity extends MarketBaseActivity {

    private static final int LOAD_SIZE = 20;
    private static final int LOAD_DATA = 0;
    private static final int LOAD_MORE_DATA = 1;
    private ShopListView listview = null;
    private ShopListAdapter adapter = null;
    private List<ShopInfo> infos = null;
    private List<ShopInfo> moreinfos = null;
    private LoadMoreView moreview = null;
    private EventInfo info = null;

    @Override
    protected void initCenterView() {
        setCenterView(R.layout.listview_layout);
        listview = (ShopListView) findViewById(R.id.shoplist_lv);
        infos = new ArrayList<>();
        adapter = new ShopListAdapter(this, infos, null);
        // Both the footer's retry button and the scroll-to-end listener go through loadMoerData,
        // which allows only one page request at a time.
        moreview = new LoadMoreView(this) {
            @Override
            public void tryAgain() {
                loadMoerData();
            }
        };
        listview.setOnScrollListener(
                new LoadMoreScrollListener(ImageLoader.getInstance(), true, true,
                        new LoadMoreScrollListener.setOnScrollToEndListener() {
                            @Override
                            public void loadMoreWhenScrollToEnd() {
                                loadMoerData();
                            }
                        }));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ShopDetailNewActivity.startShopDetailById(ShopListActivity.this, infos.get(position).getShopId(), null);
            }
        });
        // Relies on the EventInfo put in by startShopListActivity. It must be read before the
        // title is set and the first page requested, since both use its name and id.
        info = (EventInfo) getIntent().getSerializableExtra("INFO");
        titleBarView.setTitle(info.eventName);
        doLoadData(LOAD_DATA, 0);
    }

    @Override
    protected boolean initData(Integer... params) {
        boolean issuccess = true;
        switch (params[0]) {
            case LOAD_DATA:
                infos = ShopListNet.shoplist(info.eventId, params[1], LOAD_SIZE);
                // An empty first page counts as failure and shows the error view.
                if (infos == null || infos.size() == 0) {
                    issuccess = false;
                } else {
                    issuccess = true;
                }
                break;
            case LOAD_MORE_DATA:
                if (moreinfos != null) {
                    moreinfos.clear();
                    moreinfos = null;
                }
                moreinfos = ShopListNet.shoplist(info.eventId, params[1], LOAD_SIZE);
                // An empty next page still counts as success; refreshView then sees fewer than
                // LOAD_SIZE items and marks the end.
                if (moreinfos == null) {
                    issuccess = false;
                } else {
                    issuccess = true;
                }
                break;
            default:
                break;
        }
        return issuccess;
    }

    @Override
    protected void refreshView(boolean initSuccess, Integer... params) {
        switch (params[0]) {
            case LOAD_DATA:
                if (initSuccess) {
                    // A first page shorter than LOAD_SIZE is the whole list: 13 items show the end
                    // view, while 20 items add the load-more footer.
                    if (infos.size() < LOAD_SIZE) {
                        loadingDataEnd = true;
                        listview.addLoadEndView(this);
                    } else {
                        listview.addFooterView(moreview, null, false);
                    }
                    adapter.setShopListInfos(infos);
                    // The footer or end view is added before setAdapter is called.
                    listview.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    showErrorView();
                }
                break;
            case LOAD_MORE_DATA:
                if (initSuccess) {
                    // Appends to the list the adapter already holds. After 20 items, a page of 20
                    // keeps the footer, while a page of 7 gives 27 items, removes the footer and
                    // shows the end view.
                    infos.addAll(moreinfos);
                    if (moreinfos.size() >= LOAD_SIZE) {
                        adapter.notifyDataSetChanged();
                    } else {
                        loadingDataEnd = true;
                        listview.removeFooterView(moreview);
                        listview.addLoadEndView(this);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // loadMoerData refuses to load while this retry button is shown.
                    moreview.showTryAgainButton(true);
                }
                // Cleared after both success and failure, so the next scroll to the end can
                // request again.
                loadingData = false;
                break;
            default:
                break;
        }
    }

    @Override
    protected void tryAgain() {
        super.tryAgain();
        // A retry after the error view starts again from index 0.
        doLoadData(LOAD_DATA, 0);
    }

    private void loadMoerData() {
        // Skips the request when no list exists, the end is reached, a page is loading or the
        // retry button shows; the item count is the next start index.
        if (infos != null && !loadingDataEnd && !loadingData && !moreview.isShowTryAgain()) {
            loadingData = true;
            doLoadData(LOAD_MORE_DATA, infos.size());
        }
    }

    public static void startShopListActivity(Context context, EventInfo info) {
        Intent intent = new Intent(context, ShopListActivity.class);
        intent.putExtra("INFO", info);
        context.startActivity(intent);
    }
}
