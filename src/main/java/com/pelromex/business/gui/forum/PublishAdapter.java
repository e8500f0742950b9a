/*
 * Lays out the selected image paths as square-ish cells for a publish screen, followed by an add
 * tile while fewer than 9 images are chosen. Tapping the add tile starts SelectPhotoActivity with
 * request code 1. Tapping an image starts ImageDeleteActivity with its index and the full list,
 * using request code 3. The context is cast to Activity for these calls, and the results come back
 * to that activity.
 */
package com.pelromex.business.gui.forum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelromex.business.R;
import com.pelromex.business.gui.imageselected.ImageLoader;
import com.pelromex.business.gui.imageselected.SelectPhotoActivity;

import java.util.ArrayList;
import java.util.List;

public class PublishAdapter extends BaseAdapter {
	private List<String> images = null;
	private Context context = null;
	private AbsListView.LayoutParams params = null;

	public PublishAdapter(Context context, List<String> images) {
		this.context = context;
		this.images = images;
		// Despite its name, h is the screen width. With width 1080 and dip48 at 144 px, each cell
		// is (1080 - 144) / 5 = 187 px tall.
		int h = context.getResources().getDisplayMetrics().widthPixels;
		int dip40 = context.getResources().getDimensionPixelSize(R.dimen.dip48);
		params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(h - dip40) / 5);
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	@Override
	public int getCount() {
		// An empty list shows nothing, not even the add tile; 3 images give 4 cells, and 9 or more
		// give exactly the image count.
		return images.size() == 0 ? 0 : ((images.size() < 9) ? (images.size() + 1)
				: images.size());
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A fresh ImageView is built on every call, so convertView is never reused.
		ImageView icon = new ImageView(context);
		icon.setLayoutParams(params);
		// The extra cell at index images.size() exists only when fewer than 9 images are present.
		if (images.size() != 0 && position == images.size()) {
			icon.setImageResource(R.drawable.publish_postbar_addimg_icon);
			icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							SelectPhotoActivity.class);
					((Activity) context).startActivityForResult(intent, 1);
				}
			});
		} else {
			icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			icon.setLayoutParams(params);
			ImageLoader.getInstance(
					3, com.pelromex.business.gui.imageselected.ImageLoader.Type.LIFO
					).
                    loadImage(images.get(position), icon);
			icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ImageDeleteActivity.class);
					intent.putExtra("PAGE", position);
					// The cast requires the list passed in to be an ArrayList.
					intent.putStringArrayListExtra("IMAGES",
							(ArrayList<String>) images);
					((Activity) context).startActivityForResult(intent, 3);
				}
			});
		}
		return icon;
	}

}
