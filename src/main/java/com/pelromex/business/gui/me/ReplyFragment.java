package com.pelromex.business.gui.me;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.pelromex.business.gui.forum.PostbarActivity;
import com.pelromex.business.module.CommunityMsgInfo;
import com.pelromex.business.module.MessageInfo;
import com.pelromex.business.net.MessageNet;
import com.pelromex.business.view.ReFreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Tab showing reply messages, ten per page. Reloads from offset 0 whenever it becomes visible, and
 * again on resume after a post was opened from the list.
 */
public class ReplyFragment extends MarketBaseFragment implements OnLoadData
{

	/**
	 * 评论数据
	 */
	private static final int LOAD_COMMENTARY_DATE = 0;

	/**
	 * 更多评论数据
	 */
	private static final int LOAD_MORE_COMMENTARY_DATE = 1;

	private static final int DELETE_COMMENTARY_DATE = 3;

	private ReFreshListView listview = null;
	private ReplyAdapter adapter = null;
	private CommunityMsgInfo info = null;
	private List<MessageInfo> messageInfos = null;
	private List<MessageInfo> moreMessageInfos = null;
	private LoadMoreView moreview = null;
	private Dialog dialog = null;
	/**
	 * Result of the last delete call: object[0] becomes the user's message count and object[1] the
	 * reply count sent in the broadcast.
	 */
	private Object[] object = null;
	/**
	 * Counts broadcast to the host screen: [0] replies, [1] commentaries, [2] letters.
	 */
	private int[] nums = null;
	/**
	 * Set to false when a post is opened from the list, so onResume reloads the page after the
	 * user comes back.
	 */
	private boolean flag = true;
	/**
	 * 加载评论的数量
	 */
	private static final int LOAD_DATE_SIZE = 10;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// Not attached yet: onActivityCreated loads.
		if (this.getUserVisibleHint() && getActivity() != null)
		{
			flag = true;
			// 加载数据
			doLoadData(LOAD_COMMENTARY_DATE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		if (getUserVisibleHint())
		{
			doLoadData(LOAD_COMMENTARY_DATE);
		}
	}

	@Override
	protected void initView(RelativeLayout view)
	{
		titleBarView.setVisibility(View.GONE);
		setCenterView(R.layout.community_message_layout);
		listview = (ReFreshListView) view.findViewById(R.id.message_refreshlist);
		adapter = new ReplyAdapter(getActivity(), messageInfos);
		nums = new int[3];
		moreview = new LoadMoreView(getActivity())
		{
			@Override
			public void tryAgain()
			{
				loadMoerData();
			}
		};
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// List positions are one ahead of messageInfos: the first data row arrives as
				// position 1 and maps to index 0.
				if (position - 1 >= messageInfos.size())
				{
					return;
				}
				PostbarActivity.startPostbarActivity(getActivity(), messageInfos.get(position - 1).postsId,
						messageInfos.get(position - 1).postcommentId, null);
				flag = false;
			}

		});

		listview.setOnScrollListener(new LoadMoreScrollListener(ImageLoader.getInstance(), true, true, new LoadMoreScrollListener.setOnScrollToEndListener()
		{

			@Override
			public void loadMoreWhenScrollToEnd()
			{
				// 到了底部调用的方法
				loadMoerData();
			}
		}));

		listview.setonRefreshListener(new ReFreshListView.RefreshListViewListener()
		{

			@Override
			public void onRefresh()
			{
				doLoadData(LOAD_COMMENTARY_DATE);
			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The position is captured now because the delete runs only after the dialog is
				// confirmed.
				if (position - 1 >= messageInfos.size())
				{
					return true;
				}
				final int pos = position;
				dialog = EDialogBuilder.showDialog(getActivity(), "确定删除此消息？", true, "确定", new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Passes the data index, so both initData and refreshView address the same
						// messageInfos entry.
						doLoadData(DELETE_COMMENTARY_DATE, pos - 1);
						dialog.dismiss();
					}
				});

				return true;
			}
		});
	}

	@Override
	protected boolean initData(Integer... params)
	{
		boolean success = true;
		switch (params[0])
		{
		// 加载评论
			case LOAD_COMMENTARY_DATE:
			{
				info = MessageNet.getmessage(LoginManager.getInstance().getUserInfo(getActivity()).userId, 1, 0, LOAD_DATE_SIZE);
				if (info != null)
				{
					success = true;
				}
				else
				{
					success = false;
				}
			}
				break;
			// 加载评论的更多数据
			case LOAD_MORE_COMMENTARY_DATE:
			{
				// Clearing the previous page is harmless because addAll already copied its
				// elements into messageInfos.
				if (moreMessageInfos != null)
				{
					moreMessageInfos.clear();
					moreMessageInfos = null;
				}
				// The offset is the number of rows already shown. With 20 loaded, this page starts
				// at 20.
				info = MessageNet.getmessage(LoginManager.getInstance().getUserInfo(getActivity()).userId, 1, params[1], LOAD_DATE_SIZE);
				if (info != null)
				{
					success = true;
					moreMessageInfos = info.list;
				}
				else
				{
					success = false;
				}
			}
				break;
			case DELETE_COMMENTARY_DATE:
			{
				object = MessageNet.delMessage(LoginManager.getInstance().getUserInfo(getActivity()).userId,
						messageInfos.get(params[1]).communityUserId, 1, messageInfos.get(params[1]).messagId);
				if (object != null)
				{
					success = true;
				}
				else
				{
					success = false;
				}
			}
				break;
			default:
				break;
		}
		return success;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params)
	{

		switch (params[0])
		{
		// 评论初始加载的刷新方法
			case LOAD_COMMENTARY_DATE:
			{
				if (initSuccess)
				{
					// Footer and end marker are removed first so a reload starts from a clean
					// footer state.
					loadingDataEnd = false;
					listview.removeFooterView(moreview);
					listview.removeLoadEndView();
					listview.stopRefresh();
					loadingView.setVisibility(View.GONE);
					nums[0] = info.replyNums;
					nums[1] = info.commentaryNums;
					nums[2] = info.letterNums;
					Intent intent = new Intent();
					intent.setAction("com.pelromex.business.gui.me.CommunityMsgActivity.UPDATE_MESSAGE_NUMS");
					intent.putExtra("NUMS", nums);
					getActivity().sendBroadcast(intent);
					UserInfo userinfo = LoginManager.getInstance().getUserInfo(getActivity());
					// Subtracts the replies just seen, never going below zero. With userMsg 5 and
					// 3 replies it becomes 2; with 3 and 3 it becomes 0.
					if (userinfo.userMsg > info.replyNums)
						userinfo.userMsg -= info.replyNums;
					else
						userinfo.userMsg = 0;
					LoginManager.getInstance().saveUserInfo(getActivity(), userinfo);
					LoginManager.getInstance().reFreshUserInfo(userinfo);
					if (info.list.size() > 0)
					{
						messageInfos = info.list;
						// A short page means nothing more is left. With 7 of 10 rows, no "more"
						// footer is added.
						if (messageInfos.size() < LOAD_DATE_SIZE)
						{
							loadingDataEnd = true;
							listview.removeFooterView(moreview);
							listview.removeLoadEndView();
						}
						else
						{
							listview.addFooterView(moreview);
						}
						adapter.setInfos(messageInfos);
						listview.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						// After 3 s, broadcasts a zero count for index 0. The handler checks
						// getActivity because the fragment may be detached by then.
						handler.sendEmptyMessageDelayed(0, 3000);
					}
					else
					{
						// Clears the flag so a later load-more is not blocked by a stale loading
						// state.
						loadingData = false;
						showErrorView(R.drawable.liulanglishi, "亲，你暂无此类消息~", false);
					}
				}
				else
				{
					listview.stopRefresh();
					showErrorView();
				}
			}
				break;

			// 评论加载更多的刷新方法
			case LOAD_MORE_COMMENTARY_DATE:
			{
				if (initSuccess)
				{
					if (moreMessageInfos.size() != 0)
					{
						messageInfos.addAll(moreMessageInfos);
					}
					// Fewer than ten rows marks the end: the footer is swapped for the end marker
					// and no further pages are requested.
					if (moreMessageInfos.size() < LOAD_DATE_SIZE)
					{
						loadingDataEnd = true;
						listview.removeFooterView(moreview);
						listview.addLoadEndView(getActivity());
					}
					adapter.notifyDataSetChanged();
				}
				else
				{
					// The retry button also blocks scroll-triggered loads until tryAgain is
					// pressed.
					moreview.showTryAgainButton(true);
				}
				loadingData = false;
			}
				break;
			case DELETE_COMMENTARY_DATE:
			{
				if (initSuccess)
				{
					nums[0] = (Integer) object[1];
					// Only the reply count comes from the delete result; the other two slots carry
					// -1.
					nums[1] = -1;
					nums[2] = -1;
					Intent intent = new Intent();
					intent.setAction("com.pelromex.business.gui.me.CommunityMsgActivity.UPDATE_MESSAGE_NUMS");
					intent.putExtra("NUMS", nums);
					getActivity().sendBroadcast(intent);
					UserInfo userinfo = LoginManager.getInstance().getUserInfo(getActivity());
					userinfo.userMsg = (Integer) object[0];
					LoginManager.getInstance().saveUserInfo(getActivity(), userinfo);
					LoginManager.getInstance().reFreshUserInfo(userinfo);
					// Removes the row at the index captured on long click. An empty list then
					// shows the no-messages view.
					messageInfos.remove(messageInfos.get(params[1]));
					adapter.notifyDataSetChanged();
					if (messageInfos.size() == 0)
					{
						showErrorView(R.drawable.liulanglishi, "亲，你暂无此类消息~", false);
					}
					StringUtil.ToastMsg(getActivity(), "删除成功");
				}
				else
				{
					StringUtil.ToastMsg(getActivity(), "删除失败");
				}
			}
				break;
			default:
				break;
		}
	}

	private void loadMoerData()
	{
		// Loads only when a first page exists, the end is not reached, no load is running and no
		// retry is pending.
		if (messageInfos != null && !loadingDataEnd && !loadingData && !moreview.isShowTryAgain())
		{
			loadingData = true;
			doLoadData(LOAD_MORE_COMMENTARY_DATE, messageInfos.size());
		}
	}

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (getActivity() != null)
			{
				Intent intent = new Intent();
				intent.setAction("com.pelromex.business.gui.me.CommunityMsgActivity.UPDATE_MESSAGE_NUMS");
				intent.putExtra("NUM", 0);
				intent.putExtra("INDEX", 0);

				getActivity().sendBroadcast(intent);
			}
		}
	};

	@Override
	protected void tryAgain()
	{
		super.tryAgain();
		doLoadData(LOAD_COMMENTARY_DATE);
	}

	@Override
	protected void setDataAgain()
	{

	}

	@Override
	public void onLoadData()
	{

	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (!flag)
			doLoadData(LOAD_COMMENTARY_DATE);
	}

}
