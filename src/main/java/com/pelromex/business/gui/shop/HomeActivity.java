/*
 * Shows a panel with three entries, one leading to the user's photos and two leading to posting,
 * and each opens only after a login check. When the check fails, state remembers which entry was
 * chosen. The login manager's user-change callback, registered in onCreate and removed in
 * onDestroy, then opens that target. Tapping the bottom image closes the panel with an exit
 * animation.
 */
package com.pelromex.business.gui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.control.OnUserChangeListener;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.business.R;
import com.pelromex.business.gui.account.MinePhotosActivity;
import com.pelromex.business.gui.forum.PublishPostbar;

public class HomeActivity extends MarketBaseActivity implements OnUserChangeListener,View.OnClickListener {

	private LinearLayout publishll = null;
	private LinearLayout shoppublishll = null;
	private LinearLayout albumll = null;
	private LoginManager loginManger = null;
	/**
	 * The pending target: 0 for none, 1 for the post screen, 2 for the photos screen. It is set on
	 * click and cleared once the target opens or a user change arrives.
	 */
	private int state = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		loginManger = LoginManager.getInstance();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// This pairs with the removal in onDestroy, so the manager stops calling this activity
		// once it is destroyed.
		loginManger.addUserChangeListener(this);
		
	}
	@Override
	public void onDestroy() {
		loginManger.removeUserChangeListener(this); 
		super.onDestroy();
	}
	
	@Override
	protected void initCenterView() {
		// Hides the base activity's loading and title views, so the screen shows only home_layout.
		loadingView.setVisibility(View.GONE);
		titleBarView.setVisibility(View.GONE);
		
		setCenterView(R.layout.home_layout);
		
		publishll = (LinearLayout) findViewById(R.id.home_publish_layout);
		shoppublishll = (LinearLayout) findViewById(R.id.home_publish_shop_layout);
		albumll = (LinearLayout) findViewById(R.id.home_album_layout);
		findViewById(R.id.home_bottom_iv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// The screen below gets no enter animation, and this one leaves with
				// activity_top_out.
				overridePendingTransition(0, R.anim.activity_top_out);
			}
		});
		publishll.setOnClickListener(this);
		shoppublishll.setOnClickListener(this);
		albumll.setOnClickListener(this);
	}

	@Override
	protected boolean initData(Integer... params) {
		return false;
	}

	@Override
	protected void refreshView(boolean result, Integer... progress) {
		
	}

	@Override
	public void onUserChange(UserInfo info) {
		
		// Runs the login check again for the remembered entry and opens it if the check now
		// passes. state returns to 0 either way, so one user change uses up the pending choice.
		if(state == 1) {
			if(loginManger.checkLogin(this)) {
                Intent intent1 = new Intent(this,PublishPostbar.class);
                startActivity(intent1);
			}
		}
		else if(state == 2) {
			if(loginManger.checkLogin(this)) {
	            Intent intent1 = new Intent(this,MinePhotosActivity.class);
	            startActivity(intent1);
			}
		}
		state = 0;
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_publish_layout:
		// Both publish entries fall through to the same post screen.
		case R.id.home_publish_shop_layout: {
			// state is set before the check, so a failed check leaves it pending for onUserChange,
			// while a passed check opens the screen and resets it.
			state = 1;
			if(loginManger.checkLogin(this)) {
                Intent intent1 = new Intent(this,PublishPostbar.class);
                startActivity(intent1);
                state = 0;
			}
		}
			break;

		case R.id.home_album_layout:
		{
			// Same pattern as the publish case, but it leaves 2 pending for the photos screen.
			state = 2;
			if(loginManger.checkLogin(this)) {
	            Intent intent1 = new Intent(this,MinePhotosActivity.class);
	            startActivity(intent1);
	            state = 0;
			}
			
		}
			break;
		default:
			break;
		}
	}
	

}
