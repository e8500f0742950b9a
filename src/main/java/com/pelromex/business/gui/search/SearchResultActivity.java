/*
 * Shows paged search results for the EventInfo passed under "KEY", with a new search from the
 * title bar and sort tabs that reload the list. initCenterView wires the views and starts the
 * first load. initData fetches one page through SearchNet.searchResult into infos (LOAD_DATA) or
 * moreinfos (LOAD_MORE_DATA). refreshView, keyed on the same first parameter, then updates the
 * adapter, the footer and the end marker. The type field chooses the sort order for every fetch,
 * and loadingData and loadingDataEnd decide whether another page may be requested.
 */
package com.pelromex.business.gui.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.view.LoadMoreScrollListener2;
import com.pelromex.base.gui.view.LoadMoreScrollListener2.setOnScrollToEndListener;
import com.pelromex.base.gui.view.LoadMoreView;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.gui.enevt.SpecialDetailAdapterTwo;
import com.pelromex.business.module.EventInfo;
import com.pelromex.business.module.ShopInfo;
import com.pelromex.business.net.SearchNet;
import com.pelromex.business.view.SearchTitleView;
import com.pelromex.business.view.ShopListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果页面
 */
public class SearchResultActivity extends MarketBaseActivity implements OnClickListener {

	/**
	 * Codes passed as the first parameter of doLoadData: LOAD_DATA replaces the list starting at
	 * offset 0, and LOAD_MORE_DATA appends starting at offset infos.size().
	 */
	private static final int LOAD_DATA = 0;
	private static final int LOAD_MORE_DATA = 1;
	/**
	 * Page size for each request; a page shorter than this is taken as the last one.
	 */
	private static final int LOAD_SIZE = 10;
	private ShopListView listview = null;
	private SpecialDetailAdapterTwo adapter1 = null;
	/**
	 * The list the adapter shows; each LOAD_DATA replaces it with a new list, which is why
	 * refreshView hands it to the adapter again.
	 */
	private List<ShopInfo> infos = null;
	/**
	 * Holds only the most recent appended page until refreshView adds it to infos.
	 */
	private List<ShopInfo> moreinfos = null;
	private LoadMoreView moreview = null;
	// 要查找的关键字
	private EventInfo key = null;
	// 头部搜索框
	private SearchTitleView titleview = null;
	// 哪个方式排序
	private int type = 0;
	// 是否已经按照价格排序
	private boolean hasLoadPrice = false;
	// 是否已经按照销量排序
	private boolean hasLoadSales = false;
	private TextView ordersum = null;
	private TextView orderprice = null;
	private TextView ordersalse = null;

	private Drawable nomal = null;
	/**
	 * Sort arrows; their bounds are set in initCenterView because setCompoundDrawables draws a
	 * drawable using its existing bounds.
	 */
	private Drawable small = null;
	private Drawable big = null;
	private ImageView upIcon = null;

	/**
	 * Tagged with action "16"; the adapter gets a clone, and a "keywords" record is added after
	 * each successful first-page load.
	 */
	private DataCollectInfo collectInfo = null;

