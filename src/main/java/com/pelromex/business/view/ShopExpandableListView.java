/*
 * ExpandableListView preset with no group indicator, a 1px-dimension gap in place of dividers,
 * image loads paused while scrolling or flinging, and group taps consumed. addLoadEndView appends
 * a centered end-of-list text footer that cannot be selected.
 */
package com.pelromex.business.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelromex.business.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class ShopExpandableListView extends ExpandableListView {

    public ShopExpandableListView(Context context) {
        super(context);
        init(context);
    }

    public ShopExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShopExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setCacheColorHint(0);
        // Both flags are true, so ImageLoader pauses during touch scrolling and during flings.
        setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        // The divider drawable is removed, but the height still sets the gap between rows.
        setDivider(null);
        setDividerHeight(context.getResources().getDimensionPixelSize(R.dimen.px1));

        setFadingEdgeLength(0);
        setScrollbarFadingEnabled(true);

        setGroupIndicator(null);
        // Returning true consumes the tap, so the framework does not expand or collapse the group.
        // Groups must be expanded from code.
        setOnGroupClickListener(new OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    /**
     * Each call adds another footer. No reference is kept, so this footer cannot be removed later.
     */
    public void addLoadEndView(Context context) {
        LayoutParams params = null;
        params = new LayoutParams(LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.dip44));
        LinearLayout loadEndViewLayout = new LinearLayout(context);
        TextView endtext = new TextView(context);
        endtext.setGravity(Gravity.CENTER);
        endtext.setText("别拖了，已经拖到底了");
        endtext.setTextColor(Color.parseColor("#666666"));
        endtext.setBackgroundColor(Color.TRANSPARENT);
        loadEndViewLayout.setLayoutParams(params);
        loadEndViewLayout.addView(endtext);
        loadEndViewLayout.setGravity(Gravity.CENTER);
        // Null data and isSelectable false keep the footer from responding as a list item.
        this.addFooterView(loadEndViewLayout, null, false);
    }
}
