/*
 * Hosts the personal-centre screen by placing a MineFragment in the base activity's centre area.
 * initCenterView first inflates mine_new_layout, binds its views and makes this activity their
 * click listener. It then clears the centre area, hides the title bar and adds the fragment in
 * their place. The activity receives user changes from LoginManager for its whole life but does
 * nothing on a change, and its data hooks load nothing.
 */
package com.pelromex.business.gui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.control.OnUserChangeListener;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.business.R;
import com.pelromex.business.gui.account.RegisterOneActivity;
import com.pelromex.business.view.CircleImageView;

/**
 * 个人中心新版；
 */
public class MineNewActivity extends MarketBaseActivity implements  View.OnClickListener,OnUserChangeListener{

	private Button login; /* 登录按钮 */
	
	private Button register; /* 注册按钮 */
	
	private CircleImageView userIcon; /* 用户图标 */
	
	private TextView userName; /* 用户名 */
	
	private TextView userRank = null; /* 用户等级 */
	
	private TextView userRankName = null; /* 用户等级名 */
	
	private TextView userFollowNum; /* 用户关注数 */
	
	private TextView userFansNum; /* 用户粉丝数 */
	
	private TextView userMsgNum; /* 用户留言数 */
	
	private TextView userState = null; /* 用户状态 */
	
	private TextView userOrder; /* 订单 */
	
	private TextView userCoupon; /* 优惠券 */
	
	private TextView userShopCar; /* 购物车 */
	
	private TextView bellCertifired; /* 铃铛认证言 */
	
	private TextView share; /* 分享 */
	
	private TextView guide; /* 引导 */
	
	private TextView todayIncome; /* 今日收益 */
	
	private TextView shareIncome; /* 分享收益 */
	
	private TextView guideIncome; /* 引导收益 */
	
	private ImageView userMsgState; /* 留言提示 */

	/**
	 * Click targets are grouped in arrays so that one loop can set the listener on each of them.
	 */
	private LinearLayout[] linearl = null; /* 线性布局集合 */
	
	private RelativeLayout[] rl = null; /* 相对布局集合 */
	
	private RelativeLayout userunlogin = null; /* 用户未登陆 */
	
	private RelativeLayout userlogin = null; /* 用户登录 */
	
	/**
	 * Reused for each screen opened from onClick.
	 */
	private Intent intent = null; /* 新意图 */
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so LoginManager holds a reference to this
		// activity only while it exists.
		LoginManager.getInstance().addUserChangeListener(this);
	}
	
	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, which pairs with the registration made in onCreate.
		LoginManager.getInstance().removeUserChangeListener(this);
		super.onDestroy();
	}

	/**
	 * Builds the page; the loading view is hidden because initData starts no load.
	 */
	@Override
	protected void initCenterView() {
		/* 加载view */
		loadingView.setVisibility(View.GONE);
		setCenterView(R.layout.mine_new_layout);
		setTitle("个人中心");
		/* 数据绑定 */
		login = (Button)findViewById(R.id.mine_new_login);
		register = (Button)findViewById(R.id.mine_new_register);
		userIcon = (CircleImageView)findViewById(R.id.mine_new_user_icon);
		userName = (TextView)findViewById(R.id.mine_new_user_name);
		userRank = (TextView)findViewById(R.id.mine_rank);
		userRankName = (TextView)findViewById(R.id.mine_rank_name);
		userFollowNum = (TextView)findViewById(R.id.mine_follow_number);
		userFansNum = (TextView)findViewById(R.id.mine_fans_number);
		userMsgNum = (TextView)findViewById(R.id.mine_msg_number);
		userOrder = (TextView)findViewById(R.id.mine_new_order);
		userCoupon = (TextView)findViewById(R.id.mine_new_coupon);
		userShopCar = (TextView)findViewById(R.id.mine_new_shopcar);
		bellCertifired = (TextView)findViewById(R.id.mine_new_bell);
		share = (TextView)findViewById(R.id.mine_new_share);
		guide = (TextView)findViewById(R.id.mine_new_guide);
		todayIncome = (TextView)findViewById(R.id.mine_today_income);
		shareIncome = (TextView)findViewById(R.id.mine_share_income);
		guideIncome = (TextView)findViewById(R.id.mine_guide_income);
		userMsgState = (ImageView)findViewById(R.id.mine_msg_state);
		/* 初始化集合 */
		linearl = new LinearLayout[6];
		linearl[0] = (LinearLayout)findViewById(R.id.mine_follow);
		linearl[1] = (LinearLayout)findViewById(R.id.mine_fans);
		linearl[2] = (LinearLayout)findViewById(R.id.mine_new_bell_layout);
		linearl[3] = (LinearLayout)findViewById(R.id.mine_new_share_layout);
		linearl[4] = (LinearLayout)findViewById(R.id.mine_new_guide_layout);
		linearl[5] = (LinearLayout)findViewById(R.id.mine_new_reload_layout);
		
		userlogin = (RelativeLayout)findViewById(R.id.mine_new_user);
		userunlogin = (RelativeLayout)findViewById(R.id.mine_new_unlogin);
		rl = new RelativeLayout[5];
		rl[0] = (RelativeLayout)findViewById(R.id.mine_wallet);
		rl[1] = (RelativeLayout)findViewById(R.id.mine_msg_lay);
		rl[2] = (RelativeLayout)findViewById(R.id.customer_service_call);
		rl[3] = (RelativeLayout)findViewById(R.id.customer_service_feedback);
		rl[4] = (RelativeLayout)findViewById(R.id.mine_about_message);
		// Every element must have been found in mine_new_layout, because a missing id leaves null
		// and this loop would then throw.
		for (RelativeLayout r : rl) {
			/* 绑定监听事件 */
			r.setOnClickListener(this);
		}
		for (LinearLayout l : linearl) {
			/* 绑定监听事件 */
			l.setOnClickListener(this);
		}
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		userOrder.setOnClickListener(this);
		userCoupon.setOnClickListener(this);
		userShopCar.setOnClickListener(this);
		bellCertifired.setOnClickListener(this);
		share.setOnClickListener(this);
		guide.setOnClickListener(this);
		// 完整的个人中心是 MineFragment：本页承载它，代替上面只绑定了视图的旧版内容。
		centerViewLayout.removeAllViews();
		// The title bar is hidden after the centre area is emptied, so the fragment supplies the
		// whole page.
		setTitleBarViewVisibility(false);
		// The fragment is added into the centre layout by that layout's id; commit() schedules the
		// transaction rather than running it at once.
		getSupportFragmentManager().beginTransaction().add(centerViewLayout.getId(), new MineFragment()).commit();
	}

	@Override
	protected boolean initData(Integer... params) {
		
		// No request is made here, and false is returned whatever code is passed.
		return false;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		
	}

	/**
	 * A user change causes no update on this page.
	 */
	@Override
	public void onUserChange(UserInfo info) {

	}

	@Override
	public void onClick(View v) {
		// Only the register button is handled, and it opens RegisterOneActivity; every other bound
		// view falls through to the default branch.
		switch (v.getId()) {
		case R.id.mine_new_register:
			intent = new Intent(this, RegisterOneActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
