package com.pelromex.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * ListView with pull-to-refresh. The pull header is the list's first header, so row positions
 * handed to item listeners start at 1; an "end of list" footer can be added and removed.
 */
public class ReFreshListView extends ListView {
	public interface RefreshListViewListener {
		public void onRefresh();
	}

	protected RefreshHeader header = null;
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

	public ReFreshListView(Context context) {
		super(context);
		init(context);
	}

	public ReFreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ReFreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setCacheColorHint(0);
		setFadingEdgeLength(0);
		header = new RefreshHeader(context, getHeaderTexts());
		addHeaderView(header, null, false);
	}

	protected String[] getHeaderTexts() {
		return new String[] { "下拉刷新", "松开刷新", "正在刷新..." };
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
