/*
 * Shows one forum's posts in three tabs, each a PostbarFragment built for the ForumInfo from the
 * intent, with modes 0, 1 and 2. A top-right button opens PublishPostbar for that forum but
 * requires login first. If the user is not logged in, hasPublish remembers the request, and
 * onUserChange opens the publisher once the login arrives. The activity registers as a user-change
 * listener in onCreate and removes itself in onDestroy.
 */
package com.pelromex.business.gui.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.main.ShopBaseFragmentActivity;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.business.R;
import com.pelromex.business.module.ForumInfo;

import java.util.ArrayList;
import java.util.List;

public class ForumDetailActivity extends ShopBaseFragmentActivity {
	
	private ForumInfo info = null;
	// set while a publish request is waiting for the user to log in
	private boolean hasPublish = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so info is already set if the base class asks for the
		// fragments during creation.
		info = (ForumInfo) getIntent().getSerializableExtra("FORUMINFO");
		super.onCreate(savedInstanceState);
		setShopBottomVisibility(View.GONE);
		setRightIcon(R.drawable.postbar_post_icon, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Set before checkLogin and cleared right away when the user is already logged in,
				// so only a pending login leaves it true.
				hasPublish = true;
				if (LoginManager.getInstance().checkLogin(ForumDetailActivity.this)) {
					hasPublish = false;
					Intent intent = new Intent(ForumDetailActivity.this, PublishPostbar.class);
					intent.putExtra("FORUMINFO", info);
					startActivity(intent);
				}
			}
		});
		LoginManager.getInstance().addUserChangeListener(this);
	}
	
	@Override
	protected void onDestroy() {
		LoginManager.getInstance().removeUserChangeListener(this);
		super.onDestroy();
	}

	@Override
	public List<Fragment> getItems() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		PostbarFragment renewest = new PostbarFragment(info, 0);
		PostbarFragment newest = new PostbarFragment(info, 1);
		PostbarFragment butique = new PostbarFragment(info, 2);
		fragments.add(renewest);
		fragments.add(newest);
		fragments.add(butique);
		return fragments;
	}

	@Override
	public String[] getTitleText() {
		return new String[]{"最新回帖", "最新发帖", "精华帖子"};
	}
	
	public static void startForumDetailActivity(Context context, ForumInfo info, DataCollectInfo collectInfo) {
		Intent intent = new Intent(context, ForumDetailActivity.class);
		intent.putExtra("FORUMINFO", info);
		// The tracking record travels under "DATACOLLECT_INFO" next to the forum itself.
		intent.putExtra("DATACOLLECT_INFO", collectInfo);
		context.startActivity(intent);
	}

	@Override
	public void onUserChange(UserInfo uinfo) {
		if (hasPublish && LoginManager.getInstance().checkLogin(this)) {
			Intent intent = new Intent(this, PublishPostbar.class);
			intent.putExtra("FORUMINFO", info);
			startActivity(intent);
		}
		// Cleared after any user change, so a later login without a new tap does not open the
		// publisher.
		hasPublish = false;
	}
}
