/*
 * Shows the current user's cart count, taken from LoginManager's UserInfo, in a small badge, and
 * opens the order submission screen when its icon is tapped. The static helpers change
 * userTrollery in four steps: read the stored UserInfo, adjust the count, save it, then pass it to
 * reFreshUserInfo on the shared LoginManager instance. While attached to a window, the view is
 * registered as a user-change listener, and onUserChange writes the new count into the badge text.
 */
package com.pelromex.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.control.OnUserChangeListener;
import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.business.R;
import com.pelromex.business.gui.order.SubmitOrderActivity;

public class TrolleryView extends RelativeLayout implements View.OnClickListener,OnUserChangeListener
{
	public static final String TROLLERY_CHANGE = "com.pelromex.business.view.TrolleryView.TROLLERY_CHANGE";
	public static final String TROLLERY_NUM = "TROLLERY_NUM";
	/**
	 * Badge text view found in the inflated layout; it is only ever written with positive counts.
	 */
	private TextView shopcarNum = null;
	/**
	 * Kept so onClick can start the order screen from the context the view was built with.
	 */
	private Context context = null;
	private UserInfo info = null;
	private LoginManager manager = null;
	public TrolleryView(Context context)
	{
		super(context);
		this.context = context;
		init(context);
		
	}
	public TrolleryView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		init(context);
		
	}
	

	public TrolleryView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		init(context);
		
	}
	private void init(Context context){
		
		// Inflates into this layout itself, so the returned view is this RelativeLayout and the
		// lookups below search its new children.
		View view = View.inflate(context, R.layout.trollery_view_layout, this);
		shopcarNum = (TextView)view.findViewById(R.id.shop_car_num);
		view.findViewById(R.id.shop_car_icon).setOnClickListener(this);
		manager = LoginManager.getInstance();
		info = manager.getUserInfo(context);
		// Text is written only for a positive count; zero or less leaves the text unchanged.
		if(info.userTrollery > 0){
			setVisibility(View.GONE);
			shopcarNum.setText(""+info.userTrollery);
		}else{
			setVisibility(View.GONE);
		}
	
	}
	/**
	 * onDetachedFromWindow also removes the listener, so this is an extra explicit way to stop
	 * updates.
	 */
	public void onDestory(){
		LoginManager.getInstance().removeUserChangeListener(this);
	}
	@Override
	public void onClick(View v){
		// Records a collect entry before navigating, and passes the activity a clone of the record
		// rather than the one just added.
		DataCollectInfo collectInfo = new DataCollectInfo();
		collectInfo.setType("3");
		collectInfo.setAction("9");
		BaseCollectManager.addRecord(collectInfo);
		SubmitOrderActivity.startSubmitOrderActivity(context,collectInfo.clone());
	}
	public static void addTrollery(Context context,int addNum){
		// Zero or negative amounts are ignored; e.g. a count of 2 with addNum 3 is saved as 5.
		if(addNum>0){
			UserInfo info = LoginManager.getInstance().getUserInfo(context);
			info.userTrollery = info.userTrollery+addNum;
			LoginManager.getInstance().saveUserInfo(context,info);
			LoginManager.getInstance().reFreshUserInfo(info);
		}
	}
	public static void delTrollery(Context context,int delNum){
		// Only positive amounts apply, and nothing clamps the result at zero: removing 3 from a
		// count of 1 saves -2. A collect record is added only when a removal happens.
		if(delNum>0){
			UserInfo info = LoginManager.getInstance().getUserInfo(context);
			info.userTrollery = info.userTrollery-delNum;
			LoginManager.getInstance().saveUserInfo(context,info);
			LoginManager.getInstance().reFreshUserInfo(info);
			DataCollectInfo collectInfo = new DataCollectInfo();
			collectInfo.setType("3");
			collectInfo.setAction("8");
			BaseCollectManager.addRecord(collectInfo);
		}
	}
	public static void setTrollery(Context context,int num){
		// Overwrites the count with num without any range check, then saves and refreshes like the
		// other helpers.
		UserInfo info = LoginManager.getInstance().getUserInfo(context);
		info.userTrollery = num;
		LoginManager.getInstance().saveUserInfo(context,info);
		LoginManager.getInstance().reFreshUserInfo(info);
	}
	@Override
	public void onUserChange(UserInfo info)
	{
		// Keeps the latest UserInfo and repeats the init logic, so a zero or negative count leaves
		// the old badge text in place.
		this.info = info;
		if(info.userTrollery > 0){
			setVisibility(View.GONE);
			shopcarNum.setText(""+info.userTrollery);
		}else{
			setVisibility(View.GONE);
		}
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered here and removed on detach, so a detached view stops receiving updates
		// through the listener list.
		LoginManager.getInstance().addUserChangeListener(this);
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	
		LoginManager.getInstance().removeUserChangeListener(this);
	}

	
}
