/*
 * Lets list rows slide left to show a row of buttons. The wrapped adapter puts every row view in a
 * SwipeRow, which lays out the menu just beyond the right edge; sliding is done by scrolling the
 * row. Touch handling is a small state machine: a down event records the start point and closes
 * any other open menu; a move decides between a horizontal swipe and a vertical scroll; an up
 * event snaps the row fully open or shut. openRow tracks the single open row, and rebinding or a
 * menu click that is not kept clears it.
 */
package com.pelromex.business.gui.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * ListView whose rows slide left to show the buttons the SwipeMenuCreator puts in their menu. A
 * tap on a button goes to the OnMenuItemClickListener with the row's adapter position; when it
 * returns false the menu closes. A touch elsewhere while a menu is open only closes it.
 */
public class SwipeMenuListView extends ListView {
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * NONE means undecided, SWIPE a horizontal drag of touchRow, SCROLL a vertical move left to
     * ListView, and BLOCK a gesture that only closed an open menu and is consumed.
     */
    private static final int NONE = 0;
    private static final int SWIPE = 1;
    private static final int SCROLL = 2;
    private static final int BLOCK = 3;

    private SwipeMenuCreator menuCreator = null;
    private OnMenuItemClickListener menuItemClickListener = null;
    /**
     * Distance a finger must move before a move counts as a swipe or a scroll.
     */
    private int touchSlop = 0;
    private float downX = 0;
    private float downY = 0;
    private int touchState = NONE;
    /**
     * The row's scroll at the down event, so dragging an open row starts from its open offset.
     */
    private int startScrollX = 0;
    private SwipeRow touchRow = null;
    /**
     * At most one row is open; opening another closes this one.
     */
    private SwipeRow openRow = null;

