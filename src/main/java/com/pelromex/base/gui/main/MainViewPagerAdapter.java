/*
 * Feeds a FragmentPagerAdapter from a caller-given fragment list, so the page index equals the
 * list index.
 */
package com.pelromex.base.gui.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the tab screens: one fragment of the list per page.
 */
public class MainViewPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public MainViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages instead of failing.
		return fragments == null ? 0 : fragments.size();
	}
}
