package com.pelromex.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

/**
 * ExpandableListView with pull-to-refresh and an "end of list" footer. Groups are expanded from
 * code only; a tap on a group header does not collapse it.
 */
public class ReFreshExpandableListView extends ExpandableListView {
	public interface RefreshListViewListener {
		public void onRefresh();
	}

	private RefreshHeader header = null;
	private RefreshListViewListener listener = null;
	private LinearLayout loadEndView = null;
	private RefreshHeader.RefreshAction action = new RefreshHeader.RefreshAction() {
		@Override
		public void onRefresh() {
			if (listener != null) {
				listener.onRefresh();
			}
		}
	};

	public ReFreshExpandableListView(Context context) {
		super(context);
		init(context);
	}

	public ReFreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ReFreshExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setCacheColorHint(0);
		setFadingEdgeLength(0);
		setGroupIndicator(null);
		setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		header = new RefreshHeader(context, new String[] { "下拉刷新", "松开刷新", "正在刷新..." });
		addHeaderView(header, null, false);
	}

	public void setonRefreshListener(RefreshListViewListener listener) {
		this.listener = listener;
	}

	public void stopRefresh() {
		header.stopRefresh();
	}

	/**
	 * Adds the "end of list" footer; a footer added earlier is replaced.
	 */
	public void addLoadEndView(Context context) {
		removeLoadEndView();
		loadEndView = RefreshHeader.createLoadEndView(context);
		addFooterView(loadEndView, null, false);
	}

	public void removeLoadEndView() {
		if (loadEndView != null) {
			removeFooterView(loadEndView);
			loadEndView = null;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int r = header.onListTouch(ev, RefreshHeader.atTop(this), action);
		if (r == RefreshHeader.STARTED) {
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
		}
		return r != RefreshHeader.PASS || super.dispatchTouchEvent(ev);
	}
}
