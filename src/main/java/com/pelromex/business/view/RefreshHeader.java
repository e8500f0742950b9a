package com.pelromex.business.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelromex.business.R;

/**
 * Pull header shared by ReFreshListView, LoadListView and ReFreshExpandableListView. It sits as
 * the list's first header with zero height; a downward drag while the list is at its top opens
 * it, and releasing it past its full height starts a refresh until stopRefresh(). The lists feed
 * it from dispatchTouchEvent, so it works whatever the rows or the callers' scroll listeners do.
 */
class RefreshHeader extends LinearLayout {
	static final int PASS = 0;
	static final int STARTED = 1;
	static final int TAKEN = 2;
	private static final float DRAG_RATIO = 1.8f;

	private TextView textView = null;
	private String[] texts = null;// 下拉 / 松开 / 进行中
	private int fullHeight = 0;
	private int visibleHeight = 0;
	private float downY = 0;
	private float lastY = 0;
	private boolean pulling = false;
	private int touchSlop = 0;
	private boolean refreshing = false;
	private boolean enabled = true;

	RefreshHeader(Context context, String[] texts) {
		super(context);
		this.texts = texts;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		fullHeight = context.getResources().getDimensionPixelSize(R.dimen.dip60);
		setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.BOTTOM);
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.parseColor("#666666"));
		textView.setText(texts[0]);
		addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	private void setVisibleHeight(int height) {
		visibleHeight = Math.max(0, height);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
		lp.height = visibleHeight;
		textView.setLayoutParams(lp);
		if (!refreshing) {
			textView.setText(visibleHeight >= fullHeight ? texts[1] : texts[0]);
		}
	}

	void setPullEnabled(boolean enabled) {
		this.enabled = enabled;
		if (!enabled) {
			refreshing = false;
			setVisibleHeight(0);
		}
	}

	void stopRefresh() {
		refreshing = false;
		setVisibleHeight(0);
	}

	/**
	 * Follows the touch stream the list dispatches. Once a downward drag from the top passes the
	 * touch slop the rest of the gesture belongs to the header: STARTED tells the list to cancel its
	 * own handling, TAKEN that the event was used here, PASS that the list handles it.
	 */
	int onListTouch(MotionEvent ev, boolean atTop, RefreshAction action) {
		if (!enabled) {
			return PASS;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getRawY();
			pulling = false;
			return PASS;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			if (pulling) {
				lastY = ev.getRawY();
				setVisibleHeight(visibleHeight + (int) (dy / DRAG_RATIO));
				return TAKEN;
			}
			if (!refreshing && atTop && ev.getRawY() - downY > touchSlop) {
				pulling = true;
				lastY = ev.getRawY();
				return STARTED;
			}
			return PASS;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!pulling) {
				return PASS;
			}
			pulling = false;
			if (visibleHeight >= fullHeight) {
				refreshing = true;
				textView.setText(texts[2]);
				setVisibleHeight(fullHeight);
				if (action != null) {
					action.onRefresh();
				}
			} else {
				setVisibleHeight(0);
			}
			return TAKEN;
		default:
			return pulling ? TAKEN : PASS;
		}
	}

	/**
	 * True when the list shows its first row (this header) at its top edge, or shows nothing.
	 */
	static boolean atTop(AbsListView list) {
		return list.getChildCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getListPaddingTop());
	}

	interface RefreshAction {
		void onRefresh();
	}

	/**
	 * Footer telling that the list has no more rows.
	 */
	static LinearLayout createLoadEndView(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				context.getResources().getDimensionPixelSize(R.dimen.dip44)));
		layout.setGravity(Gravity.CENTER);
		TextView endtext = new TextView(context);
		endtext.setGravity(Gravity.CENTER);
		endtext.setText("别拖了，已经拖到底了");
		endtext.setTextColor(Color.parseColor("#666666"));
		layout.addView(endtext);
		return layout;
	}
}
