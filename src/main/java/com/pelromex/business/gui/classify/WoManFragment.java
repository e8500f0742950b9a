/*
 * Shows a banner, a category grid, a sort bar and a paged shop list, loaded in a fixed chain.
 * initView first asks for the file cache. refreshView shows any cached banner and shop page, then
 * requests the network banner; only a successful banner load goes on to fetch the first shop page,
 * and each network result is written back to the cache. initData fetches and refreshView updates
 * the views for the same request code, so every load passes through both. Category taps, sort taps
 * and a tab-change broadcast set classId or type and reload the first page, while scrolling to the
 * end appends further pages.
 */
package com.pelromex.business.gui.classify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelromex.base.control.CacheDataManager;
import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.main.MarketBaseFragment;
import com.pelromex.base.gui.main.OnLoadData;
import com.pelromex.base.gui.view.LoadMoreScrollListener2;
import com.pelromex.base.gui.view.LoadMoreView;
import com.pelromex.base.util.DLog;
import com.pelromex.business.R;
import com.pelromex.business.gui.page.ShopListAdapter;
import com.pelromex.business.module.BannerInfo;
import com.pelromex.business.module.ClassifyInfo;
import com.pelromex.business.module.ShopInfo;
import com.pelromex.business.net.BannerNet;
import com.pelromex.business.net.TabClassNet;
import com.pelromex.business.view.BannerLayout;
import com.pelromex.business.view.ShopListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

// 女人Tab
public class WoManFragment extends MarketBaseFragment implements OnLoadData, View.OnClickListener {
	private static final String TAG = "WOMANFragment";
	private static final String CACHE_HEADER_DATA = "cache_woman_header_data";
	private static final String CACHE_WOMAN_DATA = "cache_woman_data";
	/**
	 * Request codes passed as the first parameter of doLoadData, routed by both initData and
	 * refreshView; LOAD_SIZE is the page size, and a page shorter than it marks the end of the
	 * list.
	 */
	private static final int LOAD_BANNER_DATA = 1;
	private static final int LOAD_WOMAN_DATA = 2;
	private static final int LOAD_WOMAN_MORE_DATA = 3;
	private static final int LOAD_CACHE_DATA = 0;
	private static final int LOAD_SIZE = 10;
	private CacheDataManager cacheManager = null;
	/**
	 * Shop items currently in the list; each first-page load replaces it and each further page
	 * extends it, and its size is the offset asked for next.
	 */
	private List<ShopInfo> infos = null;
	private List<ShopInfo> moreinfos = null;
	/**
	 * Cached and network results share one layout: element 0 is the shop list, element 1 the
	 * category list read by setShopData.
	 */
	private Object[] cachetabdata = null;
	/**
	 * True once setShopData has built the list from the cache or the first network page; later
	 * first-page loads then only swap the adapter's items instead of building the list again.
	 */
	private boolean hasLoadcacheShop = false;
	/**
	 * True while the end-of-list view replaces the load-more footer; every reload path flips it
	 * back and restores the footer.
	 */
	private boolean hasLoadEndShop = false;
	private ShopListView listview = null;
	private ShopListAdapter adapter = null;
	private LoadMoreView moreview = null;
	private BannerLayout bannerl = null;
	private BannerInfo bannerinfo = null;
	private BannerInfo cachebannerinfo = null;
	private ImageView up = null;
	private boolean hasLoadcacheBanner = false;
	/**
	 * Selected category; "0" means setShopData preselects no grid item.
	 */
	private String classId = "0";
	/**
	 * Sort code sent to the server: 0 default, 1 and 2 the two price orders, 3 and 4 the two sales
	 * orders.
	 */
	private int type = 0;
	private Object[] tabdata = null;
	private Drawable orderup = null;
	private Drawable orderdown = null;
	/**
	 * Arrow state for the price and sales headers; setOrderColor flips the active one on each call
	 * so its icon alternates, and clears the other.
	 */
	private boolean hasLoadPrice = false;
	private boolean hasLoadSales = false;
	// View 滚动之前
	private View headerview = null;
	/**
	 * Copies inside headerview, which scrolls with the list.
	 */
	private TextView ordersum = null;
	private RelativeLayout orderpricerl = null;
	private RelativeLayout ordersalserl = null;
	private TextView orderprice = null;
	private TextView ordersalse = null;
	private GridView classgv = null;
	private ClassListSiftAdapter classadapter = null;
	// View 滚动之后
	private View lvheaderview = null;
	/**
	 * Copies in the layout fixed above the list; setOrderColor styles them together with the
	 * header copies.
	 */
	private TextView lvordersum = null;
	private RelativeLayout lvorderpricerl = null;
	private RelativeLayout lvordersalserl = null;
	private TextView lvorderprice = null;
	private TextView lvordersalse = null;
	private GridView lvclassgv = null;
	private TabChangeReceiver receiver = null;
	// 数据采集
	private DataCollectInfo collectInfo = null;
	/**
	 * Guards the visit record so it is added only once for this fragment instance.
	 */
	private boolean hasCollect = false;

