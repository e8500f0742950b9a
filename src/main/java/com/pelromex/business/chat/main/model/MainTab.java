/*
 * Describes the three main tabs, pairing each with a reminder id, fragment class, title string and
 * layout. The two lookups map a reminder id or a tab index back to a tab.
 */
package com.pelromex.business.chat.main.model;

import com.pelromex.business.R;
import com.pelromex.business.chat.main.fragment.AllShengyouFragment;
import com.pelromex.business.chat.main.fragment.ContactFragment;
import com.pelromex.business.chat.main.fragment.MingyouFragment;
import com.pelromex.business.chat.main.reminder.ReminderId;

import uikit.common.fragment.TabFragment;

public enum MainTab {
    ITEM_F(0, ReminderId.SESSION, AllShengyouFragment.class, R.string.shengyou, R.layout.all_shengyou_layout),
    MINGYOU_F(1, ReminderId.SESSION, MingyouFragment.class, R.string.mingyou, R.layout.fragment_shengyou),
    RECENT_CONTACTS(2, ReminderId.CONTACT, ContactFragment.class, R.string.follow, R.layout.fragment_shengyou);

    public final int tabIndex;
    public final int fragmentId;
    public final int reminderId;
    public final int resId;
    public final int layoutId;
    public final Class<? extends TabFragment> clazz;

    /**
     * fragmentId is set from the same index as tabIndex, so the two always match.
     */
    MainTab(int index, int reminderId, Class<? extends TabFragment> clazz, int resId, int layout) {
        this.tabIndex = index;
        this.reminderId = reminderId;
        this.clazz = clazz;
        this.resId = resId;
        this.fragmentId = index;
        this.layoutId = layout;
    }

    /**
     * ITEM_F and MINGYOU_F both use ReminderId.SESSION, so SESSION resolves to ITEM_F, the first
     * in declaration order, and MINGYOU_F is never returned here. Unknown ids, including
     * ReminderId.INVALID, give null.
     */
    public final static MainTab fromReminderId(int reminderId) {
        for (MainTab t : values()) {
            if (t.reminderId == reminderId) {
                return t;
            }
        }

        return null;
    }

    /**
     * Unlike ItemTab.fromTabIndex, an index outside 0 to 2 returns null, so callers must check for
     * it.
     */
    public final static MainTab fromTabIndex(int index) {
        for (MainTab t : values()) {
            if (t.tabIndex == index) {
                return t;
            }
        }

        return null;
    }
}
