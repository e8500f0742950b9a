/*
 * A tab fragment that lists users in pages, merges each page into one de-duplicated list and keeps
 * their online status fresh. findViews runs once, binds the shared entities list to the adapter
 * and starts the first doLoadData. Scrolling to the end or tapping the footer's retry calls
 * loadMoerData. Pull-to-refresh and a once-a-minute chronometer tick call updateOnline. The
 * loadingData, loadingDataEnd and hasloadData flags coordinate these paths. The call and chat
 * callbacks from list rows send anonymous users to login, block contacting yourself and log a
 * data-collection record.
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
import com.pelromex.business.chat.main.model.MainTab;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uikit.common.fragment.TabFragment;
import uikit.session.module.Container;

public class MingyouFragment extends MainTabFragment implements
        Chronometer.OnChronometerTickListener,
        ShengyouAdapter.Listener,LoadMoreScrollListener2.setOnScrollToEndListener,View.OnClickListener {
    private static final String TAG = MingyouFragment.class.getCanonicalName();
    /**
     * Page length used both for the request size and to turn the scroll position into a page
     * number.
     */
    private final int PAGER_SIZE=10;
    private Activity activity;
    private MyChronometer timeTick;
    private View root;
    private AVParameter parameter;
    protected RelativeLayout loadingView = null;
    /**
     * IDs of every user merged so far, in load order; sent with later page and online-status
     * requests.
     */
    private List<String> allList=new ArrayList<String>();
    /**
     * Set once a late page returns fewer than PAGER_SIZE new users; after that loadMoerData does
     * nothing and updateOnline no longer re-adds the footer.
     */
    private boolean loadingDataEnd=false;

    /**
     * The adapter is built on this very list, so it is refilled in place (clear then addAll)
     * rather than replaced.
     */
    private List<Shengyou.ARRAYEntity>  entities=new ArrayList<Shengyou.ARRAYEntity>();
    /**
     * Keyed by OPERA_U_ID so a user returned on two pages is only added once.
     */
    private Map<String,Shengyou.ARRAYEntity> entityMap=new HashMap<String, Shengyou.ARRAYEntity>();
    private ReFreshListView listview=null;
    private ShengyouAdapter adapter=null;
    private LoadMoreView moreView;
    private DataCollectInfo datainfo = null;//数据采集的基本信息
    /**
     * Makes toUserInfo log the base record only on its first call.
     */
    private boolean hasCollect=false;
    /**
     * True while a page load is in flight; stops loadMoerData from starting a second request.
     */
    private boolean loadingData=false;
    private ImageView up;
    private boolean isFirst=true;
    /**
     * Also makes refreshView rebind the adapter while false, and allows doLoadData to add the
     * footer only then.
     */
    private boolean hasloadData=false; //判断是更新数据还是叠加数据
    /**
     * Last position reported by onScrollChanged; doLoadData derives the page from it.
     */
    private int index;
    /**
     * Shared collection record: tab "15", action "19". call and chat clone it and override the
     * action.
     */
    public MingyouFragment() {
        setContainerId(MainTab.MINGYOU_F.fragmentId);
        datainfo = new DataCollectInfo();
        datainfo.setTab("15");
        datainfo.setAction("19");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept for toasts, dialogs and intents started from async callbacks.
        activity=getActivity();
        onCurrent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onInit() {
       // isFirst keeps the views, listeners and the first load from being set up twice when onInit
       // runs again.
       if(isFirst){
           findViews();
           isFirst=false;
       }
    }

    private void findViews() {
        root=getView();
        timeTick=(MyChronometer) root.findViewById(R.id.timeTick);
        // Base is set to now, so onChronometerTick measures seconds since the views were created.
        timeTick.setBase(SystemClock.elapsedRealtime());
        timeTick.setOnChronometerTickListener(this);
        timeTick.start();

        listview= (ReFreshListView) root.findViewById(R.id.shengyoulist);
        up= (ImageView) root.findViewById(R.id.toTop);
        // Pull-to-refresh does not fetch new pages; it only re-queries the users already shown.
        listview.setonRefreshListener(new ReFreshListView.RefreshListViewListener() {
            @Override
            public void onRefresh() {
                updateOnline();
            }
        });
        adapter=new ShengyouAdapter(getActivity(),entities);
        adapter.setListener(this);
        LoadMoreScrollListener2 listener2=new LoadMoreScrollListener2(ImageLoader.getInstance(),true,true,this);
        listener2.setSize(2);
        listview.setOnScrollListener(listener2);
        // tryAgain goes through loadMoerData, so it is subject to the same end and in-flight
        // guards.
        moreView=new LoadMoreView(getActivity()) {
            @Override
            public void tryAgain() {
                loadMoerData();
            }
        };
        listview.setAdapter(adapter);
        up.setOnClickListener(this);
        // First page: entities is empty here, so no current-user list is sent and the result
        // replaces nothing.
        doLoadData();

    }

    //发起语音通话
    private void toAVChat(final String userId){
        // The parameter object is created once and reused; only the from and to user IDs change
        // per call.
        if(parameter==null){
            parameter=new AVParameter(true);
            parameter.setEventsDes("");
            parameter.setEventsType(AVParameter.EventsType.launchAVChat);
        }

        parameter.setFromUserId(DemoCache.getAccount());
        parameter.setToUserId(userId);
        EAsyncTask<Integer,Void,Boolean> task=new EAsyncTask<Integer, Void, Boolean>() {
            // Set inside the response callback and read in onPostExecute. They reflect the reply
            // only if the callback has run before doInBackground returns.
            boolean showDialog=false;
            String msg="";
            @Override
            protected Boolean doInBackground(Integer... params) {
                AVChatRequest chatRequest=new AVChatRequest(parameter, new AVChatResponse() {
                    @Override
                    public void response(Object object) {
                        ResponseData responseData=(ResponseData) object;
                        // Code 0 starts an audio call. Code 102 leads to the recharge dialog. Any
                        // other code shows the server message as a toast.
                        if(responseData.getRESULT_CODE()==0){
                            AVChatAction avChatAction;
                            avChatAction = new AVChatAction(AVChatType.AUDIO);
                            avChatAction.setContainer(new Container(activity, userId, SessionTypeEnum.P2P, null));
                            avChatAction.onClick();
                        }else if(102==responseData.getRESULT_CODE()){
                            // 余额不足
                            showDialog=true;

                        }else{
                            msg=responseData.getMSG();
                        }
                    }
                });
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // The dialog offers to open RechargeActivity; cancelling just closes it.
                if(showDialog) {
                    showDialog(0, R.string.hint_no_money, new TabFragment.DialogListener() {
                        @Override
                        public void ok() {
                            Intent intent=new Intent(activity, RechargeActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void cancel() {
                            cancelDialog();
                        }
                    });
                }else if(!TextUtils.isEmpty(msg))
                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            }
        };
        task.doExecutor(0);
    }

    /**
     * Fetches the next page and builds a new list from the current entities plus the unseen users.
     * It then swaps that list into entities on the main thread.
     */
    private void doLoadData() {
        new EAsyncTask<Integer, Void, Boolean>() {
            // Starts as a copy of entities, so comparing its size with entities afterwards counts
            // the new users.
            private List<Shengyou.ARRAYEntity> list=new ArrayList<Shengyou.ARRAYEntity>();
            @Override
            protected Boolean doInBackground(Integer... params) {
                String account= LoginManager.getInstance().getUserInfo(activity).userId;
                // Set here as well as in loadMoerData, so the first load from findViews is guarded
                // too.
                loadingData=true;
                ShengyouListParameter parameter=new ShengyouListParameter(true);
                // Integer division maps the scroll position to a page. For example, position 25
                // with size 10 asks for page 2.
                parameter.setIndex(index / PAGER_SIZE);
                parameter.setSize(PAGER_SIZE);
                parameter.setOperaHigh(Shengyou.OPERA_HIGH.mingyou.getType());
                parameter.setOperaType(0);
                // On later pages the IDs already shown are sent along and the existing rows are
                // kept at the front.
                if(!entities.isEmpty()){
                    parameter.setCurrentUserArray(allList);
                    list.addAll(entities);
                }
                parameter.setUserId(account);
                ShengyouListRequest  request=new ShengyouListRequest(parameter, new ShengyouListResponse() {
                    @Override
                    public void response(Object object) {
                        Shengyou shengyou=(Shengyou) object;
                        if(shengyou!=null){
                            if(shengyou.getARRAY()!=null&&!shengyou.getARRAY().isEmpty()){
                                for(Shengyou.ARRAYEntity e:shengyou.getARRAY()){
                                    // Duplicates are skipped, so the page can add fewer than
                                    // PAGER_SIZE rows even when the server returned a full page.
                                    if(!entityMap.containsKey(e.getOPERA_U_ID())){
                                        entityMap.put(e.getOPERA_U_ID(),e);
                                        list.add(e);
                                        allList.add(e.getOPERA_U_ID());
                                    }
                                }
                            }
                        }
                    }
                });
                // True only when at least one new user was merged.
                return list.size()>entities.size();
            }
            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // Skips all UI work if the fragment was detached while loading.
                if(getActivity()!=null){
                    if(result){
                        // End of list: past position 6 with a short page. For example, index 12
                        // and 4 new users mark the end, while 10 new users keep the footer.
                        if(index>6&&list.size()-entities.size()<PAGER_SIZE){
                            loadingDataEnd=true;
                            listview.removeFooterView(moreView);
                            listview.addLoadEndView(getActivity());
                        }else{
                            // After the first bind hasloadData is true and the footer is already
                            // attached, so it is not added again.
                            if(!hasloadData)
                                listview.addFooterView(moreView);
                        }
                    }
                    // Runs even when nothing new arrived; entities then gets back the same rows it
                    // had.
                    entities.clear();
                    entities.addAll(list);
                    list.clear();
                    refreshView();
                    loadingData=false;
                }
            }
        }.doExecutor(null);
    }

    /**
     * Ends the pull-to-refresh animation and redraws. It clears loadingData for every caller,
     * including updateOnline.
     */
    protected void refreshView() {
        listview.stopRefresh();
        // Hands the list to the adapter only on the first load or after updateOnline; otherwise
        // the adapter already holds entities.
        if(!hasloadData){
            adapter.setArrayEntities(entities);
            hasloadData=true;
        }
        adapter.notifyDataSetChanged();
        loadingData=false;
    }

    private void loadMoerData(){
        // Nothing happens once the end is reached, while a load runs, or while the footer shows
        // its retry state.
        if(entities!=null&&!loadingDataEnd&&!loadingData&&!moreView.isShowTryAgain()){
            // Set before the task starts so repeated scroll-to-end events within the same moment
            // are ignored.
            loadingData=true;
            doLoadData();
        }
    }
    @Override
    public void onChronometerTick(Chronometer chronometer) {
        long curren=SystemClock.elapsedRealtime();
        // Whole seconds since the base set in findViews.
        long timeDifference=(curren-chronometer.getBase())/1000;

        // 每分钟刷新一次在线状态
        if(59<timeDifference &&0==timeDifference%60){
            updateOnline();
        }
    }

    private void updateOnline() {
        // This lets the next refreshView rebind the adapter; the footer is re-added when the
        // refresh ends.
        hasloadData=false;
        listview.removeFooterView(moreView);
        // Snapshot of the rows on screen, used to order the reply and to detect if entities
        // changed meanwhile.
        final List<Shengyou.ARRAYEntity> shown=new ArrayList<Shengyou.ARRAYEntity>(entities);
        new EAsyncTask() {
            List<Shengyou.ARRAYEntity> list=new ArrayList<Shengyou.ARRAYEntity>();
            @Override
            protected Object doInBackground(Object[] params) {
                String account= LoginManager.getInstance().getUserInfo(activity).userId;
                UpdateUserOnlineParameter parameter=new UpdateUserOnlineParameter(true);
                parameter.setUserId(account);
                // With no loaded users the request goes out without a current-user list.
                if(!allList.isEmpty())
                    parameter.setCurrentUserArray(allList);
                list.clear();
                UpdateUserOnlineRequest request=new UpdateUserOnlineRequest(parameter, new UpdateUserOnlineResponse() {
                    @Override
                    public void response(Object object) {
                        Shengyou shengyou=(Shengyou) object;
                        List<Shengyou.ARRAYEntity> responseData=shengyou.getARRAY();
                        // The reply is used only when it has exactly as many entries as were
                        // shown.
                        if(responseData.size()!=0&&responseData.size()==shown.size()){
                            // Rebuilds the list in the on-screen order by matching each shown
                            // user's ID in the reply. Users not found are dropped from this list.
                            for(int i=0;i<shown.size();i++){
                                for(Shengyou.ARRAYEntity arrayEntity:responseData){
                                    if(TextUtils.equals(shown.get(i).getOPERA_U_ID(),arrayEntity.getOPERA_U_ID())){
                                        list.add(arrayEntity);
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
                // With no matching entries, or entities changed while the request ran, the current
                // list is left unchanged.
                if(!hasloadData&&!loadingDataEnd)
                    listview.addFooterView(moreView);
                // The reply replaces entities only if a page load did not change its size in the
                // meantime.
                if(!list.isEmpty()&&entities.size()==shown.size()){
                    entities.clear();
                    entities.addAll(list);
                    list.clear();
                }
                refreshView();
            }
        }.doExecutor(null);
    }

    /**
     * Tapping call on a row ends in one of three ways. Your own row shows a toast. An anonymous
     * session opens login. Anyone else gets a confirmation dialog showing mnoney.
     */
    @Override
    public void call(final String userId, int mnoney) {
        String account= DemoCache.getAccount();
        // An empty account never equals a non-empty userId, so anonymous users fall through to the
        // login check.
        if(TextUtils.equals(userId,account)){
            Toast.makeText(activity, "暂时不可以给自己发信息", Toast.LENGTH_LONG).show();
        }else{
            if (TextUtils.isEmpty(account)) {
                LoginNewActivity.start(activity);
            }else{
                // Confirming starts the call request, closes the dialog and logs action "20" for
                // that user.
                showDialog(mnoney, new TabFragment.DialogListener() {
                    @Override
                    public void ok() {
                        toAVChat(userId);
                        cancelDialog();
                        /** 耳朵接口数据采集,添加点击（声友点击通话）行为记录 */
                        DataCollectInfo tmp = datainfo.clone();
                        // The record is a clone, so the shared datainfo keeps action "19" for
                        // later clicks.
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
        }

    }

    /**
     * Same checks as call, but it opens a private chat at once without a dialog and logs action
     * "21".
     */
    @Override
    public void chat(String userId) {
        String account= DemoCache.getAccount();
        if(TextUtils.equals(userId,account)){
            Toast.makeText(activity,"暂时不可以给自己发信息",Toast.LENGTH_LONG).show();
        }else{//判断是否为匿名登录
            if (TextUtils.isEmpty(account)) {
                LoginNewActivity.start(activity);
            } else {
                SessionHelper.startP2PSession(activity, userId ,true);
                /** 耳朵接口数据采集,添加点击（声友点击私信）行为记录 */
                DataCollectInfo tmp = datainfo.clone();
                // The target user ID is stored as the record type.
                tmp.setType(userId);
                tmp.setAction("21");
                BaseCollectManager.addRecord(tmp);
            }

        }
    }

    /**
     * Opens the tapped user's profile, passing a copy of the collection record.
     */
    @Override
    public void toUserInfo(String userId) {
        if (datainfo == null) {
            datainfo = new DataCollectInfo();
            datainfo.setTab("15");
            datainfo.setAction("19");
        }
        // Model "1" stays on datainfo, so later clones in call and chat carry it too.
        datainfo.setModel("1");
        // Only the first profile opened from this fragment logs the base record.
        if (!hasCollect) {/** 耳朵接口数据加入数据采集项,首次进入界面，用户索引是1 */
            BaseCollectManager.addRecord(datainfo);
            hasCollect = true;
        }

        UserInfo userInfo = new UserInfo();
        userInfo.userId = userId;
        // A clone is passed so the next screen's changes cannot alter this fragment's record.
        UserCentreActivity.startUserCentreActivity(activity, userInfo,datainfo.clone());
    }

    /**
     * Scroll-listener callback; the guards in loadMoerData decide whether a request is actually
     * made.
     */
    @Override
    public void loadMoreWhenScrollToEnd() {
        loadMoerData();
    }

    @Override
    public void onScrollChanged(int i) {
        // This position also drives the page number and the end check in doLoadData.
        index=i;
        // The scroll-to-top button appears only past position 2.
        if(i>2){
            up.setVisibility(View.VISIBLE);
        }else{
            up.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if(v==up){
            // setSelection right after the smooth scroll lands on the first row even if the
            // animation would stop short.
            listview.smoothScrollToPosition(0);
            listview.setSelection(0);
            up.setVisibility(View.GONE);
        }
    }
}
