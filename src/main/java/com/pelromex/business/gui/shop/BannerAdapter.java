/*
 * Supplies banner images for a looping view. Each position maps onto the list by modulo, and
 * ImageLoaderManager loads the image at EventInfo.eventImage into the cell. All images share one
 * height derived from the screen width.
 */
package com.pelromex.business.gui.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.business.R;
import com.pelromex.business.module.EventInfo;

import java.util.List;

public class BannerAdapter extends BaseAdapter {

	private Context context = null;
	private List<EventInfo> infos = null;
	private ImageLoaderManager imageLoader = null;
	/**
	 * This single LayoutParams object, built once, is set on every inflated image.
	 */
	private RelativeLayout.LayoutParams params = null;
	public BannerAdapter(List<EventInfo> adinfos, Context context) {
		super();
		infos = adinfos;
		this.context = context;
		imageLoader = ImageLoaderManager.getInstance();
		// The height is the width times 253/540; on a screen 1080 pixels wide that gives
		// 1080*253/540 = 506 pixels.
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
				context.getResources().getDisplayMetrics().widthPixels * 253 / 540);
		
	}
	
	
	
	public List<EventInfo> getBannerInfos() {
		return infos;
	}



	/**
	 * Only the list reference is replaced; getCount and getView read the new list on their next
	 * call.
	 */
	public void setBannerInfos(List<EventInfo> infos) {
		this.infos = infos;
	}



	// a single banner is shown once, more banners loop endlessly
	@Override
	public int getCount() {
		// An empty list gives 0, so no position is ever requested and the modulo in getItem and
		// getView never divides by zero.
		return infos.size() <= 1 ? infos.size() : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Wraps any position onto the list: with 3 banners, position 7 gives 7 % 3 = 1, the second
		// banner.
		return infos.get(position % infos.size());
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.shop_banner_child_layout, null);
			holder = new Holder();
			holder.img = (ImageView) convertView.findViewById(R.id.banner_child_img);
			holder.img.setLayoutParams(params);
			convertView.setTag(holder);
		}
		else {
			holder = (Holder) convertView.getTag();
		}
		EventInfo info = infos.get(position % infos.size());
		imageLoader.displayImage(info.eventImage, holder.img, imageLoader.getImageLoaderOptions());
		return convertView;
	}
	
	class Holder {
		public ImageView img;
	}

	
}
