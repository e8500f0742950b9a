/*
 * Shows the local photo paths picked for a review as a grid of bare ImageViews loaded by the
 * shared ImageLoader. setPhotoinfo only swaps the list, so the caller has to refresh the grid
 * afterward.
 */
package com.pelromex.business.gui.me;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelromex.business.R;
import com.pelromex.business.gui.imageselected.ImageLoader;

import java.util.List;

/**
 * Grid of the local photos picked for a product review (ShopCommentActivity).
 */
public class ShopCommentAdapter extends BaseAdapter {
	private Context context;
	private List<String> photos;
	private AbsListView.LayoutParams params;

	public ShopCommentAdapter(Context context, List<String> photos) {
		this.context = context;
		this.photos = photos;
		// For example, a screen 1080 px wide with dip48 at 144 px gives (1080 − 144) / 5 = 187 px
		// after truncation.
		int size = (context.getResources().getDisplayMetrics().widthPixels
				- context.getResources().getDimensionPixelSize(R.dimen.dip48)) / 5;
		params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
	}

	public void setPhotoinfo(List<String> photos) {
		this.photos = photos;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid.
		return photos == null ? 0 : photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are the ImageViews created below, so the cast holds.
		ImageView icon = (ImageView) convertView;
		if (icon == null) {
			icon = new ImageView(context);
			icon.setLayoutParams(params);
			icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// The loader tags the view with this path, so a late decode for a path the cell no longer
		// shows is not displayed.
		ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(photos.get(position), icon);
		return icon;
	}
}
