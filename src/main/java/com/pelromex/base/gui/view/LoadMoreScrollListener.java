package com.pelromex.base.gui.view;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * List scroll listener that pauses image loading while scrolling or flinging (as the flags say)
 * and tells its listener when the last item comes into view.
 */
public class LoadMoreScrollListener implements AbsListView.OnScrollListener {

	public interface setOnScrollToEndListener {
		void loadMoreWhenScrollToEnd();
	}

	private final ImageLoader imageLoader;
	private final boolean pauseOnScroll;
	private final boolean pauseOnFling;
	private final setOnScrollToEndListener listener;
	/** How many items before the end the load is asked for; 0 waits for the last item. */
	protected int size = 0;
	/** Item count at which the end was last reported, so one list size reports once while scrolling. */
	private int reportedTotal = -1;

	public LoadMoreScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling,
			setOnScrollToEndListener listener) {
		this.imageLoader = imageLoader;
		this.pauseOnScroll = pauseOnScroll;
		this.pauseOnFling = pauseOnFling;
		this.listener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			imageLoader.resume();
			// Coming to rest at (or near) the end always reports it, so a refused load can be asked again.
			if (isAtEnd(view.getFirstVisiblePosition(), view.getChildCount(), view.getCount())) {
				reportEnd(view.getCount());
			}
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			if (pauseOnScroll) {
				imageLoader.pause();
			}
			break;
		case SCROLL_STATE_FLING:
			if (pauseOnFling) {
				imageLoader.pause();
			}
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (isAtEnd(firstVisibleItem, visibleItemCount, totalItemCount)) {
			if (reportedTotal != totalItemCount) {
				reportEnd(totalItemCount);
			}
		} else {
			reportedTotal = -1;
		}
	}

	private boolean isAtEnd(int first, int visible, int total) {
		return total > 0 && visible > 0 && first + visible + size >= total;
	}

	private void reportEnd(int total) {
		reportedTotal = total;
		if (listener != null) {
			listener.loadMoreWhenScrollToEnd();
		}
	}
}
