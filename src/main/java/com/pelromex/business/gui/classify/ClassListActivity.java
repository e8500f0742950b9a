/*
 * Lists the shops of one category passed in the CLASSIFYINFO extra, page by page, with tabs that
 * re-sort by price or sales. Each load carries a mode (LOAD_DATA for the first page,
 * LOAD_MORE_DATA for the next) and an offset. initData fetches into infos or moreinfos, and
 * refreshView shows them, appending later pages to infos. Scrolling to the end or tapping
 * try-again calls loadMoerData, whose guards on loadingData and loadingDataEnd keep a second page
 * request from starting while one is pending. A sort tap reloads from offset 0 with the new type.
 */
package com.pelromex.business.gui.classify;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.view.LoadMoreScrollListener2;
import com.pelromex.base.gui.view.LoadMoreView;
import com.pelromex.business.R;
import com.pelromex.business.gui.page.ShopListAdapter;
import com.pelromex.business.module.ClassifyInfo;
import com.pelromex.business.module.ShopInfo;
import com.pelromex.business.net.ClassifyListNet;
import com.pelromex.business.view.ShopListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ClassListActivity extends MarketBaseActivity implements View.OnClickListener {

    private static final int LOAD_DATA = 0;
    private static final int LOAD_MORE_DATA = 1;

    /**
     * Page size, and also the test for the last page: a page with fewer rows than this ends
     * paging.
     */
    private static final int LOAD_SIZE = 15;

    private ShopListView listview = null;
    private ShopListAdapter adapter = null;
    private List<ShopInfo> infos = null;
    private List<ShopInfo> moreinfos = null;
    private LoadMoreView moreview = null;

    private ClassifyInfo classinfo = null;

    private int type = 0;//0默认,1/2价格排序,3/4销量排序

    private boolean hasLoadPrice = false,hasLoadSales = false;

    private TextView ordersum = null, orderprice = null, ordersalse = null;
    private Drawable orderup = null, orderdown = null;

    private ImageView upIcon = null;

    /**
     * Statistics record for this screen, tagged with type "2" and later given the category id as
     * content_id.
     */
    private DataCollectInfo collectInfo = null;


    @Override
    protected void initCenterView() {
        collectInfo = BaseCollectManager.getCollectInfo(this);
        collectInfo.setType("2");

        classinfo = (ClassifyInfo)getIntent().getSerializableExtra("CLASSIFYINFO");
        titleBarView.setTitle(classinfo.className);
        titleBarView.setTrolleryBackgroundResource(R.color.white, R.drawable.bord_circle_red);

        setCenterView(R.layout.classlist_layout);
        listview = (ShopListView)findViewById(R.id.classlist_lv);
        infos = new ArrayList<ShopInfo>();
        // The adapter is given a clone of collectInfo and the category id.
        adapter = new ShopListAdapter(this,infos,collectInfo.clone());
        adapter.setClassId(classinfo.classId);

        // The footer's try-again goes through loadMoerData, so it obeys the same guards as
        // scroll-triggered loads.
        moreview = new LoadMoreView(this) {
            @Override
            public void tryAgain() {
                loadMoerData();
            }
        };
        listview.setOnScrollListener(new LoadMoreScrollListener2(ImageLoader.getInstance(), true, true, new LoadMoreScrollListener2.setOnScrollToEndListener() {
            @Override
            public void loadMoreWhenScrollToEnd() {
                loadMoerData();
            }

            @Override
            public void onScrollChanged(int position) {
                // The back-to-top icon shows once the reported position reaches 3, e.g. position 2
                // hides it and position 3 shows it.
                if(position < 3){
                    upIcon.setVisibility(View.GONE);
                }else{
                    upIcon.setVisibility(View.VISIBLE);
                }
            }
        }));

        upIcon = (ImageView)findViewById(R.id.shop_up);
        upIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listview.smoothScrollToPosition(0);
                listview.setSelection(0);
                upIcon.setVisibility(View.GONE);
            }
        });

        ordersum = (TextView)findViewById(R.id.orderby_sum);
        orderprice = (TextView)findViewById(R.id.orderby_price_txt);
        ordersalse = (TextView)findViewById(R.id.orderby_sales_txt);

        findViewById(R.id.orderby_price).setOnClickListener(this);
        findViewById(R.id.orderby_sales).setOnClickListener(this);
        ordersum.setOnClickListener(this);

        orderup = getResources().getDrawable(R.drawable.order_up_icon);
        orderup.setBounds(0,0,orderup.getMinimumWidth(),orderup.getMinimumHeight());
        orderdown = getResources().getDrawable(R.drawable.order_down_icon);
        orderdown.setBounds(0, 0, orderdown.getMinimumWidth(), orderdown.getMinimumHeight());

        // Mode LOAD_DATA at offset 0 with type 0, the default order.
        doLoadData(0,0);
        //统计数据
        BaseCollectManager.addRecord(collectInfo,"content_id",classinfo.classId);
    }

    @Override
    protected boolean initData(Integer... params) {
        boolean issuccess = true;
        // params[0] picks the mode and params[1] is the offset of the first row wanted; type and
        // the category id go with every request.
        switch (params[0]){
            case LOAD_DATA:
                // A new first page replaces infos entirely; null from the network marks the load
                // as failed.
                infos = ClassifyListNet.classlist(params[1],LOAD_SIZE,type,classinfo.classId);
                if(infos == null){
                    issuccess = false;
                }
                break;
            case LOAD_MORE_DATA:
                // The previous extra page is cleared and dropped before the fetch, so moreinfos
                // only holds the latest page.
                if(moreinfos != null){
                    moreinfos.clear();
                    moreinfos = null;
                }
                moreinfos = ClassifyListNet.classlist(params[1],LOAD_SIZE,type,classinfo.classId);
                if(moreinfos == null){
                    issuccess = false;
                }
                break;
        }
        return issuccess;
    }

    @Override
    protected void refreshView(boolean initSuccess, Integer... params) {
        switch (params[0]){
            case LOAD_DATA:
                if(initSuccess){
                    // An empty first page shows the empty-state view instead of the list.
                    if(infos.size() == 0){
                        showErrorView(R.drawable.net_error,"空空如也",false);
                    }else{
                        // The end marker and footer are removed first, so a reload such as one
                        // after a sort change does not add a second footer.
                        listview.removeLoadEndView();
                        listview.removeFooterView(moreview);
                        // Example: 15 rows mean more may follow, so the footer is added and paging
                        // stays open; 9 rows are the whole list, and loadingDataEnd stops further
                        // loads.
                        if(infos.size() < LOAD_SIZE){
                            loadingDataEnd = true;
                        }else{
                            loadingDataEnd = false;
                            listview.addFooterView(moreview, null,false);
                        }
                        adapter.setShopListInfos(infos);
                        listview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }else{
                    showErrorView();
                }
                break;
            case LOAD_MORE_DATA:
                if(initSuccess){
                    // Example: after a first page of 15, loadMoerData asks for offset 15; if 15
                    // more come back the list grows to 30 and paging continues, and if 4 come back
                    // it ends at 19 with the footer removed.
                    infos.addAll(moreinfos);
                    if(moreinfos.size() >= LOAD_SIZE){
                        adapter.notifyDataSetChanged();
                    }else{
                        loadingDataEnd = true;
                        listview.removeFooterView(moreview);
                        adapter.notifyDataSetChanged();
                    }
                }else{
                    // On failure the footer shows its try-again button, and loadMoerData refuses
                    // to run while it is visible.
                    moreview.showTryAgainButton(true);
                }
                // Cleared on both outcomes so the next scroll to the end can start another page.
                loadingData = false;
                break;
        }
    }

    @Override
    protected void tryAgain() {
        super.tryAgain();
        // Retrying the whole screen reloads the first page at offset 0.
        doLoadData(0,0);
    }

    private void loadMoerData(){
        // Returns without loading if the last first-page fetch returned null, the last page was
        // reached, a page is in flight or the footer is waiting for a retry.
        if(infos == null || loadingDataEnd || loadingData || moreview.isShowTryAgain()){
            return;
        }
        loadingData = true;
        // The offset is the number of rows already shown.
        doLoadData(1,infos.size());
    }
    /**
     * Starts the list for one category; initCenterView reads the ClassifyInfo's name and id
     * directly, so the extra must be present.
     */
    public static void startClassListActivity(Context context, ClassifyInfo classinfo,DataCollectInfo collectInfo){
        Intent intent = new Intent(context,ClassListActivity.class);
        intent.putExtra("CLASSIFYINFO",classinfo);
        intent.putExtra("DATACOLLECT_INFO",collectInfo);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.orderby_sum:
                hasLoadPrice = false;
                hasLoadSales = false;
                orderprice.setCompoundDrawables(null,null,null,null);
                ordersalse.setCompoundDrawables(null,null,null,null);

                ordersum.setTextColor(getResources().getColor(R.color.main_color));
                orderprice.setTextColor(getResources().getColor(R.color.title_txt_color));
                ordersalse.setTextColor(getResources().getColor(R.color.title_txt_color));
                type = 0;
                break;
            case R.id.orderby_price:
                ordersalse.setCompoundDrawables(null,null,null,null);
                // Price alternates between type 1 (up arrow) and type 2 (down arrow): from 0, 2 or
                // a sales type a tap gives 1, and from 1 it gives 2.
                if(type == 1){
                    orderprice.setCompoundDrawables(null,null,orderdown,null);
                }else{
                    orderprice.setCompoundDrawables(null,null,orderup,null);
                }
                hasLoadPrice = !hasLoadPrice;

                ordersum.setTextColor(getResources().getColor(R.color.title_txt_color));
                orderprice.setTextColor(getResources().getColor(R.color.main_color));
                ordersalse.setTextColor(getResources().getColor(R.color.title_txt_color));
                if(type == 1){
                    type = 2;
                }else{
                    type = 1;
                }
                break;
            case R.id.orderby_sales:
                orderprice.setCompoundDrawables(null,null,null,null);
                // Sales alternates between type 3 (down arrow) and type 4 (up arrow): a tap from 3
                // gives 4, and from any other type it gives 3.
                if(type == 3){
                    ordersalse.setCompoundDrawables(null,null,orderup,null);
                }else{
                    ordersalse.setCompoundDrawables(null,null,orderdown,null);
                }
                hasLoadSales = !hasLoadSales;

                ordersum.setTextColor(getResources().getColor(R.color.title_txt_color));
                orderprice.setTextColor(getResources().getColor(R.color.title_txt_color));
                ordersalse.setTextColor(getResources().getColor(R.color.main_color));
                if(type == 3){
                    type = 4;
                }else{
                    type = 3;
                }
                break;
        }
        // Every tab tap, including a repeat tap on the default tab, reloads from offset 0 with the
        // new type.
        doLoadData(0,0);
    }
}
