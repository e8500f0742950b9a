/*
 * Shows a user's profile details (sex, age, marriage status, address, call statistics and comment
 * counts) on a MarketBaseFragment page with the title bar hidden. The user comes in through the
 * constructor and is also stored in the arguments under "USER_INFO", so onCreate can restore it
 * after the fragment is recreated. initView binds the views and starts doLoadData. initData then
 * asks UserCentreNet.getUserInfo for the data. On success, refreshView notifies the host activity
 * through UserInfoInterface and fills the views from the same uinfo object; on failure it shows
 * the error view.
 */
package com.pelromex.business.gui.forum;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.main.MarketBaseFragment;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.business.R;
import com.pelromex.business.net.UserCentreNet;

public class UserInfoFragment extends MarketBaseFragment{

	private TextView sextv = null;
	private TextView agetv = null;
	private TextView marriagetv = null;
	private TextView addresstv = null;
	private LinearLayout tellay = null;
	private TextView teltv = null;
	private LinearLayout commentlay = null;
	private TextView commenttv = null;
	private TextView comment1tv = null;
	private TextView comment2tv = null;
	private TextView comment3tv = null;

	
	private UserInfo uinfo = null;
	/**
	 * Flag passed to UserCentreNet.getUserInfo; initView sets it to 1 when the viewed user is the
	 * logged-in user, otherwise it stays 0.
	 */
	private int phone = 0;
	
	/**
	 * The host activity, cast in onAttach and notified once the profile load succeeds.
	 */
	private UserInfoInterface callback = null;
	
	public UserInfoFragment(){
		super();
	}
	
	public UserInfoFragment(UserInfo uinfo){
		super();
		this.uinfo = uinfo;
		Bundle args = new Bundle();
		args.putSerializable("USER_INFO", uinfo);
		setArguments(args);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Recreated by the system with the empty constructor: the user comes from the arguments.
		if(uinfo == null){
			uinfo = (UserInfo) getArguments().getSerializable("USER_INFO");
		}
	}
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		try {
			// A host that does not implement UserInfoInterface fails here at attach time, with a
			// message naming the activity, rather than later in refreshView.
			callback = (UserInfoInterface)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement UserInfoInterface");
		}
	}
	
	@Override
	protected void initView(RelativeLayout view) {
		// viewing one's own profile
		String id = LoginManager.getInstance().getUserInfo(getActivity()).userId;
		// The flag is set before doLoadData below, so initData sends the right value for the
		// current viewer.
		if(id.equals(uinfo.userId)){
			phone = 1;
		}
		super.titleBarView.setVisibility(View.GONE);
		super.setCenterView(R.layout.user_entre_info_layout);

		this.sextv = (TextView) view.findViewById(R.id.user_centre_sex);
		this.agetv = (TextView) view.findViewById(R.id.user_centre_age);
		this.marriagetv = (TextView) view.findViewById(R.id.user_centre_marriage);
		this.addresstv = (TextView) view.findViewById(R.id.user_centre_address);
		this.tellay = (LinearLayout) view.findViewById(R.id.user_centre_akira_layout1);
		this.teltv = (TextView) view.findViewById(R.id.user_centre_akira_tel);
		this.commentlay = (LinearLayout) view.findViewById(R.id.user_centre_akira_layout2);
		this.commenttv = (TextView) view.findViewById(R.id.user_centre_akira_comment);
		this.comment1tv = (TextView) view.findViewById(R.id.user_centre_akira_comment1);
		this.comment2tv = (TextView) view.findViewById(R.id.user_centre_akira_comment2);
		this.comment3tv = (TextView) view.findViewById(R.id.user_centre_akira_comment3);
		
		doLoadData();
	}

	@Override
	protected boolean initData(Integer... indexs) {
		// Returns the service's success result; setUserInfo later reads the fields of the same
		// uinfo object passed in here.
		return UserCentreNet.getUserInfo(LoginManager.getInstance().getUserInfo(getActivity()), uinfo, phone);
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... indexs) {
		if(initSuccess){
			if(this.callback != null){
				// The callback runs before the views are filled, and it receives the uinfo object
				// that setUserInfo reads next.
				this.callback.onInitUserInfo(uinfo);
			}
			setUserInfo();
		}else{
			super.showErrorView();
		}
	}

	@Override
	protected void setDataAgain() {
		// Fills the views again from the cached user without a new request; skipped when no user
		// is known yet.
		if(uinfo != null){
			setUserInfo();
		}
	}
	
	private void setUserInfo(){
		// A zero sex, age or marriage status, or an empty address, shows the same placeholder
		// text; for sex, any nonzero value other than 1 shows the second label.
		if(uinfo.userSex == 0){
			this.sextv.setText("待完善");
		}else{
			String sex = uinfo.userSex == 1 ? "男" : "女";
			this.sextv.setText(sex);
		}
		
		if(uinfo.userAge == 0){
			this.agetv.setText("待完善");
		}else{
			this.agetv.setText(uinfo.userAge + "");
		}
		
		if(uinfo.userMarriage == 0){
			this.marriagetv.setText("待完善");
		}else{
			// Values outside 1 to 4 fall to the default branch and leave the text as it was.
			switch (uinfo.userMarriage) {
			case 1:
				this.marriagetv.setText("单身");
				break;
			case 2:
				this.marriagetv.setText("恋爱中");
				break;
			case 3:
				this.marriagetv.setText("已婚");
				break;
			case 4:
				this.marriagetv.setText("离异／丧偶");
				break;

			default:
				break;
			}
		}
		
		if(uinfo.userAddres.equals("")){
			this.addresstv.setText("待完善");
		}else{
			this.addresstv.setText(uinfo.userAddres);
		}
		
		// Joins call minutes and connection rate, so userAkiraCall 12 and userAkiraConnection 80
		// give "12分钟，接通率80%".
		this.teltv.setText(uinfo.userAkiraCall + "分钟，"
						 + "接通率" + uinfo.userAkiraConnection + "%");

		this.comment1tv.setText(uinfo.userAkiraComment1 + "");
		this.comment2tv.setText(uinfo.userAkiraComment2 + "");
		this.comment3tv.setText(uinfo.userAkiraComment3 + "");
		
		this.commenttv.setText("好评率" + uinfo.userAkiraComment + "%");
	}
	
	@Override
	protected void tryAgain() {
		super.tryAgain();
		// After the base retry handling, the whole profile request runs again.
		doLoadData();
	}

}
