/*
 * Feeds the banner gallery with the item's screenshot URLs, each drawn as a square sized to the
 * screen width. With two or more images it reports Integer.MAX_VALUE rows and maps every position
 * back with modulo, so the gallery seems to loop. With one image it reports one row, and with none
 * it reports zero. Rows reuse convertView through a Holder kept in the view's tag.
 */
package com.pelromex.business.gui.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.business.R;

import java.util.List;

public class GalleryAdapter extends BaseAdapter{
	private Context context=null;
	private List<String> imgs=null;
	private ImageLoaderManager imageLoader=null;
	private RelativeLayout.LayoutParams params = null;
	public GalleryAdapter(List<String> imgs,Context context) {
		this.imgs=imgs;
		this.context=context;
		imageLoader=ImageLoaderManager.getInstance();
		// One params object shared by every row: full width, with height equal to the screen width
		// in pixels, giving square images.
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, context.getResources().getDisplayMetrics().widthPixels);
	}
	
	public List<String> getImages(){
		return this.imgs;
	}
	
	public List<String> getShopImages(){
		return this.imgs;
	}
	
	public void setDetailImages(List<String> imgs){
		this.imgs=imgs;
	}
	
	@Override
	public int getCount() {
		// 0 images → 0 rows, 1 → 1 row, and 2 or more → Integer.MAX_VALUE rows for endless
		// swiping.
		return imgs.size()==0?0:(imgs.size()==1?imgs.size():Integer.MAX_VALUE);
	}

	@Override
	public Object getItem(int position) {
		// Positions past the list wrap around, e.g. position 200 with 3 images returns image 2.
		return imgs.get(position % imgs.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.shop_banner_child_layout, null);
			holder=new Holder();
			holder.img=(ImageView) convertView.findViewById(R.id.banner_child_img);
			holder.img.setLayoutParams(params);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		// The URL is picked by the same modulo mapping as getItem.
		imageLoader.displayImage(imgs.get(position%imgs.size()),holder.img, imageLoader.getImageLoaderOptions());
		return convertView;
	}
	
	class Holder{
		public ImageView img;
	}

}
