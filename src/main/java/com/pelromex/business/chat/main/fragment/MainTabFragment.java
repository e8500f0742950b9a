/*
 * Lets a tab page defer its real layout. onCreateView returns an empty FrameLayout, and the first
 * onCurrent call where loadRealLayout succeeds marks the page loaded and runs the subclass's
 * onInit. create builds a MainTab's fragment by reflection, attaches the tab data and installs a
 * State that ties "current" to the page's position in the pager. onLoadData feeds selection from
 * the tab screen into the same one-time path.
 */
package com.pelromex.business.chat.main.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelromex.base.gui.main.OnLoadData;
import com.pelromex.business.chat.main.model.MainTab;

import uikit.common.fragment.TabFragment;

/**
 * 主Tab页fragment基类：先返回空容器，首次成为当前页时加载MainTab的布局并调用onInit
 */
public abstract class MainTabFragment extends TabFragment implements OnLoadData {
    private boolean loaded = false;

    /**
     * The page of a MainTab in a tab screen's pager: tab data and state are set before it is created.
     */
    public static TabFragment create(MainTab tab, final ViewPager pager, final int position) {
        TabFragment fragment;
        try {
            // The fragment class needs an accessible no-argument constructor; any reflection
            // failure is rethrown as IllegalStateException.
            fragment = tab.clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        fragment.attachTabData(tab);
        fragment.setState(new State() {
            @Override
            public boolean isCurrent(TabFragment f) {
                // The fragment argument is ignored; the page is current exactly when the pager
                // shows the position captured at creation.
                return pager.getCurrentItem() == position;
            }
        });
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty placeholder, so nothing heavy is inflated until the page becomes current.
        return new FrameLayout(getActivity());
    }

    @Override
    public void onCurrent() {
        // If loadRealLayout returns false, loaded stays false and the next onCurrent tries again;
        // once true, onInit never runs twice.
        if (!loaded && loadRealLayout()) {
            loaded = true;
            onInit();
        }
    }

    /** The tab screen selected this page. */
    @Override
    public void onLoadData() {
        onCurrent();
    }

    protected abstract void onInit();
}
