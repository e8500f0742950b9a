/*
 * Shows a horizontal row of small dot images as a position indicator. setViewCount rebuilds the
 * dots, all gray. setCurView later turns one dot white and the previously marked dot gray again.
 * Both methods share count and curPosition, so setViewCount must run first or every position is
 * ignored.
 */
package com.pelromex.base.gui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelromex.base.R;

public class ImageIndicateLayout extends LinearLayout {
    private Context mContext;

    private int count = 0;
    /**
     * -1 means no dot is marked yet, so nothing needs restoring to gray.
     */
    private int curPosition = -1;

    public ImageIndicateLayout(Context context) {
        super(context);
        init(context);
    }

    public ImageIndicateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        mContext = context;
    }

    /**
     * Each dot is dip5 pixels square with a dip5 left margin, so the dots are evenly spaced.
     */
    public void setViewCount(int count) {
        removeAllViews();
        this.count = count;
        int dip5 = mContext.getResources().getDimensionPixelSize(R.dimen.dip5);
        for (int i = 0; i < count; i++) {
            ImageView img = new ImageView(mContext);
            img.setImageResource(R.drawable.bord_circle_gray);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dip5, dip5);
            params.leftMargin = dip5;
            img.setLayoutParams(params);
            addView(img);
        }
    }

    public void setCurView(final int position) {
        // The change is applied 300 ms later on the view's own message queue, not immediately.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                // With count 3, positions 0 to 2 are applied; 3 is dropped, leaving the earlier
                // mark in place.
                if (position < count) {
                    if (curPosition != -1) {
                        if (getChildAt(curPosition) != null) {
                            ((ImageView)getChildAt(curPosition)).setImageResource(R.drawable.bord_circle_gray);
                        }
                    }
                    if (getChildAt(position) != null) {
                        ((ImageView)getChildAt(position)).setImageResource(R.drawable.bord_circle_white);
                    }
                    // Stored so the next call can turn this dot back to gray.
                    curPosition = position;
                }
            }
        }, 300);
    }
}
