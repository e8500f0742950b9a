/*
 * Shows the user's own page: for a logged-in user, a profile block with name, points, rank,
 * message count and daily sign-in; otherwise login and register buttons. It also has rows that
 * open other screens. onCreate registers the activity with LoginManager, onDestroy removes it, and
 * each onUserChange redraws the page through setUserInfo. Sign-in goes through
 * doLoadData(LOAD_SIGN): initData calls SignNet.sign and keeps the result in signInfo, and
 * refreshView copies it into info, shows a toast, and saves and refreshes the user through
 * LoginManager. dispatchTouchEvent closes the page on a leftward horizontal swipe.
 */
package com.pelromex.business.gui.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.control.LoginManager;
import com.pelromex.base.control.OnUserChangeListener;
import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.EDialogBuilder;
import com.pelromex.business.R;
import com.pelromex.business.gui.account.LoginActivity;
import com.pelromex.business.gui.account.RegisterActivity;
import com.pelromex.business.gui.forum.UserCentreActivity;
import com.pelromex.business.gui.order.OrderActivity;
import com.pelromex.business.gui.page.WebDetailActivity;
import com.pelromex.business.module.EventInfo;
import com.pelromex.business.net.SignNet;
import com.pelromex.business.view.CircleImageView;

public class MineActivity extends MarketBaseActivity implements View.OnClickListener, OnUserChangeListener {

	private Button login;
	private Button register;
	private CircleImageView usericon = null;
	private TextView usersurname = null;
	private ImageView mineBack = null;
	private TextView minecheck = null;
	private LinearLayout minecheckla = null;
	private ImageView rightIcon = null;

	private TextView minepoint = null;
	private TextView userrank = null;
	private TextView usermsg = null;

	private RelativeLayout userunlogin = null;
	private RelativeLayout header = null;

	private LinearLayout minelayout = null;
	private LinearLayout minepointlayout = null;
	private LinearLayout mineranklayout = null;
	private LinearLayout minemsglayout = null;
	private RelativeLayout[] rl = null;