	/**
	 * Records a visit with the current classId the first time the fragment becomes visible; later
	 * visibility changes add nothing.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// 当Fragment出现时 进行数据采集
		if (isVisibleToUser && !hasCollect) {
			BaseCollectManager.addRecord(collectInfo, "content_id", classId);
			hasCollect = true;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Arrow drawables get bounds here because setCompoundDrawables draws only within bounds
	 * already set; the tab-change receiver registered on the activity is unregistered from the
	 * same activity in onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		cacheManager = CacheDataManager.getInstance();
		infos = new ArrayList<ShopInfo>();
		setLoadDataOnce(false);
		super.onCreate(savedInstanceState);
		orderup = getResources().getDrawable(R.drawable.order_up_icon);
		orderup.setBounds(0, 0, orderup.getMinimumWidth(), orderup.getMinimumHeight());
		orderdown = getResources().getDrawable(R.drawable.order_down_icon);
		orderdown.setBounds(0, 0, orderdown.getMinimumWidth(), orderdown.getMinimumHeight());
		receiver = new TabChangeReceiver();
		IntentFilter filter = new IntentFilter("com.pelromex.business.gui.main.MainTabActivity.tabchange");
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	/**
	 * Builds both sort bars and category grids, wires them to this fragment and starts the load
	 * chain with the cache request. Tab is set to "7" only when the launching intent carries no
	 * collect info, and the adapter gets its own clone of the collect info.
	 */
	@Override
	protected void initView(RelativeLayout view) {
		setCenterView(R.layout.tab_classlist_layout);
		titleBarView.setVisibility(View.GONE);
		// 数据采集
		collectInfo = BaseCollectManager.getCollectInfo(getActivity()).clone();
		// 是否有Intent 没有则由本界面添加
		if (!getActivity().getIntent().hasExtra("DATACOLLECT_INFO")) {
			collectInfo.setTab("7");
		}
		collectInfo.setType("2");
		listview = (ShopListView) view.findViewById(R.id.shoplist_lv);
		listview.setDividerHeight(0);
		adapter = new ShopListAdapter(getActivity(), infos, collectInfo.clone());
		// The footer's retry goes through loadMoerData, which retries the first page if none has
		// loaded yet, else asks for the next page.
		moreview = new LoadMoreView(getActivity()) {
			@Override
			public void tryAgain() {
				loadMoerData();
			}
		};
		bannerl = new BannerLayout(getActivity());
		up = (ImageView) view.findViewById(R.id.shop_up);
		// Scrolls back to the top, then jumps there with setSelection, and hides itself; the
		// scroll listener shows it again past position 2.
		up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listview.smoothScrollToPosition(0);
				listview.setSelection(0);
				up.setVisibility(View.GONE);
			}
		});
		// 固定在头部的View
		lvheaderview = view.findViewById(R.id.lv_header_layout);
		lvordersum = (TextView) view.findViewById(R.id.orderby_sum);
		lvorderpricerl = (RelativeLayout) view.findViewById(R.id.orderby_price);
		lvordersalserl = (RelativeLayout) view.findViewById(R.id.orderby_sales);
		lvorderprice = (TextView) view.findViewById(R.id.orderby_price_txt);
		lvordersalse = (TextView) view.findViewById(R.id.orderby_sales_txt);
		lvclassgv = (GridView) view.findViewById(R.id.tab_class_sift_gv);
		lvordersum.setOnClickListener(this);
		lvorderpricerl.setOnClickListener(this);
		lvordersalserl.setOnClickListener(this);
		// Selecting a category in the fixed grid resets the sort to default, reloads the first
		// page and restores the load-more footer if the end view is showing; setOrderColor(0) then
		// sets the final colours on both bars.
		lvclassgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				classadapter.setSelectPos(position);
				classadapter.notifyDataSetChanged();
				classId = classadapter.getClassifyInfos().get(position).classId;
				ordersum.setTextColor(getResources().getColor(R.color.view_bg_color));
				orderprice.setTextColor(getResources().getColor(R.color.gary_txt_color));
				ordersalse.setTextColor(getResources().getColor(R.color.gary_txt_color));
				hasLoadPrice = false;
				hasLoadSales = false;
				orderprice.setCompoundDrawables(null, null, null, null);
				ordersalse.setCompoundDrawables(null, null, null, null);
				type = 0;
				setOrderColor(type);
				doLoadData(LOAD_WOMAN_DATA, 0);
				if (hasLoadEndShop) {
					hasLoadEndShop = !hasLoadEndShop;
					listview.removeLoadEndView();
					listview.addFooterView(moreview, null, false);
				}
			}
		});
		// 滚动之前的View
		headerview = View.inflate(getActivity(), R.layout.tab_classify_layout, null);
		ordersum = (TextView) headerview.findViewById(R.id.orderby_sum);
		orderpricerl = (RelativeLayout) headerview.findViewById(R.id.orderby_price);
		ordersalserl = (RelativeLayout) headerview.findViewById(R.id.orderby_sales);
		orderprice = (TextView) headerview.findViewById(R.id.orderby_price_txt);
		ordersalse = (TextView) headerview.findViewById(R.id.orderby_sales_txt);
		classgv = (GridView) headerview.findViewById(R.id.tab_class_sift_gv);
		ordersum.setOnClickListener(this);
		orderpricerl.setOnClickListener(this);
		ordersalserl.setOnClickListener(this);
		// Same steps as the fixed grid's handler, plus a collect record with model "2" and action
		// "4" for the new classId.
		classgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				classadapter.setSelectPos(position);
				classadapter.notifyDataSetChanged();
				classId = classadapter.getClassifyInfos().get(position).classId;
				ordersum.setTextColor(getResources().getColor(R.color.view_bg_color));
				orderprice.setTextColor(getResources().getColor(R.color.gary_txt_color));
				ordersalse.setTextColor(getResources().getColor(R.color.gary_txt_color));
				hasLoadPrice = false;
				hasLoadSales = false;
				orderprice.setCompoundDrawables(null, null, null, null);
				ordersalse.setCompoundDrawables(null, null, null, null);
				type = 0;
				setOrderColor(type);
				doLoadData(LOAD_WOMAN_DATA, 0);
				if (hasLoadEndShop) {
					hasLoadEndShop = !hasLoadEndShop;
					listview.removeLoadEndView();
					listview.addFooterView(moreview, null, false);
				}
				// 添加数据采集
				collectInfo.setModel("2");
				collectInfo.setAction("4");
				BaseCollectManager.addRecord(collectInfo, "content_id", classId);
			}
		});
		// Starts the chain: the cache result leads to the banner request, which leads to the first
		// shop page.
		doLoadData(LOAD_CACHE_DATA);
	}

	/**
	 * Fetches data for the request code in params[0] and reports whether it is usable, and
	 * refreshView receives this result. For the cache code the return is only the shop-cache
	 * status, and refreshView reads hasLoadcacheBanner and hasLoadcacheShop instead.
	 */
	@Override
	protected boolean initData(Integer... params) {
		boolean issuuess = true;
		switch (params[0]) {
		case LOAD_CACHE_DATA:
			DLog.d(TAG, "加载缓存数据");
			cachebannerinfo = (BannerInfo) cacheManager.getCacheDataToFile(getActivity(), CACHE_HEADER_DATA);
			cachetabdata = (Object[]) cacheManager.getCacheDataToFile(getActivity(), CACHE_WOMAN_DATA);
			if (cachebannerinfo != null && cachebannerinfo.infos != null && cachebannerinfo.infos.size() != 0) {
				DLog.d(TAG, "有广告缓存数据");
				issuuess = true;
			} else {
				DLog.d(TAG, "没有广告缓存数据");
				issuuess = false;
			}
			// A cached banner counts only with a non-empty list.
			hasLoadcacheBanner = issuuess;
			if (cachetabdata != null && cachetabdata[0] != null) {
				DLog.d(TAG, "有商城缓存数据");
				issuuess = true;
			} else {
				DLog.d(TAG, "没有商城缓存数据");
				issuuess = false;
			}
			hasLoadcacheShop = issuuess;
			break;
		case LOAD_BANNER_DATA:
			bannerinfo = BannerNet.banner(BannerNet.BANNER_4);
			if (bannerinfo != null && bannerinfo.infos != null && bannerinfo.infos.size() != 0) {
				issuuess = true;
			} else {
				issuuess = false;
			}
			break;
		case LOAD_WOMAN_DATA:
			// params[1] is the item count to start after, 0 for a first page. The fetched list
			// replaces infos, and an empty list counts as failure.
			tabdata = TabClassNet.getTabClassInfo(classId, 3, type, params[1], LOAD_SIZE);
			if (tabdata != null && tabdata[0] != null) {
				infos = (List<ShopInfo>) tabdata[0];
			}
			if (tabdata == null || tabdata[0] == null || infos.size() == 0) {
				issuuess = false;
			} else {
				issuuess = true;
			}
			break;
		case LOAD_WOMAN_MORE_DATA:
			if (moreinfos != null) {
				moreinfos.clear();
				moreinfos = null;
			}
			Object[] result = TabClassNet.getTabClassInfo(classId, 3, type, params[1], LOAD_SIZE);
			if (result != null && result[0] != null) {
				moreinfos = (List<ShopInfo>) result[0];
			}
			// Unlike the first page, an empty further page counts as success, so refreshView can
			// end the list: 0 is below LOAD_SIZE.
			if (moreinfos == null) {
				issuuess = false;
			} else {
				issuuess = true;
			}
			break;
		}

		return issuuess;
	}

	/**
	 * Applies the result for the request code in params[0] and chains the next request where one
	 * follows.
	 */
	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		switch (params[0]) {
		case LOAD_CACHE_DATA:
			if (hasLoadcacheBanner) {
				bannerl.setBannerInfo(cachebannerinfo, collectInfo.clone());
			}
			// Cached shop data builds the list right away; the network page later replaces only
			// its items.
			if (hasLoadcacheShop) {
				hasLoadcacheShop = true;
				setShopData(cachetabdata);
			}
			// The banner request runs whether or not any cache was found.
			doLoadData(LOAD_BANNER_DATA);
			break;
		case LOAD_BANNER_DATA:
			if (initSuccess) {
				boolean cache = cacheManager.saveCachDataToFile(getActivity(), CACHE_HEADER_DATA, bannerinfo);
				DLog.d(TAG, "缓存商城广告数据：" + cache);
				bannerl.setBannerInfo(bannerinfo, collectInfo.clone());
				doLoadData(LOAD_WOMAN_DATA, 0);
			} else {
				// Without a banner the shop page is never requested; the error view appears only
				// when no cached shop list is on screen, otherwise the cached list stays.
				loadingData = false;
				if (!hasLoadcacheShop) {
					loadingView.setVisibility(View.GONE);
					showErrorView();
				}
			}
			break;
		case LOAD_WOMAN_DATA:
			if (initSuccess) {
				// Marks a first page as loaded, so loadMoerData pages onward instead of retrying
				// page 0.
				hadLoadData = true;
				boolean cache = cacheManager.saveCachDataToFile(getActivity(), CACHE_WOMAN_DATA, tabdata);
				DLog.d(TAG, "缓存延时数据：" + cache);
				if (!hasLoadcacheShop) {
					setShopData(tabdata);
					hasLoadcacheShop = true;
				} else {
					adapter.setShopListInfos(infos);
				}
				adapter.setClassId(classId);
				adapter.notifyDataSetChanged();
				// Example: 7 items is below 10, so the load-more footer gives way to the end view
				// and no further page is requested.
				if (infos.size() < LOAD_SIZE) {
					DLog.d(TAG, "没有商城数据了。。。。");
					hasLoadEndShop = true;
					listview.removeFooterView(moreview);
					listview.addLoadEndView(getActivity());
					adapter.notifyDataSetChanged();
				}
			} else {
				loadingData = false;
				if (!hasLoadcacheShop) {
					loadingView.setVisibility(View.GONE);
					showErrorView();
				} else {
					// With cached items on screen, a failure shows the footer's retry button
					// instead of the error view.
					moreview.showTryAgainButton(true);
				}
			}
			break;
		case LOAD_WOMAN_MORE_DATA:
			if (initSuccess) {
				// Example: with 20 items shown and 4 returned, the 4 are appended and, being fewer
				// than 10, end the list.
				if (moreinfos.size() != 0) {
					infos.addAll(moreinfos);
					adapter.notifyDataSetChanged();
				}
				if (moreinfos.size() < LOAD_SIZE) {
					DLog.d(TAG, "没有商城数据了。。。。2");
					hasLoadEndShop = true;
					listview.removeFooterView(moreview);
					listview.addLoadEndView(getActivity());
					adapter.notifyDataSetChanged();
				}
			} else {
				moreview.showTryAgainButton(true);
			}
			// Cleared on both outcomes so the next scroll to the end can request again.
			loadingData = false;
			break;
		}
	}

	/**
	 * Sizes both grids to hold the categories four per row, preselects classId if present, then
	 * adds the banner and sort headers and the load-more footer before setting the adapter and
	 * scroll listener. Each call adds headers and footer again, so hasLoadcacheShop keeps it to
	 * one run.
	 */
	private void setShopData(Object[] data) {
		loadingView.setVisibility(View.GONE);
		List<ClassifyInfo> cinfos = (List<ClassifyInfo>) data[1];
		if (cinfos != null) {
			classadapter = new ClassListSiftAdapter(getActivity(), cinfos);
			int h = getActivity().getResources().getDimensionPixelSize(R.dimen.dip36);
			// A classId with no match leaves the adapter's default selection.
			if (!classId.equals("0")) {
				for (int i = 0; i < cinfos.size(); i++) {
					if (cinfos.get(i).classId.equals(classId)) {
						classadapter.setSelectPos(i);
						break;
					}
				}
			}
			// Rows are the category count divided by four, rounded up: 10 categories give 2
			// remainder 2, so 3 rows of dip36 each; 8 give exactly 2.
			if (cinfos.size() % 4 == 0) {
				h = h * (cinfos.size() / 4);
			} else {
				h = h * ((cinfos.size() / 4) + 1);
			}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, h);
			// 1.分类筛选
			lvclassgv.setLayoutParams(params);
			classgv.setLayoutParams(params);
			lvclassgv.setAdapter(classadapter);
			classgv.setAdapter(classadapter);
		}
		// 2.滚动图片
		listview.addHeaderView(bannerl, null, false);
		// 3.TAB
		listview.addHeaderView(headerview, null, false);
		// 4.加载更多
		listview.addFooterView(moreview, null, false);
		// 5.商品数据
		adapter.setShopListInfos((List<ShopInfo>) data[0]);
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// 加载更多
		LoadMoreScrollListener2 shopScrollListener = new LoadMoreScrollListener2(ImageLoader.getInstance(), true, true,
				new LoadMoreScrollListener2.setOnScrollToEndListener() {
					@Override
					public void loadMoreWhenScrollToEnd() {
						loadMoerData();
					}

					@Override
					public void onScrollChanged(int position) {
						// 显示和隐藏回到头部按钮
						if (position > 2) {
							// Shown once the reported position passes 2, hidden again at 2 or
							// below.
							up.setVisibility(View.VISIBLE);
						} else {
							up.setVisibility(View.GONE);
						}
					}
				});
		listview.setOnScrollListener(shopScrollListener);
	}

	/**
	 * Asks for the first page if none has loaded, else for the next page at the current item
	 * count, unless a load is running, the end is reached or the retry button is showing. Example:
	 * with 10 items shown, the next request starts at 10.
	 */
	private void loadMoerData() {
		if (!hadLoadData && !loadingData) {
			loadingData = true;
			doLoadData(LOAD_WOMAN_DATA, 0);
			DLog.d(TAG, "加载第一页和下一页数据");
		} else if (!hasLoadEndShop && !loadingData && !moreview.isShowTryAgain()) {
			loadingData = true;
			int size = 0;
			if (infos != null) {
				size = infos.size();
			}
			doLoadData(LOAD_WOMAN_MORE_DATA, size);
		}
	}

	/**
	 * Rebinds views from data already held: the network banner if it has items, else the cached
	 * one; an empty shop list shows the error view.
	 */
	@Override
	protected void setDataAgain() {
		if (bannerinfo != null && bannerinfo.infos != null && bannerinfo.infos.size() != 0) {
			bannerl.setBannerInfo(bannerinfo, collectInfo.clone());
		} else if (cachebannerinfo != null && cachebannerinfo.infos != null && cachebannerinfo.infos.size() != 0) {
			bannerl.setBannerInfo(cachebannerinfo, collectInfo.clone());
		}
		if (infos != null && infos.size() != 0) {
			adapter.setShopListInfos(infos);
			adapter.notifyDataSetChanged();
		} else {
			showErrorView();
		}
	}

	/**
	 * Restarts the whole chain from the banner, since the shop page is fetched only after a banner
	 * succeeds.
	 */
	@Override
	protected void tryAgain() {
		super.tryAgain();
		doLoadData(LOAD_BANNER_DATA);
	}

	@Override
	public void onLoadData() {
	}

	// 排序
	@Override
	public void onClick(View v) {
		// Both bar copies share these ids, so one switch serves taps on either.
		switch (v.getId()) {
		case R.id.orderby_sum:
			type = 0;
			break;
		case R.id.orderby_price:
			type = type == 1 ? 2 : 1;
			break;
		case R.id.orderby_sales:
			type = type == 3 ? 4 : 3;
			break;
		}
		setOrderColor(type);
		doLoadData(LOAD_WOMAN_DATA, 0);
		if (hasLoadEndShop) {
			hasLoadEndShop = hasLoadEndShop ? false : true;
			listview.removeLoadEndView();
			listview.addFooterView(moreview, null, false);
		}
	}

	/**
	 * Styles both sort bars for type. Only the active arrow flips per call: price shows up first,
	 * then down; sales starts with down. Example: after type 0, a price tap gives type 1 with
	 * hasLoadPrice false, so the up arrow shows and the flag becomes true.
	 */
	private void setOrderColor(int type) {
		switch (type) {
		case 0:
			hasLoadPrice = false;
			hasLoadSales = false;
			orderprice.setCompoundDrawables(null, null, null, null);
			ordersalse.setCompoundDrawables(null, null, null, null);
			lvorderprice.setCompoundDrawables(null, null, null, null);
			lvordersalse.setCompoundDrawables(null, null, null, null);
			ordersum.setTextColor(getResources().getColor(R.color.main_color));
			orderprice.setTextColor(getResources().getColor(R.color.gary_txt_color));
			ordersalse.setTextColor(getResources().getColor(R.color.gary_txt_color));
			lvordersum.setTextColor(getResources().getColor(R.color.main_color));
			lvorderprice.setTextColor(getResources().getColor(R.color.gary_txt_color));
			lvordersalse.setTextColor(getResources().getColor(R.color.gary_txt_color));
			break;
		case 1:
		case 2:
			hasLoadSales = false;
			ordersalse.setCompoundDrawables(null, null, null, null);
			lvordersalse.setCompoundDrawables(null, null, null, null);
			if (hasLoadPrice) {
				orderprice.setCompoundDrawables(null, null, orderdown, null);
				lvorderprice.setCompoundDrawables(null, null, orderdown, null);
			} else {
				orderprice.setCompoundDrawables(null, null, orderup, null);
				lvorderprice.setCompoundDrawables(null, null, orderup, null);
			}
			hasLoadPrice = hasLoadPrice ? false : true;
			ordersum.setTextColor(getResources().getColor(R.color.gary_txt_color));
			orderprice.setTextColor(getResources().getColor(R.color.main_color));
			ordersalse.setTextColor(getResources().getColor(R.color.gary_txt_color));
			lvordersum.setTextColor(getResources().getColor(R.color.gary_txt_color));
			lvorderprice.setTextColor(getResources().getColor(R.color.main_color));
			lvordersalse.setTextColor(getResources().getColor(R.color.gary_txt_color));
			break;
		case 3:
		case 4:
			hasLoadPrice = false;
			orderprice.setCompoundDrawables(null, null, null, null);
			lvorderprice.setCompoundDrawables(null, null, null, null);
			if (hasLoadSales) {
				ordersalse.setCompoundDrawables(null, null, orderup, null);
				lvordersalse.setCompoundDrawables(null, null, orderup, null);
			} else {
				ordersalse.setCompoundDrawables(null, null, orderdown, null);
				lvordersalse.setCompoundDrawables(null, null, orderdown, null);
			}
			hasLoadSales = hasLoadSales ? false : true;
			ordersum.setTextColor(getResources().getColor(R.color.gary_txt_color));
			orderprice.setTextColor(getResources().getColor(R.color.gary_txt_color));
			ordersalse.setTextColor(getResources().getColor(R.color.main_color));
			lvordersum.setTextColor(getResources().getColor(R.color.gary_txt_color));
			lvorderprice.setTextColor(getResources().getColor(R.color.gary_txt_color));
			lvordersalse.setTextColor(getResources().getColor(R.color.main_color));
			break;
		}
	}

	/**
	 * Reacts to the tab broadcast from this app's package with CURRENT_FLAG "4": takes CLASSID,
	 * selects the matching grid item or item 0 if none matches, resets the sort and reloads the
	 * first page. Before the grid exists only classId changes, and setShopData later preselects
	 * it.
	 */
	class TabChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (getActivity().getPackageName().equals(intent.getPackage())) {
				if (intent.hasExtra("CURRENT_FLAG") && intent.getStringExtra("CURRENT_FLAG").equals("4")) {
					classId = intent.getStringExtra("CLASSID");
					if (classadapter != null) {
						int position = 0;
						for (int i = 0; i < classadapter.getClassifyInfos().size(); i++) {
							ClassifyInfo info = classadapter.getClassifyInfos().get(i);
							if (info.classId.equals(classId)) {
								position = i;
								break;
							}
						}
						classadapter.setSelectPos(position);
						classadapter.notifyDataSetChanged();
						type = 0;
						setOrderColor(type);
						doLoadData(LOAD_WOMAN_DATA, 0);
						if (hasLoadEndShop) {
							hasLoadEndShop = hasLoadEndShop ? false : true;
							listview.removeLoadEndView();
							listview.addFooterView(moreview, null, false);
						}
					}
				}
			}
		}
	}
}
