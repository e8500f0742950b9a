/*
 * Shows the user's feed of activity posts in pages of LOAD_SIZE, fetched through TrendsNet.
 * initCenterView builds the list and asks for the first page at offset 0. Scrolling to the end
 * calls loadMoerData, which asks for the next page at an offset equal to the number of items
 * already shown. initData runs the request and stores the page in infos or moreinfos. refreshView
 * then appends it, manages the footer and marks the end once a page comes back short. The
 * inherited loadingData and loadingDataEnd flags keep one page request in flight at a time and
 * stop requests after the last page.
 */
package com.pelromex.business.gui.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.gui.view.LoadMoreScrollListener2;
import com.pelromex.base.gui.view.LoadMoreView;
import com.pelromex.business.R;
import com.pelromex.business.gui.forum.PostbarActivity;
import com.pelromex.business.module.PostbarInfo;
import com.pelromex.business.net.TrendsNet;
import com.pelromex.business.view.ShopListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TrendsActivity extends MarketBaseActivity {

	// load数据type
	private static final int LOAD_DATA = 0;
	private static final int LOAD_MORE_DATA = 1;

	private static final int LOAD_SIZE = 15;// 加载数量

	private ShopListView listview = null;
	private TrendsAdapter adapter = null;
	private List<PostbarInfo> infos = null, moreinfos = null;
	private LoadMoreView moreview = null;
	private ImageView upIcon = null;
	private UserInfo uinfo = null;

	private int type = 1;

	@Override
	protected void initCenterView() {

		uinfo = LoginManager.getInstance().getUserInfo(this);
		titleBarView.setTitle("动态");
		titleBarView.setRightVisibility();
		setCenterView(R.layout.listview_layout);
		listview = (ShopListView) this.findViewById(R.id.shoplist_lv);
		infos = new ArrayList<PostbarInfo>();
		adapter = new TrendsAdapter(infos, this);

		// The footer's retry goes through the same guarded path as scrolling.
		moreview = new LoadMoreView(this) {

			@Override
			public void tryAgain() {
				loadMoerData();
			}

		};

		listview.setOnScrollListener(new LoadMoreScrollListener2(
				ImageLoader.getInstance(), true, true,
				new LoadMoreScrollListener2.setOnScrollToEndListener() {

					@Override
					public void loadMoreWhenScrollToEnd() {
						loadMoerData();
					}

					@Override
					public void onScrollChanged(int position) {

						// The back-to-top icon shows from position 3 onward. upIcon is assigned
						// just below, before any scroll can reach this.
						if (position < 3) {
							upIcon.setVisibility(View.GONE);
						} else {
							upIcon.setVisibility(View.VISIBLE);
						}

					};
				}));

		// 返回顶部
		upIcon = (ImageView) this.findViewById(R.id.shop_up);
		upIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listview.smoothScrollToPosition(0);
				listview.setSelection(0);
				upIcon.setVisibility(View.GONE);
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PostbarInfo pinfo = infos.get(position);
				// Only entries with postType 0 open a post page; taps on other types do nothing.
				if (pinfo.postType == 0) {
					PostbarActivity.startPostbarActivity(TrendsActivity.this,
							pinfo, null);
				}
			}
		});

		doLoadData(LOAD_DATA, 0);

	}

	@Override
	protected boolean initData(Integer... params) {
		boolean success = true;
		switch (params[0]) {
		case LOAD_DATA:
			// params[1] is the offset. The first load always passes 0, and the result replaces
			// infos.
			infos = TrendsNet.trendsList(uinfo.uId, type, params[1], LOAD_SIZE);
			if (infos != null) {
				success = true;
			} else {
				success = false;
			}
			break;
		case LOAD_MORE_DATA:
			if (moreinfos != null) {
				// The previous page is dropped before fetching, so a failed request leaves
				// moreinfos null.
				moreinfos.clear();
				moreinfos = null;
			}
			moreinfos = TrendsNet.trendsList(uinfo.uId, type, params[1],
					LOAD_SIZE);
			if (moreinfos != null) {
				success = true;
			} else {
				success = false;
			}
			break;
		}
		return success;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		switch (params[0]) {
		case LOAD_DATA:
			if (initSuccess) {
				// A successful first load clears the trends counter and saves the user info so the
				// red dot goes away.
				uinfo.trends = 0;//删除红点
				LoginManager.getInstance().saveUserInfo(this, uinfo);
				LoginManager.getInstance().reFreshUserInfo(uinfo);
				
				if (infos.size() == 0) {
					showErrorView(R.drawable.liulanglishi, "亲，您暂无此类消息哟！",
							false);

				} else {
					listview.removeLoadEndView();
					listview.removeFooterView(moreview);
					// A short first page means there is nothing more. With 9 items, loadingDataEnd
					// is set and no footer is added; with 15, the load-more footer is shown.
					if (infos.size() < LOAD_SIZE) {
						loadingDataEnd = true;
					} else {
						listview.addFooterView(moreview, null, false);
					}
					adapter.setPostbarinfos(infos);
					listview.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}

			} else {
				showErrorView();
			}
			break;
		case LOAD_MORE_DATA:
			if (initSuccess) {
				infos.addAll(moreinfos);
				// Example: a first page of 15 followed by a second of 7 gives 22 items. Since 7 is
				// below 15, the end is marked and the footer removed.
				if (moreinfos.size() >= LOAD_SIZE) {
					adapter.notifyDataSetChanged();
				} else {
					loadingDataEnd = true;
					listview.removeFooterView(moreview);
					adapter.notifyDataSetChanged();
				}
			} else {
				moreview.showTryAgainButton(true);
			}
			// The flag is cleared on success and failure alike, so the next scroll or retry can
			// make a request.
			loadingData = false;
			break;
		}
	}

	@Override
	protected void tryAgain() {
		super.tryAgain();
		// A full retry restarts from offset 0.
		doLoadData(LOAD_DATA, 0);
	}

	private void loadMoerData() {

		// Each guard blocks a request: no data yet, last page already reached, a request still
		// running, or the retry button waiting for a tap.
		if (infos != null && !loadingDataEnd && !loadingData
				&& !moreview.isShowTryAgain()) {
			loadingData = true;
			doLoadData(LOAD_MORE_DATA, infos.size());
		}
	}

	public static void startTrendsActivity(Context context,
			DataCollectInfo collectinfo) {
		Intent intent = new Intent(context, TrendsActivity.class);
		intent.putExtra("DATACOLLECT_INFO", collectinfo);
		context.startActivity(intent);
	}

}
