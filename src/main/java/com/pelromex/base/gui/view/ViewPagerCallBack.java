package com.pelromex.base.gui.view;

/**
 * ShopViewPager的回调
 */

public interface ViewPagerCallBack
{
    /**
     * 向右滑动的callback
     */
    public void rightCallBack();
}
