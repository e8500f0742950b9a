/*
 * Shows the chat tab: recent contacts from the NIM SDK are matched with user details fetched from
 * the server, and the matched entries are listed in a pull-to-refresh list. The recents come from
 * a delayed query started after the views are found. A recent-contact observer then keeps them
 * current by replacing changed entries and triggering a reload. Each reload copies loadedRecents,
 * requests details for those ids inside an EAsyncTask and swaps the result into the entities list
 * the adapter shows. Login changes from LoginManager switch between the list and a login prompt,
 * and a login restarts the query.
 */
package com.pelromex.business.chat.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.control.OnUserChangeListener;
import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.EAsyncTask;
import com.pelromex.base.util.EDialogBuilder;
import com.pelromex.base.util.NetUtil;
import com.pelromex.business.R;
import com.pelromex.business.chat.main.adapter.ContactSessionAdapter;
import com.pelromex.business.chat.main.model.MainTab;
import com.pelromex.business.chat.session.SessionHelper;
import com.pelromex.business.gui.account.LoginNewActivity;
import com.pelromex.business.gui.main.MainNewActivity;
import com.pelromex.business.module.Shengyou;
import com.pelromex.business.net.chat.parameter.ShengyouListParameter;
import com.pelromex.business.net.chat.request.ShengyouListRequest;
import com.pelromex.business.net.chat.response.ShengyouListResponse;
import com.pelromex.business.view.ReFreshListView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 *
 * 聊天
 *
 */
public class ContactFragment extends MainTabFragment implements ContactSessionAdapter.Listener,OnUserChangeListener{
    /**
     * Bit in a RecentContact tag that marks a pinned contact; the comparator tests only this bit.
     */
    public final static long RECENT_TAG_STICKY = 1;

    private static final String TAG = ContactFragment.class.getCanonicalName() ;
    /**
     * Pinned contacts come first, then newer before older; e.g. tag 1 vs tag 0 gives -1, and with
     * equal pin bits times 200 vs 100 give -1, so the time-200 contact sorts first.
     */
    private static Comparator<RecentContact> comp = new Comparator<RecentContact>() {
        @Override
        public int compare(RecentContact o1, RecentContact o2) {
            // 先比较置顶tag
            long sticky = (o1.getTag() & RECENT_TAG_STICKY) - (o2.getTag() & RECENT_TAG_STICKY);
            if (sticky != 0) {
                return sticky > 0 ? -1 : 1;
            } else {
                long time = o1.getTime() - o2.getTime();
                return time == 0 ? 0 : (time > 0 ? -1 : 1);
            }
        }
    };
    private MainNewActivity activity;

    protected View errorView = null;
    
    protected RelativeLayout errorViewLayout = null;
    
    protected RelativeLayout loadingView = null;
    
    private List<Shengyou.ARRAYEntity> entities = new ArrayList<Shengyou.ARRAYEntity>();

    private ReFreshListView listview = null;// 展示数据

    private ContactSessionAdapter adapter = null;// 展示的adapter

	/**
	 * Built on first visibility; chat() clones it so each click record carries the same tab and
	 * model.
	 */
	private DataCollectInfo datainfo=null;
	
