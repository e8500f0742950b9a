package com.pelromex.business.chat.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import uikit.common.fragment.TabFragment;

/**
 * 主Tab页fragment基类：先返回空容器，首次成为当前页时加载MainTab的布局并调用onInit
 */
public abstract class MainTabFragment extends TabFragment {
    private boolean loaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(getActivity());
    }

    @Override
    public void onCurrent() {
        if (!loaded && loadRealLayout()) {
            loaded = true;
            onInit();
        }
    }

    protected abstract void onInit();
}
