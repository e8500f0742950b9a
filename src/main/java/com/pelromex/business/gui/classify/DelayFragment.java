/*
 * Shows a sortable, category-filtered, paged shop list with a banner on top, reading the file
 * cache first and then the network. Each load goes through doLoadData with a LOAD_* code: initData
 * fetches the data for that code and refreshView applies it. The first load chains from cache to
 * banner to the first shop page, whose response also supplies the category grid. Category taps,
 * sort taps and tab-change broadcasts reset to offset 0 and bring back the load-more footer, and
 * scrolling to the end appends further pages by offset. classId, type, infos and the end-of-list
 * flag are shared by all these paths.
 */
package com.pelromex.business.gui.classify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.pelromex.base.control.CacheDataManager;
import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.main.MarketBaseFragment;
import com.pelromex.base.gui.main.OnLoadData;
import com.pelromex.base.gui.view.LoadMoreScrollListener2;
import com.pelromex.base.gui.view.LoadMoreScrollListener2.setOnScrollToEndListener;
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
 * 分类--商城
 */
public class DelayFragment extends MarketBaseFragment implements OnLoadData,
		OnClickListener {


	
	private static final String TAG = "DelayFragment";
	
	/**
	 * Singleton file cache that stores the banner and shop responses under the CACHE_ keys below.
	 */
	private CacheDataManager cacheManager = null;
	
	/**
	 * Request codes, passed as the first doLoadData argument and switched on in initData and
	 * refreshView; the two shop codes also take the list offset as the second argument.
	 */
	private static final int LOAD_CACHE_DATA = 0;

	private static final int LOAD_BANNER_DATA = 1;

	private static final int LOAD_DELAY_DATA = 2;

	private static final int LOAD_DELAY_MORE_DATA = 3;

	/**
	 * File-cache keys: one holds the last BannerInfo, the other the whole Object[] shop response.
	 */
	private static final String CACHE_HEADER_DATA = "cache_delay_header_data";

	private static final String CACHE_DELAY_DATA = "cache_delay_data";

	/**
	 * Page size; a page shorter than this means there are no more shops to fetch.
	 */
	private static final int LOAD_SIZE = 10;

	/**
	 * Shops of the first page plus every appended page; replaced by each LOAD_DELAY_DATA response
	 * and grown by LOAD_DELAY_MORE_DATA.
	 */
	private List<ShopInfo> infos = null;

	/**
	 * Holds one appended page between initData and refreshView.
	 */
	private List<ShopInfo> moreinfos = null;

	/**
	 * Shop response read from the cache, in the layout setShopData expects: index 0 is the shop
	 * list, index 1 the category list.
	 */
	private Object[] cachetabdata = null;

	/**
	 * True once a shop list, cached or fresh, has been bound; on a failed load it chooses the
	 * footer's try-again button over the full error view.
	 */
	private boolean hasLoadcacheShop = false;

	/**
	 * Set when a page comes back short; while it is true the end view replaces the load-more
	 * footer and no further page is appended.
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

	// 商家类型ID
	private String classId = "0";

	/**
	 * Sort code sent to the server: 0 is combined, 1 and 2 are price, 3 and 4 are sales; a second
	 * tap on price or sales switches to the other code of its pair.
	 */
	private int type = 0;

	/**
	 * Latest network shop response, in the same layout as cachetabdata; written to the cache on
	 * success.
	 */
	private Object[] tabdata = null;

	private Drawable orderup = null;

	private Drawable orderdown = null;

	/**
	 * Arrow state for price and for sales, flipped on every setOrderColor call for that column so
	 * that the next call draws the other arrow.
	 */
	private boolean hasLoadPrice = false;

	private boolean hasLoadSales = false;

	/**
	 * 商家listview header
	 */
	private View headerview = null;
	/**
	 * Controls inside headerview, which is added to the list as a header and scrolls with it.
	 */
	private TextView ordersum = null;
	private RelativeLayout orderpricerl = null;
	private RelativeLayout ordersalserl = null;
	private TextView orderprice = null;
	private TextView ordersalse = null;
	private GridView classgv = null;
	/** 分类适配器 **/
	private ClassListSiftAdapter classadapter = null;
	
	
	/** listview header中的view **/
	private View lvheaderview = null;
	/**
	 * The same controls, found in the fragment's own layout; setOrderColor keeps both sets in the
	 * same state, and setShopData gives both grids one shared adapter.
	 */
	private TextView lvordersum = null;
	private RelativeLayout lvorderpricerl = null;
	private RelativeLayout lvordersalserl = null;
	private TextView lvorderprice = null;
	private TextView lvordersalse = null;
	private GridView lvclassgv = null;
	/**
	 * Registered on the activity in onCreate and unregistered in onDestroy.
	 */
	private TabChangeReceiver receiver = null;

	
	/**
	 * Copy of the shared collect info, tagged for this page; hasCollect limits the visibility
	 * record to one per fragment instance.
	 */
	private DataCollectInfo collectInfo = null;
	private boolean hasCollect = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		cacheManager = CacheDataManager.getInstance();
		// Created here so that the adapter built in initView starts with a list.
		infos = new ArrayList<ShopInfo>();
		setLoadDataOnce(false);
		super.onCreate(savedInstanceState);
		
		orderup = getResources().getDrawable(R.drawable.order_up_icon);

		// setCompoundDrawables draws with the drawable's own bounds, so each arrow gets its bounds
		// once here; without them it would not show.
		orderup.setBounds(0, 0, orderup.getMinimumWidth(),
				orderup.getMinimumHeight());

		orderdown = getResources().getDrawable(R.drawable.order_down_icon);
		orderdown.setBounds(0, 0, orderdown.getMinimumWidth(),
				orderdown.getMinimumHeight());
		receiver = new TabChangeReceiver();
		// Listens for tab-change broadcasts; onReceive then filters them by package and flag.
		IntentFilter filter = new IntentFilter("com.pelromex.business.gui.main.MainTabActivity.tabchange");
		getActivity().registerReceiver( receiver, filter);
		
		
	}

	@Override
	public void onDestroy() {
		if(receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	@Override
	protected void initView(RelativeLayout view) {
		setCenterView(R.layout.tab_classlist_layout);
	
		titleBarView.setVisibility(View.GONE);
		
		// Cloned so that the tab and type set here leave the shared collect info untouched; tab is
		// set only when the launching intent has no DATACOLLECT_INFO extra.
		collectInfo = BaseCollectManager.getCollectInfo(getActivity()).clone();
		if(!getActivity().getIntent().hasExtra("DATACOLLECT_INFO"))
		{
			collectInfo.setTab("5");
		}
		collectInfo.setType("2");
		
		listview = (ShopListView) view.findViewById(R.id.shoplist_lv);
		listview.setDividerHeight(0);
		// The adapter gets its own clone of the collect info.
		adapter = new ShopListAdapter(getActivity(), infos,collectInfo.clone());
		// Footer shown while more pages may exist; its try-again button retries through
		// loadMoerData.
		moreview = new LoadMoreView(getActivity()) {
			@Override
			public void tryAgain() {
				loadMoerData();
			}
		};
		bannerl = new BannerLayout(getActivity());
		up = (ImageView) view.findViewById(R.id.shop_up);
		up.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// After the smooth scroll starts, setSelection jumps to the top at once; the
				// button stays hidden until the scroll listener sees a position past 2.
				listview.smoothScrollToPosition(0);
				listview.setSelection(0);
				up.setVisibility(View.GONE);

			}
		});

		lvheaderview = view.findViewById(R.id.lv_header_layout);
		lvordersum = (TextView) view.findViewById(R.id.orderby_sum);
		lvorderpricerl = (RelativeLayout) view
				.findViewById(R.id.orderby_price);
		lvordersalserl = (RelativeLayout) view
				.findViewById(R.id.orderby_sales);
		lvorderprice = (TextView) view
				.findViewById(R.id.orderby_price_txt);
		lvordersalse = (TextView) view
				.findViewById(R.id.orderby_sales_txt);
		lvclassgv = (GridView) view.findViewById(R.id.tab_class_sift_gv);
		
		// The fragment-layout header and the list header use the same view ids, so the one switch
		// in onClick serves taps on either set.
		lvordersum.setOnClickListener(this);
		lvorderpricerl.setOnClickListener(this);
		lvordersalserl.setOnClickListener(this);
		
		lvclassgv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		headerview = View.inflate(getActivity(), R.layout.tab_classify_layout,
				null);
		ordersum = (TextView) headerview.findViewById(R.id.orderby_sum);
		orderpricerl = (RelativeLayout) headerview
				.findViewById(R.id.orderby_price);
		ordersalserl = (RelativeLayout) headerview
				.findViewById(R.id.orderby_sales);
		orderprice = (TextView) headerview
				.findViewById(R.id.orderby_price_txt);
		ordersalse = (TextView) headerview
				.findViewById(R.id.orderby_sales_txt);
		classgv = (GridView) headerview.findViewById(R.id.tab_class_sift_gv);
		
		ordersum.setOnClickListener(this);
		orderpricerl.setOnClickListener(this);
		ordersalserl.setOnClickListener(this);
		
		classgv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A category tap selects the item, takes its classId and resets the sort to
				// combined before the first page is reloaded.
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
				orderprice.setCompoundDrawables(null, null, null, null);
				ordersalse.setCompoundDrawables(null, null, null, null);
				type = 0;
				// setOrderColor(0) also clears both arrow flags and sets the colours on both
				// header sets.
				setOrderColor(type);

				// Reload from offset 0; if an earlier short page ended the list, its load-more
				// footer is put back so that paging can resume.
				doLoadData(LOAD_DELAY_DATA, 0);

				if (hasLoadEndShop) {
					// The flag is true inside this branch, so the toggle always clears it.
					hasLoadEndShop = hasLoadEndShop ? false :true;
					listview.removeLoadEndView();
					listview.addFooterView(moreview, null, false);
				}
				
				// Records the category tap with the new classId as content_id.
				collectInfo.setModel("2");
				collectInfo.setAction("4");
				BaseCollectManager.addRecord(collectInfo,"content_id", classId);
				
			}
		});

		// Starts the chain: cache, then banner, then first shop page, with each later step started
		// from refreshView.
		doLoadData(LOAD_CACHE_DATA);

	}

	@Override
	protected boolean initData(Integer... params) {
		// Returned to refreshView as initSuccess.
		boolean issuuess = true;
		switch (params[0]) {

		case LOAD_CACHE_DATA:
			DLog.d(TAG, "加载缓存数据");
			// Reads both cache entries, and each flag records whether its entry can be used; the
			// value returned is the shop check alone, because the banner result is overwritten.
			cachebannerinfo = (BannerInfo) cacheManager.getCacheDataToFile(
					getActivity(), CACHE_HEADER_DATA);
			cachetabdata = (Object[]) cacheManager.getCacheDataToFile(
					getActivity(), CACHE_DELAY_DATA);
			if(cachebannerinfo !=null&&cachebannerinfo.infos!=null&&cachebannerinfo.infos.size()!=0)
			{
				DLog.d(TAG, "有广告缓存数据");
				issuuess=true;
			}
			else
			{
				DLog.d(TAG, "没有广告缓存数据");
				issuuess =false;
			}
			hasLoadcacheBanner=issuuess;
			// The shop entry counts when index 0 is non-null, even if that list is empty.
			if(cachetabdata!=null&&cachetabdata[0]!=null)
			{
				DLog.d(TAG, "有商城缓存数据");
				issuuess=true;
			}
			else
			{
				DLog.d(TAG, "没有商城缓存数据");
				issuuess =false;
			}
			hasLoadcacheShop =issuuess;
			break;
			
		case LOAD_BANNER_DATA:
			
			// Success needs at least one banner item; an empty list counts as failure.
			bannerinfo = BannerNet.banner(BannerNet.BANNER_2);
			
			if(bannerinfo !=null&&bannerinfo.infos!=null&&bannerinfo.infos.size()!=0)
			{
				issuuess=true;
			}
			else
			{
				issuuess =false;
			}
			
			break;
		case LOAD_DELAY_DATA:
			// params[1] is the offset, which every caller sets to 0 for this code; infos is
			// replaced only when the response has a list, so a failed request keeps the previous
			// list, and an empty first page counts as failure.
			tabdata = TabClassNet.getTabClassInfo(classId, 1,
					type, params[1], LOAD_SIZE);
			if (tabdata != null&&tabdata[0]!=null) {
				infos = (List<ShopInfo>) tabdata[0];
			}
			if(tabdata != null&&tabdata[0]!=null&&infos !=null&&infos.size()!=0)
			{
				issuuess=true;
			}
			else
			{
				issuuess =false;
			}
			
			break;
		case LOAD_DELAY_MORE_DATA:
			// Drops the previous page, so that a failed request leaves moreinfos null and reports
			// failure.
			if (moreinfos != null) {
				moreinfos.clear();
				moreinfos = null;
			}
			Object[] tabinfo = TabClassNet.getTabClassInfo(classId, 1,
					type, params[1], LOAD_SIZE);
			if (tabinfo != null&&tabinfo[0]!=null) {
				moreinfos = (List<ShopInfo>) tabinfo[0];
			}
			// Unlike the first page, an empty page counts as success here, so that refreshView can
			// mark the end of the list.
			if(moreinfos!=null)
			{
				issuuess=true;
			}
			else
			{
				issuuess =false;
			}
			
			
			break;
			
		}
		return issuuess;

	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		switch (params[0]) {
		case LOAD_CACHE_DATA:
			/**缓存广告数据，必须在商家数据之前**/
			if(hasLoadcacheBanner)
				bannerl.setBannerInfo(cachebannerinfo,collectInfo.clone());
			// Cached shops are bound at once, before any network reply.
			if (hasLoadcacheShop) {
				hasLoadcacheShop = true;
				setShopData(cachetabdata);
			}
			// The banner is requested whether or not any cache was found; if it then fails, any
			// cached content stays on screen.
			doLoadData(LOAD_BANNER_DATA);

			break;
		case LOAD_BANNER_DATA:
		
			if(initSuccess)
			{
				// A fresh banner replaces both the cache entry and the view, and only a successful
				// banner goes on to request the first shop page; on failure the chain stops here.
				boolean cache = cacheManager.saveCachDataToFile(getActivity(),CACHE_HEADER_DATA, bannerinfo);
				DLog.d(TAG, "缓存商城广告数据："+cache);
				bannerl.setBannerInfo(bannerinfo,collectInfo.clone());
				doLoadData(LOAD_DELAY_DATA, 0);
			}
			else
			{
				// With no cached shops there is nothing to show, so the error view replaces the
				// loading view.
				loadingData = false;
				if(!hasLoadcacheShop)
				{
					loadingView.setVisibility(View.GONE);
					showErrorView();
				}
			}
			break;
		case LOAD_DELAY_DATA:

			if(initSuccess)
			{
				// hadLoadData turns loadMoerData from reloading the first page into appending.
				hadLoadData = true;
				/**缓存商家数据**/
				boolean cache = cacheManager.saveCachDataToFile(getActivity(),CACHE_DELAY_DATA, tabdata);
				DLog.d(TAG, "缓存延时数据："+cache);
				// The first bind builds the headers, footer, adapter and scroll listener; later
				// first-page loads only swap the list inside the adapter.
				if (!hasLoadcacheShop) {
					setShopData(tabdata);
					hasLoadcacheShop = true;
				
				} else {
					adapter.setShopListInfos(infos);
				}
				adapter.setClassId(classId);
				adapter.notifyDataSetChanged();
				
				// A first page under LOAD_SIZE, for example 7 of 10, swaps the load-more footer
				// for the end view.
				if (infos.size() < LOAD_SIZE) {
					
					DLog.d(TAG, "没有商城数据了。。。。");
					hasLoadEndShop = true;
					listview.removeFooterView(moreview);
					listview.addLoadEndView(getActivity());
					adapter.notifyDataSetChanged();
					
				}
				
			}
			else
			{
				loadingData = false;
				if(!hasLoadcacheShop)
				{
					loadingView.setVisibility(View.GONE);
					showErrorView();
				}
				else
				{
					// With shops already shown, the failure is offered as a retry in the footer
					// rather than as the error view.
					moreview.showTryAgainButton(true);
				}
			}
			break;
		case LOAD_DELAY_MORE_DATA:

			if(initSuccess)
			{
				// Example: with 20 shops loaded the request used offset 20; a reply of 4 is
				// appended, giving 24, and since 4 < 10 the list is marked as ended. An empty
				// reply appends nothing and also ends it.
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
			}
			else
			{
				moreview.showTryAgainButton(true);
			}
				// Cleared on success and on failure alike, so that a later request can start.
				loadingData = false;

			break;
			
		}

	}

	private void setShopData(Object[] data) {
		loadingView.setVisibility(View.GONE);
		// data[0] holds the shops and data[1] the categories; without categories the grids keep
		// their earlier adapter and size.
		List<ClassifyInfo> cinfos = (List<ClassifyInfo>) data[1];
		if (cinfos != null) {
			classadapter = new ClassListSiftAdapter(getActivity(),
					cinfos);
			// Grid height is one R.dimen.dip36 row per four categories, rounded up: 8 categories
			// give 2 rows and 10 give 3.
			int h = getActivity().getResources().getDimensionPixelSize(
					R.dimen.dip36);
			if (cinfos.size() % 4 == 0) {
				h = h * (cinfos.size() / 4);
			} else {
				h = h * (cinfos.size() / 4 + 1);
			}

			LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, h);
			lvclassgv.setLayoutParams(params);
			classgv.setLayoutParams(params);
			lvclassgv.setAdapter(classadapter);
			classgv.setAdapter(classadapter);
		}

		// Header views appear in the order they are added: banner first, then the sort and
		// category header, with the load-more footer below the shops.
		listview.addHeaderView(bannerl, null, false);
		listview.addHeaderView(headerview, null, false);
		listview.addFooterView(moreview, null, false);
		adapter.setShopListInfos((List<ShopInfo>) data[0]);
		listview.setAdapter(adapter);
		// The scroll listener requests more when the list reaches its end and shows the
		// back-to-top button once the position passes 2.
		LoadMoreScrollListener2 shopScrollListener = new LoadMoreScrollListener2(
				ImageLoader.getInstance(), true, true,
				new setOnScrollToEndListener() {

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

	private void loadMoerData() {
		

		// Until a network page has been applied, reaching the end reloads the first page through
		// LOAD_DELAY_DATA from offset 0 instead of appending. loadingData keeps a
		// second request from starting while one is pending, and a visible try-again button stops
		// automatic loading until it is pressed.
		if (!hadLoadData&&!loadingData) {
			loadingData = true;
			doLoadData(LOAD_DELAY_DATA, 0);
			
			DLog.d(TAG, "加载第一页和下一页数据");

		} else if (!hasLoadEndShop && !loadingData&&!moreview.isShowTryAgain()) {
			loadingData = true;

			// The offset is the number of shops already in infos, or 0 if there is no list.
			int size = 0;
			if(infos!=null)
			{
				size=infos.size();
			}
			doLoadData(LOAD_DELAY_MORE_DATA, size);
		}

	}

	@Override
	protected void setDataAgain() {
		// Uses the fresh banner if it has items and falls back to the cached one; with no shops in
		// infos the error view is shown in place of the list.
		if (bannerinfo == null || bannerinfo.infos == null || bannerinfo.infos.size() == 0) {
			if (cachebannerinfo != null && cachebannerinfo.infos != null && cachebannerinfo.infos.size() != 0) {
				bannerl.setBannerInfo(cachebannerinfo,collectInfo.clone());
			}
		} else {
			bannerl.setBannerInfo(bannerinfo,collectInfo.clone());
		}

		if (infos != null&&infos.size()!=0) {
			adapter.setShopListInfos(infos);
			adapter.notifyDataSetChanged();
		} else {
			showErrorView();
		}
	}

	@Override
	protected void tryAgain() {
		
		super.tryAgain();
		// Restarts the chain at the banner step and skips the cache read.
		doLoadData(LOAD_BANNER_DATA);
	}
	@Override
	public void onLoadData() {
		
		
	}

	@Override
	public void onClick(View v) {
		// Any tap reloads from offset 0 with the new type and, if the list had ended, restores the
		// load-more footer. Example: price taps give 1, 2, 1 in turn; a sales tap after them
		// starts again at 3.
		switch (v.getId()) {
		case R.id.orderby_sum:// 综合
			type = 0;
			break;
		case R.id.orderby_price:// 价格
			if (type == 1) {
				type = 2;
			} else {
				type = 1;
			}
			break;
		case R.id.orderby_sales:// 销量
			if (type == 3) {
				type = 4;
			} else {
				type = 3;
			}
			break;
		}

		setOrderColor(type);
		doLoadData(LOAD_DELAY_DATA, 0);

		if (hasLoadEndShop) {
			hasLoadEndShop = hasLoadEndShop ? false : true;
			listview.removeLoadEndView();
			listview.addFooterView(moreview, null, false);
			
		}

	}

	/**
	 * Applies a sort state to both header sets: the active column turns main_color, the others
	 * turn gray, and the other column's arrow and flag are cleared.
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
			ordersum.setTextColor(getResources()
					.getColor(R.color.main_color));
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
			ordersalse.setCompoundDrawables(null, null, null, null);
			lvordersalse.setCompoundDrawables(null, null, null, null);
			// The first price call draws the up arrow and sets the flag, and the next call draws
			// the down arrow, so type 1 shows up and type 2 shows down while taps and calls stay
			// in step.
			if (hasLoadPrice) {
				orderprice.setCompoundDrawables(null, null, orderdown, null);
				lvorderprice.setCompoundDrawables(null, null, orderdown, null);
			} else {
				orderprice.setCompoundDrawables(null, null, orderup, null);
				lvorderprice.setCompoundDrawables(null, null, orderup, null);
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
			lvorderprice.setTextColor(getResources()
					.getColor(R.color.main_color));
			lvordersalse.setTextColor(getResources().getColor(
					R.color.gary_txt_color));
			
			break;
		case 3:
		case 4:
			hasLoadPrice = false;
			orderprice.setCompoundDrawables(null, null, null, null);
			lvorderprice.setCompoundDrawables(null, null, null, null);
			// Sales runs the other way: the first call draws the down arrow and the next one the
			// up arrow.
			if (hasLoadSales) {
				ordersalse.setCompoundDrawables(null, null, orderup, null);
				lvordersalse.setCompoundDrawables(null, null, orderup, null);
			} else {
				ordersalse.setCompoundDrawables(null, null, orderdown, null);
				lvordersalse.setCompoundDrawables(null, null, orderdown, null);
			}
			hasLoadSales = hasLoadSales ? false : true;
			ordersum.setTextColor(getResources().getColor(
					R.color.gary_txt_color));
			orderprice.setTextColor(getResources().getColor(
					R.color.gary_txt_color));
			ordersalse.setTextColor(getResources()
					.getColor(R.color.main_color));
			lvordersum.setTextColor(getResources().getColor(
					R.color.gary_txt_color));
			lvorderprice.setTextColor(getResources().getColor(
					R.color.gary_txt_color));
			lvordersalse.setTextColor(getResources()
					.getColor(R.color.main_color));
			
			
			break;

		}
	}
	
	/**
	 * Acts only on tab-change intents addressed to this app's package whose CURRENT_FLAG extra is
	 * "2".
	 */
	class TabChangeReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(getActivity().getPackageName().equals(intent.getPackage()))
			{
				DLog.d("dev_user", "TabChangeReceiver ManFragment");
				if(intent.hasExtra("CURRENT_FLAG")
						&&intent.getStringExtra("CURRENT_FLAG").equals("2"))
				{
					// classId is stored even before any categories exist, so the next load uses
					// it; selecting the grid item and reloading happen only once classadapter is
					// set.
					classId = intent.getStringExtra("CLASSID");
					if(classadapter!=null)
					{
						// If classId matches no category, position stays 0 and the first item is
						// selected.
						int position = 0;
						
						for(int i =0;i<classadapter.getClassifyInfos().size();i++) {
							ClassifyInfo info = classadapter.getClassifyInfos().get(i);
							
							if(info.classId.equals(classId))
							{
								position =i;
								break;
							}
						}
						classadapter.setSelectPos(position);
						classadapter.notifyDataSetChanged();
						
						// Same reset as a category tap: combined sort, first page from offset 0,
						// load-more footer restored.
						type = 0;
						setOrderColor(type);
						doLoadData(LOAD_DELAY_DATA, 0);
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
	
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) { 
        // Records a visit with the current classId the first time the fragment becomes visible to
        // the user.
        if (isVisibleToUser && !hasCollect) { 
        	BaseCollectManager.addRecord(collectInfo, "content_id", classId);
            hasCollect = true; 
        } 
        super.setUserVisibleHint(isVisibleToUser); 
    }
	

}
