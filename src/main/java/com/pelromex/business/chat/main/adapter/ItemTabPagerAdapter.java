/*
 * Builds one tab fragment per ItemTab value for a sliding tab pager. For each tab it first reuses
 * a fragment of the same class already held by the FragmentManager, and creates a new instance
 * only if none is found. Each fragment gets this adapter as its state and its tab data, then is
 * stored in the inherited fragments array at the tab's index. Page titles come from each tab's
 * string resource, padded with spaces.
 */
package com.pelromex.business.chat.main.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.pelromex.business.chat.common.ui.viewpager.SlidingTabPagerAdapter1;
import com.pelromex.business.chat.main.model.ItemTab;

import java.util.List;

import uikit.common.fragment.ShengyouTabFragment;

public class ItemTabPagerAdapter extends SlidingTabPagerAdapter1 {
    public ItemTabPagerAdapter(FragmentManager fm, Context context, ViewPager viewPager) {
        // Tab count and application context go to the base pager so it can size its fragment array
        // before the loop fills it.
        super(fm, ItemTab.values().length, context.getApplicationContext(), viewPager);
        for (ItemTab item : ItemTab.values()) {
            ShengyouTabFragment fragment = null;
            try {
                // 优先复用 FragmentManager 中已存在的同类 Fragment
                List<Fragment> fs = fm.getFragments();
                if (fs != null) {
                    for (Fragment f: fs) {
                        // Matching is by exact class, so a subclass instance of item.clazz is not
                        // reused.
                        if (f.getClass() == item.clazz) {
                            fragment = (ShengyouTabFragment) f;
                            break;
                        }
                    }
                }
                if (fragment == null) {
                    // Needs a public no-argument constructor on the tab's fragment class.
                    fragment = item.clazz.newInstance();
                }
                fragment.setState(this);
                fragment.attachTabData(item);
                fragments[item.tabIndex] = fragment;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getCacheCount() {
        return ItemTab.values().length;
    }

    public ShengyouTabFragment getFragment(int index) {
        return fragments[index];
    }

    @Override
    public int getCount() {
        return ItemTab.values().length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int resId = 0;
        ItemTab item = null;
        // A position with no matching tab keeps resId at 0 and gets an empty title.
        if ((item = ItemTab.fromTabIndex(position)) != null) {
            resId = item.resId;
        }
        // Example: a tab whose resource reads "Chat" gets the title of four spaces, "Chat", then
        // four spaces.
        return resId != 0 ? "    " + context.getText(resId) + "    " : "";
    }
}
