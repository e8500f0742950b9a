package com.pelromex.base.gui.view;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * LoadMoreScrollListener that asks for more once the last `size` items come into view (setSize)
 * and reports the first visible item whenever it changes.
 */
public class LoadMoreScrollListener2 implements AbsListView.OnScrollListener {

	public interface setOnScrollToEndListener {
		void loadMoreWhenScrollToEnd();

		void onScrollChanged(int firstVisibleItem);
	}

	private final ImageLoader imageLoader;
	private final boolean pauseOnScroll;
	private final boolean pauseOnFling;
	private final setOnScrollToEndListener listener;
	private int size = 0;
	/** Item count at which the end was last reported, so one list size reports once while scrolling. */
	private int reportedTotal = -1;
	/** First visible item last reported; setOnScrollListener's own first call changes nothing. */
	private int lastFirst = 0;

	public LoadMoreScrollListener2(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling,
			setOnScrollToEndListener listener) {
		this.imageLoader = imageLoader;
		this.pauseOnScroll = pauseOnScroll;
		this.pauseOnFling = pauseOnFling;
		this.listener = listener;
	}

	/**
	 * How many items before the end the load is asked for; 0 waits for the last item.
	 */
	public void setSize(int size) {
		this.size = size;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			imageLoader.resume();
			// Coming to rest near the end always reports it, so a refused load can be asked again.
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
		if (listener != null && firstVisibleItem != lastFirst) {
			lastFirst = firstVisibleItem;
			listener.onScrollChanged(firstVisibleItem);
		}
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
