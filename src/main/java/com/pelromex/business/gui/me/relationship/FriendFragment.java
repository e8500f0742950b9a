/*
 * Shows the logged-in user's friend list in a pull-to-refresh list, fetched in pages of
 * LOAD_DATE_SIZE rows. initView wires three triggers into doLoadData: pull-to-refresh, scrolling
 * to the end, and the footer's retry button. Each call carries either the first-page flag or the
 * next-page flag. initData fetches under that flag, and refreshView uses the same flag to update
 * the list, the footer and the end marker. The inherited loadingData and loadingDataEnd flags,
 * together with the footer's retry state, decide when another page may be requested.
 */
package com.pelromex.business.gui.me.relationship;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.main.MarketBaseFragment;
import com.pelromex.base.gui.main.OnLoadData;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.gui.view.LoadMoreScrollListener;
import com.pelromex.base.gui.view.LoadMoreView;
import com.pelromex.business.R;
import com.pelromex.business.net.RelationshpNet;
import com.pelromex.business.view.ReFreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FriendFragment extends MarketBaseFragment implements OnLoadData{
	/**
	 * A page shorter than this is taken as the last one, so it doubles as the end-of-data test in
	 * refreshView.
	 */
	private static final int LOAD_DATE_SIZE = 10;								/** 数据下载的最大值 **/
	
	private static final int LOAD_FRIEND_DATE = 0;											/** 加载好友的标识 **/
	private static final int LOAD_MORE_FRIEND_DATE = 1;										/** 加载更多好友的标识 **/
	
	private ReFreshListView listview = null;
	/**
	 * Holds every loaded row and is the list the adapter shows after the first load; later pages
	 * are appended to it.
	 */
	private List<UserInfo> infos	= null;
	/**
	 * Holds only the most recent next-page result and is replaced on each such fetch.
	 */
	private List<UserInfo> moreInfos = null;
	private RelationshipAdapter adapter	= null;
	
	private LoadMoreView moreview = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView(RelativeLayout view) {
		setCenterView(R.layout.follow_layout);
		titleBarView.setVisibility(View.GONE);
		
		listview = (ReFreshListView)view.findViewById(R.id.relationship_list);
		adapter = new RelationshipAdapter(getActivity(),infos);
		
		// Footer shown while more pages may exist; its retry button asks for the next page through
		// the same guard in loadMoerData.
		moreview = new LoadMoreView(getActivity()) {

			@Override
			public void tryAgain() {
				loadMoerData();
			}

		};

		/** 设置Item的点击监听 **/
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		
		/** 设置滑动加载 **/
		listview.setOnScrollListener(new LoadMoreScrollListener(ImageLoader.getInstance(), true, true,
				new LoadMoreScrollListener.setOnScrollToEndListener() {

					@Override
					public void loadMoreWhenScrollToEnd() {
						loadMoerData();
					}
					
				}
		));
		
		listview.setonRefreshListener(new ReFreshListView.RefreshListViewListener() {
			
			@Override
			public void onRefresh() {
				doLoadData(LOAD_FRIEND_DATE);
			}
		});
		// The first page is requested as soon as the view is built.
		doLoadData(LOAD_FRIEND_DATE);
	}

	@Override
	protected boolean initData(Integer... params) {
		boolean success = true;
		switch (params[0]) {
		case LOAD_FRIEND_DATE:
			// Always asks for offset 0 and LOAD_DATE_SIZE rows, so a refresh replaces infos with a
			// new list rather than appending to it.
			infos = RelationshpNet.getRelationshipList(LoginManager.getInstance()
					.getUserInfo(getActivity()).userId,3,0,LOAD_DATE_SIZE);
			if (infos != null) {
				success = true;
			} else {
				success = false;
			}
			break;
		case LOAD_MORE_FRIEND_DATE:
			if (moreInfos != null) {
				moreInfos.clear();
				moreInfos = null;
			}
			moreInfos = RelationshpNet.getRelationshipList(LoginManager
					.getInstance().getUserInfo(getActivity()).userId,3,params[1],LOAD_DATE_SIZE);
			if (moreInfos != null) {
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
		case LOAD_FRIEND_DATE:
			if (initSuccess) {
				// End state and both footers are cleared first, so a refresh after paging ended
				// can page again before the new size decides what to show.
				loadingDataEnd = false;
				listview.removeFooterView(moreview);
				listview.removeLoadEndView();
				
				listview.stopRefresh();
				if (infos.size() > 0) {
					// A short first page means there is nothing more: 7 rows with a page size of
					// 10 mark the end and add no footer, while exactly 10 rows add the footer.
					if (infos.size() < LOAD_DATE_SIZE) {
						loadingDataEnd = true;
						listview.removeFooterView(moreview);
						
						listview.removeLoadEndView(); // 移除加载
					} else {
						listview.addFooterView(moreview);
					}
					adapter.setInfos(infos);
					// Setting the adapter again binds it to the infos list that setInfos just
					// handed over.
					listview.setAdapter(adapter);

					adapter.notifyDataSetChanged();
				} else {
					// An empty first page clears loadingData and shows a placeholder error view
					// instead of the list.
					loadingData = false;
					this.showErrorView(R.drawable.liulanglishi,
							"亲，你暂无此类消息~", false);
				}
			} else {
				listview.stopRefresh();
				showErrorView();
			}
			break;
		case LOAD_MORE_FRIEND_DATE:
			if (initSuccess) {
				if (moreInfos.size() != 0) {
					// Appending to infos updates the adapter too, because the adapter holds this
					// same list.
					infos.addAll(moreInfos);
					adapter.notifyDataSetChanged();
				}
				// A page shorter than LOAD_DATE_SIZE, an empty one included, ends paging: 4 new
				// rows are appended, then the footer gives way to the end view.
				if (moreInfos.size() < LOAD_DATE_SIZE) {
					loadingDataEnd = true;
					listview.removeFooterView(moreview);	 //移除加载
					listview.addLoadEndView(getActivity());   //添加结束视图
					adapter.notifyDataSetChanged();
				}
			} else {
				
				// While the retry button shows, loadMoerData ignores scroll-to-end events.
				moreview.showTryAgainButton(true);

			}
			// Cleared on success and on failure alike, so the next request can pass the guard in
			// loadMoerData.
			loadingData = false;
			break;
		}
	}

	@Override
	protected void setDataAgain() {
	}

	@Override
	public void onLoadData() {
	}
	
	/**
	 * 滑动加载更多
	 */
	private void loadMoerData() {
		// Asks for the next page only when a first page exists, paging hasn't ended, no request is
		// in flight and no retry button shows; setting loadingData before the call turns a burst
		// of scroll events into one request.
		if (infos != null && !loadingDataEnd
				&& !loadingData && !moreview.isShowTryAgain()) {
			loadingData = true;
			doLoadData(LOAD_MORE_FRIEND_DATE,infos.size());
		}
	}
}
