package com.pelromex.business.gui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.business.R;
import com.pelromex.business.gui.forum.ImageDeleteActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的相册适配器
 */
public class MinePhotosAdapter extends BaseAdapter {
    
	private List<String> images = null;
	private Context context = null;
	private AbsListView.LayoutParams params = null;
	private OnClickListener addListener = null;
	
	public MinePhotosAdapter(Context context,List<String> images){
		this.context = context;
		this.images = images;
		int h = context.getResources().getDisplayMetrics().widthPixels;
		int dip48 = context.getResources().getDimensionPixelSize(R.dimen.dip48);
		// Row height is a third of screen width minus dip48; e.g. a 1080-pixel screen with dip48
		// of 144 gives 312-pixel rows.
		params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, (h - dip48)/3 );
		
	}
	
	/**
	 * Replaces only the reference; callers then call notifyDataSetChanged to redraw.
	 */
	public void setImages(List<String> images){
		this.images = images;
	}
	
	public void setAddImageListener(OnClickListener l){
		this.addListener = l;
	}

	@Override
	public int getCount() {
		// Both branches equal size plus one, so the last position is always the add cell.
		return (images.size()==0)?1:images.size() + 1;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new ImageView is built on every call; convertView is not reused.
		ImageView icon = new ImageView(context);
		icon.setLayoutParams(params);
		if(position == images.size()){
			icon.setImageResource(R.drawable.publish_postbar_addimg_icon);
			if(this.addListener != null){
				icon.setOnClickListener(addListener);
			}
		}else{
			icon.setScaleType(ScaleType.FIT_CENTER);
			icon.setLayoutParams(params);
			if(images.get(position).startsWith("http:")){
			ImageLoaderManager.getInstance().displayImage(images.get(position), icon,
					ImageLoaderManager.getInstance().getImageLoaderOptions(R.drawable.shop_default));
			}else{
			ImageLoaderManager.getInstance().displayImage("file://" + images.get(position), icon,
					ImageLoaderManager.getInstance().getImageLoaderOptions(R.drawable.shop_default));
			}
			icon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context ,ImageDeleteActivity.class);
					intent.putExtra("PAGE", position);
					// The context must be an Activity. The full list and the tapped position are
					// passed so the delete screen can return the remaining list.
					intent.putStringArrayListExtra("IMAGES", (ArrayList<String>)images);
					((Activity)context).startActivityForResult(intent, MinePhotosActivity.DELETE_PICTURE);
				}
			});
		}
		return icon;
	}

}
