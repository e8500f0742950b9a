/*
 * Lists the ten category tabs. Each one uses the same fragment class and layout and differs only
 * in its index and title string. fromTabIndex maps a stored position back to its constant.
 */
package com.pelromex.business.chat.main.model;

import com.pelromex.business.R;
import com.pelromex.business.chat.main.fragment.ShengyouFragment;

import uikit.common.fragment.ShengyouTabFragment;

public enum ItemTab {

    all(0, ShengyouFragment.class, R.string.all, R.layout.fragment_shengyou),
    loli(1, ShengyouFragment.class, R.string.loli, R.layout.fragment_shengyou),
    xinggan(2, ShengyouFragment.class, R.string.xinggan, R.layout.fragment_shengyou),
    coquettish(3, ShengyouFragment.class, R.string.coquettish, R.layout.fragment_shengyou),
    chest(4, ShengyouFragment.class, R.string.chest, R.layout.fragment_shengyou),
    spicegirls(5, ShengyouFragment.class, R.string.spicegirls, R.layout.fragment_shengyou),
    lovely(6, ShengyouFragment.class, R.string.lovely, R.layout.fragment_shengyou),
    enchanting(7, ShengyouFragment.class, R.string.enchanting, R.layout.fragment_shengyou),
    nvwang(8, ShengyouFragment.class, R.string.nvwang, R.layout.fragment_shengyou),
    xianshu(9, ShengyouFragment.class, R.string.xianshu, R.layout.fragment_shengyou);

    public final int tabIndex;
    public final int resId;
    public final int fragmentId;
    public final int layoutId;
    public final Class<? extends ShengyouTabFragment> clazz;

    /**
     * fragmentId is copied from tabIndex, so the two are always equal. The declaration order
     * matches indices 0 to 9, so ordinal() gives the same number too.
     */
    ItemTab(int tabIndex, Class<? extends ShengyouTabFragment> clazz, int resId, int layout) {
        this.tabIndex = tabIndex;
        this.clazz = clazz;
        this.resId = resId;
        this.fragmentId = tabIndex;
        this.layoutId = layout;
    }

    /**
     * Scans the ten constants in order. An index with no match, such as -1 or 10, falls back to
     * all instead of returning null, so callers never get null here.
     */
    public final static ItemTab fromTabIndex(int index) {
        for (ItemTab item : values()) {
            if (item.tabIndex == index) {
                return item;
            }
        }

        return all;
    }
}
