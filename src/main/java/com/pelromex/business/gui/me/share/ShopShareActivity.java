/*
 * Hosts the two share pages, the explanation and the invitee list, with the shop bottom bar
 * hidden.
 */
package com.pelromex.business.gui.me.share;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pelromex.base.gui.main.ShopBaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class ShopShareActivity extends ShopBaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShopBottomVisibility(View.GONE);
	}
	
	@Override
	public List<Fragment> getItems() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		ShareExplainFragment shareFragment = new ShareExplainFragment();
		SHareInviteFragment inviteFragment = new SHareInviteFragment();
		fragments.add(shareFragment);
		fragments.add(inviteFragment);
		return fragments;
	}

	@Override
	public String[] getTitleText() {
		// Titles are listed in the same order as the fragments returned by getItems.
		return new String[] { "分享说明", "我邀请的人" };
	}

}
