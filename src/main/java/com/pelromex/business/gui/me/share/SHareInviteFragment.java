/*
 * Shows the people the current user has invited as a list loaded in pages of 15. The first page is
 * requested when the view is built, on pull-to-refresh, on tryAgain, and after a login started
 * from this fragment's dialog. Scrolling to the end, or the footer's retry, requests the next
 * page, using the current list size as the offset. initData fetches into infos or moreinfos, and
 * refreshView then shows or appends that page and uses its size to decide whether to keep the
 * load-more footer or show the end view. The fragment listens to LoginManager from onCreate to
 * onDestroy, so user changes update uinfo.
 */
package com.pelromex.business.gui.me.share;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.control.OnUserChangeListener;
import com.pelromex.base.gui.main.MarketBaseFragment;
import com.pelromex.base.gui.main.OnLoadData;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.gui.view.LoadMoreScrollListener;
import com.pelromex.base.gui.view.LoadMoreView;
import com.pelromex.business.R;
import com.pelromex.business.gui.account.LoginNewActivity;
import com.pelromex.business.gui.me.relationship.RelationshipAdapter;
import com.pelromex.business.net.InviteNet;
import com.pelromex.business.view.ReFreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SHareInviteFragment extends MarketBaseFragment implements
		OnLoadData, OnUserChangeListener {
	/**
	 * Mode codes passed to doLoadData as params[0]: a fresh first page or an appended page.
	 */
	private static final int LOAD_DATE = 0;
	private static final int LOAD_MORE_DATE = 1;
	/**
	 * A page shorter than this marks the end of the list: 15 rows keeps the footer, while 9 rows
	 * sets loadingDataEnd.
	 */
	private static final int LOAD_DATE_SIZE = 15;
	private ReFreshListView listview = null;
	private LoadMoreView moreview = null;
	private List<UserInfo> infos = null, moreinfos = null;
	private RelationshipAdapter adapter = null;
	private UserInfo uinfo = null;
	private boolean hasshow = false;// 用于判断是否显示过未登录提示框
	private boolean hasLogin = false;// 用于判断是否点击过登录，若是则在用户变化后重新加载数据

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// hasshow is never reset, so the login prompt appears at most once per fragment instance,
		// even if it is dismissed.
		if (isVisibleToUser && !hasshow) {
			// uinfo is still null if initView has not run yet, and that case counts as logged out.
			if (uinfo == null || uinfo.userId.equals("")
					|| uinfo.loginState == LoginManager.STATE_UNLOGIN) {
				hasshow = true;
				showDialog();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Paired with the removal in onDestroy, so LoginManager stops calling back into this
		// fragment once it is destroyed.
		LoginManager.getInstance().addUserChangeListener(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		LoginManager.getInstance().removeUserChangeListener(this);
		super.onDestroy();
	}

	@Override
	protected void initView(RelativeLayout view) {
		// uinfo is read once here; later changes arrive through onUserChange.
		uinfo = LoginManager.getInstance().getUserInfo(getActivity());
		titleBarView.setVisibility(View.GONE);
		setCenterView(R.layout.follow_layout);
		listview = (ReFreshListView) view.findViewById(R.id.relationship_list);
		infos = new ArrayList<UserInfo>();
		adapter = new RelationshipAdapter(getActivity(), infos);
		// The footer's retry button goes through the same guarded path as scrolling to the end.
		moreview = new LoadMoreView(getActivity()) {

			@Override
			public void tryAgain() {
				loadMoerData();
			}
		};
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		listview.setOnScrollListener(new LoadMoreScrollListener(
				ImageLoader.getInstance(), true, true,
				new LoadMoreScrollListener.setOnScrollToEndListener() {

					@Override
					public void loadMoreWhenScrollToEnd() {
						loadMoerData();
					}
				}));
		listview.setonRefreshListener(new ReFreshListView.RefreshListViewListener() {

			@Override
			public void onRefresh() {
				// Reloads from offset 0 and clears the end state. refreshView puts the footer back
				// only if the new first page is full.
				doLoadData(LOAD_DATE, 0);
				loadingDataEnd = false;
				listview.removeFooterView(moreview);
				listview.removeLoadEndView();
			}
		});
		doLoadData(LOAD_DATE, 0);
	}

	@Override
	protected boolean initData(Integer... params) {
		boolean success = true;
		// params[0] is the mode and params[1] is the offset into the remote list.
		switch (params[0]) {
		case LOAD_DATE:
			// Replaces infos with a new list. A null or empty first page counts as failure, which
			// leads to the error view.
			infos = InviteNet.getInviteList(uinfo, params[1], LOAD_DATE_SIZE);
			if (infos == null || infos.size() == 0) {
				success = false;
			}
			break;
		case LOAD_MORE_DATE:
			if (moreinfos != null) {
				moreinfos.clear();
				moreinfos = null;
			}
			moreinfos = InviteNet.getInviteList(uinfo, params[1],
					LOAD_DATE_SIZE);
			// An empty next page still counts as success, so refreshView can mark the end instead
			// of offering a retry.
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
		case LOAD_DATE:
			if (initSuccess) {
				listview.stopRefresh();
				if (infos.size() < LOAD_DATE_SIZE) {
					loadingDataEnd = true;
					listview.removeFooterView(moreview);
					listview.removeLoadEndView();
				} else {
					listview.addFooterView(moreview);
				}
				// infos was replaced in initData, so the adapter must be pointed at the new list.
				adapter.setInfos(infos);
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				listview.stopRefresh();
				// Cleared so that loadMoerData is not blocked after a failed first load.
				loadingData = false;
				showErrorView(R.drawable.liulanglishi, "亲，您还有我的邀请人哟！",
						false);
			}
			break;
		case LOAD_MORE_DATE:
			if (initSuccess) {
				if (moreinfos.size() != 0) {
					infos.addAll(moreinfos);
					adapter.notifyDataSetChanged();
				}
				// A short page means nothing more is left: for example, 6 rows adds the end view
				// and removes the footer.
				if (moreinfos.size() < LOAD_DATE_SIZE) {
					loadingDataEnd = true;
					listview.removeFooterView(moreview);
					listview.addLoadEndView(getActivity());
					adapter.notifyDataSetChanged();
				}
			} else {
				// While this button is shown, loadMoerData returns without loading.
				moreview.showTryAgainButton(true);
			}
			// Cleared on both outcomes so that the next page can be requested.
			loadingData = false;
			break;
		}
	}

	@Override
	protected void setDataAgain() {

	}

	@Override
	protected void tryAgain() {
		super.tryAgain();
		doLoadData(LOAD_DATE, 0);
	}

	private void loadMoerData() {
		// Loads only if a list exists, the end has not been reached, no load is in flight and no
		// retry is pending. With 30 rows shown, the request starts at offset 30.
		if (infos != null && !loadingDataEnd && !loadingData
				&& !moreview.isShowTryAgain()) {
			loadingData = true;
			doLoadData(LOAD_MORE_DATE, infos.size());
		}
	}

	private void showDialog() {
		final Dialog dialog = new Dialog(getActivity(),
				com.pelromex.base.R.style.Theme_Dialog);
		View view = View.inflate(getActivity(),
				R.layout.invite_choose_layout, null);
		TextView cancel = (TextView) view.findViewById(R.id.invite_choose_cancle);
		TextView ok = (TextView) view.findViewById(R.id.invite_choose_ok);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				// Makes onUserChange reload the list once the login completes.
				hasLogin = true;
				Intent intent = new Intent(getActivity(),
						LoginNewActivity.class);
				startActivity(intent);
			}
		});
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.show();// 显示对话框
	}

	@Override
	public void onLoadData() {

	}

	@Override
	public void onUserChange(UserInfo info) {
		// uinfo is always updated, but the list is reloaded only when this fragment started the
		// login; the flag is then cleared so later user changes do not reload.
		uinfo = info;
		if (hasLogin) {
			doLoadData(LOAD_DATE, 0);
			hasLogin = false;
		}
	}

}
