/*
 * Builds the "mine" tab of the app. It shows either a profile card with counts, incomes and online
 * state, or login and register buttons, plus rows that open other screens. The fragment registers
 * with LoginManager in onCreate and unregisters in onDestroy, so onUserChange can redraw the page
 * whenever the user changes. initView finds every view, wires the clicks and then draws the
 * current user through setUserInfo. Two background requests are started with doLoadData and
 * handled in two steps: initData does the network call and stores any result in fields, then
 * refreshView updates the screen. The field info is the current user and is read by every click
 * handler.
 */
package com.pelromex.business.gui.me;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.control.LoginManager;
import com.pelromex.base.control.OnUserChangeListener;
import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.main.MarketBaseFragment;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.gui.account.LoginNewActivity;
import com.pelromex.business.gui.account.PersonActivity;
import com.pelromex.business.gui.account.RegisterOneActivity;
import com.pelromex.business.gui.me.relationship.RelationshipActivity;
import com.pelromex.business.gui.me.seiyuu.SeiyuuActivity;
import com.pelromex.business.gui.me.share.ShopShareActivity;
import com.pelromex.business.gui.me.wallet.RechargeActivity;
import com.pelromex.business.gui.me.wallet.WalletActivity;
import com.pelromex.business.gui.order.OrderActivity;
import com.pelromex.business.gui.order.SubmitOrderActivity;
import com.pelromex.business.gui.page.WebDetailActivity;
import com.pelromex.business.module.EventInfo;
import com.pelromex.business.module.RecordInfo;
import com.pelromex.business.net.OnlineNet;
import com.pelromex.business.net.WalletRecordNet;
import com.pelromex.business.view.CircleImageView;

/**
 * 我的页面
 */