    public SwipeMenuListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Old rows go away with the old adapter, so no open row is kept.
        openRow = null;
        super.setAdapter(adapter == null ? null : new SwipeAdapter(adapter));
    }

    private void onMenuClick(SwipeRow row, int index) {
        // The menu stays open only when a listener exists and returns true.
        boolean keep = menuItemClickListener != null
                && menuItemClickListener.onMenuItemClick(row.position, row.menu, index);
        if (!keep) {
            row.scrollTo(0, 0);
            if (openRow == row) {
                openRow = null;
            }
        }
    }

    private void touchDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        touchState = NONE;
        int pos = pointToPosition((int) downX, (int) downY);
        // pointToPosition counts from the first item, while getChildAt counts visible children,
        // hence the offset.
        View v = pos == INVALID_POSITION ? null : getChildAt(pos - getFirstVisiblePosition());
        touchRow = v instanceof SwipeRow ? (SwipeRow) v : null;
        // An open menu closes unless the touch lands on that row's menu strip at the right edge;
        // e.g. with width 1080 and menuWidth 300, a touch at x 900 reaches a button, while x 500
        // closes the menu and blocks the gesture.
        if (openRow != null && !(openRow == touchRow && downX >= getWidth() - openRow.menuWidth)) {
            openRow.scrollTo(0, 0);
            openRow = null;
            touchState = BLOCK;
        }
        startScrollX = touchRow == null ? 0 : touchRow.getScrollX();
    }

    private boolean checkSwipe(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // A swipe needs a row with a menu and a horizontal move past the slop that exceeds the
        // vertical move; e.g. dx 30 and dy 10 with slop 16 count as a swipe.
        if (touchRow != null && touchRow.menuWidth > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            touchState = SWIPE;
            if (getParent() != null) {
                // Stops parent views from taking the rest of the gesture once it is a swipe.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        if (Math.abs(dy) > touchSlop) {
            // Once SCROLL is set, later moves are not checked again, because checkSwipe only runs
            // in NONE.
            touchState = SCROLL;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            touchDown(ev);
            if (touchState == BLOCK) {
                // Taking the down event in BLOCK keeps row children, including menu buttons, from
                // seeing the gesture.
                return true;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (touchState == NONE && checkSwipe(ev)) {
                return true;
            }
            break;
        default:
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            if (touchState == BLOCK) {
                return true;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (touchState == NONE && checkSwipe(ev)) {
                // A cancel copy is sent to ListView's own handling so it drops the press and
                // scroll tracking it started before the swipe was recognised.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            if (touchState == SWIPE) {
                // Example: start 0 and a drag 120 px left give scroll 120; an open row at 300
                // dragged 100 px right gives 200; the result is clamped to 0..menuWidth.
                int x = startScrollX - (int) (ev.getX() - downX);
                touchRow.scrollTo(Math.max(0, Math.min(x, touchRow.menuWidth)), 0);
                return true;
            }
            if (touchState == BLOCK) {
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (touchState == SWIPE) {
                touchState = NONE;
                // Snap on release: with menuWidth 300, a scroll of 160 is past half and opens
                // fully, while 150 closes.
                if (touchRow.getScrollX() > touchRow.menuWidth / 2) {
                    touchRow.scrollTo(touchRow.menuWidth, 0);
                    openRow = touchRow;
                } else {
                    touchRow.scrollTo(0, 0);
                    if (openRow == touchRow) {
                        openRow = null;
                    }
                }
                return true;
            }
            if (touchState == BLOCK) {
                // The blocked gesture ends here, so the next down is judged afresh.
                touchState = NONE;
                return true;
            }
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * A list row: the adapter's view, with the menu laid out just right of it; the row scrolls
     * sideways to show the menu.
     */
    private class SwipeRow extends ViewGroup {
        View content;
        SwipeMenu menu;
        LinearLayout menuView;
        int menuWidth = 0;
        /**
         * Updated on each bind, so a menu click reports the adapter position the row shows now.
         */
        int position = 0;

        SwipeRow(Context context, View content, SwipeMenu menu) {
            super(context);
            this.menu = menu;
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            // One centred TextView per item, in creator order; the click index is the item's
            // index, and menuWidth sums the item widths.
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView tv = new TextView(context);
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundDrawable(item.getBackground());
                tv.setText(item.getTitle());
                tv.setTextSize(item.getTitleSize());
                tv.setTextColor(item.getTitleColor());
                final int index = i;
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuClick(SwipeRow.this, index);
                    }
                });
                menuView.addView(tv, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                menuWidth += item.getWidth();
            }
            setContent(content);
            addView(menuView);
        }

        /**
         * The new view is detached from any old parent, because a view with a parent cannot be
         * added again, and is inserted at index 0 so the menu stays after it.
         */
        void setContent(View view) {
            if (content != null) {
                removeView(content);
            }
            content = view;
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            // A fixed layout height is used exactly; otherwise the content takes its natural
            // height, and the menu is given the same height.
            int heightSpec = lp != null && lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // The row is as wide as the list; the menu lies outside that width and appears only by
            // scrolling.
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int w = r - l;
            int h = b - t;
            content.layout(0, 0, w, h);
            // The menu is placed right of the visible area, so a scroll of menuWidth brings it
            // fully into view.
            menuView.layout(w, 0, w + menuWidth, h);
        }
    }

    /**
     * Wraps the caller's adapter so each of its views sits in a SwipeRow.
     */
    private class SwipeAdapter implements WrapperListAdapter {
        private ListAdapter adapter;

        SwipeAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : null;
            // On reuse, the wrapped adapter receives the inner content view as its convertView,
            // not the SwipeRow.
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            if (row == null) {
                // menuCreator runs once per new row and receives no position; recycled rows keep
                // the menu they were built with.
                SwipeMenu menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new SwipeRow(getContext(), content, menu);
            } else if (row.content != content) {
                row.setContent(content);
            }
            row.position = position;
            // A recycled row always starts closed, so a new item never appears with a menu open.
            row.scrollTo(0, 0);
            if (openRow == row) {
                openRow = null;
            }
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types are passed through, so ListView recycles rows by the wrapped adapter's
            // types.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