	@Override
	protected void initCenterView() {
		setCenterView(R.layout.classlist_layout);
		collectInfo = BaseCollectManager.getCollectInfo(this);
		collectInfo.setAction("16");
		titleview = new SearchTitleView(this);
		titleview.setSearchListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new search resets the sort tabs to the default order (type 0) and clears both
				// arrows before reloading from offset 0.
				if (StringUtil.hasData(titleview.getSearchKey())) {
					key.eventName = titleview.getSearchKey();
					if (loadingView != null) {
						loadingView.setVisibility(View.VISIBLE);
					}
					ordersum.setTextColor(getResources().getColor(R.color.view_bg_color));
					orderprice.setTextColor(getResources().getColor(R.color.gary_txt_color));
					ordersalse.setTextColor(getResources().getColor(R.color.gary_txt_color));
					hasLoadPrice = false;
					hasLoadSales = false;
					orderprice.setCompoundDrawables(null, null, null, null);
					ordersalse.setCompoundDrawables(null, null, null, null);
					type = 0;
					doLoadData(LOAD_DATA, 0);
					// A finished result set leaves loadingDataEnd true, which would block
					// loadMoerData, so the flag is cleared and the load-more footer is restored;
					// removing it first keeps it from being added twice.
					if (loadingDataEnd) {
						loadingDataEnd = false;
						listview.removeLoadEndView();
						listview.removeFooterView(moreview);
						listview.addFooterView(moreview, null, false);
					}
				} else {
					StringUtil.ToastMsg(SearchResultActivity.this, "请输入您要搜索的关键字");
				}
			}

		});

		// Keyboard search keeps the current sort type, unlike the search button; it returns true
		// only for the IME search action when text is present.
		titleview.setSearchEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (StringUtil.hasData(titleview.getSearchKey())) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						key.eventName = titleview.getSearchKey();
						if (loadingView != null) {
							loadingView.setVisibility(View.VISIBLE);
						}
						doLoadData(LOAD_DATA, 0);
						if (loadingDataEnd) {
							loadingDataEnd = false;
							listview.removeLoadEndView();
							listview.removeFooterView(moreview);
							listview.addFooterView(moreview, null, false);
						}
						return true;
					}
				} else {
					StringUtil.ToastMsg(SearchResultActivity.this, "请输入您要搜索的关键字");
				}

				return false;
			}

		});

		setHeaderView(titleview);
		listview = (ShopListView) findViewById(R.id.classlist_lv);
		infos = new ArrayList<ShopInfo>();
		adapter1 = new SpecialDetailAdapterTwo(this, infos, collectInfo.clone());
		// The footer's retry button asks for the next page again.
		moreview = new LoadMoreView(this) {
			@Override
			public void tryAgain() {
				loadMoerData();
			}
		};

		// Reaching the end of the list requests the next page; from scroll position 3 onward the
		// back-to-top icon is shown.
		listview.setOnScrollListener(new LoadMoreScrollListener2(ImageLoader.getInstance(), true, true, new setOnScrollToEndListener() {

			@Override
			public void loadMoreWhenScrollToEnd() {
				loadMoerData();
			}

			@Override
			public void onScrollChanged(int position) {
				if (position < 3) {
					upIcon.setVisibility(View.GONE);
				} else {
					upIcon.setVisibility(View.VISIBLE);
				}
			}
		}));

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}

		});

		upIcon = (ImageView) findViewById(R.id.shop_up);
		upIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listview.smoothScrollToPosition(0);
				listview.setSelection(0);
				upIcon.setVisibility(View.GONE);
			}
		});

		ordersum = (TextView) findViewById(R.id.orderby_sum);
		orderprice = (TextView) findViewById(R.id.orderby_price_txt);
		ordersalse = (TextView) findViewById(R.id.orderby_sales_txt);

		findViewById(R.id.orderby_price).setOnClickListener(this);
		findViewById(R.id.orderby_sales).setOnClickListener(this);
		ordersum.setOnClickListener(this);

		small = getResources().getDrawable(R.drawable.order_up_icon);
		small.setBounds(0, 0, small.getMinimumWidth(), small.getMinimumHeight());

		big = getResources().getDrawable(R.drawable.order_down_icon);
		big.setBounds(0, 0, big.getMinimumWidth(), big.getMinimumHeight());

		// The intent must carry "KEY"; its eventName is the search term for every request,
		// including pages loaded after a new search.
		key = (EventInfo) getIntent().getSerializableExtra("KEY");

		titleview.setSearchKey(key.eventName);

		doLoadData(LOAD_DATA, 0);
	}

	@Override
	protected boolean initData(Integer... params) {
		boolean issuccess = true;
		switch (params[0]) {
		case LOAD_DATA:
			infos = SearchNet.searchResult(key.eventName, params[1], LOAD_SIZE, type);
			if (infos != null) {
				issuccess = true;
			} else {
				issuccess = false;
			}
			break;
		case LOAD_MORE_DATA:

			// Discards the previous appended page before fetching the next one.
			if (moreinfos != null) {
				moreinfos.clear();
				moreinfos = null;
			}
			moreinfos = SearchNet.searchResult(key.eventName, params[1], LOAD_SIZE, type);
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
			// Both footers are removed first, so at most one of the load-more footer or the end
			// view is shown afterwards.
			listview.removeFooterView(moreview);
			listview.removeLoadEndView();
			if (initSuccess) {
				loadingView.setVisibility(View.GONE);
				// With no results, an error message is shown instead of the list.
				if (infos.size() == 0) {
					showErrorView(R.drawable.net_error, "没有您查询的商品", false);
				} else {
					// With LOAD_SIZE 10, a first page of 10 items adds the load-more footer; 4
					// items marks the end and adds the end view.
					if (infos.size() < LOAD_SIZE) {
						loadingDataEnd = true;
						listview.addLoadEndView(this);
					} else {
						listview.addFooterView(moreview, null, false);
					}
					adapter1.setShopListInfos(infos);
					listview.setAdapter(adapter1);
					adapter1.notifyDataSetChanged();
				}
				// Recorded on any successful response, even an empty one.
				BaseCollectManager.addRecord(collectInfo, "keywords", key.eventName);
			} else {
				showErrorView();
			}

			break;
		case LOAD_MORE_DATA:
			if (initSuccess) {
				infos.addAll(moreinfos);
				// A full page keeps paging open: after 10 + 10 items the next request uses offset
				// 20. A short page ends paging.
				if (moreinfos.size() >= LOAD_SIZE) {
					adapter1.notifyDataSetChanged();
				} else {
					loadingDataEnd = true;
					listview.removeFooterView(moreview);
					listview.addLoadEndView(this);
					adapter1.notifyDataSetChanged();
				}
			} else {
				// While the retry button shows, loadMoerData does nothing, so scrolling cannot
				// queue repeated failing requests.
				moreview.showTryAgainButton(true);
			}
			// Cleared whatever the outcome, releasing the in-flight guard that loadMoerData set.
			loadingData = false;

			break;
		}

	}

	@Override
	protected void tryAgain() {
		super.tryAgain();
		// Retrying reloads the first page with the current sort type.
		doLoadData(LOAD_DATA, 0);
	}

	private void loadMoerData() {
		// Asks for a page only when more data may exist, no page request is in flight and no retry
		// is pending; the offset is the number of items already loaded.
		if (infos != null && !loadingDataEnd && !loadingData && !moreview.isShowTryAgain()) {
			loadingData = true;
			doLoadData(LOAD_MORE_DATA, infos.size());
		}
	}

	public static void startSearchResultActivity(Context context, EventInfo key, DataCollectInfo collectinfo) {

		// Records the keyword as a hot search before opening the result screen with the "KEY" and
		// "DATACOLLECT_INFO" extras.
		SearchHotManager.getInstance().saveSearchHot(context, key);
		Intent intent = new Intent(context, SearchResultActivity.class);
		intent.putExtra("KEY", key);
		intent.putExtra("DATACOLLECT_INFO", collectinfo);
		context.startActivity(intent);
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
			orderprice.setCompoundDrawables(null, null, null, null);
			ordersalse.setCompoundDrawables(null, null, null, null);
			type = 0;
			break;
		case R.id.orderby_price:
			ordersalse.setCompoundDrawables(null, null, null, null);
			if (type == 1) {
				orderprice.setCompoundDrawables(big, null, null, null);
			} else {
				orderprice.setCompoundDrawables(small, null, null, null);
			}
			hasLoadPrice = !hasLoadPrice;
			ordersum.setTextColor(getResources().getColor(R.color.gary_txt_color));
			orderprice.setTextColor(getResources().getColor(R.color.view_bg_color));
			ordersalse.setTextColor(getResources().getColor(R.color.gary_txt_color));
			if (type == 1) {
				type = 2;
			} else {
				type = 1;
			}
			break;
		case R.id.orderby_sales:
			orderprice.setCompoundDrawables(null, null, null, null);
			// Sales starts at the big arrow with type 3; a second tap switches to the small arrow
			// and type 4.
			if (type == 3) {
				ordersalse.setCompoundDrawables(small, null, null, null);
			} else {
				ordersalse.setCompoundDrawables(big, null, null, null);
			}
			hasLoadSales = !hasLoadSales;
			ordersum.setTextColor(getResources().getColor(R.color.gary_txt_color));
			orderprice.setTextColor(getResources().getColor(R.color.gary_txt_color));
			ordersalse.setTextColor(getResources().getColor(R.color.view_bg_color));
			if (type == 3) {
				type = 4;
			} else {
				type = 3;
			}
			break;
		}

		// Every tab tap, including the default tab, reloads the first page with the new type.
		doLoadData(LOAD_DATA, 0);
		if (loadingDataEnd) {
			loadingDataEnd = false;
			listview.removeLoadEndView();
			listview.removeFooterView(moreview);
			listview.addFooterView(moreview, null, false);
		}

	}
}
