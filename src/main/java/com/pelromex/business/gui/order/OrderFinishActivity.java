/*
 * Shows the summary of a just-placed order as a header above a list of recommended products, and
 * can also register the buyer as a member from that order. initCenterView builds the views, reads
 * the OrderInfo that startOrderFinishActivity put in the intent, and then asks doLoadData for
 * recommendations and, for users with no id or not logged in, for member data. initData and
 * refreshView both switch on the same request code, and the fields infos, uinfo and message carry
 * results from the first to the second. A successful member load saves the user, opens
 * MemberActivity and closes this screen.
 */
package com.pelromex.business.gui.order;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.gui.classify.ClassListAdapter;
import com.pelromex.business.module.OrderInfo;
import com.pelromex.business.module.ShopInfo;
import com.pelromex.business.net.OrderFinishNet;
import com.pelromex.business.net.RecommendNet;
import com.pelromex.business.util.BannerStart;
import com.pelromex.business.util.OrderState;
import com.pelromex.business.view.ShopListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderFinishActivity extends MarketBaseActivity{

	/**
	 * Request codes passed to doLoadData and switched on in initData and refreshView; values must
	 * stay distinct.
	 */
	private final static int LOAD_RECOMMEND = 1; //加载推荐
	private final static int LOAD_MEMBER = 2; //读取会员信息
	
	private ClassListAdapter adapter;
	private ShopListView listview = null;
	private List<ShopInfo> infos = null;
	private OrderInfo info = null;
	private UserInfo uinfo = null;
	/**
	 * Text toasted when the member load fails; it is reset before each member load and replaced by
	 * the server's message whenever one arrives.
	 */
	private String message = "网络错误，请检查网络";
	private View orderview = null;
	private TextView notv = null;
	private TextView pricetv = null;
	private TextView statetv = null;
	private TextView paytv = null;
	private TextView timetv = null;
	private TextView ordertv = null;
	private TextView shoptv = null;
	private RelativeLayout titlelayout = null;
	private DataCollectInfo collectInfo = null;
	private DecimalFormat df = null;
	
	@Override
	protected void initCenterView() {
		titleBarView.setTitle("订单成功");
		titleBarView.setRightIcon(R.drawable.detail_home_icon);
		titleBarView.setRightListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("com.pelromex.base.gui.main.MarketBaseActivity.COSE_ACTIVITY_ACTIVITY");
				sendBroadcast(intent);
				BannerStart.startTabMain(OrderFinishActivity.this);
			}
		});
		// At least one integer digit and exactly two decimals, so 5 shows as "5.00" and 0.5 as
		// "0.50".
		df = new DecimalFormat("#0.00");
		
		View view = View.inflate(this, R.layout.maybelike_listview_layout, null);
		view.setBackgroundResource(R.color.white);
		setCenterView(view);
		
		collectInfo = BaseCollectManager.getCollectInfo(this);
		// The model is set before any clone is taken, so the adapter and the order detail page
		// both receive it.
		collectInfo.setModel("7");
		((RelativeLayout) findViewById(R.id.maybelike_shoplist_title)).setVisibility(View.GONE);
		
		listview = (ShopListView) findViewById(R.id.maybelike_shoplist_lv);
		// The adapter starts empty and is filled only when recommendations load successfully in
		// refreshView.
		adapter = new ClassListAdapter(this, new ArrayList<ShopInfo>(), collectInfo.clone());
		
		orderview = View.inflate(this, R.layout.order_success_layout, null);
		notv = (TextView) orderview.findViewById(R.id.order_success_order_no);
		pricetv = (TextView) orderview.findViewById(R.id.order_success_order_price);
		statetv = (TextView) orderview.findViewById(R.id.order_success_order_state);
		paytv = (TextView) orderview.findViewById(R.id.order_success_order_pay);
		timetv = (TextView) orderview.findViewById(R.id.order_success_order_time);
		ordertv = (TextView) orderview.findViewById(R.id.order_success_user);
		shoptv = (TextView) orderview.findViewById(R.id.order_success_shopping);
		titlelayout = (RelativeLayout) orderview.findViewById(R.id.order_success_order_title);
		
		// Precondition: the intent must carry an OrderInfo under "ORDERINFO", as
		// startOrderFinishActivity does; info is dereferenced on the next lines and in both
		// background loads.
		info = (OrderInfo) getIntent().getSerializableExtra("ORDERINFO");	
		
		notv.setText(info.orderNo);
		pricetv.setText("¥" + df.format(info.orderPrice));
		statetv.setText(OrderState.getOrderState(info.orderState));
		paytv.setText(OrderState.getPayStateSuccess(info.orderPayType));
		timetv.setText(info.orderArriveTime);
		
		uinfo = LoginManager.getInstance().getUserInfo(this);
		
		// Passing false makes the order header non-selectable, and adding it before setAdapter
		// keeps it above the recommendation rows.
		listview.addHeaderView(orderview, null, false);
		listview.setAdapter(adapter);
		
		ordertv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The detail page opens and this screen finishes only when checkLogin returns
				// true; otherwise nothing happens here.
				if(LoginManager.getInstance().checkLogin(OrderFinishActivity.this)){
					OrderDetailActivity.startOrderDetailActivity(OrderFinishActivity.this, info.orderId, collectInfo.clone());
					OrderFinishActivity.this.finish();
				}
			}
		});
		
		shoptv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("com.pelromex.base.gui.main.MarketBaseActivity.COSE_ACTIVITY_ACTIVITY");
				sendBroadcast(intent);
				BannerStart.startTabMain(OrderFinishActivity.this);
			}
		});
		
		// Recommendations are always requested; the member load runs only for an empty user id or
		// a state other than logged in, and uinfo must not be null here.
		doLoadData(LOAD_RECOMMEND);
		if (uinfo.userId.equals("") || uinfo.loginState != LoginManager.STATE_LOGINED) {
			doLoadData(LOAD_MEMBER);
		}
	}

	@Override
	protected boolean initData(Integer... params) {
		boolean result = true;
		// params[0] is the request code given to doLoadData.
		switch (params[0]) {
			case LOAD_RECOMMEND: {
				infos = RecommendNet.shopOrderRecommend(info.orderId);
				// An empty list counts as failure, just like null, so the recommendation title
				// stays hidden.
				result = infos != null && infos.size() != 0;
				break;
			}
			case LOAD_MEMBER: {
				message = "网络错误，请检查网络";
				// The returned array holds an Integer flag at 0 (0 means success), the UserInfo at
				// 1 and a message at 2; the message is taken whatever the flag, and a null array
				// leaves the default message.
				Object[] memberobj = OrderFinishNet.member(info);
				if(memberobj != null) {
					Integer flag = (Integer) memberobj[0];
					if(flag == 0) {
						result = true;
						uinfo = (UserInfo) memberobj[1];
					} else {
						// On a non-zero flag uinfo keeps its previous value.
						result = false;
					}
					message = (String) memberobj[2];
				} else {
					result = false;
				}
				break;
			}
		}
		return result;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		switch (params[0]) {
			case LOAD_RECOMMEND: {
				if(initSuccess) {
					// The title row is shown only when there is at least one recommended product.
					titlelayout.setVisibility(View.VISIBLE);
					adapter.setClassListInfos(infos);
					adapter.notifyDataSetChanged();
				} else {
					titlelayout.setVisibility(View.GONE);
				}
				break;
			}
			case LOAD_MEMBER: {
				if(initSuccess) {
					// The user from the server is marked logged in before it is saved and
					// refreshed, so the login manager stores it as logged in.
					uinfo.loginState = LoginManager.STATE_LOGINED;
					LoginManager.getInstance().saveUserInfo(this, uinfo);
					LoginManager.getInstance().reFreshUserInfo(uinfo);
					Intent intent = new Intent(this,MemberActivity.class);
					startActivity(intent);
					finish();
				} else {
					// message holds either the server text or the default set in initData.
					StringUtil.ToastMsg(this, message);
				}
				break;
			}
		}
	}
	
	/**
	 * Method Name: startOrderFinishActivity
	 * Description: 跳转去该activity
	 * @param context
	 * @param info 		订单信息
	 * @param collectInfo 	数据收集信息
	 */
	public static void startOrderFinishActivity(Context context,OrderInfo info, DataCollectInfo collectInfo) {
		// Only the "ORDERINFO" extra is read by this class.
		Intent intent = new Intent(context, OrderFinishActivity.class);
		intent.putExtra("ORDERINFO", info);
		intent.putExtra("DATACOLLECT_INFO", collectInfo);
		context.startActivity(intent);
	}
}
