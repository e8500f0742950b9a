package com.pelromex.base.gui.view;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * LoadMoreScrollListener that asks for more once the last `size` items come into view (setSize)
 * and reports the first visible item whenever it changes.
 */
public class LoadMoreScrollListener2 extends LoadMoreScrollListener {

	public interface setOnScrollToEndListener extends LoadMoreScrollListener.setOnScrollToEndListener {
		void onScrollChanged(int firstVisibleItem);
	}

	private final setOnScrollToEndListener listener;
	/** First visible item last reported; setOnScrollListener's own first call changes nothing. */
	private int lastFirst = 0;

	public LoadMoreScrollListener2(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling,
			setOnScrollToEndListener listener) {
		super(imageLoader, pauseOnScroll, pauseOnFling, listener);
		this.listener = listener;
	}

	public void setSize(int size) {
		this.size = size;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (listener != null && firstVisibleItem != lastFirst) {
			lastFirst = firstVisibleItem;
			listener.onScrollChanged(firstVisibleItem);
		}
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
}
