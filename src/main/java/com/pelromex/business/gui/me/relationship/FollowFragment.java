/*
 * Shows the users the signed-in user follows, in a pull-to-refresh list that loads 10 rows at a
 * time. doLoadData starts an action by code: initData fetches relationship type 1 from
 * RelationshpNet into infos (first page) or moreInfos (next page), and refreshView applies that
 * result for the same code. The base-class loadingData and loadingDataEnd flags and the footer's
 * try-again state gate when scrolling may fetch another page.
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

/**
 * 关注
 */
public class FollowFragment  extends MarketBaseFragment implements OnLoadData{
	private static final int LOAD_FOLLOW_DATE = 0;
	private static final int LOAD_MORE_FOLLOW_DATE = 1;
	/**
	 * Page size; a page shorter than this ends paging.
	 */
	private static final int LOAD_DATE_SIZE = 10;
	private ReFreshListView  listview = null;
	private List<UserInfo> infos = null;
	private List<UserInfo> moreInfos = null;
	private RelationshipAdapter adapter = null;
	private Object[] object = null;
	private LoadMoreView  moreview = null;
	
	public FollowFragment() {
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView(RelativeLayout view) {
		setCenterView(R.layout.follow_layout);
		titleBarView.setVisibility(View.GONE);
		listview = (ReFreshListView) view.findViewById(R.id.relationship_list);
		
		// infos is still null here; the real list is given to the adapter when the first page
		// arrives.
		adapter = new RelationshipAdapter(getActivity(),infos);
		
		moreview = new LoadMoreView(getActivity()) {
			@Override
			public void tryAgain() {
				// The footer's try-again action goes through the same guarded path as scrolling to
				// the end.
				loadMoerData();
			}
		};
		// item监听
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View itemView, int position, long id) {
			}
		});
		// 滚动监听
		listview.setOnScrollListener(new LoadMoreScrollListener(ImageLoader.getInstance(), true, true, new LoadMoreScrollListener.setOnScrollToEndListener() {
					@Override
					public void loadMoreWhenScrollToEnd() {
						loadMoerData();
					}
				}));
		//listview刷新监听
		listview.setonRefreshListener(new ReFreshListView.RefreshListViewListener() {
			@Override
			public void onRefresh() {
				doLoadData(LOAD_FOLLOW_DATE);
			}
		});
		doLoadData(LOAD_FOLLOW_DATE);
	}

	@Override
	protected boolean initData(Integer... params) {
		boolean ret = true;
		// params[0] holds the action code; params[1] holds the offset for a next-page request.
		switch (params[LOAD_FOLLOW_DATE]) {
		case LOAD_FOLLOW_DATE:
			//如何解决需要登录的问题
			infos = RelationshpNet.getRelationshipList(LoginManager.getInstance().getUserInfo(getActivity()).userId,1,0,LOAD_DATE_SIZE);
			if(infos != null) ret = true;
			else ret = false;
			break;
		case LOAD_MORE_FOLLOW_DATE:
			// The earlier extra page is dropped first, because its rows were already appended to
			// infos.
			if (moreInfos != null) {
				moreInfos.clear();
				moreInfos = null;
			}
			// The offset equals the rows already shown; with 20 loaded, the next request starts at
			// 20.
			moreInfos =  RelationshpNet.getRelationshipList(LoginManager.getInstance().getUserInfo(getActivity()).userId, 1,params[1],LOAD_DATE_SIZE);
			if(moreInfos != null) ret = true;
			else ret = false;
			break;
		default:
			break;
		}
		return ret;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		switch (params[LOAD_FOLLOW_DATE]) {
		// 取用户数据
		case LOAD_FOLLOW_DATE:
			if (initSuccess) {
				loadingDataEnd = false;
				listview.removeFooterView(moreview);
				listview.removeLoadEndView();
				listview.stopRefresh();
				// Example: 10 rows adds the load-more footer; 3 rows marks the list finished; 0
				// rows shows the empty-state view.
				if (infos.size() > 0) {
					if(infos.size() < LOAD_DATE_SIZE){
						loadingDataEnd = true;
						listview.removeFooterView(moreview);
						listview.removeLoadEndView();
					}else
						listview.addFooterView(moreview);
					adapter.setInfos(infos);
					listview.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}else{
					loadingData = false;
					showErrorView(R.drawable.liulanglishi, "亲，你暂无此类消息~", false);
				}
			} else {
				// On a failed first load the refresh spinner is stopped before the error view is
				// shown.
				listview.stopRefresh();
				showErrorView();
			}
			break;
		// 加载更多用户筛选
		case LOAD_MORE_FOLLOW_DATE:
			if (initSuccess) {
					if (moreInfos.size() != 0) {
						infos.addAll(moreInfos);
						adapter.notifyDataSetChanged();
					}
					// A short page, such as 6 rows, means no more data, so the footer is swapped
					// for the end view.
					if (moreInfos.size() < LOAD_DATE_SIZE) {
						loadingDataEnd = true;
						listview.removeFooterView(moreview);
						listview.addLoadEndView(getActivity());
						adapter.notifyDataSetChanged();
					}
			} else {
				// A failed next page shows the footer's try-again button.
				moreview.showTryAgainButton(true);
			}
			// Cleared in both cases so another load-more can start.
			loadingData = false;
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadData() {
		
	}

	@Override
	protected void setDataAgain() {
	}
	
	@Override
	protected void tryAgain() {
		super.tryAgain();
		doLoadData(LOAD_FOLLOW_DATE);
	}
	//更多数据
	private void loadMoerData()
	{
        // No request is made before the first page, after the last page, while a request is
        // running, or while try-again is showing.
        if (infos == null || loadingDataEnd || loadingData || moreview.isShowTryAgain() )
          return; 
        loadingData = true;
        doLoadData(LOAD_MORE_FOLLOW_DATE, infos.size());
	}

}
