/*
 * Binds a list of EnevtInfo items to rows of image, name and intro, and reuses inflated rows
 * through a Holder kept in each row's tag. The list can be swapped with setPromotionInfos, and
 * SpecialAdapter reuses the whole class for its own list.
 */
package com.pelromex.business.gui.enevt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.business.R;
import com.pelromex.business.module.EnevtInfo;

import java.util.List;

/**
 * 促销活动列表：活动图、名称、介绍
 */
public class PromotionAdapter extends BaseAdapter {

	/**
	 * Expected to be non-null, because getCount, getItem and getView use it without a check.
	 */
	private List<EnevtInfo> infos = null;
	private Context context = null;
	private ImageLoaderManager imageLoader = null;

	public PromotionAdapter(Context context, List<EnevtInfo> infos) {
		this.context = context;
		this.infos = infos;
		imageLoader = ImageLoaderManager.getInstance();
	}

	/**
	 * 只换列表，调用方再 notifyDataSetChanged
	 */
	public void setPromotionInfos(List<EnevtInfo> infos) {
		this.infos = infos;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is only the position, so it is not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// The views are looked up once per inflated row and are then read from the tag when the
		// list recycles that row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.enevt_list_child_layout, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		EnevtInfo info = infos.get(position);
		imageLoader.displayImage(info.imageUrl, holder.image, imageLoader.getImageLoaderOptions());
		holder.name.setText(info.enevtName);
		holder.intro.setText(info.Intro);
		// The intro is hidden when it is null or empty, so a blank line takes no space. It is set
		// on every bind because a reused row keeps the visibility of the item it showed before.
		holder.intro.setVisibility(info.Intro == null || info.Intro.equals("") ? View.GONE : View.VISIBLE);
		return convertView;
	}

	class Holder {
		public ImageView image;
		public TextView name;
		public TextView intro;

		public Holder(View baseview) {
			image = (ImageView) baseview.findViewById(R.id.enevt_list_child_image);
			name = (TextView) baseview.findViewById(R.id.enevt_list_child_name);
			intro = (TextView) baseview.findViewById(R.id.enevt_list_child_intro);
		}
	}
}
