/*
 * ListView with the same scroll and divider setup as the shop expandable list, plus an end-of-list
 * footer that can be removed. The footer shows either fixed text or a given message. When a
 * ScrollViewContainer is set, touch moves tell the container whether pull-down is allowed, based
 * on whether the list is at its top and how far the finger has moved.
 */
package com.pelromex.business.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelromex.base.util.DLog;
import com.pelromex.business.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class ShopListView extends ListView {
	/**
	 * Holds the most recently added footer. removeLoadEndView can remove only this one, because a
	 * second add replaces the reference.
	 */
	private LinearLayout loadEndViewLayout = null;
	private ScrollViewContainer svc = null;
	/**
	 * Y of the last ACTION_DOWN. It is reset to 0 on ACTION_UP.
	 */
	private float downY = 0;
	/**
	 * Drag threshold in pixels, read from the dip10 dimension.
	 */
	private int dip10 = 0;

	public ShopListView(Context context) {
		super(context);
		init(context);
	}

	public ShopListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ShopListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * With null, onTouchEvent skips all pull-down checks.
	 */
	public void setScrollViewContainer(ScrollViewContainer svc) {
		this.svc = svc;
	}

	private void init(Context context) {
		setCacheColorHint(0);
		setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		setDivider(null);
		setDividerHeight(context.getResources().getDimensionPixelSize(R.dimen.px1));

		setFadingEdgeLength(0);
		setScrollbarFadingEnabled(true);
		dip10 = context.getResources().getDimensionPixelSize(R.dimen.dip10);
	}

	public void addLoadEndView(Context context) {
		LayoutParams params = null;
		params = new LayoutParams(LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.dip44));
		loadEndViewLayout = new LinearLayout(context);
		TextView endtext = new TextView(context);
		endtext.setGravity(Gravity.CENTER);
		endtext.setText("别“脱”了，已经“脱”光了");
		endtext.setTextColor(Color.parseColor("#666666"));
		endtext.setBackgroundColor(Color.TRANSPARENT);
		loadEndViewLayout.setLayoutParams(params);
		loadEndViewLayout.setBackgroundResource(R.color.main_bg1);
		loadEndViewLayout.addView(endtext);
		loadEndViewLayout.setGravity(Gravity.CENTER);
		this.addFooterView(loadEndViewLayout, null, false);
	}
	
	/**
	 * Same as addLoadEndView(Context) but with caller-supplied text.
	 */
	public void addLoadEndView(Context context,String msg) {
		LayoutParams params = null;
		params = new LayoutParams(LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.dip44));
		loadEndViewLayout = new LinearLayout(context);
		TextView endtext = new TextView(context);
		endtext.setGravity(Gravity.CENTER);
		endtext.setText(msg);
		endtext.setTextColor(Color.parseColor("#666666"));
		endtext.setBackgroundColor(Color.TRANSPARENT);
		loadEndViewLayout.setLayoutParams(params);
		loadEndViewLayout.setBackgroundResource(R.color.main_bg1);
		loadEndViewLayout.addView(endtext);
		loadEndViewLayout.setGravity(Gravity.CENTER);
		this.addFooterView(loadEndViewLayout, null, false);
	}

	public void removeLoadEndView() {
		if (loadEndViewLayout != null) {
			this.removeFooterView(loadEndViewLayout);
		}
	}

	/**
	 * The event is always passed on to ListView afterwards, so the list still scrolls while the
	 * container's flag is set.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (svc != null) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				downY = ev.getY();
			} else if (ev.getAction() == MotionEvent.ACTION_MOVE)
				if (getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0)) {
					// Pull-down is allowed only when the list is empty or shows its first row with
					// that row's top at or below the list's top edge, and the finger has moved down
					// more than dip10 pixels since ACTION_DOWN.
					if (ev.getY() - downY > dip10) {
						// With downY 100 and dip10 20, a move to y 130 gives 30 and allows
						// pull-down, while a move to y 115 gives 15 and denies it.
						DLog.d("devtag", "滑动到顶部。。。。。");
						svc.setCanPullDown(true);

					} else {
						svc.setCanPullDown(false);
					}
				} else {
					// Any move while the list is scrolled past its top denies pull-down, whatever
					// the distance.
					svc.setCanPullDown(false);
				}
			else if (ev.getAction() == MotionEvent.ACTION_UP) {
				downY = 0;
			}

		}
		return super.onTouchEvent(ev);
	}
}
