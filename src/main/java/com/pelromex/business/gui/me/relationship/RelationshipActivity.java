/*
 * Hosts three tab fragments, in order follows, fans and friends, with titles in the same order,
 * and opens on the tab whose index arrives in the "CURRENT" intent extra, defaulting to the first.
 */
package com.pelromex.business.gui.me.relationship;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pelromex.base.gui.main.MessageBaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class RelationshipActivity extends MessageBaseFragmentActivity{

	private FollowFragment followfragment = null;
	private FansFragment fansfragment	= null;
	private FriendFragment friendfragment = null;
	private int current_falg = 0; 	/** 当前的标志位，0代表关注，1代表粉丝，2代表好友 **/
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setInterval(14);
		super.onCreate(savedInstanceState);
		current_falg = getIntent().getIntExtra("CURRENT", 0);
		// The extra is used directly as a page index, so it must match the positions built in
		// getItems.
		viewpager.setCurrentItem(current_falg);
	}

	@Override
	public List<Fragment> getItems() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		followfragment = new FollowFragment();
		fansfragment = new FansFragment();
		friendfragment = new FriendFragment();
		fragments.add(followfragment);
		fragments.add(fansfragment);
		fragments.add(friendfragment);
		return fragments;
	}

	@Override
	public String[] getTitleText() {
		return new String[]{"关注","粉丝","好友"};
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
