/*
 * Shows a paged shop list for one class filter, with a banner, a sort bar (overall, price, sales)
 * and a class grid. It keeps the last banner and first shop response on disk so they can be shown
 * before the network answers. Loading runs as a chain through doLoadData: initData fetches for a
 * request code and refreshView applies the result, going from cache to banner to page one of
 * shops, then to further pages as the list scrolls to its end. The sort bar and grid exist twice,
 * once as a list header and once in the fragment layout, and they share one click handler and one
 * class adapter, so every change restyles both. The fields classId and type hold the current
 * filter and sort and feed every shop request, and a tab-change broadcast can set classId from
 * outside.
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

/**
 * 分类=>男尚
 * 
 */
public class ManFragment extends MarketBaseFragment implements OnLoadData,
		View.OnClickListener {
	private final static String TAG = "ManFragment";
	// 缓存数据
	private final static String CACHE_MAN_DATA = "cache_man_data";
	/**
	 * Cache file keys: CACHE_MAN_DATA stores the whole shop response array (shops at index 0,
	 * classes at index 1), and this key stores the last banner.
	 */
	private final static String CACHE_HEADER_DATA = "cache_man_header_data";
	private CacheDataManager cacheManager = null;
	// 商城列表数据
	private List<ShopInfo> infos = null;
	/**
	 * Holds only the latest extra page; its items are appended to infos, and the list is dropped
	 * before the next page request.
	 */
	private List<ShopInfo> moreinfos = null;
	/**
	 * Shop response read back from the cache file, in the same layout as tabdata.
	 */
	private Object[] cachetabdata = null;
	/**
	 * Becomes true once setShopData has attached headers, footer and adapter, from cache or
	 * network; after that a new first page only swaps the adapter data.
	 */
	private boolean hasLoadcacheShop = false;
	/**
	 * True while the load-end view replaces the load-more footer; each filter or sort change
	 * undoes that swap so paging can start again.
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
	 * Current class filter sent with every shop request; with "0", setShopData does not preselect
	 * a grid cell.
	 */
	private String classId = "0";
	// 排序
	private final static int LOAD_CACHE_DATA = 0;
	/**
	 * Request codes, passed as the first doLoadData argument and switched on in initData and
	 * refreshView; shop requests add the list offset as a second argument.
	 */
	private final static int LOAD_BANNER_DATA = 1;
	private final static int LOAD_MAN_DATA = 2;
	private final static int LOAD_MAN_MORE_DATA = 3;
	/**
	 * Page size; a page shorter than this marks the end of the list.
	 */
	private final static int LOAD_SIZE = 10;
	/**
	 * Sort code sent with shop requests: 0 is overall, 1 and 2 are the two price orders, and 3 and
	 * 4 are the two sales orders, as set by onClick.
	 */
	private int type = 0;
	/**
	 * Latest first-page response: shop list at index 0, class list at index 1.
	 */
	private Object[] tabdata = null;
	private Drawable orderup = null;
	private Drawable orderdown = null;
	/**
	 * Each setOrderColor call for its column flips the flag, which chooses the arrow that call
	 * shows; the flag is reset to false when another column or overall is chosen.
	 */
	private boolean hasLoadPrice = false;
	private boolean hasLoadSales = false;
	// 筛选框
	private View headerview = null;
	private TextView ordersum = null;
	private RelativeLayout orderpricerl = null;
	private RelativeLayout ordersalserl = null;
	private TextView orderprice = null;
	private TextView ordersalse = null;
	private GridView classgv = null;
	private ClassListSiftAdapter classadapter = null;

	/**
	 * Second copy of the sort bar and grid, found in the fragment layout rather than the list
	 * header; it gets the same listeners and adapter as the header copy.
	 */
	private View lvheaderview = null;
	private TextView lvordersum = null;
	private RelativeLayout lvorderpricerl = null;
	private RelativeLayout lvordersalserl = null;
	private TextView lvorderprice = null;
	private TextView lvordersalse = null;
	private GridView lvclassgv = null;

	// 统计
	private boolean hasCollect = false;
	/**
	 * Statistics context whose tab and type are set in initView; the header grid click also sets
	 * model and action before recording.
	 */
	private DataCollectInfo collectInfo = null;

	/**
	 * Records the visit the first time the fragment becomes visible; hasCollect keeps later
	 * visibility changes from recording again.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser && !hasCollect) {
			// 进入去爱分类 => 男尚 添加统计
			BaseCollectManager.addRecord(collectInfo, "content_id", classId);
			hasCollect = true;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		cacheManager = CacheDataManager.getInstance();
		infos = new ArrayList<ShopInfo>();
		setLoadDataOnce(false);
		super.onCreate(savedInstanceState);
		// setCompoundDrawables draws a drawable only within its bounds, so the bounds are set here
		// once from the minimum size for every later arrow swap.
		orderup = getResources().getDrawable(R.drawable.order_up_icon);
		orderup.setBounds(0, 0, orderup.getMinimumWidth(),
				orderup.getMinimumHeight());
		orderdown = getResources().getDrawable(R.drawable.order_down_icon);
		orderdown.setBounds(0, 0, orderdown.getMinimumWidth(),
				orderdown.getMinimumHeight());
		// The receiver is registered on the activity in onCreate and unregistered in onDestroy, so
		// it covers the fragment's whole life.
		receiver = new TabChangeReceiver();
		IntentFilter filter = new IntentFilter("com.pelromex.business.gui.main.MainTabActivity.tabchange");
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		if (null != receiver) {
			getActivity().unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	@Override
	protected void initView(RelativeLayout view) {
		setCenterView(R.layout.tab_classlist_layout);
		titleBarView.setVisibility(View.GONE);
		collectInfo = BaseCollectManager.getCollectInfo(getActivity()).clone();
		// The tab is set to "6" only when the launching intent lacks a DATACOLLECT_INFO extra; the
		// type is "2" in both cases.
		if (!getActivity().getIntent().hasExtra("DATACOLLECT_INFO")) {
			collectInfo.setTab("6");
		}
		collectInfo.setType("2");
		listview = (ShopListView) view.findViewById(R.id.shoplist_lv);
		listview.setDividerHeight(0);
		adapter = new ShopListAdapter(getActivity(), infos, collectInfo.clone());
		// The footer's retry button reruns loadMoerData, which chooses between a first-page
		// request and a next-page request.
		moreview = new LoadMoreView(getActivity()) {
			public void tryAgain() {
				loadMoerData();
			};
		};
		bannerl = new BannerLayout(getActivity());
		up = (ImageView) view.findViewById(R.id.shop_up);
		// Jumps back to the top and hides itself; the scroll listener installed in setShopData
		// shows it again.
		up.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listview.smoothScrollToPosition(0);
				listview.setSelection(0);
				up.setVisibility(View.GONE);
			}
		});

		lvheaderview = view.findViewById(R.id.lv_header_layout);
		lvordersum = (TextView) view.findViewById(R.id.orderby_sum);
		lvorderpricerl = (RelativeLayout) view.findViewById(R.id.orderby_price);
		lvordersalserl = (RelativeLayout) view.findViewById(R.id.orderby_sales);
		lvorderprice = (TextView) view.findViewById(R.id.orderby_price_txt);
		lvordersalse = (TextView) view.findViewById(R.id.orderby_sales_txt);
		lvclassgv = (GridView) view.findViewById(R.id.tab_class_sift_gv);
		lvordersum.setOnClickListener(ManFragment.this);
		lvorderpricerl.setOnClickListener(ManFragment.this);
		lvordersalserl.setOnClickListener(ManFragment.this);
		// Choosing a class resets the sort to overall and reloads page one for that class. If the
		// end view was showing, the load-more footer is put back so paging resumes.
		lvclassgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(android.widget.AdapterView<?> parent,
					View view, int position, long id) {
				classadapter.setSelectPos(position);
				classadapter.notifyDataSetChanged();
				classId = classadapter.getClassifyInfos().get(position).classId;
				ordersum.setTextColor(getResources().getColor(
						R.color.view_bg_color));
				orderprice.setTextColor(getResources().getColor(
						R.color.gary_txt_color));
				ordersalse.setTextColor(getResources().getColor(
						R.color.gary_txt_color));
				hasLoadPrice = false;
				hasLoadSales = false;
				orderprice.setCompoundDrawables(null,null, null, null);
				ordersalse.setCompoundDrawables(null,null, null, null);
				type = 0;
				setOrderColor(type);
				doLoadData(LOAD_MAN_DATA, 0);
				if (hasLoadEndShop) {
					hasLoadEndShop = false;
					listview.removeLoadEndView();
					listview.addFooterView(moreview, null, false);
				}
			};
		});

		headerview = View.inflate(getActivity(),
				R.layout.tab_classify_layout, null);
		ordersum = (TextView) headerview.findViewById(R.id.orderby_sum);
		orderpricerl = (RelativeLayout) headerview
				.findViewById(R.id.orderby_price);
		ordersalserl = (RelativeLayout) headerview
				.findViewById(R.id.orderby_sales);
		orderprice = (TextView) headerview.findViewById(R.id.orderby_price_txt);
		ordersalse = (TextView) headerview
				.findViewById(R.id.orderby_sales_txt);
		classgv = (GridView) headerview.findViewById(R.id.tab_class_sift_gv);
		ordersum.setOnClickListener(ManFragment.this);
		orderpricerl.setOnClickListener(ManFragment.this);
		ordersalserl.setOnClickListener(ManFragment.this);
		// Behaves like the other grid's handler, but it also records a class-switch statistic with
		// the new classId.
		classgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(android.widget.AdapterView<?> parent,
					View view, int position, long id) {
				classadapter.setSelectPos(position);
				classadapter.notifyDataSetChanged();
				classId = classadapter.getClassifyInfos().get(position).classId;
				ordersum.setTextColor(getResources().getColor(
						R.color.view_bg_color));
				orderprice.setTextColor(getResources().getColor(
						R.color.gary_txt_color));
				ordersalse.setTextColor(getResources().getColor(
						R.color.gary_txt_color));
				hasLoadPrice = false;
				hasLoadSales = false;
				orderprice.setCompoundDrawables(null, null,null, null);
				ordersalse
						.setCompoundDrawables(null, null, null, null);
				type = 0 ;
				setOrderColor(type);
				doLoadData(LOAD_MAN_DATA, 0);
				if (hasLoadEndShop) {
					hasLoadEndShop = hasLoadEndShop ? false : true;
					listview.removeLoadEndView();
					listview.addFooterView(moreview, null, false);
				}

				collectInfo.setModel("2");
				collectInfo.setAction("4");
				BaseCollectManager.addRecord(collectInfo,
						"content_id", classId);
			};
		});
		// Starts the load chain; each stage's refreshView starts the next one.
		doLoadData(LOAD_CACHE_DATA);
	}

	/**
	 * Runs the fetch for the request code in params[0] and returns whether it produced usable
	 * data, which refreshView receives as initSuccess.
	 */
	@Override
	protected boolean initData(Integer... params) {
		boolean issuuess = true;
		switch (params[0]) {
		case LOAD_CACHE_DATA:// 加载缓存数据
			DLog.d(TAG, "加载缓存数据");
			cachebannerinfo = (BannerInfo) cacheManager.getCacheDataToFile(
					getActivity(), CACHE_HEADER_DATA);
			cachetabdata = (Object[]) cacheManager.getCacheDataToFile(
					getActivity(), CACHE_MAN_DATA);
			// For the cache case, the returned value ends up as the shop-cache result alone; the
			// banner result is kept separately in hasLoadcacheBanner.
			if (cachebannerinfo != null && cachebannerinfo.infos != null
					&& cachebannerinfo.infos.size() != 0) {
				DLog.d(TAG, "有广告缓存数据");
				issuuess = true;
			} else {
				DLog.d(TAG, "没有广告缓存数据");
				issuuess = false;
			}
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
		case LOAD_BANNER_DATA:// 请求广告数据
			bannerinfo = BannerNet.banner(BannerNet.BANNER_3);
			if (bannerinfo != null && bannerinfo.infos != null
					&& bannerinfo.infos.size() != 0) {
				issuuess = true;
			} else {
				issuuess = false;
			}
			break;
		case LOAD_MAN_DATA:
			// Fetches from offset params[1] with the current classId and type. infos is replaced,
			// not appended to, and an empty list counts as failure.
			tabdata = TabClassNet.getTabClassInfo(classId, 2,
					type, params[1], LOAD_SIZE);
			if (tabdata != null && tabdata[0] != null) {
				infos = (List<ShopInfo>) tabdata[0];
			}
			if (tabdata != null && tabdata[0] != null && infos != null && infos.size() != 0) {
				issuuess = true;
			} else {
				issuuess = false;
			}
			break;
		case LOAD_MAN_MORE_DATA:
			// addAll already copied the previous page's items into infos, so clearing this list
			// leaves the shown list intact.
			if (moreinfos != null) {
				moreinfos.clear();
				moreinfos = null;
			}
			Object[] result = TabClassNet.getTabClassInfo(classId, 2,
					type, params[1], LOAD_SIZE);
			if (result != null && result[0] != null) {
				moreinfos = (List<ShopInfo>) result[0];
			}
			// An empty page still counts as success, so refreshView can see that it is shorter
			// than LOAD_SIZE and end the list.
			if (moreinfos != null) {
				issuuess = true;
			} else {
				issuuess = false;
			}
			break;
		}
		return issuuess;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		boolean successful = true;
		switch (params[0]) {
		case LOAD_CACHE_DATA:
			// Cached content is shown first, then the banner request goes out whether or not any
			// cache was found.
			if (hasLoadcacheBanner) {
				bannerl.setBannerInfo(cachebannerinfo, collectInfo.clone());
			}
			if (hasLoadcacheShop) {
				hasLoadcacheShop = true;
				setShopData(cachetabdata);
			}
			doLoadData(LOAD_BANNER_DATA);
			break;
		case LOAD_BANNER_DATA:
			// The shop list is requested only after the banner succeeds. On banner failure no shop
			// request is made, the error view appears only if no cached list is on screen, and
			// tryAgain restarts from the banner.
			if (initSuccess) {
				successful = cacheManager.saveCachDataToFile(getActivity(),
						CACHE_HEADER_DATA, bannerinfo);
				DLog.d(TAG, "缓存商城广告数据：" + successful);
				bannerl.setBannerInfo(bannerinfo, collectInfo.clone());
				doLoadData(LOAD_MAN_DATA, 0);
			} else {
				loadingData = false;
				if (!hasLoadcacheShop) {
					loadingView.setVisibility(View.GONE);
					showErrorView();
				}
			}
			break;
		case LOAD_MAN_DATA:
			if (initSuccess) {
				hadLoadData = true;
				successful = cacheManager.saveCachDataToFile(getActivity(),
						CACHE_MAN_DATA, tabdata);
				DLog.d(TAG, "缓存延时数据：" + successful);
				// Headers, footer and adapter are attached only once; later first pages, such as
				// after a sort or class change, only replace the adapter data.
				if (!hasLoadcacheShop) {
					setShopData(tabdata);
					hasLoadcacheShop = true;
				} else {
					adapter.setShopListInfos(infos);
				}
				adapter.setClassId(classId);
				adapter.notifyDataSetChanged();
				// Example: a first page of 7 shops is below LOAD_SIZE 10, so the load-more footer
				// is swapped for the end view.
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
					// With a list already shown, the failure is reported in the footer instead of
					// the full-page error view.
					moreview.showTryAgainButton(true);
				}
			}
			break;
		case LOAD_MAN_MORE_DATA:
			if (initSuccess) {
				// Example: with 20 shops shown and a page of 4 returned, the list grows to 24 and
				// the end view replaces the footer.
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

	/** 设置商城列表数据 **/
	private void setShopData(Object[] data) {
		// Builds the class grid from data[1], attaches banner, sort header, footer and adapter to
		// the list, and installs the scroll listener for paging and the up button. Callers guard
		// it with hasLoadcacheShop, because each call adds the header and footer views again.
		loadingView.setVisibility(View.GONE);
		List<ClassifyInfo> cinfos = (List<ClassifyInfo>) data[1];
		if (cinfos != null) {
			classadapter = new ClassListSiftAdapter(getActivity(), cinfos);
			int h = getActivity().getResources().getDimensionPixelSize(
					R.dimen.dip36);
			// Preselects the cell that matches a classId set earlier, for example by the
			// tab-change broadcast before the class list existed; with no match, the adapter's
			// default selection stays.
			if (!classId.equals("0")) {
				for (int i = 0; i < cinfos.size(); i++) {
					if (cinfos.get(i).classId.equals(classId)) {
						classadapter.setSelectPos(i);
						break;
					}
				}
			}
			// The grid gets one dip36 row per four classes, rounded up: 9 classes give 9/4+1 = 3
			// rows, and 8 classes give 2.
			if (cinfos.size() % 4 == 0) {
				h = h * (cinfos.size() / 4);
			} else {
				h = h * (cinfos.size() / 4 + 1);
			}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, h);
			// Both grid copies share the same params and adapter, so a selection shows in both.
			lvclassgv.setLayoutParams(params);
			classgv.setLayoutParams(params);
			lvclassgv.setAdapter(classadapter);
			classgv.setAdapter(classadapter);
		}
		listview.addHeaderView(bannerl, null, false);
		listview.addHeaderView(headerview, null, false);
		listview.addFooterView(moreview, null, false);
		adapter.setShopListInfos((List<ShopInfo>) data[0]);
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		LoadMoreScrollListener2 shopScrollListener = new LoadMoreScrollListener2(
				ImageLoader.getInstance(), true, true,
				new LoadMoreScrollListener2.setOnScrollToEndListener() {
					@Override
					public void loadMoreWhenScrollToEnd() {
						loadMoerData();
					}

					@Override
					public void onScrollChanged(int position) {
						if (position > 2) {
							up.setVisibility(View.VISIBLE);
						} else {
							up.setVisibility(View.GONE);
						}
					}
				});
		listview.setOnScrollListener(shopScrollListener);
	}

	/** 加载更多商城数据 **/
	private void loadMoerData() {
		// Until a first shop page has succeeded, this retries the first load from offset 0
		// instead of paging.
		if (!hadLoadData && !loadingData) {
			loadingData = true;
			doLoadData(LOAD_MAN_DATA, 0);
			DLog.d(TAG, "加载第一页和下一页数据");
		} else if (!hasLoadEndShop && !loadingData && !moreview.isShowTryAgain()) {
			// Paging is skipped once the end view is shown or while the footer offers a retry, so
			// scrolling does not repeat a failed request on its own.
			loadingData = true;
			// The next-page offset is the count already shown: with 30 shops loaded, the request
			// asks for 10 starting at 30.
			int size = 0;
			if (infos != null) {
				size = infos.size();
			}
			doLoadData(LOAD_MAN_MORE_DATA, size);
		}
	}

	/**
	 * Rebinds loaded data without a request: the fresh banner if it has items, else the cached
	 * one, and the shop list if it is non-empty, otherwise the error view.
	 */
	@Override
	protected void setDataAgain() {
		if (bannerinfo != null && bannerinfo.infos != null
				&& bannerinfo.infos.size() != 0) {
			bannerl.setBannerInfo(bannerinfo, collectInfo.clone());
		} else {
			if (cachebannerinfo != null && cachebannerinfo.infos != null
					&& cachebannerinfo.infos.size() != 0) {
				bannerl.setBannerInfo(cachebannerinfo, collectInfo.clone());
			}
		}
		if (infos != null && infos.size() != 0) {
			adapter.setShopListInfos(infos);
			adapter.notifyDataSetChanged();
		} else {
			showErrorView();
		}
	}

	/**
	 * Restarts the whole chain from the banner, because the shop request only follows a successful
	 * banner load.
	 */
	@Override
	protected void tryAgain() {
		super.tryAgain();
		doLoadData(LOAD_BANNER_DATA);
	}

	@Override
	public void onLoadData() {
	}

	/**
	 * Repeated taps on price or sales toggle between two codes (1 and 2, 3 and 4), and switching
	 * from another column starts at 1 or 3. Every tap reloads page one from offset 0 and puts the
	 * load-more footer back if the end view was showing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderby_sum:
			type = 0;
			break;
		case R.id.orderby_price:
			if (type == 1) {
				type = 2;
			} else {
				type = 1;
			}
			break;
		case R.id.orderby_sales:
			if (type == 3) {
				type = 4;
			} else {
				type = 3;
			}
			break;
		}
		setOrderColor(type);
		doLoadData(LOAD_MAN_DATA, 0);
		if (hasLoadEndShop) {
			hasLoadEndShop = hasLoadEndShop ? false : true;
			listview.removeLoadEndView();
			listview.addFooterView(moreview, null, false);
		}
	}

	/**
	 * Restyles both sort bars for sort code t and flips the arrow flag. For price, the first tap
	 * gives type 1 with hasLoadPrice false, so orderup shows and the flag turns true; the second
	 * tap gives type 2 and shows orderdown, and the flag turns false. Sales works the same way but
	 * starts with orderdown.
	 */
	private void setOrderColor(int t) {
		switch (t) {
		case 0:
			hasLoadPrice = false;
			hasLoadSales = false;
			orderprice.setCompoundDrawables(null, null, null, null);
			ordersalse
					.setCompoundDrawables(null, null, null, null);
			lvorderprice
					.setCompoundDrawables(null, null, null, null);
			lvordersalse
					.setCompoundDrawables(null, null, null, null);
			ordersum.setTextColor(getResources().getColor(R.color.main_color));
			orderprice.setTextColor(getResources().getColor(
					R.color.gary_txt_color));
			ordersalse.setTextColor(getResources().getColor(
					R.color.gary_txt_color));
			lvordersum.setTextColor(getResources()
					.getColor(R.color.main_color));
			lvorderprice.setTextColor(getResources().getColor(
					R.color.gary_txt_color));
			lvordersalse.setTextColor(getResources().getColor(
					R.color.gary_txt_color));
			break;
		case 1:
		case 2:
			hasLoadSales = false;
			ordersalse
					.setCompoundDrawables(null, null, null, null);
			lvordersalse
					.setCompoundDrawables(null, null, null, null);
			if (hasLoadPrice) {
				orderprice.setCompoundDrawables(null, null, orderdown,
						null);
				lvorderprice.setCompoundDrawables(null, null,
						orderdown, null);
			} else {
				orderprice.setCompoundDrawables(null, null, orderup,
						null);
				lvorderprice.setCompoundDrawables(null, null, orderup,
						null);
			}
			hasLoadPrice = hasLoadPrice ? false : true;
			ordersum.setTextColor(getResources().getColor(
					R.color.gary_txt_color));
			orderprice.setTextColor(getResources()
					.getColor(R.color.main_color));
			ordersalse.setTextColor(getResources().getColor(
					R.color.gary_txt_color));

			lvordersum.setTextColor(getResources().getColor(
					R.color.gary_txt_color));
			lvorderprice.setTextColor(getResources().getColor(
					R.color.main_color));
			lvordersalse.setTextColor(getResources().getColor(
					R.color.gary_txt_color));
			break;
		case 3:
		case 4:
			hasLoadPrice = false;
			orderprice
					.setCompoundDrawables(null, null, null, null);
			lvorderprice
					.setCompoundDrawables(null, null, null, null);
			if (hasLoadSales) {
				ordersalse.setCompoundDrawables(null, null, orderup,
						null);
				lvordersalse.setCompoundDrawables(null, null,
						orderup, null);
			} else {
				ordersalse.setCompoundDrawables(null, null, orderdown,
						null);
				lvordersalse.setCompoundDrawables(null, null,
						orderdown, null);
			}
			hasLoadSales = hasLoadSales ? false : true;
			ordersum.setTextColor(getResources().getColor(
					R.color.gary_txt_color));
			orderprice.setTextColor(getResources().getColor(
					R.color.gary_txt_color));
			ordersalse.setTextColor(getResources().getColor(
					R.color.main_color));

			lvordersum.setTextColor(getResources().getColor(
					R.color.gary_txt_color));
			lvorderprice.setTextColor(getResources().getColor(
					R.color.gary_txt_color));
			lvordersalse.setTextColor(getResources().getColor(
					R.color.main_color));
			break;
		}
	}

	private TabChangeReceiver receiver = null;

	/**
	 * Acts only on broadcasts addressed to this app's package with CURRENT_FLAG "3", and stores
	 * their CLASSID. If the class list is already built, it selects the matching cell (the first
	 * cell when no id matches), resets the sort and reloads page one. Otherwise only classId is
	 * kept, for setShopData to preselect later.
	 */
	class TabChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (getActivity().getPackageName().equals(intent.getPackage())) {
				DLog.d("denglh", "TabChangeReceiver ManFragment");
				if (intent.hasExtra("CURRENT_FLAG")
						&& intent.getStringExtra("CURRENT_FLAG").equals("3")) {
					classId = intent.getStringExtra("CLASSID");
					if (classadapter != null) {
						int position = 0;
						for (int i = 0; i < classadapter.getClassifyInfos()
								.size(); i++) {
							ClassifyInfo info = classadapter.getClassifyInfos()
									.get(i);
							if (info.classId.equals(classId)) {
								position = i;
								break;
							}
						}
						classadapter.setSelectPos(position);
						classadapter.notifyDataSetChanged();
						type = 0;
						setOrderColor(type);
						doLoadData(LOAD_MAN_DATA, 0);
						if (hasLoadEndShop) {
							hasLoadEndShop = hasLoadEndShop ? false : true;
							listview.removeLoadEndView();
							listview.addFooterView(moreview, null, false);
						}
					}
				}
			}
		}
	};

}
