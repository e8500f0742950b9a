/*
 * Shows the forum tab as an expandable list that loads pages of two entries, with a title bar
 * button for community messages, a daily sign-in button and an optional header asking the user to
 * complete their profile. Each load goes through doLoadData with a type and an offset. initData
 * fetches into the fields infos, moreinfos or signInfo, and refreshView then applies the result
 * using the same parameters. The inherited flags loadingData and loadingDataEnd tie the scroll
 * listener, the refresh listener and paging together. The fragment listens for user changes from
 * onCreate until onDestroy, so the header and title bar follow login state.
 */
package com.pelromex.business.gui.forum;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.control.OnUserChangeListener;
import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.main.MarketBaseFragment;
import com.pelromex.base.gui.main.OnLoadData;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.gui.view.LoadMoreScrollListener2;
import com.pelromex.base.gui.view.LoadMoreView;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.gui.account.PersonActivity;
import com.pelromex.business.gui.me.CommunityMsgActivity;
import com.pelromex.business.module.MixtrueInfo;
import com.pelromex.business.net.ForumNet;
import com.pelromex.business.net.SignNet;
import com.pelromex.business.view.ReFreshExpandableListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ForumFragment extends MarketBaseFragment implements
		OnLoadData, OnUserChangeListener {
	/**
	 * Load types passed as the first parameter of doLoadData, and switched on in both initData and
	 * refreshView.
	 */
	private final static int LOAD_DATA = 0;
	private final static int LOAD_MORE_DATA = 1;
	private final static int LOAD_SIGN = 2;
	/**
	 * Page size. A page shorter than this marks the end of the list.
	 */
	private final static int LOAD_SIZE = 2;
	public static final String CACHE_FORUM_DATA = "cache_forum_data";
	private List<MixtrueInfo> infos = null;
	private List<MixtrueInfo> moreinfos = null;
	private ReFreshExpandableListView listview = null;
	private ForumAdapter adapter = null;
	private LoadMoreView moreview = null;
	private ImageView up = null;
	private boolean hasLoadForum = false;
	private DataCollectInfo collectInfo = null;// 数据收集对象
	private boolean hasCollect = false;// 导航栏点击事件是否已经被搜集
	private boolean hasPublish = false;
	private UserInfo uinfo = null;
	private UserInfo signInfo = null;
	private View headerview = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginManager.getInstance().addUserChangeListener(this);
	}
	@Override
	public void onDestroy() {
		LoginManager.getInstance().removeUserChangeListener(this);
		super.onDestroy();
	}
	/**
	 * The collect record is added only the first time the fragment becomes visible, so switching
	 * tabs back and forth records one visit.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			if (!hasCollect) {
				BaseCollectManager.addRecord(collectInfo);
				hasCollect = true;
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	@SuppressLint("ResourceAsColor")
	protected void initView(RelativeLayout view) {
		setCenterView(R.layout.forum_layout);
		titleBarView.setTitleBackgroundResource(R.color.main_color);
		titleBarView.setTitleColor("蜜园", R.color.white);
		// The user info is cached in uinfo and read later by the sign-in button. onUserChange
		// replaces it.
		uinfo = LoginManager.getInstance().getUserInfo(getActivity());
		if (!uinfo.userId.equals("")) {
			if (uinfo.loginState == LoginManager.STATE_LOGINED)
				titleBarView.setPostbarText(uinfo.userMsg);
		}
		titleBarView.setLeftIcon(R.drawable.tab_publish_msg_icon);
		titleBarView.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LoginManager.getInstance().checkLogin(getActivity())) {
					CommunityMsgActivity.startCommunityMsgActivity(getActivity());
				}

			}
		});
		// The sign-in request is sent only for a logged-in user whose cached info is not already
		// signed in; otherwise a toast says the user has already signed in.
		titleBarView.setRightIconAction(R.drawable.tab_postbar_publish_icon,true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LoginManager.getInstance().checkLogin(getActivity())) {
					if(uinfo.sign){
						StringUtil.ToastMsg(getActivity(), "您已签到！");
					}else{
						doLoadData(LOAD_SIGN);
					}
				}
			}
		});

		// The shared collect info is cloned, so setting the tab here does not change the global
		// object. The tab is set only when the host intent does not carry its own collect info.
		collectInfo = BaseCollectManager.getCollectInfo(getActivity()).clone();
		if (!getActivity().getIntent().hasExtra("DATACOLLECT_INFO"))
			collectInfo.setTab("8");

		listview = (ReFreshExpandableListView) view
				.findViewById(R.id.forum_elv);
		listview.setDividerHeight(0);
		listview.setonRefreshListener(new ReFreshExpandableListView.RefreshListViewListener() {
			@Override
			public void onRefresh() {
				if (loadingDataEnd) { // 结束刷新时，移除上拉加载更多视图。
					loadingDataEnd = false;
					listview.removeLoadEndView();
				}
				// The footer is removed before reloading because refreshView adds it again for a
				// full page, which prevents a duplicate footer.
				listview.removeFooterView(moreview);
				doLoadData(LOAD_DATA, 0);
			}

		});

		infos = new ArrayList<MixtrueInfo>();
		adapter = new ForumAdapter(getActivity(), infos,collectInfo);
		moreview = new LoadMoreView(getActivity()) {
			@Override
			public void tryAgain() {
				loadMoerData();
			}
		};

		LoadMoreScrollListener2 shopScrollListener = new LoadMoreScrollListener2(
				ImageLoader.getInstance(), true, true,
				new LoadMoreScrollListener2.setOnScrollToEndListener() {
					@Override
					public void loadMoreWhenScrollToEnd() {
						loadMoerData();
					}

					@Override
					public void onScrollChanged(int position) {
						// The back-to-top button appears once the list has scrolled past its third
						// position.
						if (position > 2) {
							up.setVisibility(View.VISIBLE);
						} else {
							up.setVisibility(View.GONE);
						}
					}
				});
		shopScrollListener.setSize(LOAD_SIZE);
		listview.setOnScrollListener(shopScrollListener);

		// The scroll listener above reads this field only when it fires, so the field can be
		// assigned after the listener is created.
		up = (ImageView) view.findViewById(R.id.shop_up);
		up.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listview.smoothScrollToPosition(0);
				listview.setSelection(0);
				up.setVisibility(View.GONE);
			}
		});
		// The profile header is added only for a non-empty user id whose profile fails
		// checkUserMeans.
		if(!LoginManager.getInstance().checkUserMeans(uinfo) && !uinfo.userId.equals("")){
			headerview = View.inflate(getActivity(), R.layout.userinfo_means_layout, null);
			headerview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (LoginManager.getInstance().checkLogin(getActivity())) {
						Intent intent = new Intent(getActivity(),
								PersonActivity.class);
						intent.putExtra("FROM_TITLE", true);
						startActivity(intent);
					}
				}
			});
			listview.addHeaderView(headerview, null, false);
		}
		doLoadData(LOAD_DATA, 0);
	}

	/**
	 * Runs the request for the load type in params[0]; params[1] is the offset for list loads. The
	 * return value becomes initSuccess in refreshView.
	 */
	@Override
	protected boolean initData(Integer... params) {
		boolean issuccess = true;
		switch (params[0]) {
		case LOAD_DATA:
			// The first page replaces infos. A null or empty result counts as a failure, which
			// leads refreshView to show the error view.
			infos = ForumNet.forumlist(params[1], LOAD_SIZE);
			if (infos == null || infos.size() == 0) {
				issuccess = false;
			}
			break;
		case LOAD_MORE_DATA:
			if (moreinfos != null) {
				moreinfos.clear();
				moreinfos = null;
			}
			// Only null fails here. An empty page succeeds, and refreshView then treats it as the
			// end of the list because 0 < LOAD_SIZE.
			moreinfos = ForumNet.forumlist(params[1], LOAD_SIZE);
			if (moreinfos == null) {
				issuccess = false;
			}
			break;
		case LOAD_SIGN:
			signInfo = SignNet.sign(uinfo.userId);
			if(signInfo == null){
				issuccess = false;
			}
			break;
		default:
			break;
		}
		return issuccess;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		switch (params[0]) {
		case LOAD_DATA:
			listview.stopRefresh();
			if (initSuccess) {
				// For example, if one entry comes back and LOAD_SIZE is 2, the end view replaces
				// the load-more footer. With two entries, the footer stays so scrolling can fetch
				// more.
				if (infos.size() < LOAD_SIZE) {
					loadingDataEnd = true;
					listview.removeFooterView(moreview);
					listview.addLoadEndView(getActivity());
				} else {
					listview.addFooterView(moreview, null, false);
				}
				adapter.setForumInfos(infos);
				// The adapter is attached only on the first successful load. Later loads hand it
				// the new list and notify it.
				if(!hasLoadForum){
					listview.setAdapter(adapter);
					hasLoadForum = true;
				}
				// Every group is expanded after each load, so new groups are not shown collapsed.
				int group = adapter.getGroupCount();
				for(int i=0;i<group;i++)
					listview.expandGroup(i);
				adapter.notifyDataSetChanged();
			} else {
				showErrorView();
			}
			break;

		case LOAD_MORE_DATA:
			if (initSuccess) {
				// The new page is appended to infos, so the next offset from loadMoerData is the
				// total number of entries loaded so far.
				infos.addAll(moreinfos);
				if (moreinfos.size() < LOAD_SIZE) {
					loadingDataEnd = true;
					listview.removeFooterView(moreview);
					listview.addLoadEndView(getActivity());
				}
				int group = adapter.getGroupCount();
				for(int i=0;i<group;i++)
					listview.expandGroup(i);
				adapter.notifyDataSetChanged();
			} else {
				moreview.showTryAgainButton(true);
			}
			// The flag is cleared on success and on failure, so the next scroll to the end can
			// request again. On failure, loadMoerData stays blocked while the try-again button is
			// shown.
			loadingData = false;
			break;
		case LOAD_SIGN:
			// A successful sign-in copies the returned rank, day count and points into the cached
			// user, marks it signed, and then saves it and passes it to LoginManager.
			if(initSuccess){
				uinfo.userRankName = signInfo.userRankName;
				uinfo.sign = true;
				uinfo.userRank = signInfo.userRank;
				uinfo.day = signInfo.day;
				uinfo.userIntegral = signInfo.userIntegral;
				Toast toast = Toast.makeText(getActivity(), "   连续签到"+signInfo.day+"天   \n         +"+signInfo.userGold+"金币   ", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				LoginManager.getInstance().saveUserInfo(getActivity(), uinfo);
				LoginManager.getInstance().reFreshUserInfo(uinfo);
			}else{
				Toast toast = Toast.makeText(getActivity(), "签到失败", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Rebinds the already loaded entries without a network request, and shows the error view when
	 * there are none.
	 */
	@Override
	protected void setDataAgain() {
		if (infos == null || infos.size() == 0) {
			showErrorView();
		} else {
			adapter.setForumInfos(infos);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void tryAgain() {
		super.tryAgain();
		doLoadData(LOAD_DATA, 0);
	}

	/**
	 * Requests the next page with the current entry count as its offset. It does nothing while a
	 * load is in flight, after the end has been reached, or while the try-again button is shown.
	 */
	private void loadMoerData() {
		if (infos != null && !loadingDataEnd && !loadingData) {
			if (!moreview.isShowTryAgain()) {
				loadingData = true;
				doLoadData(LOAD_MORE_DATA, infos.size());
			}
		}
	}

	public void onLoadData() {

	}

	/**
	 * Keeps the profile header in step with the new user. It is removed when the profile passes
	 * checkUserMeans or the user id is empty, and added once for a non-empty id whose profile
	 * fails the check. The title bar count is reset to 0 unless the user is logged in.
	 */
	public void onUserChange(UserInfo info) {
		if (LoginManager.getInstance().checkUserMeans(info)) {
			if (listview != null && headerview != null) {
				listview.removeHeaderView(headerview);
				headerview = null;
			}
		}else if(!info.userId.equals("")){
			if(headerview == null){
				headerview = View.inflate(getActivity(), R.layout.userinfo_means_layout, null);
				headerview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (LoginManager.getInstance().checkLogin(getActivity())) {
							Intent intent = new Intent(getActivity(),
									PersonActivity.class);
							intent.putExtra("FROM_TITLE", true);
							startActivity(intent);
						}
					}
				});
				listview.addHeaderView(headerview, null, false);
			}
		}else if(listview != null && headerview != null){
			listview.removeHeaderView(headerview);
			headerview = null;
		}
		uinfo = info;
		if (!info.userId.equals("") && info.loginState == LoginManager.STATE_LOGINED) {
			titleBarView.setPostbarText(info.userMsg);
		}else{
			titleBarView.setPostbarText(0);
		}
		if (hasPublish && LoginManager.getInstance().checkLogin(getActivity())) {
			Intent intent = new Intent(getActivity(), PublishPostbar.class);
			startActivity(intent);
		}
		// The flag is cleared after every user change, so a pending publish can open
		// PublishPostbar at most once.
		hasPublish = false;
	}

}
