/*
 * Shows the signed-in user's fans in a pull-to-refresh list, 10 at a time, and lets the user
 * follow a fan from the row's button. Each action is started with doLoadData and an action code.
 * initData makes the RelationshpNet call for that code and stores the result in a field (infos,
 * moreInfos or object), and refreshView then applies that field to the list for the same code. The
 * loadingData and loadingDataEnd flags from the base class, together with the footer's try-again
 * state, decide whether scrolling to the end may request another page.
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
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.net.RelationshpNet;
import com.pelromex.business.view.ReFreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FansFragment  extends MarketBaseFragment implements OnLoadData{
	/**
	 * Action codes passed as the first parameter to doLoadData; they are also matched in initData
	 * and refreshView.
	 */
	private static final int LOAD_FANS_DATE = 0;
	private static final int LOAD_MORE_FANS_DATE = 1;
	private static final int ATTENTIONS_FANS = 2;
	/**
	 * Page size. A page shorter than this means the server has no more rows.
	 */
	private static final int LOAD_DATE_SIZE = 10;
	private ReFreshListView  listview = null;
	private List<UserInfo> infos = null;
	private List<UserInfo> moreInfos = null;
	private FansAdapter.MyOnclickListener   listener;
	private FansAdapter adapter = null;
	/**
	 * Result of the follow call: index 0 is an Integer status (0 means success) and index 1 is the
	 * message to toast.
	 */
	private Object[] object = null;
	private LoadMoreView  moreview = null;
	private String errormsg = "";
	public FansFragment() {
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
		
		// Reads the row position the adapter stored as the button tag and starts the follow action
		// for that row.
		listener = new  FansAdapter.MyOnclickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				doLoadData(ATTENTIONS_FANS,position);
			}
		};
		adapter = new  FansAdapter(getActivity(),infos,listener);
		
		// Footer shown while more pages may exist.
		moreview = new LoadMoreView(getActivity()) {
			@Override
			public void tryAgain() {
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
				doLoadData(LOAD_FANS_DATE);
			}
		});
		doLoadData(LOAD_FANS_DATE);
	}

	@Override
	protected boolean initData(Integer... params) {
		boolean ret = true;
		// The constant 0 is reused here as an index: params[0] is always the action code, and
		// params[1], when present, is an offset or row position.
		switch (params[LOAD_FANS_DATE]) {
		case LOAD_FANS_DATE:
			//如何解决需要登录的问题
			infos = RelationshpNet.getRelationshipList(LoginManager.getInstance().getUserInfo(getActivity()).userId,2,0,LOAD_DATE_SIZE);
			if(infos != null) ret = true;
			else ret = false;
			break;
		case LOAD_MORE_FANS_DATE:
			// The previous extra page is discarded before fetching, because its rows were already
			// copied into infos.
			if (moreInfos != null) {
				moreInfos.clear();
				moreInfos = null;
			}
			// The offset is the number of rows already loaded; after one full page it is 10.
			moreInfos =  RelationshpNet.getRelationshipList(LoginManager.getInstance().getUserInfo(getActivity()).userId,2,params[1],LOAD_DATE_SIZE);
			if(moreInfos != null) ret = true;
			else ret = false;
			break;
		case ATTENTIONS_FANS:
			// The user to follow is taken from the row at the position passed in params[1].
			object = RelationshpNet.attentionsFans(LoginManager.getInstance().getUserInfo(getActivity()), infos.get(params[1]).uId);
			if (object != null) ret = true;
			else ret = false;
			break;
		default:
			break;
		}
		return ret;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		// This network error message is shown unless a successful follow call replaces it with the
		// server's message.
		errormsg = "网络错误，请检查网络";
		switch (params[LOAD_FANS_DATE]) {
		// 取用户数据
		case LOAD_FANS_DATE:
			if (initSuccess) {
				loadingDataEnd = false;
				listview.removeFooterView(moreview);
				listview.removeLoadEndView();
				listview.stopRefresh();
				// Example: 7 rows is fewer than 10, so the list is marked finished with no footer;
				// exactly 10 rows adds the footer so more can load.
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
					// An empty first page shows the empty-state view instead of the list.
					loadingData = false;
					showErrorView(R.drawable.liulanglishi, "亲，你暂无此类消息~", false);
				}
			} else {
				listview.stopRefresh();
				showErrorView();
			}
			break;
		// 加载更多用户筛选
		case LOAD_MORE_FANS_DATE:
			if (initSuccess) {
					// Example: a page of 4 rows is appended and, being under 10, also ends paging
					// and shows the end view.
					if (moreInfos.size() != 0) {
						infos.addAll(moreInfos);
						adapter.notifyDataSetChanged();
					}
					if (moreInfos.size() < LOAD_DATE_SIZE) {
						loadingDataEnd = true;
						listview.removeFooterView(moreview);
						listview.addLoadEndView(getActivity());
						adapter.notifyDataSetChanged();
					}
			} else {
				// On failure the footer shows its try-again button, and loadMoerData refuses to
				// run while it is visible.
				moreview.showTryAgainButton(true);
			}
			// The flag is cleared on both success and failure so later load-more requests are
			// allowed.
			loadingData = false;
			break;
		case ATTENTIONS_FANS:
			if (initSuccess) {
					//关注成功
				if((Integer)object[0] == 0 ){
					infos.get(params[1]).userAttention = 1;
					adapter.notifyDataSetChanged();
				}
				errormsg = (String) object[1];
			}
			// A toast is shown whether the call succeeded or failed.
			StringUtil.ToastMsg(getActivity(), errormsg);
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
		doLoadData(LOAD_FANS_DATE);
	}
	//更多数据
	private void loadMoerData()
	{
        // Skips the request before the first load, after the last page, while a page is loading,
        // or while try-again is showing.
        if (infos == null || loadingDataEnd || loadingData || moreview.isShowTryAgain() )
          return; 
        loadingData = true;
        doLoadData(LOAD_MORE_FANS_DATE, infos.size());
	}
}
