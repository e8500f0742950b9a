/*
 * Shows a paged shop list for one event, passed in as an EventInfo extra, with three sort headers
 * that reload the list from offset 0. initCenterView builds the views and starts the first
 * LOAD_DATA request. initData fetches a page of up to LOAD_SIZE items through SpecialListNet,
 * passing the current sort type and the event content. refreshView then either replaces the list
 * or appends a page, and decides whether more pages may exist. The loadingData and loadingDataEnd
 * flags are shared by the scroll listener, the retry footer and refreshView, so that only one
 * "load more" request runs at a time.
 */
package com.pelromex.business.gui.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.view.LoadMoreScrollListener;
import com.pelromex.base.gui.view.LoadMoreView;
import com.pelromex.business.R;
import com.pelromex.business.gui.detail.ShopDetailNewActivity;
import com.pelromex.business.gui.page.ShopListAdapter;
import com.pelromex.business.module.EventInfo;
import com.pelromex.business.module.ShopInfo;
import com.pelromex.business.net.SpecialListNet;
import com.pelromex.business.util.BannerStart;
import com.pelromex.business.view.ShopListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SpecialListActivity extends MarketBaseActivity implements View.OnClickListener{
	
	/**
	 * Page size for each request; a page shorter than this is taken as the last one.
	 */
	private static final int LOAD_SIZE = 20;
	private static final int LOAD_DATA =0;
	private static final int LOAD_MORE_DATA = 1;
	private ShopListView listview = null;
	private ShopListAdapter adapter = null;
	private List<ShopInfo> infos = null;
	private List<ShopInfo> moreinfos = null;
	private LoadMoreView moreview = null;
	private EventInfo eventinfo = null;
	/**
	 * Sort code sent to the server: 0 is the default, 1 and 2 alternate on price clicks, and 3 and
	 * 4 alternate on sales clicks.
	 */
	private int type = 0;
	/**
	 * Set after an odd number of consecutive price clicks; it picks which arrow drawable the next
	 * click shows and is cleared when another header is chosen.
	 */
	private boolean hasLoadPrice = false;
	private boolean hasLoadSales = false;
	private TextView ordersum = null;
	private TextView orderprice = null;
	private TextView ordersalse = null;
	private Drawable nomal = null;
	private Drawable small = null;
	private Drawable big = null;
	
	@Override
	protected void initCenterView() {
		eventinfo = (EventInfo) getIntent().getSerializableExtra("EVENTINFO");
		setCenterView(R.layout.classlist_layout);
		listview = (ShopListView) findViewById(R.id.classlist_lv);
		infos = new ArrayList<ShopInfo>();
		adapter = new ShopListAdapter(this, infos,null);
		// 设置底部分加载视图
		moreview = new LoadMoreView(this) {
			@Override
			public void tryAgain() {
				loadMoerData();
			}
		};
		listview.setOnScrollListener(new LoadMoreScrollListener(ImageLoader.getInstance(), true, true, 
				new LoadMoreScrollListener.setOnScrollToEndListener() {
					public void loadMoreWhenScrollToEnd() {
						loadMoerData();
					}
				}));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes infos directly, which holds because this list adds no
				// header view.
				ShopDetailNewActivity.startShopDetailById(SpecialListActivity.this, infos.get(position).getShopId(), null);
			}
		});
		
		ordersum = (TextView) findViewById(R.id.orderby_sum);
		orderprice = (TextView) findViewById(R.id.orderby_price_txt);
		ordersalse = (TextView) findViewById(R.id.orderby_sales_txt);
		findViewById(R.id.orderby_price).setOnClickListener(this);
		findViewById(R.id.orderby_sales).setOnClickListener(this);
		ordersum.setOnClickListener(this);
		
		// All three arrow states load the same resource; setBounds is needed because
		// setCompoundDrawables draws nothing without bounds.
		nomal = getResources().getDrawable(R.drawable.order_up_icon);// 没有选中
		nomal.setBounds(0,0,nomal.getMinimumWidth(),nomal.getMinimumHeight());
		small = getResources().getDrawable(R.drawable.order_up_icon);// 点击一次
		small.setBounds(0,0,small.getMinimumWidth(),small.getMinimumHeight());
		big = getResources().getDrawable(R.drawable.order_up_icon);// 点击两次
		big.setBounds(0,0,big.getMinimumWidth(),big.getMinimumHeight());
		// 初始化标题栏
		titleBarView.setTitle(eventinfo.eventName);
		titleBarView.setRightTextVisibility("分类");
		// The right title action opens the main tab screen and closes this one instead of stacking
		// on top of it.
		titleBarView.setRightTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BannerStart.startTabMain(SpecialListActivity.this);
				finish();
			}
		});
			
		// The first load always starts at offset 0.
		doLoadData(LOAD_DATA, 0);
	}

	@Override
	protected boolean initData(Integer... params) {
		boolean issuccess = true;
		switch (params[0]) {
		case LOAD_DATA:
			// The result replaces infos outright, so a reload after a sort change drops all
			// earlier pages.
			infos = SpecialListNet.speciallist(params[1], LOAD_SIZE,type,eventinfo.eventContent);
			// An empty first page counts as a failure, so the error view is shown instead of an
			// empty list.
			if(infos == null || infos.size() == 0){
				issuccess = false;
			}else {
				issuccess = true;
			}
			break;
		case LOAD_MORE_DATA:
			// Drops the previous extra page before fetching the next one.
			if (moreinfos != null) {
				moreinfos.clear();
				moreinfos = null;
			}
			moreinfos = SpecialListNet.speciallist(params[1], LOAD_SIZE,type,eventinfo.eventContent);
			// Unlike the first load, an empty extra page is a success; refreshView then sees fewer
			// than LOAD_SIZE items and ends paging.
			if (moreinfos != null) {
				issuccess = true;
			} else {
				issuccess = false;
			}
			break;
		}
		return issuccess;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		switch (params[0]) {
		case LOAD_DATA:
			if (initSuccess) {
				// Both footers are removed first so that a reload (retry or sort change) never
				// leaves two footers attached.
				listview.removeLoadEndView();
				listview.removeFooterView(moreview);
				// For example, 12 items is fewer than 20, so paging stops and the end view is
				// shown; a full 20 adds the load-more footer.
				if(infos.size() < LOAD_SIZE){
					loadingDataEnd = true;
					listview.addLoadEndView(this);
					
				}else{
					loadingDataEnd = false;
					listview.addFooterView(moreview, null, false);
				}
				adapter.setShopListInfos(infos);
				// The adapter is set again because infos now points to a new list object.
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				
			} else {
				showErrorView();
			}
			break;
		case LOAD_MORE_DATA:
			if (initSuccess) {
				// Appends the page, so the next offset, infos.size(), moves forward by the page
				// length.
				infos.addAll(moreinfos);
				if(moreinfos.size() >= LOAD_SIZE){
					adapter.notifyDataSetChanged();
				}else{
					loadingDataEnd = true;
					listview.removeFooterView(moreview);
					listview.addLoadEndView(this);
					adapter.notifyDataSetChanged();
				}
			} else {
				moreview.showTryAgainButton(true);
			}
			// Cleared in both outcomes, so a later scroll or retry can start another request.
			loadingData = false;
			break;
		}
	}

	@Override
	protected void tryAgain() {
		// A retry restarts from offset 0 with the current sort type.
		super.tryAgain();
		doLoadData(LOAD_DATA, 0);
	}

	private void loadMoerData(){
		// Requests are guarded against four cases: no data yet, last page reached, a request
		// already running, or a failed page that still shows its retry button.
		if (infos != null && !loadingDataEnd && !loadingData && !moreview.isShowTryAgain()) {
			loadingData = true;
			doLoadData(LOAD_MORE_DATA, infos.size());
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderby_sum:
			ordersum.setTextColor(getResources().getColor(R.color.view_bg_color));
			orderprice.setTextColor(getResources().getColor(R.color.gary_txt_color));
			ordersalse.setTextColor(getResources().getColor(R.color.gary_txt_color));
			hasLoadPrice = false;
			hasLoadSales = false;
			orderprice.setCompoundDrawables(nomal, null, null, null);// 两旁箭头无选中
			ordersalse.setCompoundDrawables(nomal, null, null, null);// 两旁箭头无选中
			type = 0;
			break;
		case R.id.orderby_price:
			ordersalse.setCompoundDrawables(nomal, null, null, null);// 两旁箭头无选中
			hasLoadSales = false;
			if(hasLoadPrice){
				orderprice.setCompoundDrawables(big, null, null, null);// 点击两次
			}else{
				orderprice.setCompoundDrawables(small, null, null, null);// 点击一次
			}
			hasLoadPrice = !hasLoadPrice;
			ordersum.setTextColor(getResources().getColor(R.color.gary_txt_color));
			orderprice.setTextColor(getResources().getColor(R.color.view_bg_color));
			ordersalse.setTextColor(getResources().getColor(R.color.gary_txt_color));
			// From the default or from a sales sort, the first price click gives 1, the next gives
			// 2, and then it goes back to 1.
			if(type == 1){//反排序
				type = 2;
			}else{
				type = 1;
			}
			break;
		case R.id.orderby_sales:
			orderprice.setCompoundDrawables(nomal, null, null, null);// 两旁箭头无选中
			hasLoadPrice = false;
			if(hasLoadSales){
				ordersalse.setCompoundDrawables(small, null, null, null);// 点击一次
			}else{
				ordersalse.setCompoundDrawables(big, null, null, null);// 点击两次
			}
			hasLoadSales = !hasLoadSales;
			ordersum.setTextColor(getResources().getColor(R.color.gary_txt_color));
			orderprice.setTextColor(getResources().getColor(R.color.gary_txt_color));
			ordersalse.setTextColor(getResources().getColor(R.color.view_bg_color));
			// Same toggle for sales: the first click gives 3, then 4, then 3 again.
			if(type == 3){
				type = 4;
			}else{
				type = 3;
			}
			break;
		}
		doLoadData(LOAD_DATA, 0);
	}
	
	/**
	 * Puts the event under the "EVENTINFO" key that initCenterView reads.
	 */
	public static void startSpecialListActivity(Context context,EventInfo info){
		Intent intent = new Intent(context, SpecialListActivity.class);
		intent.putExtra("EVENTINFO", info);
		context.startActivity(intent);
	}
}
