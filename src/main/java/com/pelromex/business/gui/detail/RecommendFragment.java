/*
 * Shows a paged list of recommended shops for one shop id, fetching 20 items at a time through
 * RecommendNet and appending a page each time the list is scrolled to its end. initView builds the
 * list, adapter, footer and back-to-top button, then starts the first load. initData fetches by
 * the mode in params[0] at the offset in params[1], and refreshView applies the result to the
 * list. The loadingData and loadingDataEnd flags block overlapping requests and stop paging after
 * a short page. Becoming visible and each added page are recorded through BaseCollectManager.
 */
package com.pelromex.business.gui.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.main.MarketBaseFragment;
import com.pelromex.base.gui.main.OnLoadData;
import com.pelromex.base.gui.view.LoadMoreScrollListener2;
import com.pelromex.base.gui.view.LoadMoreView;
import com.pelromex.business.R;
import com.pelromex.business.gui.classify.ClassListAdapter;
import com.pelromex.business.module.ShopInfo;
import com.pelromex.business.net.RecommendNet;
import com.pelromex.business.view.ShopListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends MarketBaseFragment implements OnLoadData {
	private String shopId = "";

	private ShopListView listview = null;
	private ClassListAdapter adapter;
	private LoadMoreView moreview = null;
	private List<ShopInfo> infos = null;
	private List<ShopInfo> moreinfos = null;
	private ImageView up = null;

	private static final int LOAD_DATA_SIZE = 20;
	private static final int LOAD_DATA_FIRST = 0;
	private static final int LOAD_DATA_MORE = 1;

	private DataCollectInfo collectInfo = null;
	private String eventId = "";

	public RecommendFragment() {
	}

	/**
	 * Also stores the id in the arguments so onCreate can restore it when the fragment is rebuilt
	 * with the empty constructor.
	 */
	public RecommendFragment(String shopId) {
		this.shopId = shopId;
		Bundle args = new Bundle();
		args.putString("SHOP_ID", shopId);
		setArguments(args);
	}

	@ Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated by the system with the empty constructor: the shop comes from the arguments.
		if (getArguments() != null) {
			shopId = getArguments().getString("SHOP_ID");
		}
	}

	@ Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// eventId is filled only in initView, so before that, or when the activity had no EVENT_ID
		// extra, the shop id is recorded as the content id.
		if (isVisibleToUser) {
			if (eventId.equals("")) {
				BaseCollectManager.addRecord(collectInfo, "content_id", shopId,
							"sku", shopId);
			} else {
				BaseCollectManager.addRecord(collectInfo, "content_id", eventId,
							"sku", shopId);
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@ Override
	protected void initView(RelativeLayout view) {
		titleBarView.setVisibility(View.GONE);
		setCenterView(R.layout.listview_layout);
		// Model and type are set on a clone of the activity's collect info, and the adapter gets a
		// further clone of the result.
		collectInfo = BaseCollectManager.getCollectInfo(getActivity()).clone();
		collectInfo.setModel("6");
		if (collectInfo.getType().equals("")) collectInfo.setType("1"); 
		if (getActivity().getIntent().hasExtra("EVENT_ID")) {
			eventId = getActivity().getIntent().getStringExtra("EVENT_ID");
		}
		listview = (ShopListView) view.findViewById(R.id.shoplist_lv);
		listview.setDividerHeight(0);
		infos = new ArrayList<ShopInfo>();
		adapter = new ClassListAdapter(getActivity(), infos, collectInfo.clone());
		moreview = new LoadMoreView(getActivity()) {
			@ Override
			public void tryAgain() {
				loadMoerData();
			}
		};
		up = (ImageView) view.findViewById(R.id.shop_up);
		up.setOnClickListener(new View.OnClickListener() {

			@ Override
			public void onClick(View v) {
				listview.smoothScrollToPosition(0);
				listview.setSelection(0);
				up.setVisibility(View.GONE);
			}
		});
		// Reaching the end of the list requests the next page, and a position above 1 shows the
		// back-to-top button.
		listview.setOnScrollListener(new LoadMoreScrollListener2(ImageLoader.getInstance(), true, true,
					new LoadMoreScrollListener2.setOnScrollToEndListener() {
						@ Override
						public void loadMoreWhenScrollToEnd() {
							loadMoerData();
						}

						@ Override
						public void onScrollChanged(int position) {
							if (position > 1) {
								up.setVisibility(View.VISIBLE);
							} else {
								up.setVisibility(View.GONE);
							}
						}

					}));
		// Mode first page, offset 0.
		doLoadData(LOAD_DATA_FIRST, LOAD_DATA_FIRST);
	}

	@ Override
	protected boolean initData(Integer... params) {
		boolean issuccess = true;
		// params[0] selects first page or more, and params[1] is the offset sent as the start of
		// the page.
		switch (params[0]) {
		case LOAD_DATA_FIRST:
			infos = RecommendNet.shopRecommend(shopId, params[1], LOAD_DATA_SIZE);
			// An empty first page counts as failure and leads to the error view.
			if (infos == null || infos.size() == 0) {
				issuccess = false;
			} else {
				issuccess = true;
			}
			break;
		case LOAD_DATA_MORE:
			if (moreinfos != null) {
				moreinfos.clear();
				moreinfos = null;
			}
			moreinfos = RecommendNet.shopRecommend(shopId, params[1], LOAD_DATA_SIZE);
			// An empty but non-null extra page counts as success, and refreshView then ends paging
			// because 0 is below LOAD_DATA_SIZE.
			if (moreinfos == null) {
				issuccess = false;
			} else {
				issuccess = true;
			}
			break;
		}
		return issuccess;
	}

	@ Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		switch (params[0]) {
		case LOAD_DATA_FIRST:
			if (initSuccess) {
				// A page shorter than LOAD_DATA_SIZE means nothing more to load; otherwise the
				// non-selectable footer is added before setAdapter.
				if (infos.size() < LOAD_DATA_SIZE) {
					loadingDataEnd = true;
				} else {
					listview.addFooterView(moreview, null, false);
				}
				adapter.setClassListInfos(infos);
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				showErrorView();
			}
			break;
		case LOAD_DATA_MORE:
			if (initSuccess) {
				// Example: 20 shown, 7 arrive, so infos holds 27, paging ends, the footer is
				// removed and "27" is recorded as pageset.
				infos.addAll(moreinfos);
				if (moreinfos.size() >= LOAD_DATA_SIZE) {
					adapter.notifyDataSetChanged();
				} else {
					loadingDataEnd = true;
					listview.removeFooterView(moreview);
					adapter.notifyDataSetChanged();
				}
				BaseCollectManager.addRecord(collectInfo, "pageset", "" + infos.size());
			} else {
				moreview.showTryAgainButton(true);
			}
			// Cleared on success and failure alike, so a later scroll or retry may request again.
			loadingData = false;
			break;
		}
	}

	@ Override
	protected void setDataAgain() {
		if (infos == null || infos.size() == 0) {
			return;
		} else {
			if (infos.size() < LOAD_DATA_SIZE) {
				loadingDataEnd = true;
			} else {
				listview.addFooterView(moreview, null, false);
			}
			adapter.setClassListInfos(infos);
			listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	private void loadMoerData() {
		// Nothing is requested while no list exists, paging has ended, a request is running or the
		// retry button shows; otherwise the flag is set before the request, with offset
		// infos.size().
		if (infos == null || loadingDataEnd == true || loadingData == true) {
		} else if (moreview.isShowTryAgain()||loadingData) {
			return;
		} else {
			loadingData = true;
			doLoadData(LOAD_DATA_MORE, infos.size());
		}
	}

	@ Override
	protected void tryAgain() {
		super.tryAgain();
		doLoadData(LOAD_DATA_FIRST, LOAD_DATA_FIRST);
	}

	@ Override
	public void onLoadData() {

	}
}
