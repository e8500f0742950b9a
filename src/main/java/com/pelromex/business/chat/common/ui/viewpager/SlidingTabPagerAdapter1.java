/*
 * Pager adapter over a fixed-size array of tab fragments that also listens to its own ViewPager.
 * It tells the page being left to run onLeave and the newly selected page to run onCurrent. It
 * also answers isCurrent for the fragments. Subclasses give the offscreen cache size and fill the
 * fragments array.
 */
package com.pelromex.business.chat.common.ui.viewpager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import uikit.common.fragment.ShengyouTabFragment;
import uikit.common.fragment.TabFragment;

/**
 * 分类页的ViewPager适配器：切换页面时通知离开的页onLeave、新的当前页onCurrent
 */
public abstract class SlidingTabPagerAdapter1 extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener,
        TabFragment.State {

    protected final ShengyouTabFragment[] fragments;

    protected final Context context;

    private final ViewPager pager;

    private int lastPosition = 0;

    public SlidingTabPagerAdapter1(FragmentManager fm, int count, Context context, ViewPager pager) {
        super(fm);
        this.fragments = new ShengyouTabFragment[count];
        this.context = context;
        this.pager = pager;
        // getCacheCount is called from this constructor, before any subclass constructor body
        // runs, so it cannot depend on subclass fields.
        pager.setOffscreenPageLimit(getCacheCount());
        pager.addOnPageChangeListener(this);
    }

    public abstract int getCacheCount();

    @Override
    public Fragment getItem(int position) {
        // Returns the array slot as is, so the slot must be filled before the pager asks for that
        // page.
        return fragments[position];
    }

    @Override
    public boolean isCurrent(TabFragment fragment) {
        int current = pager.getCurrentItem();
        // The bounds check guards the array read; a fragment counts as current only by identity
        // with the slot under the pager's current item.
        return current >= 0 && current < fragments.length && fragments[current] == fragment;
    }

    @Override
    public void onPageSelected(int position) {
        // lastPosition starts at 0. Moving from page 0 to page 2 calls onLeave on slot 0, records
        // 2, then calls onCurrent on slot 2. Reselecting the same page skips onLeave but calls
        // onCurrent again.
        if (lastPosition != position && fragments[lastPosition] != null) {
            fragments[lastPosition].onLeave();
        }
        lastPosition = position;
        if (fragments[position] != null) {
            fragments[position].onCurrent();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
