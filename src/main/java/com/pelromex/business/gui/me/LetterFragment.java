/*
 * Shows a paged list of the logged-in user's messages of type 3 from MessageNet, with
 * pull-to-refresh, load-more on scroll and delete on long press. Each action calls doLoadData with
 * an operation code as params[0]. initData makes the network call and keeps its result in a field
 * (info, moreMessageInfos or object). refreshView then gets the same params and updates the list,
 * footer and empty view from that field. After a first-page load or a delete, the counts go out in
 * a broadcast int array under "NUMS", and the user's stored message count is saved and refreshed
 * through LoginManager.
 */
package com.pelromex.business.gui.me;

import android.app.Dialog;
import android.content.Intent;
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
import com.pelromex.base.util.EDialogBuilder;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.module.CommunityMsgInfo;
import com.pelromex.business.module.MessageInfo;
import com.pelromex.business.net.MessageNet;
import com.pelromex.business.view.ReFreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LetterFragment extends MarketBaseFragment implements OnLoadData {

	private ReFreshListView listview = null;
	private LetterAdapter adapter = null;
	private CommunityMsgInfo info = null;
	/**
	 * The list the adapter shows. The first-page load replaces it with info.list, load-more
	 * appends to it in place, and delete removes from it by index.
	 */
	private List<MessageInfo> messageInfos = null;
	/**
	 * Last page fetched by load-more, kept from initData until refreshView appends it.
	 */
	private List<MessageInfo> moreMessageInfos = null;

	private static final int LOAD_COMMENTARY_DATE = 0;
	private static final int LOAD_MORE_COMMENTARY_DATE = 1;
	private static final int DELETE_COMMENTARY_DATE = 3;
	/**
	 * Page size; a page with fewer items than this is taken as the last one.
	 */
	private static final int LOAD_DATE_SIZE = 10;
	private LoadMoreView moreview = null;
	private Dialog dialog = null;
	/**
	 * Result of delMessage: refreshView reads index 0 as the new user message count and index 1 as
	 * the third entry of nums.
	 */
	private Object[] object = null;
	// 回复 留言 私信
	private int[] nums = null;
	/**
	 * Set to false when a message is opened, so onResume reloads; reset to true whenever the
	 * fragment becomes visible.
	 */
	private boolean flag = true;

	public LetterFragment() {
		super();
	}

	public LetterFragment(String userId) {
		super();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (this.getUserVisibleHint()) {
			flag = true;
			doLoadData(LOAD_COMMENTARY_DATE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView(final RelativeLayout view) {

		titleBarView.setVisibility(View.GONE);
		setCenterView(R.layout.community_message_layout);

		listview = (ReFreshListView) view.findViewById(R.id.message_refreshlist);
		// messageInfos is still null here; refreshView hands the loaded list over with setInfos.
		adapter = new LetterAdapter(getActivity(), messageInfos);

		nums = new int[3];

		moreview = new LoadMoreView(getActivity()) {
			@Override
			public void tryAgain() {

				loadMoerData();
			}

		};

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions are one ahead of list indices. A row past the data is ignored:
				// with 10 messages, position 11 gives index 10 and returns.
				if (position - 1 >= messageInfos.size()) {
					return;
				}
				LetterDetailActivity.startLetterDetailActivity(getActivity(), messageInfos.get(position - 1).communityUserId, messageInfos.get(position - 1).communityUserName);
				flag = false;
			}

		});
		listview.setOnScrollListener(new LoadMoreScrollListener(ImageLoader.getInstance(), true, true, new LoadMoreScrollListener.setOnScrollToEndListener() {

			@Override
			public void loadMoreWhenScrollToEnd() {
				loadMoerData();
			}

		}));

		listview.setonRefreshListener(new ReFreshListView.RefreshListViewListener() {

			@Override
			public void onRefresh() {
				// The end flag and footer are cleared first so refreshView can decide again from
				// the new first page whether load-more is needed.
				loadingDataEnd = false;
				listview.removeFooterView(moreview);
				doLoadData(LOAD_COMMENTARY_DATE);

			}
		});

		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				if (position - 1 >= messageInfos.size()) {
					return true;
				}
				final int pos = position;
				dialog = EDialogBuilder.showDialog(getActivity(), "确定删除此消息？", true, "确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						doLoadData(DELETE_COMMENTARY_DATE, pos - 1);
						dialog.dismiss();
					}
				});
				return true;
			}

		});
	}

	@Override
	protected boolean initData(Integer... params) {
		boolean success = true;
		switch (params[0]) {
		case LOAD_COMMENTARY_DATE:
			// Offset 0 and page size 10; the 3 is the same message type passed to delMessage.
			info = MessageNet.getmessage(LoginManager.getInstance().getUserInfo(getActivity()).userId, 3, 0, LOAD_DATE_SIZE);
			if (info == null) {
				success = false;
			} else {
				success = true;
			}

			break;
		case LOAD_MORE_COMMENTARY_DATE:
			if (moreMessageInfos != null) {
				moreMessageInfos.clear();
				moreMessageInfos = null;
			}
			// params[1] is the current list size, used as the offset: with 20 messages shown, the
			// next page starts at 20.
			info = MessageNet.getmessage(LoginManager.getInstance().getUserInfo(getActivity()).userId, 3, params[1], LOAD_DATE_SIZE);
			if (info == null) {
				success = false;
			} else {
				success = true;
				moreMessageInfos = info.list;
			}

			break;
		case DELETE_COMMENTARY_DATE:
			// The index in params[1] picks the message whose communityUserId and messagId are
			// sent.
			object = MessageNet.delMessage(LoginManager.getInstance().getUserInfo(getActivity()).userId, messageInfos.get(params[1]).communityUserId, 3, messageInfos.get(params[1]).messagId);
			if (object == null) {
				success = false;
			} else {
				success = true;
			}
			break;
		}
		return success;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		switch (params[0]) {
		case LOAD_COMMENTARY_DATE:
			if (initSuccess) {
				loadingDataEnd = false;
				listview.removeFooterView(moreview);
				listview.removeLoadEndView();
				listview.stopRefresh();
				loadingView.setVisibility(View.GONE);
				// Reply, commentary and letter counts go into nums in that order before the
				// broadcast.
				nums[0] = info.replyNums;
				nums[1] = info.commentaryNums;
				nums[2] = info.letterNums;
				Intent intent = new Intent();
				intent.setAction("com.pelromex.business.gui.me.CommunityMsgActivity.UPDATE_MESSAGE_NUMS");
				intent.putExtra("NUMS", nums);
				getActivity().sendBroadcast(intent);
				UserInfo userinfo = LoginManager.getInstance().getUserInfo(getActivity());
				// The stored count is replies plus commentaries only: 2 replies and 3 commentaries
				// give 5.
				userinfo.userMsg = info.replyNums + info.commentaryNums;
				LoginManager.getInstance().saveUserInfo(getActivity(), userinfo);
				LoginManager.getInstance().reFreshUserInfo(userinfo);
			} else {
				listview.stopRefresh();
				showErrorView();
				// Leaving here on failure skips the list update, which reads info.
				break;
			}

			if (info.list.size() > 0) {
				messageInfos = info.list;
				// A short page means no more data, so the footer goes; a full page adds it to
				// allow load-more. With 7 messages load-more stops; with 10 it stays on.
				if (messageInfos.size() < LOAD_DATE_SIZE) {
					loadingDataEnd = true;
					listview.removeFooterView(moreview);
					listview.removeLoadEndView();
				} else {
					listview.addFooterView(moreview);
				}
				adapter.setInfos(messageInfos);
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				loadingData = false;
				showErrorView(R.drawable.liulanglishi, "亲，你暂无此类消息~", false);
			}
			break;
		case LOAD_MORE_COMMENTARY_DATE:
			if (initSuccess) {
				if (moreMessageInfos.size() != 0) {
					messageInfos.addAll(moreMessageInfos);
					adapter.notifyDataSetChanged();
				}
				// A page shorter than 10, including an empty one, marks the end and shows the
				// load-end view instead of the footer.
				if (moreMessageInfos.size() < LOAD_DATE_SIZE) {
					loadingDataEnd = true;
					listview.removeFooterView(moreview);
					listview.addLoadEndView(getActivity());
					adapter.notifyDataSetChanged();
				}
			} else {
				moreview.showTryAgainButton(true);
			}
			// Cleared on success and failure alike, so loadMoerData can start another request.
			loadingData = false;
			break;
		case DELETE_COMMENTARY_DATE:
			if (initSuccess) {
				// The first two entries are set to -1 and only the third takes the count returned
				// by the delete.
				nums[0] = -1;
				nums[1] = -1;
				nums[2] = (Integer) object[1];
				Intent intent = new Intent();
				intent.setAction("com.pelromex.business.gui.me.CommunityMsgActivity.UPDATE_MESSAGE_NUMS");
				intent.putExtra("NUMS", nums);
				getActivity().sendBroadcast(intent);
				UserInfo userinfo = LoginManager.getInstance().getUserInfo(getActivity());
				userinfo.userMsg = (Integer) object[0];
				LoginManager.getInstance().saveUserInfo(getActivity(), userinfo);
				LoginManager.getInstance().reFreshUserInfo(userinfo);
				// intValue selects the remove(int) index overload rather than remove(Object),
				// which would search for an Integer element.
				messageInfos.remove(params[1].intValue());
				adapter.notifyDataSetChanged();
				if (messageInfos.size() == 0) {
					showErrorView(R.drawable.liulanglishi, "亲，你暂无此类消息~", false);
				}
				StringUtil.ToastMsg(getActivity(), "删除成功");
			} else {
				StringUtil.ToastMsg(getActivity(), "删除失败");
			}
			break;
		}
	}

	private void loadMoerData() {
		// Load-more starts only after a first page, before the end, with no request running and no
		// try-again button showing. loadingData is set before the call so further scroll events
		// don't start a second request.
		if (messageInfos != null && !loadingDataEnd && !loadingData && !moreview.isShowTryAgain()) {
			loadingData = true;
			doLoadData(LOAD_MORE_COMMENTARY_DATE, messageInfos.size());
		}
	}

	@Override
	protected void tryAgain() {
		super.tryAgain();
		doLoadData(LOAD_COMMENTARY_DATE);
	}

	@Override
	protected void setDataAgain() {

	}

	@Override
	public void onLoadData() {
	}

	public void onResume() {
		super.onResume();
		// The first page is reloaded only if a message was opened since the fragment last became
		// visible.
		if (!flag) {
			doLoadData(LOAD_COMMENTARY_DATE);
		}
	}

}
