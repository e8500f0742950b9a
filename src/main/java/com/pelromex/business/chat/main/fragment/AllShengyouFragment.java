/*
 * Tab page whose real layout holds a ViewPager of ItemTabPagerAdapter category pages. It loads its
 * layout as soon as its activity is created, not when first selected.
 */
package com.pelromex.business.chat.main.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.pelromex.business.R;
import com.pelromex.business.chat.main.adapter.ItemTabPagerAdapter;
import com.pelromex.business.chat.main.model.MainTab;

/**
 * 声优：十个分类页（ItemTab）
 */
public class AllShengyouFragment extends MainTabFragment {

    public AllShengyouFragment() {
        // Tells the base class which container id this tab's layout belongs to.
        setContainerId(MainTab.ITEM_F.fragmentId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Forces the deferred layout load at once, so onInit runs even when this tab is not yet
        // selected.
        onCurrent();
    }

    @Override
    protected void onInit() {
        // The pager view exists here because the base class calls onInit only after the real
        // layout has loaded.
        ViewPager pager = (ViewPager) getView().findViewById(R.id.all_shengyou_pager);
        pager.setAdapter(new ItemTabPagerAdapter(getChildFragmentManager(), getActivity(), pager));
    }
}
