/*
 * Shows one category tab of a paged user list, kept sorted so higher online-status values come
 * first, and lets the user call, message or open a profile from each row. doLoadData fetches pages
 * in a background task, skips user ids already seen (entityMap and allList), then sorts and swaps
 * the merged result into entities, the same list the adapter renders. Pull-to-refresh and a minute
 * timer call updateOnline, which asks for fresh status for the ids already shown and replaces
 * entities only when the reply matches them. onInit must set type before findViews, because the
 * timer delay and the request category depend on it.
 */
package com.pelromex.business.chat.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.gui.view.LoadMoreScrollListener2;
import com.pelromex.base.gui.view.LoadMoreView;
import com.pelromex.base.util.EAsyncTask;
import com.pelromex.business.R;
import com.pelromex.business.chat.DemoCache;
import com.pelromex.business.chat.avchat.widgets.MyChronometer;
import com.pelromex.business.chat.main.adapter.ShengyouAdapter;
import com.pelromex.business.chat.main.model.ItemTab;
import com.pelromex.business.chat.session.SessionHelper;
import com.pelromex.business.chat.session.action.AVChatAction;
import com.pelromex.business.gui.account.LoginNewActivity;
import com.pelromex.business.gui.forum.UserCentreActivity;
import com.pelromex.business.gui.me.wallet.RechargeActivity;
import com.pelromex.business.module.Shengyou;
import com.pelromex.business.net.chat.parameter.AVParameter;
import com.pelromex.business.net.chat.parameter.ShengyouListParameter;
import com.pelromex.business.net.chat.parameter.UpdateUserOnlineParameter;
import com.pelromex.business.net.chat.request.AVChatRequest;
import com.pelromex.business.net.chat.request.ShengyouListRequest;
import com.pelromex.business.net.chat.request.UpdateUserOnlineRequest;
import com.pelromex.business.net.chat.response.AVChatResponse;
import com.pelromex.business.net.chat.response.ShengyouListResponse;
import com.pelromex.business.net.chat.response.UpdateUserOnlineResponse;
import com.pelromex.business.view.ReFreshListView;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uikit.common.fragment.ShengyouTabFragment;
import uikit.common.fragment.TabFragment;
import uikit.common.util.log.LogUtil;
import uikit.session.module.Container;