public class MineFragment extends MarketBaseFragment implements OnClickListener,OnUserChangeListener{
	/**
	 * Request codes given as the first argument to doLoadData and switched on in initData and
	 * refreshView. LOAD_RECORD_DATE also takes a second argument of 1, 2 or 3 that selects which
	 * income record to load.
	 */
	private static final int LOAD_RECORD_DATE=0;
	private static final int LOAD_USER_STATE=1;	
	private TextView userName,userRank,userFollowNum,userFansNum,userMsgNum,userRankName,userState,guideIncome;
	private CircleImageView userIcon;
	/**
	 * Shown only while the user's userTrollery count is above zero.
	 */
	private TextView trollerytv = null;//突幻币数量
	private Button login,register;
	/**
	 * Holds 15 clickable rows, filled in a fixed order in initView. setUserInfo shows or hides the
	 * rows at indexes 2, 5 and 9 by position, so reordering those assignments changes which rows
	 * it toggles.
	 */
	private LinearLayout[] linearl = null;
	private RelativeLayout[] rl = null;
	private RelativeLayout userunlogin = null;
	private RelativeLayout userlogin = null;
	private ImageView userMsgState;
	private String errormsg = "";
	/**
	 * Shared by the click handlers; each one builds a new Intent into it just before
	 * startActivity.
	 */
	private Intent intent = null;
	private Button button;
	/**
	 * The user last passed to setUserInfo. Click handlers read loginState from it when the click
	 * happens, so they always see the latest user change.
	 */
	private UserInfo info = null;
	/**
	 * Written by initData for LOAD_RECORD_DATE and read by refreshView for its url, so refreshView
	 * must only use it after a successful load.
	 */
	private RecordInfo recordInfo = null;
	private PopupWindow pup;
	private DataCollectInfo collectInfo = null;
	private TextView todayIncome,shareIncome,bellIncome,meanstv;
	private static final String LAYOUT_INFLATER_SERVICE = null;
	@Override
	public void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//添加登录回调监听
		LoginManager.getInstance().addUserChangeListener(this);
	}
	@Override
	public void onDestroy() {
		//移除登录回掉监听
		LoginManager.getInstance().removeUserChangeListener(this);
		super.onDestroy();
	}
	@SuppressLint("ResourceAsColor") @Override
	protected void initView(RelativeLayout view) {
		loadingView.setVisibility(View.GONE);
		collectInfo = BaseCollectManager.getCollectInfo(getActivity());
		// The collect record is tagged with its tab before it is added. Clones of it are later
		// handed to the order, trends and cart screens.
		collectInfo.setTab("10");
		BaseCollectManager.addRecord(collectInfo);
		setCenterView(R.layout.mine_new_layout);
		titleBarView.setTitleColor("我的",R.color.white);
		info = LoginManager.getInstance().getUserInfo(getActivity());
		// Relies on getUserInfo returning a user whose userId is not null. The message count is
		// only put on the title bar for a logged-in user with a non-empty id.
		if (!info.userId.equals("")&&info.loginState==LoginManager.STATE_LOGINED) {
			titleBarView.setPostbarText(info.userMsg);
		}
		titleBarView.setLeftIcon(R.drawable.icon_xx72px);
		titleBarView.setBackgroundColor(getResources().getColor(R.color.main_stroke_color));
		titleBarView.setRightIcon(R.drawable.shezhi_icon48px);
		titleBarView.setLeftListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The user is checked when the click happens, not when the view is built. A
				// logged-out user is sent to the login screen and anyone else to the community
				// messages.
				if (info.loginState==LoginManager.STATE_UNLOGIN) {
					intent = new Intent(getActivity(), LoginNewActivity.class);
					startActivity(intent);
				} else {
					CommunityMsgActivity.startCommunityMsgActivity(getActivity());
				}
				
				
			}
		});
		titleBarView.setRightListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent(getActivity(),SettingActivity.class);
				startActivity(intent);
			}
		});
		button = (Button) view.findViewById(R.id.pup_window);
		login = (Button) view.findViewById(R.id.mine_new_login);
		register = (Button) view.findViewById(R.id.mine_new_register);
		userIcon = (CircleImageView) view.findViewById(R.id.mine_new_user_icon);
		userName = (TextView) view.findViewById(R.id.mine_new_user_name);
		userRank = (TextView) view.findViewById(R.id.mine_rank);
		userRankName = (TextView) view.findViewById(R.id.mine_rank_name);
		userFollowNum = (TextView) view.findViewById(R.id.mine_follow_number);
		userFansNum = (TextView) view.findViewById(R.id.mine_fans_number);
		userMsgNum = (TextView) view.findViewById(R.id.mine_msg_number);
		userState = (TextView) view.findViewById(R.id.mine_new_user_state);
		todayIncome = (TextView) view.findViewById(R.id.mine_today_income);
		userMsgState = (ImageView) view.findViewById(R.id.mine_msg_state);
		trollerytv = (TextView) view.findViewById(R.id.mine_new_trollery_txt);
		bellIncome = (TextView) view.findViewById(R.id.mine_bell_income);
		shareIncome = (TextView) view.findViewById(R.id.mine_share_income);
		guideIncome = (TextView) view.findViewById(R.id.mine_guide_income);
		// The size must match the fifteen assignments below, because the loop further down calls
		// setOnClickListener on every element and would fail on an empty slot.
		linearl = new LinearLayout[15];
		linearl[0] = (LinearLayout) view.findViewById(R.id.mine_follow);
		linearl[1] = (LinearLayout) view.findViewById(R.id.mine_fans);
		linearl[2] = (LinearLayout) view.findViewById(R.id.mine_new_bell_layout);
		linearl[3] = (LinearLayout) view.findViewById(R.id.mine_new_share_layout);
		linearl[4] = (LinearLayout) view.findViewById(R.id.mine_new_guide_layout);
		linearl[5] = (LinearLayout) view.findViewById(R.id.mine_new_reload_layout);
		linearl[6] = (LinearLayout) view.findViewById(R.id.mine_new_order_liner);
		linearl[7] = (LinearLayout) view.findViewById(R.id.mine_new_coupon_liner);
		linearl[8] = (LinearLayout) view.findViewById(R.id.mine_new_shopcar_liner);
		linearl[9] = (LinearLayout) view.findViewById(R.id.mine_new_bell_liner);
		linearl[10] = (LinearLayout) view.findViewById(R.id.mine_new_share_liner);
		linearl[11] = (LinearLayout) view.findViewById(R.id.mine_new_guide_liner);
		linearl[12] = (LinearLayout) view.findViewById(R.id.customer_service_call_liner);
		linearl[13] = (LinearLayout) view.findViewById(R.id.customer_service_feedback_liner);
		linearl[14] = (LinearLayout) view.findViewById(R.id.mine_about_message_liner);
		userlogin = (RelativeLayout) view.findViewById(R.id.mine_new_user);
		userunlogin = (RelativeLayout) view.findViewById(R.id.mine_new_unlogin);
		rl = new RelativeLayout[2];
		rl[0] = (RelativeLayout) view.findViewById(R.id.mine_wallet);
		rl[1] = (RelativeLayout) view.findViewById(R.id.mine_msg_lay);
		
		// All of these views share this fragment's onClick, which tells them apart by view id.
		for (RelativeLayout r:rl) {
			r.setOnClickListener(this);
		}
		for (LinearLayout l:linearl) {
			l.setOnClickListener(this);
		}
		
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		userlogin.setOnClickListener(this);
		
		
		userState.setOnClickListener(this);
		userRankName.setOnClickListener(this);
		setUserInfo(info);
		meanstv = (TextView) view.findViewById(R.id.mine_new_userinfo_means);
		meanstv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// checkLogin decides whether the profile screen opens. The extra tells
				// PersonActivity it was opened from here.
				if(LoginManager.getInstance().checkLogin(getActivity())){
					Intent intent = new Intent(getActivity(),PersonActivity.class);
					intent.putExtra("FROM_TITLE",true);
					startActivity(intent);
				}
			}
		});
		// The same rule is used in onUserChange: hidden when there is no user id, and shown only
		// when checkUserMeans returns false for this user.
		if(info.userId.equals("")){
			meanstv.setVisibility(View.GONE);
		}else{
			if(!LoginManager.getInstance().checkUserMeans(info)){
				meanstv.setVisibility(View.VISIBLE);
			}else{
				meanstv.setVisibility(View.GONE);
			}
		}
	}
	@Override
	protected boolean initData(Integer... param) {
		boolean success = true;
		switch (param[0]) {
		case LOAD_USER_STATE:
			success = OnlineNet.updateOnline(info);
			break;
		case LOAD_RECORD_DATE:
			recordInfo = WalletRecordNet.userRecord(info,param[1]);
			if(recordInfo!=null){
				success = true;
			}else{
				success = false;
			}
			break;
		default:
			break;
		}
			
		return success;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... param) {
		errormsg = "网络错误，请检查网络";
		EventInfo eventInfo = null;
		switch (param[0]) {
		case LOAD_USER_STATE:
			if(initSuccess){
				int state = 2;
				// Flips the stored state: 2 becomes 1 (offline) and 1 becomes 2 (online). Any
				// other value, for example 0, becomes 2. The new value is saved and pushed through
				// LoginManager before the label is redrawn.
				info.userState= info.userState==1?2:1;
				state = info.userState;
				LoginManager.getInstance().saveUserInfo(getActivity(), info);
				LoginManager.getInstance().reFreshUserInfo(info);
				userState.setText("离线");
				Drawable statedrawable = getResources().getDrawable(R.drawable.icon_lx48px);
				if(state==2){
					userState.setText("在线");
					statedrawable = getResources().getDrawable(R.drawable.icon_zx48px);
				}
				// setCompoundDrawables draws the drawable at its own bounds, so without setting
				// them the icon would have empty bounds and not appear.
				statedrawable.setBounds(0, 0, statedrawable.getMinimumWidth(), statedrawable.getMinimumHeight());
				userState.setCompoundDrawables(statedrawable, null, null, null);
			}
			break;
		case LOAD_RECORD_DATE:
			if(initSuccess){
				// Maps the record kind to the page title: 1, 2 and 3 each open the returned url in
				// WebDetailActivity, and any other kind does nothing.
				switch(param[1]){
				case 1:
					eventInfo = new EventInfo();
					eventInfo.eventName = "声优收入";
					eventInfo.eventContent = recordInfo.url;
					WebDetailActivity.startWebDetailActivity(getActivity(), eventInfo);
					break;
				case 2:
					eventInfo = new EventInfo();
					eventInfo.eventName = "分享收入";
					eventInfo.eventContent = recordInfo.url;
					WebDetailActivity.startWebDetailActivity(getActivity(), eventInfo);
					break;
				case 3:
					eventInfo = new EventInfo();
					eventInfo.eventName = "导购收入";
					eventInfo.eventContent = recordInfo.url;
					WebDetailActivity.startWebDetailActivity(getActivity(), eventInfo);
					break;
				}
				
			}else{
				StringUtil.ToastMsg(getActivity(), errormsg);
			}
			break;
		}
	}
	@Override
	protected void setDataAgain() {
			
		}
		
	@Override
	public void onUserChange(UserInfo info) {
		setUserInfo(info);
		if(info.userId.equals("")){
			meanstv.setVisibility(View.GONE);
		}else{
			if(!LoginManager.getInstance().checkUserMeans(info)){
				meanstv.setVisibility(View.VISIBLE);
			}else{
				meanstv.setVisibility(View.GONE);
			}
		}
		if (!info.userId.equals("")&&info.loginState==LoginManager.STATE_LOGINED) {
			titleBarView.setPostbarText(info.userMsg);
		} else {
			titleBarView.setPostbarText(0);
		}
	}
	/**
	 * Stores the user first so the click handlers check the new login state. A null user or any
	 * state other than STATE_LOGINED takes the logged-out branch.
	 */
	private void setUserInfo(UserInfo info) {
		this.info = info;
		
		if(info!=null&&info.loginState==LoginManager.STATE_LOGINED){
			userlogin.setVisibility(View.VISIBLE);
			userunlogin.setVisibility(View.GONE);
			// An empty surname falls back to the rank name as the displayed name.
			if (info.userSurname.equals("")) {
				userName.setText(info.userRankName);
			} else {
				userName.setText(info.userSurname);
			}
			userRankName.setText(info.userRankName);
			userRank.setText(""+info.userRank);
			// userSex 1 hides the rows at indexes 2 and 9 and shows index 5. Any other value does
			// the reverse and also shows actorIncome. The logged-out branch uses the same row
			// layout as userSex 1.
			if(info.userSex==1){
				userRank.setTextColor(getResources().getColor(R.color.sex_boy_color));
				userRank.setBackgroundResource(R.drawable.bord_oval_boy);
				userRankName.setBackgroundResource(R.drawable.bord_sex_boy);
				linearl[9].setVisibility(View.GONE);
				linearl[2].setVisibility(View.GONE);
				linearl[5].setVisibility(View.VISIBLE);
			}else{
				userRank.setTextColor(getResources().getColor(R.color.sex_girl_color));
				userRank.setBackgroundResource(R.drawable.bord_oval_girl);
				userRankName.setBackgroundResource(R.drawable.bord_sex_girl);
				linearl[9].setVisibility(View.VISIBLE);
				linearl[2].setVisibility(View.VISIBLE);
				linearl[5].setVisibility(View.GONE);
				bellIncome.setText(info.actorIncome+"金币");
			}
			// An empty icon URL uses a local drawable; otherwise the image loader fetches the URL
			// with options built from shop_default.
			if(info.userCoreIcon.equals("")){
				userIcon.setImageResource(R.drawable.image_ganmall);
			}else{
				ImageLoaderManager.getInstance().displayImage(info.userCoreIcon,userIcon,ImageLoaderManager.getInstance().getImageLoaderOptions(R.drawable.shop_default));
			}
			
			userState.setText("离线");
			Drawable statedrawable = getResources().getDrawable(R.drawable.icon_lx48px);
			// Only a state of exactly 2 is shown as online, matching the flip in refreshView.
			if(info.userState==2){
				userState.setText("在线");
				statedrawable = getResources().getDrawable(R.drawable.icon_zx48px);
			}
				statedrawable.setBounds(0, 0, statedrawable.getMinimumWidth(), statedrawable.getMinimumHeight());
				userState.setCompoundDrawables(statedrawable, null, null, null);
				
				userFollowNum.setText(""+info.follows);
				userFansNum.setText(""+info.fans);
				userMsgNum.setText(""+info.trends);
				todayIncome.setText("今日收入："+info.todayIncome+"金币");
				shareIncome.setText(info.shareIncome+"金币");
				guideIncome.setText(info.guideIncome+"金币");
				// The small marker next to the message count is shown only when trends is
				// non-zero.
				if(info.trends==0){
					userMsgState.setVisibility(View.GONE);
				}else{
					userMsgState.setVisibility(View.VISIBLE);
				}
			}else{
				userlogin.setVisibility(View.GONE);
				userunlogin.setVisibility(View.VISIBLE);
				todayIncome.setText("今日收入：0金币");
				shareIncome.setText("0金币");
				guideIncome.setText("0金币");
				bellIncome.setText("0金币");
				userFollowNum.setText("0");
				userFansNum.setText("0");
				userMsgNum.setText("0");
				linearl[9].setVisibility(View.GONE);
				linearl[2].setVisibility(View.GONE);
				linearl[5].setVisibility(View.VISIBLE);
			}
		
		// Checked separately from the login branch, so it needs its own null check on info.
		if(info!=null&&info.userTrollery>0){
			trollerytv.setVisibility(View.VISIBLE);
			trollerytv.setText(""+info.userTrollery);
		}else{
			trollerytv.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.mine_msg_lay:
				if(info.loginState==LoginManager.STATE_UNLOGIN){intent = new Intent(getActivity(), LoginNewActivity.class);
				startActivity(intent);
				}else{
					TrendsActivity.startTrendsActivity(getActivity(),collectInfo.clone());
				}
				break;
			case R.id.mine_new_register:
				intent = new Intent(getActivity(), RegisterOneActivity.class);
				startActivity(intent);
				break;
			case R.id.mine_new_login:
				intent = new Intent(getActivity(), LoginNewActivity.class);
				startActivity(intent);
				break;
			case R.id.mine_new_user:
				intent = new Intent(getActivity(), PersonActivity.class);
				startActivity(intent);
				break;
			case R.id.mine_rank_name:
				intent = new Intent(getActivity(), MineNewPointActivity.class);
				startActivity(intent);
				break;
			case R.id.mine_new_user_state:
				// Sends the current state to the server. The displayed state flips in refreshView
				// only if the request succeeds.
				doLoadData(LOAD_USER_STATE);
				break;
			case R.id.mine_follow:
				//我关注的人
				if(info.loginState==LoginManager.STATE_UNLOGIN){intent = new Intent(getActivity(), LoginNewActivity.class);
				startActivity(intent);
				}else{
				 intent = new Intent(getActivity(), RelationshipActivity.class);
				 // The follows entry passes CURRENT 0 and the fans entry passes 1 to the same
				 // RelationshipActivity.
				 intent.putExtra("CURRENT", 0);
				 startActivity(intent);
				}
				break;
			case R.id.mine_fans:
				//关注我的人
				if(info.loginState==LoginManager.STATE_UNLOGIN){intent = new Intent(getActivity(), LoginNewActivity.class);
				startActivity(intent);
				}else{
				intent = new Intent(getActivity(), RelationshipActivity.class);
				intent.putExtra("CURRENT", 1);
				startActivity(intent);
				}
				break;
			
			case R.id.mine_new_order_liner:
				//我的订单
				if(info.loginState==LoginManager.STATE_UNLOGIN){intent = new Intent(getActivity(), LoginNewActivity.class);
				startActivity(intent);
				}else{
				intent = new Intent(getActivity(), OrderActivity.class);
				intent.putExtra("DATACOLLECT_INFO", collectInfo.clone());
				startActivity(intent);
				}
				break;
			case R.id.mine_new_coupon_liner:
				if(info.loginState==LoginManager.STATE_UNLOGIN){intent = new Intent(getActivity(), LoginNewActivity.class);
				startActivity(intent);
				}else{
				intent = new Intent(getActivity(), CouponActivity.class);
				startActivity(intent);
				}
				break;
			case R.id.mine_new_shopcar_liner:
				SubmitOrderActivity.startSubmitOrderActivity(getActivity(), collectInfo.clone());
				break;
			case R.id.mine_new_bell_liner:
				intent = new Intent(getActivity(), SeiyuuActivity.class);
				startActivity(intent);
				break;
			case R.id.mine_new_share_liner:
				intent = new Intent(getActivity(), ShopShareActivity.class);
				startActivity(intent);
				break;
			case R.id.mine_new_guide_liner:
				intent = new Intent(getActivity(), ShopGuideActivity.class);
				startActivity(intent);
				break;
			case R.id.mine_wallet:
				if(info.loginState==LoginManager.STATE_UNLOGIN){intent = new Intent(getActivity(), LoginNewActivity.class);
				startActivity(intent);
				}else{
				intent = new Intent(getActivity(), WalletActivity.class);
				startActivity(intent);
				}
				break;
			case R.id.mine_new_reload_layout:
				if(info.loginState==LoginManager.STATE_UNLOGIN){intent = new Intent(getActivity(), LoginNewActivity.class);
				startActivity(intent);
				}else{
				Intent intent = new Intent(getActivity(), RechargeActivity.class);
				startActivity(intent);
				}
				break;
			case R.id.mine_new_bell_layout:
				if(info.loginState==LoginManager.STATE_UNLOGIN){intent = new Intent(getActivity(), LoginNewActivity.class);
				startActivity(intent);
				}else{
				// The second argument selects the record kind: 1 here, 2 for share and 3 for
				// guide. refreshView maps each kind to its page title.
				doLoadData(LOAD_RECORD_DATE,1);
				}
				break;
			case R.id.mine_new_share_layout:
				if(info.loginState==LoginManager.STATE_UNLOGIN){intent = new Intent(getActivity(), LoginNewActivity.class);
				startActivity(intent);
				}else{
				doLoadData(LOAD_RECORD_DATE,2);
				}
				break;
			case R.id.mine_new_guide_layout:
				if(info.loginState==LoginManager.STATE_UNLOGIN){intent = new Intent(getActivity(), LoginNewActivity.class);
				startActivity(intent);
				}else{
				doLoadData(LOAD_RECORD_DATE,3);
					
				}
				break;
			case R.id.customer_service_call_liner:
				showDialog();
				
				break;
			case R.id.customer_service_feedback_liner:
				if(info.loginState==LoginManager.STATE_UNLOGIN){intent = new Intent(getActivity(), LoginNewActivity.class);
				startActivity(intent);
				}else{
				intent = new Intent(getActivity(), FeedBackActivity.class);
				startActivity(intent);
				}
				break;
			case R.id.mine_about_message_liner:
				intent = new Intent(getActivity(), AboutActivity.class);
				startActivity(intent);
				break;
			
		}
		
	}
	/**
	 * Builds a dialog from the customer-service layout. Cancel closes it. OK closes it and then
	 * starts an ACTION_CALL intent, which Android allows only when the app holds the CALL_PHONE
	 * permission.
	 */
	private void showDialog() {
        final Dialog dialog = new Dialog(getActivity(), com.pelromex.base.R.style.Theme_Dialog);
        View view = View.inflate(getActivity(), R.layout.kefu_choose_layout, null);
        TextView cancel = (TextView) view.findViewById(R.id.kefu_choose_cancle);
        TextView ok = (TextView) view.findViewById(R.id.kefu_choose_ok);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing check avoids cancelling a dialog that has already been dismissed,
                // for example by the back key.
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                startActivity(intent);
            }
        });
        dialog.setContentView(view);// 设置自定义布局
        // Being cancelable lets the back key or a touch outside close the dialog without choosing
        // either button.
        dialog.setCancelable(true);
        dialog.show(); 
	}
}
