/*
 * Shows a shop screen made of a banner header, an expandable list of shop items loaded in pages,
 * and a left drawer of classify categories. Each step code passed to doLoadData is handled twice:
 * initData fetches that step's data and reports whether it is usable, then refreshView updates the
 * views for the same code and flag, often starting the next step. Cached banner and shop data are
 * read from files first, then the banner is fetched from the network, then the first shop page at
 * offset 0. Later pages are requested from the current item count when the list scrolls to its
 * end. The fresh banner and first page are written back to the cache, and the flags shared between
 * callbacks decide whether the error view, the retry button or the end-of-data view appears.
 */
package com.pelromex.business.gui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelromex.base.control.CacheDataManager;
import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.main.MarketBaseFragment;
import com.pelromex.base.gui.main.OnLoadData;
import com.pelromex.base.gui.view.LoadMoreScrollListener2;
import com.pelromex.base.gui.view.LoadMoreView;
import com.pelromex.base.gui.view.MainTitleView;
import com.pelromex.base.util.DLog;
import com.pelromex.business.R;
import com.pelromex.business.gui.classify.ClassifyAdapter;
import com.pelromex.business.gui.me.share.ShopShareActivity;
import com.pelromex.business.gui.search.SearchHotActivity;
import com.pelromex.business.gui.sold.SoldActivity;
import com.pelromex.business.module.BannerInfo;
import com.pelromex.business.module.MixtrueInfo;
import com.pelromex.business.net.BannerNet;
import com.pelromex.business.net.ClassifyNet;
import com.pelromex.business.net.ShoppingNet;
import com.pelromex.business.view.BannerLayout;
import com.pelromex.business.view.ReFreshExpandableListView;
import com.pelromex.business.view.ShopExpandableListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShopFragment extends MarketBaseFragment implements OnLoadData,
		OnClickListener {
	private static final String TAG = "ShopFragment";

	/**
	 * File keys used both to read and to save the cached banner and the cached first shop page.
	 */
	private static final String CACHE_HEADER_DATA = "cache_header_data";

	private static final String CACHE_SHOP_DATA = "cache_shop_data";

	/**
	 * Step codes read from params[0] in initData and refreshView.
	 */
	private static final int LOAD_CACHE_DATA = 0;

	private static final int LOAD_BANNER_DATA = 1;

	private static final int LOAD_SHOP_DATA = 2;

	private static final int LOAD_SHOP_MORE_DATA = 3;

	private static final int LOAD_CLASSIFY_DATA = 4;

	/**
	 * Page size for shop requests; a page shorter than this ends paging, e.g. a page of 3 items
	 * swaps the load-more footer for the end view.
	 */
	private static final int LOAD_SIZE = 5;

	private CacheDataManager cacheManager = null;

	/**
	 * Items shown in the list; replaced by each first-page load and extended by each further page.
	 */
	private List<MixtrueInfo> infos = null;

	/**
	 * Only the last further page fetched; it is cleared before the next request.
	 */
	private List<MixtrueInfo> moreinfos = null;

	private List<MixtrueInfo> cacheinfos = null;

	/**
	 * True once shop items are on screen, from cache or from the first load; failures then show
	 * the retry button instead of the error view.
	 */
	private boolean hasLoadcacheShop = false;

	/**
	 * Set when a short page arrives; pull-to-refresh clears it and puts the load-more footer back.
	 */
	private boolean hasLoadEndShop = false;

	private MainTitleView titleLayout = null;

	private ReFreshExpandableListView list = null;

	private ShopAdapter adapter = null;

	private LoadMoreView moreview = null;

	private View headerview = null;

	private BannerLayout bannerl = null;

	private BannerInfo bannerinfo = null;

	private BannerInfo cachebannerinfo = null;

	private ImageView up = null;

	private boolean hasLoadcacheBanner = false;

	/**
	 * Base tracking record; each consumer gets collectInfo.clone(), and onClick sets fields only
	 * on its clone.
	 */
	private DataCollectInfo collectInfo = null;

	// 侧拉
	private DrawerLayout drawlay = null;

	// 侧拉选项
	private ShopExpandableListView drawersel = null;

	private ClassifyAdapter draweradpater = null;

	private List<MixtrueInfo> mixclassify = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		cacheManager = CacheDataManager.getInstance();
		infos = new ArrayList<MixtrueInfo>();
		setLoadDataOnce(false);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView(RelativeLayout view) {
		setCenterView(R.layout.shop_layout);
		// The base title bar is hidden because the layout's own MainTitleView takes its place.
		titleBarView.setVisibility(View.GONE);
		titleLayout = (MainTitleView) view.findViewById(R.id.shop_title_layout);
		titleLayout.setTitleBackgroundResource(R.color.main_color);
		titleLayout.setSearchListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						SearchHotActivity.class);
				intent.putExtra("DATACOLLECT_INFO",
						collectInfo.clone());
				getActivity().startActivity(intent);
			}
		});
		titleLayout.setTitle(getActivity().getResources().getString(
				R.string.app_name));
		titleLayout.setLeftIcon(R.drawable.shop_classify_icon);
		titleLayout.setLeftListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				drawlay.openDrawer(Gravity.LEFT);
			}
		});
		// The right icon is shown with a null listener.
		titleLayout.setRightIconAction(R.drawable.icon_scgwcb, false, null);
		titleLayout.setTrolleryBackgroundResource(R.color.main_color,
				R.drawable.bord_circle_white);

		list = (ReFreshExpandableListView) view.findViewById(R.id.shop_elv);
		list.setonRefreshListener(new ReFreshExpandableListView.RefreshListViewListener() {

			@Override
			public void onRefresh() {
				// After the end was reached, refreshing restores the load-more footer so paging
				// can resume on the reloaded list.
				if (hasLoadEndShop) {
					hasLoadEndShop = false;
					list.removeLoadEndView();
					list.addFooterView(moreview);
				}
				// Refresh restarts the chain at the network banner, skipping the cache step.
				doLoadData(LOAD_BANNER_DATA);
			}
		});

		collectInfo = BaseCollectManager.getCollectInfo(getActivity()).clone();
		// Tab "4" is set only when the hosting activity's intent carries no DATACOLLECT_INFO
		// extra.
		collectInfo.setAction("1");
		if (!getActivity().getIntent().hasExtra(
				"DATACOLLECT_INFO")) {
			collectInfo.setTab("4");
		}
		adapter = new ShopAdapter(getActivity(), infos, collectInfo.clone());
		// 底部加载更多
		moreview = new LoadMoreView(getActivity()) {
			@Override
			public void tryAgain() {
				loadMoerData();
			}
		};

		headerview = View.inflate(getActivity(),
				R.layout.shop_banner_header_layout, null);
		bannerl = (BannerLayout) headerview.findViewById(R.id.shop_banner_bl);
		// The four entry views and the free view in the banner header are all handled by this
		// fragment's onClick.
		headerview.findViewById(R.id.shop_banner_entry0).setOnClickListener(
				this);
		headerview.findViewById(R.id.shop_banner_entry1).setOnClickListener(
				this);
		headerview.findViewById(R.id.shop_banner_entry2).setOnClickListener(
				this);
		headerview.findViewById(R.id.shop_banner_entry3).setOnClickListener(
				this);
		headerview.findViewById(R.id.shop_banner_free).setOnClickListener(this);

		up = (ImageView) view.findViewById(R.id.shop_up);
		up.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scrolls to the top and also jumps there with setSelection, then hides the button
				// until scrolling passes position 2 again.
				list.smoothScrollToPosition(0);
				list.setSelection(0);
				up.setVisibility(View.GONE);
			}
		});

		// 侧拉
		drawlay = (DrawerLayout) view.findViewById(R.id.id_drawerlayout);
		drawersel = (ShopExpandableListView) view
				.findViewById(R.id.drawer_sel);

		// The cache step's refreshView starts the banner load; the classify load runs as its own
		// step and does not wait for it.
		doLoadData(LOAD_CACHE_DATA);
		// 加载二级导航数据
		doLoadData(LOAD_CLASSIFY_DATA);
	}

	@Override
	protected boolean initData(Integer... params) {
		boolean issuuess = true;
		// params[1] holds the item offset for the two shop steps.
		switch (params[0]) {
		case LOAD_CACHE_DATA:
			DLog.d(TAG, "加载缓存数据");
			cachebannerinfo = (BannerInfo) cacheManager.getCacheDataToFile(this
					.getActivity(), CACHE_HEADER_DATA);
			cacheinfos = (List<MixtrueInfo>) cacheManager.getCacheDataToFile(
					this.getActivity(), CACHE_SHOP_DATA);
			// A cached banner counts only if it has at least one item.
			if (cachebannerinfo == null || cachebannerinfo.infos == null
					|| cachebannerinfo.infos.size() == 0) {
				issuuess = false;
				DLog.d(TAG, "没有广告缓存数据");
			} else {
				issuuess = true;
				DLog.d(TAG, "有广告缓存数据");
			}
			// The banner result is kept in its own flag because issuuess is overwritten next; the
			// cache step returns the shop-cache result.
			hasLoadcacheBanner = issuuess;
			if (cacheinfos == null || cacheinfos.size() == 0) {
				issuuess = false;
				DLog.d(TAG, "没有商城缓存数据");
			} else {
				issuuess = true;
				DLog.d(TAG, "有商城缓存数据");
			}
			hasLoadcacheShop = issuuess;
			break;

		case LOAD_BANNER_DATA:
			bannerinfo = BannerNet.banner(BannerNet.BANNER_1);
			if (bannerinfo == null || bannerinfo.infos == null
					|| bannerinfo.infos.size() == 0) {
				issuuess = false;
			} else {
				issuuess = true;
			}
			break;

		case LOAD_SHOP_DATA:
			// Assigns a new list to infos; refreshView hands it to the adapter through
			// setMixinfos.
			infos = ShoppingNet.shoping(params[1], LOAD_SIZE);
			if (infos == null || infos.size() == 0) {
				issuuess = false;
			} else {
				issuuess = true;
			}
			break;

		case LOAD_SHOP_MORE_DATA:
			if (moreinfos != null) {
				moreinfos.clear();
				moreinfos = null;
			}
			moreinfos = ShoppingNet.shoping(params[1], LOAD_SIZE);
			// An empty page still counts as success here, unlike the first page; refreshView
			// treats it as the end of the data.
			if (moreinfos == null) {
				issuuess = false;
			} else {
				issuuess = true;
			}
			break;

		case LOAD_CLASSIFY_DATA:
			mixclassify = ClassifyNet.getClassify(getActivity());
			if (mixclassify == null || mixclassify.size() == 0) {
				issuuess = false;
			} else {
				issuuess = true;
			}
			break;

		default:
			break;
		}
		return issuuess;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		switch (params[0]) {
		case LOAD_CACHE_DATA:
			// Shows whatever cache was found, then always goes on to the network banner, whatever
			// initSuccess is.
			if (hasLoadcacheBanner) {
				bannerl.setBannerInfo(cachebannerinfo, collectInfo.clone());
			}
			if (hasLoadcacheShop) {
				setShopData(cacheinfos);
			}
			doLoadData(LOAD_BANNER_DATA);
			break;

		case LOAD_BANNER_DATA:
			if (initSuccess) {
				// The shop page is requested only after a usable banner, so a banner failure also
				// skips the shop load.
				boolean cache = cacheManager.saveCachDataToFile(getActivity(),
						CACHE_HEADER_DATA, bannerinfo);
				DLog.d(TAG, "缓存商城广告数据：" + cache);
				bannerl.setBannerInfo(bannerinfo, collectInfo.clone());
				doLoadData(LOAD_SHOP_DATA, 0);
			} else {
				loadingData = false;
				// The error view appears only when nothing is shown; otherwise the cached content
				// stays on screen.
				if (!hasLoadcacheShop) {
					loadingView.setVisibility(View.GONE);
					showErrorView();
				}
				list.stopRefresh();
			}
			break;

		case LOAD_SHOP_DATA:
			if (initSuccess) {
				// hadLoadData lets loadMoerData switch from retrying the first page to requesting
				// further pages.
				hadLoadData = true;
				boolean cache = cacheManager.saveCachDataToFile(getActivity(),
						CACHE_SHOP_DATA, infos);
				DLog.d(TAG, "缓存商城数据：" + cache);
				adapter.setMixinfos(infos);
				// setShopData adds the header, footer and scroll listener, so it runs only the
				// first time items appear; later loads only reset the adapter and expand groups.
				if (!hasLoadcacheShop) {
					setShopData(infos);
					hasLoadcacheShop = true;
				} else {
					list.setAdapter(adapter);
					int group = adapter.getGroupCount();
					for (int i = 0; i < group; i++) {
						list.expandGroup(i);
					}
					adapter.notifyDataSetChanged();
				}
				// E.g. 3 items from a request for 5 means no more pages.
				if (infos.size() < LOAD_SIZE) {
					DLog.d(TAG, "没有商城数据了。。。。");
					hasLoadEndShop = true;
					list.removeFooterView(moreview);
					list.addLoadEndView(getActivity());
					adapter.notifyDataSetChanged();
				}
			} else {
				loadingData = false;
				// With items already shown, the failure shows the footer's retry button instead.
				if (!hasLoadcacheShop) {
					loadingView.setVisibility(View.GONE);
					showErrorView();
				} else {
					moreview.showTryAgainButton(true);
				}
			}
			// Ends the pull-to-refresh state after both success and failure.
			list.stopRefresh();
			break;

		case LOAD_SHOP_MORE_DATA:
			if (initSuccess) {
				if (moreinfos.size() != 0) {
					// Appends to infos, the list last passed to the adapter through setMixinfos,
					// and expands every group again.
					infos.addAll(moreinfos);
					int group = adapter.getGroupCount();
					for (int i = 0; i < group; i++) {
						list.expandGroup(i);
					}
					adapter.notifyDataSetChanged();
				}
				// Also true for an empty page, since 0 is less than 5.
				if (moreinfos.size() < LOAD_SIZE) {
					DLog.d(TAG, "没有商城数据了。。。。2");
					hasLoadEndShop = true;
					list.removeFooterView(moreview);
					list.addLoadEndView(getActivity());
					adapter.notifyDataSetChanged();
				}
			} else {
				moreview.showTryAgainButton(true);
			}
			// Cleared after both outcomes so the next scroll to the end can request again.
			loadingData = false;
			break;

		case LOAD_CLASSIFY_DATA:
			// The drawer is unlocked only when classify data arrived; on failure it is locked
			// closed.
			if (initSuccess) {
				draweradpater = new ClassifyAdapter(getActivity(), mixclassify,
						collectInfo.clone());
				drawersel.setAdapter(draweradpater);
				int group = draweradpater.getGroupCount();
				for (int i = 0; i < group; i++) {
					drawersel.expandGroup(i);
				}
				draweradpater.notifyDataSetChanged();
				drawlay.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			} else {
				drawlay.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			}
			break;
		}
	}

	/**
	 * Puts shop items on screen for the first time, either cached or from the first network page.
	 */
	private void setShopData(List<MixtrueInfo> data) {
		loadingView.setVisibility(View.GONE);
		// Header and footer are added before setAdapter, which older ListView versions require.
		list.addHeaderView(headerview, null, false);
		list.addFooterView(moreview, null, false);
		adapter.setMixinfos(data);
		list.setAdapter(adapter);
		int group = adapter.getGroupCount();
		for (int i = 0; i < group; i++) {
			list.expandGroup(i);
		}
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
						// The back-to-top button shows once the reported position passes 2.
						if (position > 2) {
							up.setVisibility(View.VISIBLE);
						} else {
							up.setVisibility(View.GONE);
						}
					}
				});
		shopScrollListener.setSize(3);
		list.setOnScrollListener(shopScrollListener);
		// Records the tracking data each time items first reach the screen.
		BaseCollectManager.addRecord(collectInfo);
	}

	/**
	 * Before any first page has loaded, for example when only cache is shown or the first load
	 * failed, this retries the first page at offset 0. After that it requests the next page at the
	 * current item count, e.g. offset 10 with 10 items shown, unless the end was reached, a load
	 * is running or the retry button is showing.
	 */
	private void loadMoerData() {
		if (!hadLoadData && !loadingData) {
			loadingData = true;
			doLoadData(LOAD_SHOP_DATA, 0);
			DLog.d(TAG, "加载第一页和下一页数据");
		} else if (!hasLoadEndShop && !loadingData
				&& !moreview.isShowTryAgain()) {
			loadingData = true;
			int size = 0;
			if (infos != null)
				size = infos.size();
			doLoadData(LOAD_SHOP_MORE_DATA, size);
		}
	}

	@Override
	protected void setDataAgain() {
		// Prefers the network banner and falls back to the cached one; shop items come only from
		// infos, else the error view is shown.
		if (bannerinfo != null && bannerinfo.infos != null
				&& bannerinfo.infos.size() != 0) {
			bannerl.setBannerInfo(bannerinfo, collectInfo.clone());
		} else if (cachebannerinfo != null && cachebannerinfo.infos != null
				&& cachebannerinfo.infos.size() != 0) {
			bannerl.setBannerInfo(cachebannerinfo, collectInfo.clone());
		}
		if (infos == null || infos.size() == 0) {
			showErrorView();
		} else {
			adapter.setMixinfos(infos);
		}
	}

	@Override
	protected void tryAgain() {
		super.tryAgain();
		// A retry restarts from the network banner, which then loads the first shop page.
		doLoadData(LOAD_BANNER_DATA);
	}

	@Override
	public void onLoadData() {
	}

	@Override
	public void onClick(View v) {
		// Each click sets model and position on its own clone; entries 0 and 1 open SoldActivity
		// with types 1 and 2, and entry 2 opens NewActivity.
		DataCollectInfo tmp = collectInfo.clone();
		switch (v.getId()) {
		case R.id.shop_banner_entry0:
			tmp.setModel("2");
			tmp.setPosition("1");
			SoldActivity.startSoldActivity(getActivity(), tmp, 1);
			break;

		case R.id.shop_banner_entry1:
			tmp.setModel("2");
			tmp.setPosition("2");
			SoldActivity.startSoldActivity(getActivity(), tmp, 2);
			break;

		case R.id.shop_banner_entry2:
			tmp.setModel("2");
			tmp.setPosition("3");
			NewActivity.startNewActivity(getActivity(), tmp);
			break;

		case R.id.shop_banner_entry3:
			Intent intent = new Intent(getActivity(), ShopShareActivity.class);
			// The share screen is opened without tracking data.
			startActivity(intent);
			break;

		case R.id.shop_banner_free:
			// 0元购：TYPE 0 的抢购页承载 FreeFragment
			SoldActivity.startSoldActivity(getActivity(), tmp, 0);
			break;
		}
	}
}