public class ShengyouFragment extends ShengyouTabFragment implements Chronometer.OnChronometerTickListener,
        ShengyouAdapter.Listener, LoadMoreScrollListener2.setOnScrollToEndListener, View.OnClickListener {
    private static final String TAG = ShengyouFragment.class.getCanonicalName();
    /**
     * Used both as the page size and to turn a scroll position into a page number: index 23
     * becomes page 23 / 10 = 2.
     */
    private final int PAGER_SIZE = 10;
    protected RelativeLayout loadingView = null;
    /**
     * Set once the end-of-list view is added; after that loadMoerData starts no more loads and
     * updateOnline no longer re-adds the footer.
     */
    private boolean loadingDataEnd = false;
    /**
     * The adapter's backing list; it is always refilled in place with clear and addAll rather than
     * reassigned, so the adapter keeps the same object.
     */
    private List<Shengyou.ARRAYEntity> entities = new ArrayList<Shengyou.ARRAYEntity>();
    /**
     * User ids in the order they were first added, sent with both the page request and the
     * online-status request; no shown code removes entries.
     */
    private List<String> allList = new ArrayList<String>();
    /**
     * Keyed by user id so an entry repeated across pages is added to the list only once.
     */
    private Map<String, Shengyou.ARRAYEntity> entityMap = new HashMap<>();
    private ReFreshListView listview = null;
    private ShengyouAdapter adapter = null;
    private DataCollectInfo datainfo = null;
    private boolean hasCollect = false;
    /**
     * True while a page request is running; set in doLoadData and cleared in refreshView, so
     * loadMoerData won't start an overlapping load.
     */
    private boolean loadingData = false;
    /**
     * False until the first refreshView after creation or a refresh; it decides whether the footer
     * is added and whether the adapter is handed entities again.
     */
    private boolean hasloadData = false;
    /**
     * Keeps the delayed timer start in findViews from restarting a timer that is already running.
     */
    private boolean isInit = false;
    private View root;
    private Activity activity;
    private LoadMoreView moreView;
    private Shengyou.OPERA_TYPE type;
    /**
     * Last scroll position reported by onScrollChanged; doLoadData divides it by PAGER_SIZE to
     * pick the next page.
     */
    private int index;
    private ImageView up;
    private MyChronometer timeTick;
    /**
     * Created on first use and then reused, so only the sender and target ids change between
     * calls.
     */
    private AVParameter parameter;

    /**
     * Orders entries by online status, parsed as an integer, largest first: "1" sorts before "0"
     * and equal values return 0. A status that is not an integer string makes parseInt throw
     * NumberFormatException and aborts the sort.
     */
    private static Comparator<Shengyou.ARRAYEntity> comp = new Comparator<Shengyou.ARRAYEntity>() {
        @Override
        public int compare(Shengyou.ARRAYEntity o1, Shengyou.ARRAYEntity o2) {
            int a = Integer.parseInt(o1.getOPERA_U_OLINE_STATUS());
            int b = Integer.parseInt(o2.getOPERA_U_OLINE_STATUS());
            if (a > b) {
                return -1;
            }
            if (a < b) {
                return 1;
            }
            return 0;
        }
    };

    /**
     * Sets the current account as sender and userId as target, then sends an AVChatRequest from a
     * background task. The response callback starts an audio call on result code 0; otherwise it
     * records the outcome in showDialog or msg. onPostExecute reads those two fields, so it acts
     * on whatever the callback had set by then.
     */
    private void toAVChat(final String userId) {
        if (parameter == null) {
            parameter = new AVParameter(true);
            parameter.setEventsDes("");
            parameter.setEventsType(AVParameter.EventsType.launchAVChat);
        }
        parameter.setFromUserId(DemoCache.getAccount());
        parameter.setToUserId(userId);
        final EAsyncTask<Integer, Void, Boolean> task = new EAsyncTask<Integer, Void, Boolean>() {
            boolean showDialog = false;
            String msg = "";

            @Override
            protected Boolean doInBackground(Integer... integers) {
                AVChatRequest request = new AVChatRequest(parameter, new AVChatResponse() {

                    @Override
                    public void response(Object result) {
                        ResponseData data = (ResponseData) result;
                        if (data.getRESULT_CODE() == 0) {
                            AVChatAction action = new AVChatAction(AVChatType.AUDIO);
                            // The call action needs a P2P session container for the target user
                            // before onClick can start the audio call.
                            action.setContainer(new Container(activity, userId, SessionTypeEnum.P2P, null));
                            action.onClick();
                        } else {
                            // Result code 102 leads to the recharge prompt instead of a toast; any
                            // other failure shows the server's message, and an empty message shows
                            // nothing.
                            if (102 == data.getRESULT_CODE()) {
                                showDialog = true;
                            } else {
                                msg = data.getMSG();
                            }
                        }

                    }
                });
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if (showDialog) {
                    showDialog(0, R.string.hint_no_money, new TabFragment.DialogListener() {
                        @Override
                        public void ok() {
                            startActivity(new Intent(activity, RechargeActivity.class));
                        }

                        @Override
                        public void cancel() {
                            cancelDialog();
                        }
                    });
                } else {
                    if (!TextUtils.isEmpty(msg)) {
                        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                    }
                }
            }

        };
        task.doExecutor(0);
    }

    /**
     * Prepares a template data-collection record; call, chat and toUserInfo send clones of it, so
     * their changes never touch this shared instance.
     */
    public ShengyouFragment() {
        super();
        setContainerId(ItemTab.all.fragmentId);
        datainfo = new DataCollectInfo();
        datainfo.setTab("15");
        datainfo.setAction("19");
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Records the tab visit only the first time this instance becomes visible to the user.
        if (isVisibleToUser) {
            if (!hasCollect) {
                BaseCollectManager.addRecord(datainfo);
                hasCollect = true;
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity must be set before onCurrent runs, since the views, requests and toasts created
        // later all use it.
        activity = getActivity();
        onCurrent();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onInit() {
        // Maps the tab index to a category; findViews switches on this value, so it has to come
        // first.
        type = Shengyou.OPERA_TYPE.fromId(getTabData().tabIndex);
        findViews();
    }


    private void findViews() {
        root = getView();
        timeTick = (MyChronometer) root.findViewById(R.id.timeTick);
        // Each tab starts its refresh timer with a different delay
        long time = 0;
        switch (type) {
            case all:
                time = 100;
                break;
            case loli:
                time = 6000;
                break;
            case xinggan:
                time = 12000;
                break;
            case coquettish:
                time = 18000;
                break;
            case chest:
                time = 24000;
                break;
            case spicegirls:
                time = 30000;
                break;
            case lovely:
                time = 36000;
                break;
            case enchanting:
                time = 42000;
                break;
            case nvwang:
                time = 48000;
                break;
            case xianshu:
                time = 56000;
                break;
        }
        timeTick.setOnChronometerTickListener(this);

        // After the per-tab delay the chronometer base is set to now, so onChronometerTick
        // measures seconds since the timer started.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isInit) {
                    timeTick.setBase(SystemClock.elapsedRealtime());
                    timeTick.start();
                    isInit = true;
                }
            }
        }, time);
        listview = (ReFreshListView) root.findViewById(R.id.shengyoulist);
        up = (ImageView) root.findViewById(R.id.toTop);
        // Pull-to-refresh only updates the online status of users already loaded; it fetches no
        // new pages.
        listview.setonRefreshListener(new ReFreshListView.RefreshListViewListener() {
            @Override
            public void onRefresh() {
                updateOnline();
            }
        });
        adapter = new ShengyouAdapter(activity, entities);
        adapter.setListener(this);
        // Sends scroll-to-end and scroll-position events back to this fragment through
        // loadMoreWhenScrollToEnd and onScrollChanged.
        LoadMoreScrollListener2 listener2 = new LoadMoreScrollListener2(ImageLoader.getInstance(), true, true, this);
        listener2.setSize(2);
        listview.setOnScrollListener(listener2);
        // Footer shown while more pages may exist; its retry action goes through the same guards
        // as scrolling to the end.
        moreView = new LoadMoreView(getActivity()) {
            @Override
            public void tryAgain() {
                loadMoerData();
            }
        };

        listview.setAdapter(adapter);
        up.setOnClickListener(this);
        // Loads the first page; index is still 0 here, so page 0 is requested.
        doLoadData();
    }


    /**
     * Builds a merged list that starts as a copy of entities, requests the page index /
     * PAGER_SIZE, and adds unseen entries from the response. The background result is true only
     * when that list grew. onPostExecute then decides about the footer, sorts, and refills
     * entities.
     */
    protected void doLoadData() {
        EAsyncTask<Integer, Void, Boolean> task = new EAsyncTask<Integer, Void, Boolean>() {
            List<Shengyou.ARRAYEntity> list = new ArrayList<Shengyou.ARRAYEntity>();

            @Override
            protected Boolean doInBackground(Integer... params) {
                String account = LoginManager.getInstance().getUserInfo(activity).userId;
                loadingData = true;
                ShengyouListParameter parameter = new ShengyouListParameter(true);
                parameter.setIndex(index / PAGER_SIZE);
                parameter.setSize(PAGER_SIZE);
                parameter.setOperaHigh(Shengyou.OPERA_HIGH.linyou.getType());
                // On the first load no current-id list is sent; later loads send every id seen so
                // far.
                if (!entities.isEmpty()) {
                    list.addAll(entities);
                    parameter.setCurrentUserArray((List) allList);
                }
                parameter.setOperaType(type.getType());
                parameter.setUserId(account);
                ShengyouListRequest request = new ShengyouListRequest(parameter, new ShengyouListResponse() {
                    @Override
                    public void response(Object result) {
                        Shengyou shengyous = (Shengyou) result;
                        if (shengyous != null && shengyous.getARRAY() != null && !shengyous.getARRAY().isEmpty()) {
                            for (Shengyou.ARRAYEntity ar : shengyous.getARRAY()) {
                                // Skipping known ids keeps entities, entityMap and allList in
                                // step.
                                if (!entityMap.containsKey(ar.getOPERA_U_ID())) {
                                    entityMap.put(ar.getOPERA_U_ID(), ar);
                                    list.add(ar);
                                    allList.add(ar.getOPERA_U_ID());
                                }

                            }
                        }
                    }
                });
                return list.size() > entities.size();
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if (null != activity) {
                    if (aBoolean) {
                        // Treats the list as finished when the user has scrolled past position 6
                        // and fewer than a full page of new entries came back. For example, index
                        // 8 with 4 new entries adds the end view, while index 3 with 4 new entries
                        // keeps the footer.
                        if (index > 6 && list.size() - entities.size() < PAGER_SIZE) {
                            loadingDataEnd = true;
                            listview.removeFooterView(moreView);
                            listview.addLoadEndView(getActivity());
                        } else {
                            // The footer is added only on the first load after creation or a
                            // refresh, so later pages don't stack extra footers.
                            if (!hasloadData)
                                listview.addFooterView(moreView);
                        }

                    }
                    // The whole merged list is re-sorted, so entries from a new page can move
                    // above rows that were already shown.
                    Collections.sort(list, comp);
                    entities.clear();
                    entities.addAll(list);
                    list.clear();
                    refreshView();
                }


            }
        };
        task.doExecutor(null);
    }

    protected void refreshView() {
        // Stops the pull-to-refresh indicator whether a refresh or a page load called this.
        listview.stopRefresh();
        if (!hasloadData) {
            // Hands entities to the adapter once per load cycle; after that, notifyDataSetChanged
            // alone shows the in-place changes.
            adapter.setArrayEntities(entities);
            hasloadData = true;
        }
        adapter.notifyDataSetChanged();
        loadingData = false;
    }

    /**
     * Starts a load only when the end has not been reached, no load is running and the footer is
     * not showing its retry state.
     */
    private void loadMoerData() {
        if (entities != null && !loadingDataEnd && !loadingData && !moreView.isShowTryAgain()) {
            loadingData = true;
            doLoadData();
        }
    }

    private void updateOnline() {
        // Resetting hasloadData makes refreshView hand entities to the adapter again and lets
        // onPostExecute put the removed footer back.
        hasloadData = false;
        listview.removeFooterView(moreView);
        // Snapshot of the rows on screen when the refresh starts; both the reply check and the
        // final replacement compare against it.
        final List<Shengyou.ARRAYEntity> shown = new ArrayList<>(entities);
        new EAsyncTask() {
            List<Shengyou.ARRAYEntity> list = new ArrayList<>();

            @Override
            protected Object doInBackground(Object[] params) {
                String account = LoginManager.getInstance().getUserInfo(activity).userId;
                UpdateUserOnlineParameter parameter = new UpdateUserOnlineParameter(true);
                parameter.setUserId(account);
                LogUtil.e(TAG, "type:" + type.getType());
                if (!allList.isEmpty()) {
                    parameter.setCurrentUserArray((List) allList);
                }
                list.clear();
                new UpdateUserOnlineRequest(parameter, new UpdateUserOnlineResponse() {
                    @Override
                    public void response(Object result) {
                        Shengyou shengyous = (Shengyou) result;
                        List<Shengyou.ARRAYEntity> responseData = shengyous.getARRAY();
                        // A reply is used only when it has exactly as many entries as the
                        // snapshot. Entries are then collected in snapshot order by matching user
                        // id, so a snapshot row with no matching id is dropped. With 3 rows shown
                        // and a 3-entry reply where one id differs, list ends up with 2 entries.
                        if (responseData.size() != 0 && responseData.size() == shown.size()) {
                            for (int i = 0; i < shown.size(); i++) {
                                for (Shengyou.ARRAYEntity outer : responseData) {
                                    if (TextUtils.equals(shown.get(i).getOPERA_U_ID(), outer.getOPERA_U_ID())) {
                                        list.add(outer);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
                return true;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // If nothing matched, or entities changed while the request ran, entities stays as it was.
                if (!hasloadData && !loadingDataEnd) {
                    listview.addFooterView(moreView);
                }
                if (!list.isEmpty() && entities.size() == shown.size()) {
                    // The refreshed statuses can change the order, so the snapshot-ordered list is
                    // re-sorted before it replaces entities.
                    Collections.sort(list, comp);
                    entities.clear();
                    entities.addAll(list);
                }
                refreshView();
            }
        }.doExecutor(null);
    }


    @Override
    public void call(final String userId, int mnoney) {
        String account = DemoCache.getAccount();
        if (TextUtils.equals(userId, account)) {
            Toast.makeText(activity, "暂时不可以给自己发信息", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(account)) {
            LoginNewActivity.start(activity);
            return;
        }
        showDialog(mnoney, new TabFragment.DialogListener() {

            @Override
            public void ok() {
                toAVChat(userId);
                cancelDialog();
                // The clone keeps the shared template's action unchanged while this record carries
                // the target user and the call action.
                DataCollectInfo tmp = datainfo.clone();
                tmp.setType(userId);
                tmp.setAction("20");
                BaseCollectManager.addRecord(tmp);
            }

            @Override
            public void cancel() {
                cancelDialog();
            }
        });
    }

    @Override
    public void chat(String userId) {
        String account = DemoCache.getAccount();
        if (TextUtils.equals(userId, account)) {
            Toast.makeText(activity, "暂时不可以给自己发信息", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(account)) {
            LoginNewActivity.start(activity);
            return;
        }
        SessionHelper.startP2PSession(activity, userId, true);
        DataCollectInfo tmp = datainfo.clone();
        tmp.setType(userId);
        tmp.setAction("21");
        BaseCollectManager.addRecord(tmp);
    }

    @Override
    public void toUserInfo(String userId) {
        UserInfo userInfo = new UserInfo();
        userInfo.userId = userId;
        UserCentreActivity.startUserCentreActivity(activity, userInfo, datainfo.clone());
    }

    @Override
    public void loadMoreWhenScrollToEnd() {
        loadMoerData();
    }

    @Override
    public void onScrollChanged(int position) {
        // Besides moving the top button, the stored position sets which page the next doLoadData
        // requests.
        index = position;

        if (position > 2) {
            up.setVisibility(View.VISIBLE);
        } else {
            up.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Jumps the list to the first row and hides the button until scrolling past position 2
        // shows it again.
        if (v == up) {
            listview.smoothScrollToPosition(0);
            listview.setSelection(0);
            up.setVisibility(View.GONE);
        }
    }

    // Refreshes the online status once per minute after the first minute
    @Override
    public void onChronometerTick(Chronometer timeTick) {
        long curren = SystemClock.elapsedRealtime();
        // Elapsed milliseconds are divided down to whole seconds. At 120 s the check passes (120 %
        // 60 == 0) and at 59 s it fails, so refreshes happen at 60, 120, 180 s and so on. A minute
        // is skipped if no tick lands on its exact second.
        long timeDifference = (curren - timeTick.getBase()) / 1000;
        if (timeDifference > 59 && timeDifference % 60 == 0) {
            updateOnline();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
