package com.pelromex.business.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds item views by index, may reuse cachedView, and lets observers register for data changes.
 */
public interface WheelViewAdapter {
	/**
	 * Gets the view for the item at the given index.
	 */
	View getItem(int index, View cachedView, ViewGroup parent);

	int getItemsCount();

	/**
	 * Gets the view used for an empty item.
	 */
	View getEmptyItem(View cachedView, ViewGroup parent);

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);
}
