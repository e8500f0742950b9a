/*
 * Lists post-related system messages for the signed-in user, with paging through a load-more
 * footer. The first load replaces infos with the server list. Scrolling to the end, or the
 * footer's retry button, asks for more, with the current row count as the offset. Because the
 * server call always returns the whole list, the more-load keeps only the rows past that offset
 * and appends them. Tapping a row opens either the forum page or the post detail page, depending
 * on msgType.
 */
package com.pelromex.business.gui.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.gui.view.LoadMoreScrollListener;
import com.pelromex.base.gui.view.LoadMoreView;
import com.pelromex.business.R;
import com.pelromex.business.gui.forum.PostbarActivity;
import com.pelromex.business.gui.forum.PostbarDetailActivity;
import com.pelromex.business.module.PostMessageInfo;
import com.pelromex.business.net.PostbarNet;
import com.pelromex.business.view.ShopListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子系统消息
 *
 */
public class PosrbarMessageActivity extends MarketBaseActivity {

    private static final int LOAD_MSG_DATA = 0;
    private static final int LOAD_MSG_DATA_MORE = 1;

    /**
     * Page size. A first load of at least this many rows adds the load-more footer, and a
     * follow-up batch with fewer rows ends paging.
     */
    private static final int LOAD_DATA_SIZE = 20;

    private ShopListView listview = null;
    private LoadMoreView moreview = null;

    private PosrbarMessageAdapter adapter = null;
    /**
     * Rows on screen. The first load replaces this list, and each more-load appends to it.
     */
    private List<PostMessageInfo> infos = null;
    /**
     * Rows new in the latest more-load. refreshView appends them to infos.
     */
    private List<PostMessageInfo> moreinfos = null;
    private UserInfo uinfo = null;
    /**
     * Each opened page receives a clone of this collect info.
     */
    private DataCollectInfo collectInfo = null;


    @Override
    protected void initCenterView() {

        collectInfo = BaseCollectManager.getCollectInfo(this);
        setCenterView(R.layout.listview_layout);
        titleBarView.setTitle("帖子消息");
        listview = (ShopListView) findViewById(R.id.shoplist_lv);
        infos = new ArrayList<PostMessageInfo>();
        // The adapter starts with this empty list. Because initData later replaces infos,
        // refreshView passes the new list in through setPostMessage.
        adapter = new PosrbarMessageAdapter(this, infos);

        // 上拉加载更多
        moreview = new LoadMoreView(this) {
            @Override
            public void tryAgain() {
                loadMoerData();
            }
        };
        // Scrolling to the end calls loadMoerData, whose guards drop the call while a load is
        // running, paging has ended or the retry button is showing.
        listview.setOnScrollListener(new LoadMoreScrollListener(ImageLoader.getInstance(), true, true, new LoadMoreScrollListener.setOnScrollToEndListener() {
            @Override
            public void loadMoreWhenScrollToEnd() {
                loadMoerData();
            }
        }));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                PostMessageInfo info = infos.get(i);
                // Type 1 opens the forum page for msgPId. Type 2 opens the post detail for msgPId
                // and msgCId. Any other type does nothing.
                if(info.msgType == 1) {
                    PostbarActivity.startPostbarActivity(PosrbarMessageActivity.this, info.msgPId, "", collectInfo.clone());

                }else if(info.msgType == 2){
                    PostbarDetailActivity.startPostbarDetailActivity(PosrbarMessageActivity.this, info.msgPId, info.msgCId, collectInfo.clone());
                }
            }
        });
        // Cached before the first load because both load actions send its userId.
        uinfo = LoginManager.getInstance().getUserInfo(this);
        doLoadData(LOAD_MSG_DATA);
    }

    @Override
    protected boolean initData(Integer... params) {

        switch (params[0]) {
            case LOAD_MSG_DATA:
                infos = PostbarNet.postMessgae(uinfo.userId);
                return infos != null;
            case LOAD_MSG_DATA_MORE:
                if(moreinfos != null){
                    // Clearing the old batch leaves infos untouched, because refreshView copied
                    // those rows in with addAll.
                    moreinfos.clear();
                }
                moreinfos = PostbarNet.postMessgae(uinfo.userId);
                // POSTS_MSG takes no offset and answers the whole list: only rows past those shown are new.
                if (moreinfos != null) {
                    // Example: with 20 rows shown and 27 returned, rows 20 to 26 (7 rows) are new.
                    // If the server now returns fewer than 20, min keeps the subList bounds valid
                    // and the batch is empty. The copy detaches the batch from the fetched list.
                    int shown = Math.min(params[1], moreinfos.size());
                    moreinfos = new ArrayList<PostMessageInfo>(moreinfos.subList(shown, moreinfos.size()));
                }
                return moreinfos != null;
            default:
                break;
        }

        return true;
    }

    @Override
    protected void refreshView(boolean initSuccess, Integer... prarms) {
        switch (prarms[0]) {
            case LOAD_MSG_DATA:
                if (initSuccess) {
                    if (infos.size() == 0) {
                        showErrorView(R.drawable.net_error, "亲，你还没有消息哦～", false);
                    } else {
                        if (infos.size() >= LOAD_DATA_SIZE) {
                            // Passing false for isSelectable makes the footer row unselectable.
                            listview.addFooterView(moreview, null, false);
                        } else {
                            loadingDataEnd = true;
                        }
                        adapter.setPostMessage(infos);
                        listview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showErrorView();
                }
                break;

            case LOAD_MSG_DATA_MORE:
                if (initSuccess) {
                    infos.addAll(moreinfos);
                    // A full batch keeps paging open. A shorter one, such as 7, ends paging and
                    // removes the footer.
                    if (moreinfos.size() >= LOAD_DATA_SIZE) {
                        adapter.notifyDataSetChanged();
                    } else {
                        loadingDataEnd = true;
                        listview.removeFooterView(moreview);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // On failure the footer shows its retry button, and loadMoerData ignores
                    // scroll-triggered loads while that button is shown.
                    moreview.showTryAgainButton(true);
                }
                // Cleared after every more-load outcome so the next request can start.
                loadingData = false;
                break;
            default:
                break;
        }
    }

    private void loadMoerData() {
        if (infos != null && !loadingDataEnd && !loadingData && !moreview.isShowTryAgain()) {
            // Set before dispatching so that repeated scroll-to-end events do not start a second
            // request.
            loadingData = true;
            // The current row count goes in params[1] as the offset for the new batch.
            doLoadData(LOAD_MSG_DATA_MORE, infos.size());
        }
    }

    @Override
    protected void tryAgain() {
        super.tryAgain();
        // A retry after a failed first load repeats the full load.
        doLoadData(LOAD_MSG_DATA);
    }

    public static void startPosrbarMessageActivity(Context context, DataCollectInfo collectinfo) {

        Intent in = new Intent(context, PosrbarMessageActivity.class);
        // The collect info is attached under the "DATACOLLECT_INFO" extra key.
        in.putExtra("DATACOLLECT_INFO", collectinfo);
        context.startActivity(in);
    }
}
