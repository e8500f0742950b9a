/*
 * Fills the photo grid with cells one third of the screen width tall and loads each local path
 * through ImageLoader. The selected list is the caller's own reference. A tap adds or removes the
 * cell's path in it, refuses an addition once its size reaches MaxImage, and then reports the new
 * size to the listener.
 */
package com.pelromex.business.gui.imageselected;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;

import java.util.List;

/**
 * Photo grid of SelectPhotoActivity: one local image per cell with a check; tapping a cell adds or
 * removes its path in the shared selection, up to MaxImage.
 */
public class GirdItemAdapter extends BaseAdapter {

	/**
	 * How many photos the picker may still return; the calling screens set it before opening it.
	 */
	public static int MaxImage = 9;

	/**
	 * This is called after each change with the new size of the selection, and not when an
	 * addition is refused.
	 */
	public interface OnSelectChangeListener {
		void onSelectChange(int count);
	}

	private Context context;
	private List<String> paths;
	private List<String> selected;
	private OnSelectChangeListener listener;
	private AbsListView.LayoutParams params;

	public GirdItemAdapter(Context context, List<String> paths, List<String> selected, OnSelectChangeListener listener) {
		this.context = context;
		this.paths = paths;
		this.selected = selected;
		this.listener = listener;
		// For example, a screen 1080 px wide gives cells 360 px tall.
		int size = context.getResources().getDisplayMetrics().widthPixels / 3;
		params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
	}

	public void setPaths(List<String> paths) {
		this.paths = paths;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.select_photo_grid_item, null);
			// All cells share one params object, which is set only when a cell is inflated because
			// a recycled cell keeps it.
			convertView.setLayoutParams(params);
			holder = new Holder();
			holder.image = (ImageView) convertView.findViewById(R.id.select_photo_item_image);
			holder.check = (CheckBox) convertView.findViewById(R.id.select_photo_item_check);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final String path = paths.get(position);
		final CheckBox check = holder.check;
		// The first getInstance call fixes 3 threads in LIFO order, and later calls return the
		// same loader whatever they pass.
		ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(path, holder.image);
		// The checked state is read from selected on every bind, since a recycled cell may still
		// show another path's state.
		check.setChecked(selected.contains(path));
		// The listener is replaced on every bind so it captures this position's path and the check
		// box of the current cell.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= MaxImage) {
					StringUtil.ToastMsg(context, "亲，您最多只能选择" + MaxImage + "张图片哦！");
					return;
				} else {
					selected.add(path);
				}
				// The box is set from the list after the change instead of being toggled, so it
				// matches the list.
				check.setChecked(selected.contains(path));
				if (listener != null) {
					listener.onSelectChange(selected.size());
				}
			}
		});
		return convertView;
	}

	class Holder {
		ImageView image;
		CheckBox check;
	}
}
