/*
 * Shows a paged list of special-topic events and opens SpecialDetailActivity for a tapped one,
 * requesting event kind 2. initCenterView reuses promotion_layout and its promotion_lv list, wires
 * paging and clicks, then loads page one. initData fetches via EnevtNet.enevtList according to the
 * code in params[0], and refreshView shows the result for that code. Extra pages use the number of
 * items already loaded as their offset.
 */
package com.pelromex.business.gui.enevt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.view.LoadMoreScrollListener;
import com.pelromex.base.gui.view.LoadMoreView;
import com.pelromex.business.R;
import com.pelromex.business.module.EnevtInfo;
import com.pelromex.business.net.EnevtNet;
import com.pelromex.business.util.BannerStart;
import com.pelromex.business.view.ShopListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题活动
 *
 */
public class SpecialActivity extends MarketBaseActivity{
	private static final int LOAD_SPECIAL_DATA = 0;
	private static final int LOAD_MORE_SPECIAL_DATA = 1;
	private static final int LOAD_DATA_SIZE = 10;
	private ShopListView specialLv = null;
	private SpecialAdapter adapter = null;
	private List<EnevtInfo> infos = null;
	private List<EnevtInfo> moreinfos = null;
	private LoadMoreView moreview = null;
	private boolean haserror = false;
	private DataCollectInfo collectInfo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initCenterView() {
		setCenterView(R.layout.promotion_layout);
		collectInfo = BaseCollectManager.getCollectInfo(this);
		collectInfo.setModel("4");
		titleBarView.setTitle("专题列表");
		titleBarView.setRightVisibility();
		specialLv = (ShopListView) findViewById(R.id.promotion_lv);
		infos = new ArrayList<EnevtInfo>();
		adapter = new SpecialAdapter(this, infos);
		
		moreview = new LoadMoreView(this) {
			@Override
			public void tryAgain() {
				loadMoerData();
			}
		};
		
		//listview条目滚动监听事件
		specialLv.setOnScrollListener(new LoadMoreScrollListener(
				ImageLoader.getInstance(), true, true,
				new LoadMoreScrollListener.setOnScrollToEndListener() {
					@Override
					public void loadMoreWhenScrollToEnd() {
						loadMoerData();
					}
		}));
		
		specialLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The clone carries action "3", the row index and type "3" for this click, leaving
				// the shared collectInfo as it was set up above. The kind 2 matches the enevtList
				// requests.
				DataCollectInfo tmp = collectInfo.clone();
				tmp.setAction("3");
				tmp.setPosition(""+position);
				tmp.setType("3");
				
				SpecialDetailActivity.startSpecialDetailActivityById(SpecialActivity.this, 2, infos.get(position).id, tmp);
			}
		});
		
		//加载列表数据的函数
		doLoadData(LOAD_SPECIAL_DATA);
	}

	@Override
	protected boolean initData(Integer... params) {
		switch (params[0]) {
		case LOAD_SPECIAL_DATA:
			// The first-page call passes params[0], equal to LOAD_SPECIAL_DATA (0), as its second
			// argument; null means failure.
			infos = EnevtNet.enevtList(2, params[0],
					LOAD_DATA_SIZE);
			if (infos == null) {
				return false;
			} else {
				return true;
			}
		case LOAD_MORE_SPECIAL_DATA:
			// The old batch is dropped before fetching, since a successful refreshView has already
			// appended it to infos.
			if (moreinfos!=null) {
				moreinfos.clear();
				moreinfos = null;
			}
			moreinfos = EnevtNet
					.enevtList(2, params[1],
							LOAD_DATA_SIZE);
			if (moreinfos == null) {
				return false;
			} else {
				return true;
			}
		default:
			return true;
		}
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		switch (params[0]) {
		case LOAD_SPECIAL_DATA:
			if (initSuccess) {
				if (infos.size() > 0) {
					// Exactly 10 items adds the footer for paging, while 6 items, say, set
					// loadingDataEnd with no footer.
					if (infos.size() < LOAD_DATA_SIZE) {
						loadingDataEnd = true;
					} else {
						specialLv.addFooterView(moreview, null, false);
					}

					adapter.setSpecialInfos(infos);
					specialLv.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else {
					showErrorView(R.drawable.icon_shopcar_none, "亲，你还没专题活动哦～", true, "去逛逛");
				}
			} else {
				haserror = true;
				showErrorView();
			}
			break;
		case LOAD_MORE_SPECIAL_DATA:
			if (initSuccess) {
				infos.addAll(moreinfos);
				// Example: with 10 loaded, a request at offset 10 returns 10, so the footer stays;
				// the next at offset 20 returns 3, giving 23 items, ending paging and removing the
				// footer.
				if (moreinfos.size() >= LOAD_DATA_SIZE) {
					adapter.notifyDataSetChanged();
				} else {
					loadingDataEnd = true;
					specialLv.removeFooterView(moreview);
					adapter.notifyDataSetChanged();
				}
			} else {
				moreview.showTryAgainButton(true);
			}
			// Cleared whatever the outcome so later scrolls can request again.
			loadingData = false;
			break;
		default:
			break;
		}
	}
	
	private void loadMoerData() {
		// Both scroll-to-end and the footer's retry call this; the flags allow one request at a
		// time and none once the end is reached or the retry button is up.
		if (infos != null && !loadingDataEnd && !loadingData
				&& !moreview.isShowTryAgain()) {
			loadingData = true;
			doLoadData(LOAD_MORE_SPECIAL_DATA, infos.size());
		}
	}
	
	@Override
	protected void tryAgain() {
		super.tryAgain();
		// After a failed first load it reloads page one and clears the flag. Otherwise, as after
		// an empty first page, it broadcasts the close action and opens the main tab.
		if (haserror) {
			doLoadData(LOAD_SPECIAL_DATA);
			haserror = false;
		} else {
			Intent intent = new Intent(
					"com.pelromex.base.gui.main.MarketBaseActivity.COSE_ACTIVITY_ACTIVITY");
			sendBroadcast(intent);
			BannerStart.startTabMain(this);
		}
	}
}
