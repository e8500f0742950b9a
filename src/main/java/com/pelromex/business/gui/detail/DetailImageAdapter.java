/*
 * Adapts the item's detail images into rows shown under the detail header. Each row is a
 * full-width ImageView whose height is the screen width divided by the image's imgScale, loaded
 * through ImageLoaderManager. When the middle row is built, it records a collection event with
 * action "5", tagged with the event id and good id the fragment set.
 */
package com.pelromex.business.gui.detail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.business.module.ImageInfo;

import java.util.List;

public class DetailImageAdapter extends BaseAdapter{

	/**
	 * Replaced by setDetailImage; the caller must then call notifyDataSetChanged.
	 */
	private List<ImageInfo> images=null;
	
	private Context context=null;
	private ImageLoaderManager imageLoder=null;
	private DataCollectInfo collectInfo=null;
	
	private String eventId="";
	private String goodId="";
	
	public DetailImageAdapter(Context context,List<ImageInfo> images,DataCollectInfo collectInfo) {
		this.context=context;
		this.images=images;
		this.collectInfo=collectInfo;
		imageLoder=ImageLoaderManager.getInstance();
	}
	
	public void setDetailImage(List<ImageInfo> images){
		this.images=images;
	}
	
	public String getEventId() {
		return eventId;
	}


	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getGoodId() {
		return goodId;
	}

	public void setGoodId(String goodId) {
		this.goodId = goodId;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView icon = new ImageView(context);
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		// Height is screen width divided by imgScale, so imgScale acts as width over height:
		// 1080px wide with imgScale 0.5 gives a 2160px row.
		android.widget.AbsListView.LayoutParams params=new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,(int) (context.getResources().getDisplayMetrics().widthPixels/images.get(position).imgScale));
		icon.setLayoutParams(params);
		imageLoder.displayImage(images.get(position).imgUrl, icon, imageLoder.getImageLoaderOptions());
		// Integer division picks the middle row, e.g. row 3 of 7. The record fires each time that
		// row is built, so scrolling back to it records again.
		if(position==images.size()/2){
			DataCollectInfo tmp=collectInfo.clone();
			tmp.setAction("5");

			if(eventId.equals("")){
				BaseCollectManager.addRecord(tmp, "content_id", goodId, "sku", goodId);
			}else{
				BaseCollectManager.addRecord(tmp, "content_id", eventId, "sku", goodId);
			}
		}
		return icon;
	}

}
