package com.pelromex.business.gui.me;

import android.app.Dialog;
import android.content.Intent;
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
import com.pelromex.business.gui.forum.PostbarDetailActivity;
import com.pelromex.business.module.CommunityMsgInfo;
import com.pelromex.business.module.MessageInfo;
import com.pelromex.business.net.MessageNet;
import com.pelromex.business.view.ReFreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Lists comment messages as tab index 1 of CommunityMsgActivity, LOAD_DATE_SIZE rows per page,
 * with delete on long press. Counts reach the host through UPDATE_MESSAGE_NUMS broadcasts.
 */
public class CommentaryFragment extends MarketBaseFragment implements OnLoadData {
    /**
     * Request codes passed as params[0] to doLoadData and switched on in both initData and
     * refreshView.
     */
    private static final int LOAD_COMMENTARY_DATE = 0;
    private static final int LOAD_MORE_COMMENTARY_DATE = 1;
    private static final int DELETE_COMMENTARY_DATE = 3;
    /**
     * Page size. A page shorter than this is taken as the end of the list.
     */
    private static final int LOAD_DATE_SIZE = 10;
    private ReFreshListView listview = null;
    private CommentaryAdapter adapter = null;
    private CommunityMsgInfo info = null;
    private List<MessageInfo> messageInfos = null;
    private List<MessageInfo> moreMessageInfos = null;
    private LoadMoreView moreview = null;
    private Dialog dialog = null;
    private Object[] object = null;
    /**
     * Counts in the order reply, commentary, letter. The whole array is sent as the "NUMS" extra.
     */
    private int[] nums = null;
    /**
     * Set to false after opening a post, so onResume reloads on return. It goes back to true each
     * time the tab becomes visible.
     */
    private boolean flag = true;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads every time the tab is shown.
        if (getUserVisibleHint()) {
            flag = true;
            doLoadData(LOAD_COMMENTARY_DATE);

        }
    }

    @Override
    protected void initView(RelativeLayout view) {
        titleBarView.setVisibility(View.GONE);
        setCenterView(R.layout.community_message_layout);
        listview = (ReFreshListView) view.findViewById(R.id.message_refreshlist);
        // messageInfos is still null here. The loaded list is handed over later with setInfos.
        adapter = new CommentaryAdapter(getActivity(), messageInfos);
        nums = new int[3];
        moreview = new LoadMoreView(getActivity()) {
            @Override
            public void tryAgain() {
                loadMoerData();
            }};

            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Row positions are one ahead of list indexes: row 1 shows messageInfos[0].
                    if (position - 1 >= messageInfos.size()) {
                        return;
                    }
                    PostbarDetailActivity.startPostbarDetailActivity(getActivity(), messageInfos.get(position-1).postsId,messageInfos.get(position-1).postcommentId,null);
                    flag = false;
                }
            });
            listview.setOnScrollListener(new LoadMoreScrollListener(ImageLoader.getInstance(), true, true, new LoadMoreScrollListener.setOnScrollToEndListener() {
                @Override
                public void loadMoreWhenScrollToEnd() {
                    loadMoerData();
                }}));
            listview.setonRefreshListener(new ReFreshListView.RefreshListViewListener() {
                @Override
                public void onRefresh() {
                    doLoadData(LOAD_COMMENTARY_DATE);
                }
            });
            listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Same one-row shift as clicks. It is captured now because the delete runs
                    // later, from the dialog.
                    if (position - 1 >= messageInfos.size()) {
                        return true;
                    }
                    final int pos = position - 1;
                    dialog = EDialogBuilder.showDialog(getActivity(), "确定删除此消息？", true, "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doLoadData(DELETE_COMMENTARY_DATE, pos);
                            dialog.dismiss();
                        }
                    });
                    return true;
                }
            });
        }

        protected boolean initData(Integer... params) {
            boolean success = true;
            // params[1] is the offset for load-more and the messageInfos index for delete.
            switch (params[0]) {
                case LOAD_COMMENTARY_DATE:
                    // Always fetches from offset 0, so a refresh replaces everything paged in so
                    // far.
                    info = MessageNet.getmessage(LoginManager.getInstance().getUserInfo(getActivity()).userId, 2, 0, LOAD_DATE_SIZE);
                    if (info != null) {
                        success = true;
                    } else {
                        success = false;
                    }
                    break;
                case LOAD_MORE_COMMENTARY_DATE:
                    // Drops the previous page first, so a failed request leaves moreMessageInfos
                    // null. Clearing does not touch messageInfos, which took the elements with
                    // addAll.
                    if (moreMessageInfos != null) {
                        moreMessageInfos.clear();
                        moreMessageInfos = null;
                    }
                    CommunityMsgInfo moreinfo = MessageNet.getmessage(LoginManager.getInstance().getUserInfo(getActivity()).userId, 2, params[1], LOAD_DATE_SIZE);
                    if (moreinfo != null) {
                        success = true;
                        moreMessageInfos = moreinfo.list;
                    } else {
                        success = false;
                    }
                    break;
                case DELETE_COMMENTARY_DATE:
                    // The result is read in refreshView as [0] the new userMsg total and [1] the
                    // new commentary count.
                    object = MessageNet.delMessage(LoginManager.getInstance().getUserInfo(getActivity()).userId, messageInfos.get(params[1]).communityUserId, 2, messageInfos.get(params[1]).messagId);
                    if (object != null) {
                        success = true;
                    } else {
                        success = false;
                    }
                    break;

                default:
                    break;
            }
            return success;
        }

        protected void refreshView(boolean initSuccess, Integer... params) {
            switch (params[0]) {
                case LOAD_COMMENTARY_DATE:
                    if (initSuccess) {
                        // A refresh restarts paging, so the end flag, footer and end view from
                        // earlier pages are cleared.
                        loadingDataEnd = false;
                        listview.removeFooterView(moreview);
                        listview.removeLoadEndView();
                        listview.stopRefresh();
                        loadingView.setVisibility(View.GONE);
                        nums[0] = info.replyNums;
                        nums[1] = info.commentaryNums;
                        nums[2] = info.letterNums;
                        Intent intent = new Intent();
                        intent.setAction(CommunityMsgActivity.UPDATE_MESSAGE_NUMS);
                        intent.putExtra("NUM", info.commentaryNums);
                        // INDEX 1 is this fragment's tab position in
                        // CommunityMsgActivity.getItems.
                        intent.putExtra("INDEX", 1);
                        getActivity().sendBroadcast(intent);
                        UserInfo userinfo = LoginManager.getInstance().getUserInfo(getActivity());
                        // Subtracts the comment count from the unread total, never going below
                        // zero. For example, 5 - 3 gives 2, while 3 - 3 or 2 - 3 gives 0.
                        if(userinfo.userMsg>info.commentaryNums){
                            userinfo.userMsg-=info.commentaryNums;
                        }else{
                            userinfo.userMsg=0;
                        }
                        LoginManager.getInstance().saveUserInfo(getActivity(), userinfo);
                        LoginManager.getInstance().reFreshUserInfo(userinfo);
                        if (info.list.size() > 0) {
                            messageInfos = info.list;
                        // Fewer than 10 rows means there are no more pages. Otherwise the footer
                        // lets scrolling fetch the next page.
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
                            // After 3000 ms the handler resets this tab's count to 0.
                            handler.sendEmptyMessageDelayed(0, 3000);
                        } else {
                            loadingData = false;
                            showErrorView(R.drawable.liulanglishi,"亲，你暂无此类消息~",false);


                        }
                    } else {
                        listview.stopRefresh();
                        showErrorView();
                    }
                    break;
                case LOAD_MORE_COMMENTARY_DATE:
                    if (initSuccess) {
                        if (moreMessageInfos.size() != 0) {
                            messageInfos.addAll(moreMessageInfos);
                            adapter.notifyDataSetChanged();
                        }
                        // A short page, e.g. 4 of 10, means there are no more pages, so the footer
                        // is swapped for the end view.
                        if (moreMessageInfos.size() < LOAD_DATE_SIZE) {
                            loadingDataEnd = true;
                            listview.removeFooterView(moreview);
                            listview.addLoadEndView(getActivity());
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        moreview.showTryAgainButton(true);
                    }
                    // Cleared on both success and failure so the next scroll-to-end can request
                    // again.
                    loadingData = false;
                    break;
                case DELETE_COMMENTARY_DATE:
                    if (initSuccess) {
                        // Only the commentary slot comes from the delete result. The other two
                        // slots are sent as -1.
                        nums[0] = -1;
                        nums[1] = (Integer) object[1];
                        nums[2] = -1;
                        Intent intent = new Intent();
                        intent.setAction(CommunityMsgActivity.UPDATE_MESSAGE_NUMS);
                        intent.putExtra("NUMS", nums);
                        getActivity().sendBroadcast(intent);
                        UserInfo userinfo = LoginManager.getInstance().getUserInfo(getActivity());
                        userinfo.userMsg = (Integer) object[0];
                        LoginManager.getInstance().saveUserInfo(getActivity(), userinfo);
                        LoginManager.getInstance().reFreshUserInfo(userinfo);
                        // intValue() selects List.remove(int). Passing the Integer would call
                        // remove(Object) and remove nothing.
                        messageInfos.remove(params[1].intValue());
                        adapter.notifyDataSetChanged();
                        // Deleting the last message shows the same empty view as an empty first
                        // load.
                        if (messageInfos.size() == 0) {
                          showErrorView(R.drawable.liulanglishi,"亲，你暂无此类消息~",false);
                        }
                        StringUtil.ToastMsg(getActivity(), "删除成功");
                    } else {
                        StringUtil.ToastMsg(getActivity(), "删除失败");
                    }
                    break;
                default:
                    break;
            }
        }
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The message can arrive after the fragment is detached, when getActivity()
                // returns null.
                if (getActivity() != null) {
                    Intent intent = new Intent();
                    intent.setAction(CommunityMsgActivity.UPDATE_MESSAGE_NUMS);
                    intent.putExtra("NUM", 0);
                    intent.putExtra("INDEX", 1);
                    getActivity().sendBroadcast(intent);
                }
            }
        };
        private void loadMoerData() {
            // Loads only when a first page exists, the end is not reached, no load is running and
            // no retry is showing. loadingData is set before the request so repeated scroll events
            // do not fetch the same page twice.
            if (null != messageInfos && !loadingDataEnd && !loadingData && !moreview.isShowTryAgain()) {
                loadingData = true;
                // The offset is the number of rows already shown, e.g. 20 after two full pages.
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

       @Override
       public void onResume() {
           super.onResume();
           // Reloads after returning from a post opened from this list.
           if (flag == false) {
               doLoadData(LOAD_COMMENTARY_DATE);
           }
       }
   }