	private boolean hasCollect = false;
    public ContactFragment() {
        setContainerId(MainTab.RECENT_CONTACTS.fragmentId);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	// hasCollect limits the visit record to the first time the tab becomes visible.
    	if(isVisibleToUser && !hasCollect){
    		datainfo=new DataCollectInfo();
    		datainfo.setTab("15");
    		datainfo.setModel("2");
    		BaseCollectManager.addRecord(datainfo);
    		hasCollect=true;
    	}
    	super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Sorts the live list in place before reloading.
     */
    private void refreshMessages(boolean unreadChanged) {
        sortRecentContacts(loadedRecents);
        doLoadData();
    }

    void registerMessageObserver(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(messageObserver, register);
    }

    /**
     * For each changed contact, any entry with the same contact id and session type is removed and
     * the new one appended, so a contact never appears twice.
     */
    Observer<List<RecentContact>> messageObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> messages) {
            int index;
            for (RecentContact msg : messages) {
                index = -1;
                for (int i = 0; i < loadedRecents.size(); i++) {
                    if (msg.getContactId().equals(loadedRecents.get(i).getContactId())
                            && msg.getSessionType() == loadedRecents.get(i).getSessionType()) {
                        index = i;

                        break;
                    }
                }

                if (index >= 0) {
                    loadedRecents.remove(index);
                }
                // The unread badge uses the SDK's total count, not a sum over this batch.
                activity.setNewMessageCount(NIMClient.getService(MsgService.class).getTotalUnreadCount()+"");
                loadedRecents.add(msg);

            }

            // Refreshes once per batch rather than once per contact.
            refreshMessages(true);
        }
    };
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LoginManager.getInstance().addUserChangeListener(this);
        activity = (MainNewActivity) getActivity();
        onCurrent();
    }
    
    @Override
    public void onDestroy() {
    	LoginManager.getInstance().removeUserChangeListener(this);
        // Setting msgLoaded makes a still-pending delayed query return without querying after
        // destroy.
        msgLoaded = true;
        registerMessageObserver(false);
    	super.onDestroy();
    }
    
    private void showUnLoginView(boolean show){
    	if (show) {
    		View root = getView().findViewById(R.id.unLoginView);
    		root.findViewById(R.id.invite_choose_cancle).setVisibility(View.GONE);
    		root.findViewById(R.id.invite_choose_ok).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(activity, LoginNewActivity.class));
					
				}
			});
    		root.setVisibility(View.VISIBLE);
    		listview.setVisibility(View.GONE);
    	} else {
    		getView().findViewById(R.id.unLoginView).setVisibility(View.GONE);
    		listview.setVisibility(View.VISIBLE);
    	}
    }
    
    /**
     * Stays false until a query returns code 200 with a list, so failed queries can be retried;
     * onUserChange clears it to force a new query.
     */
    private boolean msgLoaded = false;
    
    @Override
    protected void onInit() {

        findViews();
        requestMessages(true);
        registerMessageObserver(true);

    }
    
    private void requestMessages(boolean delay) {
        if (msgLoaded) {
            return;
        }

        // Checked again inside the runnable because the state can change during the 250 ms delay.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (msgLoaded) {
                    return;
                }

                NIMClient.getService(MsgService.class).queryRecentContacts()
                        .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {

                            @Override
                            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                                // On failure msgLoaded stays false and loadedRecents keeps its old
                                // contents.
                                if (code != 200 || recents == null) {
                                    return;
                                }
                                // The SDK list replaces the field and is later edited in place by
                                // the observer.
                                loadedRecents = recents;
                                doLoadData();
                                msgLoaded = true;
                            }
                        });
            }
        }, delay ? 250 : 0);
    }
    
    private void sortRecentContacts(List<RecentContact> list) {
        if (list.size() == 0) {
            return;
        }
        Collections.sort(list, comp);
    }
    
    /**
     * Source of truth for contact ids; doLoadData works only on copies of it.
     */
    private List<RecentContact> loadedRecents = new ArrayList<>();
    private void findViews() {
    	UserInfo userInfo = LoginManager.getInstance().getUserInfo(activity);
    	listview = (ReFreshListView) getView().findViewById(R.id.shengyoulist);
    	// The login prompt shows for a missing user, an empty user id or the unlogged state.
    	showUnLoginView(userInfo == null || TextUtils.isEmpty(userInfo.userId) || userInfo.loginState == LoginManager.STATE_UNLOGIN);
        entities = new ArrayList<Shengyou.ARRAYEntity>();
        // The adapter gets this list; doLoadData later clears and refills it rather than replacing
        // it.
        adapter = new ContactSessionAdapter(getActivity(), entities);
        adapter.setListener(this);
        listview.setonRefreshListener(new ReFreshListView.RefreshListViewListener() {

            @Override
            public void onRefresh() {
                doLoadData();
               
            }
        });

        listview.setAdapter(adapter);
    }

    /**
     * 获取列表数据
     */
    private void doLoadData() {
        new EAsyncTask<Integer, Void, Boolean>() {
            List<Shengyou.ARRAYEntity> list = new ArrayList<Shengyou.ARRAYEntity>();
            // Copied when the task is created, so observer edits to loadedRecents during the
            // request don't affect this load.
            final List<RecentContact> snapshot = new ArrayList<RecentContact>(loadedRecents);
            @Override
            protected Boolean doInBackground(Integer... params) {
            	UserInfo info = LoginManager.getInstance().getUserInfo(getActivity());
            	// If not logged in, or with no recents, nothing fills list, so onPostExecute
            	// empties the displayed entities.
            	if (info == null || info.loginState != LoginManager.STATE_LOGINED) {
            		return false;
            	}
            	ShengyouListParameter parameter = new ShengyouListParameter(true);
            	if (snapshot.size() > 0) {
            		ArrayList<Integer> lists = new ArrayList<Integer>(snapshot.size());
            		for(RecentContact user : snapshot) {
            			// Contact ids must be decimal integer strings, since each goes through
            			// Integer.parseInt.
            			lists.add(Integer.parseInt(user.getContactId()));
            		}
            		parameter.setCurrentUserArray(lists);
            		parameter.setIndex(0);
            		parameter.setSize(10);
            		parameter.setOperaHigh(2);
                	parameter.setOperaType(0);
                	parameter.setUserId(info.userId);
            		ShengyouListRequest req = new ShengyouListRequest(parameter, new ShengyouListResponse(){
        				@Override
        				public void response(Object data) {
        					Shengyou obj = (Shengyou)data;
        					if (obj ==null || obj.getARRAY() == null) {
        						return;
        					}
        					
        					// Entries are ordered by the sorted snapshot, not by the server order.
        					// Example: snapshot [B pinned, A] and server [A, C, B] give [B, A]; C,
        					// having no recent contact, is dropped.
        					sortRecentContacts(snapshot);
        					List<Shengyou.ARRAYEntity> objs = new ArrayList<Shengyou.ARRAYEntity>(obj.getARRAY().size());
        					List<Shengyou.ARRAYEntity> oldObjs = obj.getARRAY();
        					for (RecentContact recen : snapshot) {
        						for(Shengyou.ARRAYEntity item : oldObjs){
        							if (TextUtils.equals(item.getOPERA_U_ID(), recen.getContactId())) {
        								item.setOPERA_LAST_VOICE_TIME(recen.getContent());
        								item.setUnreadCount(recen.getUnreadCount());
        								
        								objs.add(item);
        								// Removing the matched item keeps a later recent with the
        								// same id from matching it again.
        								oldObjs.remove(item);
        								break;
        							}
        						}
	    					}
        					list.addAll(objs);
        				}
        			});
            		return true;
            	}
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // A detached fragment skips the update so views are not touched.
                if (getActivity() == null) {
                    DLog.i(TAG, "getActivity = null");
                    return;
                }
                // Replaces the contents in place so the adapter's reference stays valid, then
                // empties the task's list.
                entities.clear();
        		entities.addAll(list);
        		list.clear();
        		refreshView();
            }
        }.doExecutor(null);
    }

    /**
     * 刷新列表
     */
    protected void refreshView() {
        // Also ends the pull-to-refresh animation started by onRefresh.
        adapter.setForumInfos(entities);
        adapter.notifyDataSetChanged();
        listview.stopRefresh();
    }


    @Override
    public void call(String userId, int money) {
    }

    @Override
    public void chat(Shengyou.ARRAYEntity user) {
    	// The third argument is true when OPERA_HIGH is anything but "0".
    	SessionHelper.startP2PSession(activity, user.getOPERA_U_ID(),!TextUtils.equals("0", user.getOPERA_HIGH()) );
    	// The click record adds the chatted user's id as type and "21" as action.
    	DataCollectInfo tmp=datainfo.clone();
		tmp.setType(user.getOPERA_U_ID());
		tmp.setAction("21");
		BaseCollectManager.addRecord(tmp);
    }

    @Override
    public void toUserInfo(String userId){
    }
    
    /**
	 * 出错界面
	 */
	protected void showErrorView() {
		// Adds a new error view to errorViewLayout each time it is called.
		errorView = getErrorView(com.pelromex.base.R.drawable.net_error, "网络不给力，请稍后刷新", true);

		errorViewLayout.setVisibility(View.VISIBLE);
		errorViewLayout.addView(errorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
	

	/**
	 * 出错界面
	 * @param id    img资源
	 * @param text  文字内容
	 * @param retry 是否显示重试按钮
	 */
	protected View getErrorView(int id, String text, final boolean retry) {
		View errorView = View.inflate(getActivity(), com.pelromex.base.R.layout.show_error, null);
		ImageView errorImag = (ImageView) errorView.findViewById(com.pelromex.base.R.id.show_error_img);
		TextView errorText = (TextView) errorView.findViewById(com.pelromex.base.R.id.show_error_text);
		Button errorRetry = (Button) errorView.findViewById(com.pelromex.base.R.id.show_error_retry);
		RelativeLayout errorLayout = (RelativeLayout)errorView.findViewById(com.pelromex.base.R.id.retry_layout);
		
		errorLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no network, a dialog offers the system settings screen and closes itself
				// after opening it.
				if (!NetUtil.isNetworkConnected(getActivity())) {
					EDialogBuilder.showDialog(getActivity(),
							"当前网络不可用，请设置新的网络", true, "设置网络", new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(Settings.ACTION_SETTINGS);
									startActivity(intent);
									EDialogBuilder.cancelDialog();
								}
							});
				} else {
					// With a network, retry only switches from the error layout to loadingView; it
					// starts no request itself.
					if (retry && loadingView != null) {
						loadingView.setVisibility(View.VISIBLE);
						if (errorViewLayout != null) {
							errorViewLayout.setVisibility(View.GONE);
						}
					}
				}
			}
		});
		
		// The retry button is hidden, but the surrounding layout still reacts to clicks.
		if (!retry) {
			errorRetry.setVisibility(View.GONE);
		}

		errorImag.setBackgroundResource(id);
		errorText.setText(text);

		return errorView;
	}
	
	/**
	 * 不是第一次进来显示一下数据
	 * 
	 */
	protected void setDataAgain() {
		// An empty or null list shows the error view instead of an empty list.
		if (entities == null || entities.size() == 0) {
			showErrorView();
			return;
		}

		adapter.setForumInfos(entities);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onUserChange(UserInfo info) {
		// A login with state 0 shows the list again and schedules a delayed query. msgLoaded is
		// cleared first, so the recents of the new user are queried.
		if (info != null && info.loginState == LoginManager.STATE_LOGINED) {
			msgLoaded = false;
			requestMessages(true);
			showUnLoginView(false);
		} else {
			// Any other state, including null, leaves entities as they are and places the login
			// prompt over the list.
			adapter.notifyDataSetChanged();
			showUnLoginView(true);
		}
	};
}
