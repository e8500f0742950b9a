/*
 * Shows a paged list of promotion events and opens SpecialDetailActivity for a tapped one.
 * initCenterView wires the list, the load-more footer and the scroll listener, then asks the base
 * class to load page one. initData fetches through EnevtNet according to the request code in
 * params[0], and refreshView applies the result for the same code. Later pages use the current
 * item count as their offset and are appended to infos, while loadingData and loadingDataEnd
 * prevent overlapping or needless requests.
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
 * 促销活动
 *
 */
public class PromotionActivity extends MarketBaseActivity{
	private static final int LOAD_PROMOTION_DATA = 0;
	private static final int LOAD_MORE_PROMOTION_DATA = 1;
	private static final int LOAD_DATA_SIZE = 10;
	private ShopListView promotionLv = null;
	private PromotionAdapter adapter = null;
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
		titleBarView.setTitle("活动列表");
		titleBarView.setRightVisibility();
		promotionLv = (ShopListView) findViewById(R.id.promotion_lv);
		infos = new ArrayList<EnevtInfo>();
		adapter = new PromotionAdapter(this, infos);
		
		moreview = new LoadMoreView(this) {
			@Override
			public void tryAgain() {
				loadMoerData();
			}
		};
		
		//listview条目滚动监听事件
		promotionLv.setOnScrollListener(new LoadMoreScrollListener(
				ImageLoader.getInstance(), true, true,
				new LoadMoreScrollListener.setOnScrollToEndListener() {
					@Override
					public void loadMoreWhenScrollToEnd() {
						loadMoerData();
					}
		}));
		
		promotionLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Each click fills a clone rather than the shared collectInfo, which keeps only
				// the model set above. The 1 passed on is the same event kind that is given to
				// EnevtNet.enevtList.
				DataCollectInfo tmp = collectInfo.clone();
				tmp.setAction("3");
				tmp.setPosition(""+position);
				tmp.setType("4");
				
				SpecialDetailActivity.startSpecialDetailActivityById(PromotionActivity.this, 1, infos.get(position).id, tmp);
			}
		});
		
		//加载列表数据的函数
		doLoadData(LOAD_PROMOTION_DATA);
	}

	@Override
	protected boolean initData(Integer... params) {
		switch (params[0]) {
		case LOAD_PROMOTION_DATA:
			// For the first page the second argument is params[0], which here equals
			// LOAD_PROMOTION_DATA, that is 0; a null result counts as failure.
			infos = EnevtNet.enevtList(1, params[0],
					LOAD_DATA_SIZE);
			if (infos == null) {
				return false;
			} else {
				return true;
			}
		case LOAD_MORE_PROMOTION_DATA:
			if (moreinfos!=null) {
				moreinfos.clear();
				moreinfos = null;
			}
			moreinfos = EnevtNet
					.enevtList(1, params[1],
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
		case LOAD_PROMOTION_DATA:
			if (initSuccess) {
				if (infos.size() > 0) {
					// A full first page of exactly 10 items adds the footer so that scrolling can
					// fetch more, while 7 items mark the list finished with no footer.
					if (infos.size() < LOAD_DATA_SIZE) {
						loadingDataEnd = true;
					} else {
						promotionLv.addFooterView(moreview, null, false);
					}

					adapter.setPromotionInfos(infos);
					promotionLv.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else {
					showErrorView(R.drawable.icon_shopcar_none, "亲，你还没活动哦～", true, "去逛逛");
				}
			} else {
				haserror = true;
				showErrorView();
			}
			break;
		case LOAD_MORE_PROMOTION_DATA:
			if (initSuccess) {
				infos.addAll(moreinfos);
				// Example: with 10 items shown, the next request uses offset 10; if it returns 4,
				// infos grows to 14, loadingDataEnd is set and the footer is removed.
				if (moreinfos.size() >= LOAD_DATA_SIZE) {
					adapter.notifyDataSetChanged();
				} else {
					loadingDataEnd = true;
					promotionLv.removeFooterView(moreview);
					adapter.notifyDataSetChanged();
				}
			} else {
				moreview.showTryAgainButton(true);
			}
			// Cleared after both success and failure so the next scroll or retry may start a
			// request.
			loadingData = false;
			break;
		default:
			break;
		}
	}
	
	private void loadMoerData() {
		// Called from the scroll-to-end listener and from the footer's retry; the flags keep one
		// request in flight and stop paging once the end is reached or the retry button is
		// showing.
		if (infos != null && !loadingDataEnd && !loadingData
				&& !moreview.isShowTryAgain()) {
			loadingData = true;
			doLoadData(LOAD_MORE_PROMOTION_DATA, infos.size());
		}
	}
	
	@Override
	protected void tryAgain() {
		super.tryAgain();
		// After a failed first load it reloads page one and clears the flag. Otherwise, as after
		// an empty first page, it broadcasts the close action and opens the main tab instead.
		if (haserror) {
			doLoadData(LOAD_PROMOTION_DATA);
			haserror = false;
		} else {
			Intent intent = new Intent(
					"com.pelromex.base.gui.main.MarketBaseActivity.COSE_ACTIVITY_ACTIVITY");
			sendBroadcast(intent);
			BannerStart.startTabMain(this);
		}
	}
}