	private static final int LOAD_SIGN = 0;
	/**
	 * Current user shown on the page; setUserInfo replaces it and a successful sign-in updates it
	 * in place.
	 */
	private UserInfo info = null;
	/**
	 * Sign-in result, written by initData and read by refreshView.
	 */
	private UserInfo signInfo = null;
	private Intent intent = null;
	private int result = -1;
	/**
	 * Raw screen coordinates of the last ACTION_DOWN, used as the swipe start point.
	 */
	private float eventX = 0;
	private float eventY = 0;
	/**
	 * Swipe threshold in pixels from the dip20 dimension, read in onCreate before any touch event
	 * arrives.
	 */
	private float dip20;
	/**
	 * Set once a swipe has closed the page, so the closing ACTION_UP is not passed on.
	 */
	private boolean dispatch = false;
	private DataCollectInfo collectInfo = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the removal in onDestroy, so LoginManager stops calling this activity once
		// it is destroyed.
		LoginManager.getInstance().addUserChangeListener(this);
		dip20 = getResources().getDimension(R.dimen.dip20);
	}

	@Override
	public void onDestroy() {
		LoginManager.getInstance().removeUserChangeListener(this);
		super.onDestroy();
	}

	@Override
	protected void initCenterView() {
		setCenterView(R.layout.mine_layout);
		// A collect record tagged with tab "10" is added each time the view is built; clones of it
		// go with the order and browse-history screens.
		collectInfo = BaseCollectManager.getCollectInfo(this);
		collectInfo.setTab("10");
		BaseCollectManager.addRecord(collectInfo);

		info = LoginManager.getInstance().getUserInfo(MineActivity.this);
		loadingView.setVisibility(View.GONE);

		titleBarView.setVisibility(View.GONE);
		mineBack = (ImageView) findViewById(R.id.mime_title_back_img);
		rightIcon = (ImageView) findViewById(R.id.mime_title_right_img);

		// Eleven rows, filled below in a fixed order; index 10 is the user row, shown only when
		// logged in. Every slot must be filled before the listener loop, which calls each element.
		rl = new RelativeLayout[11];
		login = (Button) findViewById(R.id.mine_login);
		register = (Button) findViewById(R.id.mine_register);
		usericon = (CircleImageView) findViewById(R.id.mine_user_icon);
		usersurname = (TextView) findViewById(R.id.mine_user_name);
		userrank = (TextView) findViewById(R.id.mine_rank_t);
		userunlogin = (RelativeLayout) findViewById(R.id.mine_user_unlogin);
		header = (RelativeLayout) findViewById(R.id.mine_header);

		minepoint = (TextView) findViewById(R.id.mine_point);
		usermsg = (TextView) findViewById(R.id.mine_msg_tv);
		minecheck = (TextView) findViewById(R.id.mine_day_tv);
		minecheckla = (LinearLayout) findViewById(R.id.mine_sign);
		minelayout = (LinearLayout) findViewById(R.id.mine_linearla);
		minepointlayout = (LinearLayout) findViewById(R.id.mine_point_la);
		mineranklayout = (LinearLayout) findViewById(R.id.mine_child_rank);
		minemsglayout = (LinearLayout) findViewById(R.id.mine_msg_lay);

		rl[0] = (RelativeLayout) findViewById(R.id.mine_order);
		rl[1] = (RelativeLayout) findViewById(R.id.mine_coupon_info);
		rl[2] = (RelativeLayout) findViewById(R.id.mine_browse_history);
		rl[3] = (RelativeLayout) findViewById(R.id.mine_about_message);
		rl[4] = (RelativeLayout) findViewById(R.id.mine_wxin);
		rl[5] = (RelativeLayout) findViewById(R.id.mine_su);
		rl[6] = (RelativeLayout) findViewById(R.id.mine_pri);
		rl[7] = (RelativeLayout) findViewById(R.id.customer_service_feedback);
		rl[8] = (RelativeLayout) findViewById(R.id.mine_shop_help);
		rl[9] = (RelativeLayout) findViewById(R.id.customer_service_call);
		rl[10] = (RelativeLayout) findViewById(R.id.mine_user);

		usericon.setOnClickListener(this);
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		mineBack.setOnClickListener(this);
		rightIcon.setOnClickListener(this);
		minepointlayout.setOnClickListener(this);
		minepointlayout.setOnClickListener(this);
		mineranklayout.setOnClickListener(this);
		minecheckla.setOnClickListener(this);
		minemsglayout.setOnClickListener(this);

		for (RelativeLayout r : rl) {
			r.setOnClickListener(this);
		}
		// Starts non-null, so it holds an object before the first sign-in.
		signInfo = new UserInfo();
		setUserInfo(info);

	}

	private void setUserInfo(UserInfo info) {
		this.info = info;
		// Only a non-null info with state STATE_LOGINED shows the profile block. Anything else,
		// including null, shows the login prompt and hides row 10.
		if (null != info && (info.loginState == LoginManager.STATE_LOGINED)) {
			rl[10].setVisibility(View.VISIBLE);
			minelayout.setVisibility(View.VISIBLE);
			userunlogin.setVisibility(View.GONE);
			usersurname.setText(info.userSurname);
			minepoint.setText(info.userIntegral + "");

			// Once signed, the sign area shows the signed text and is not clickable, so no second
			// sign-in request starts from it.
			if (!info.sign) {
				minecheck.setText("签到");
				minecheckla.setClickable(true);
			} else {
				minecheck.setText("已签到");
				minecheckla.setClickable(false);
			}
			// An empty icon address uses the built-in drawable; otherwise the image loader fetches
			// it with options built from shop_default.
			if (info.userCoreIcon.equals("")) {
				usericon.setImageResource(R.drawable.image_ganmall);
			} else {
				ImageLoaderManager.getInstance().displayImage(info.userCoreIcon, usericon, ImageLoaderManager.getInstance().getImageLoaderOptions(R.drawable.shop_default));
			}

			// Appending "" turns the numbers into strings; TextView.setText(int) would treat a
			// bare int as a resource id.
			userrank.setText(info.userRank + "");
			usermsg.setText(info.userMsg + "");
		} else {
			rl[10].setVisibility(View.GONE);
			minelayout.setVisibility(View.GONE);
			userunlogin.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected boolean initData(Integer... params) {
		boolean success = true;
		switch (params[0]) {
		case LOAD_SIGN:
			// Signs in with the userId of the user currently shown.
			signInfo = SignNet.sign(info.userId);
			if (null == signInfo) {

				success = false;
			}
			break;
		}
		return success;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		Toast toast;
		switch (params[0]) {
		case LOAD_SIGN:
			if (initSuccess) {
				// On success, the rank name, rank, day count and points are copied from signInfo
				// and sign is set. The area stays unclickable, matching what setUserInfo does for
				// a signed user.
				minecheckla.setClickable(false);
				info.userRankName = signInfo.userRankName;
				info.sign = true;
				info.userRank = signInfo.userRank;
				info.day = signInfo.day;
				info.userIntegral = signInfo.userIntegral;
				// The toast shows the consecutive-day count and the userGold amount, centred on
				// screen.
				toast = Toast.makeText(getApplicationContext(), "   连续签到" + signInfo.day + "天   \n         +" + signInfo.userGold + "积分   ", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				LoginManager.getInstance().saveUserInfo(this, info);
				LoginManager.getInstance().reFreshUserInfo(info);
			} else {
				toast = Toast.makeText(getApplicationContext(), "签到失败", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.mine_user_icon:
			UserCentreActivity.startUserCentreActivity(this, LoginManager.getInstance().getUserInfo(this), null);
			break;
		case R.id.mime_title_back_img:
			finish();
			break;
		case R.id.mime_title_right_img:
			intent = new Intent(MineActivity.this, SettingActivity.class);
			startActivity(intent);
			break;

		case R.id.mine_register:
			intent = new Intent(MineActivity.this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_login:
			intent = new Intent(MineActivity.this, LoginActivity.class);
			startActivity(intent);
			break;

		case R.id.mine_sign:
			doLoadData(LOAD_SIGN);
			break;
		case R.id.mine_point_la:
			intent = new Intent(MineActivity.this, MineNewPointActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_child_rank:
			Intent intent1 = new Intent(MineActivity.this, MineRankActivity.class);
			startActivity(intent1);
			break;
		case R.id.mine_msg_lay:
			CommunityMsgActivity.startCommunityMsgActivity(this);
			break;
		case R.id.mine_order:
			// Orders, coupons and feedback go to the login screen when the state is STATE_UNLOGIN;
			// the other rows open without this check.
			if (info.loginState == LoginManager.STATE_UNLOGIN) {
				intent = new Intent(MineActivity.this, LoginActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(MineActivity.this, OrderActivity.class);
				// A clone of the collect record travels with the intent under DATACOLLECT_INFO.
				intent.putExtra("DATACOLLECT_INFO", collectInfo.clone());
				startActivity(intent);
			}
			break;
		case R.id.mine_coupon_info:
			if (info.loginState == LoginManager.STATE_UNLOGIN) {
				intent = new Intent(MineActivity.this, LoginActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(MineActivity.this, CouponActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.customer_service_call:
			String str = "是否拨打客服热线" + "\n时间：9:00～21:00";
			// Confirming starts ACTION_CALL, which places the call without the dialer step and
			// needs the CALL_PHONE permission, then closes the dialog.
			EDialogBuilder.showDialog(this, str, true, "拨打", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
					startActivity(intent);
					EDialogBuilder.cancelDialog();
				}
			});
			break;
		case R.id.mine_browse_history:
			intent = new Intent(MineActivity.this, BrowseHistoryActivity.class);
			intent.putExtra("DATACOLLECT_INFO", collectInfo.clone());
			startActivity(intent);
			break;
		case R.id.customer_service_feedback:
			if (info.loginState == LoginManager.STATE_UNLOGIN) {
				intent = new Intent(MineActivity.this, LoginActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(MineActivity.this, FeedBackActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.mine_about_message:
			intent = new Intent(MineActivity.this, AboutActivity.class);
			startActivity(intent);
			break;
		// 购物帮助
		case R.id.mine_shop_help:
			// The web page opens from an EventInfo whose eventName holds the label and
			// eventContent the page address.
			EventInfo eventinfo = new EventInfo();
			eventinfo.eventName = "购物帮助";
			eventinfo.eventContent = "http://shop-cn.example/index.php?controller=app&action=help&id=4";
			WebDetailActivity.startWebDetailActivity(this, eventinfo);
			break;
		// 微信公众号
		case R.id.mine_wxin:
			EventInfo eventinfo1 = new EventInfo();
			eventinfo1.eventName = "微信公众号";
			eventinfo1.eventContent = "http://www.shop.example/h/weixin_gzh.html#app";
			WebDetailActivity.startWebDetailActivity(this, eventinfo1);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returned as true when a swiped ACTION_UP is swallowed; otherwise overwritten by the
		// normal dispatch result.
		boolean flag = true;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			eventX = ev.getRawX();
			eventY = ev.getRawY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Swipe left closes this page and returns to the main page
			if (eventX - ev.getRawX() > dip20 && Math.abs(ev.getRawY() - eventY) < dip20) {
				// Reached when the finger moved left by more than dip20 while drifting less than
				// dip20 vertically. If dip20 is 40 px, a move from x 300 to x 250 with 10 px of
				// vertical drift closes the page.
				DLog.d("devtag", "跳转至主页");
				dispatch = true;
				this.finish();
				// The left-in and left-out animations replace the default transition for this
				// finish.
				overridePendingTransition(R.anim.login_left_in, R.anim.login_left_out);
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			// The ACTION_UP that ends a closing swipe returns true without reaching the views, so
			// it cannot also click a row.
			if (dispatch) {
				return flag;
			}
		}
		// Every other event takes the normal dispatch path.
		flag = super.dispatchTouchEvent(ev);
		return flag;
	}

	@Override
	public void onUserChange(UserInfo info) {
		// Redraws the page for the new or logged-out user reported by LoginManager.
		setUserInfo(info);
	}
}
