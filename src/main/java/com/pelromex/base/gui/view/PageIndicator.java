/*
 * Declares an indicator that binds to a ViewPager, optionally at a starting page, receives its
 * page changes and forwards them to another listener.
 */
package com.pelromex.base.gui.view;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    
    void setViewPager(ViewPager view);
    
    void setViewPager(ViewPager view, int initialPosition);
    
    void notifyDataSetChanged();
    
    void setCurrentItem(int item);
    
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
    
}
