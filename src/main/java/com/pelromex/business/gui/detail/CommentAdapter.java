/*
 * Fills a list with comment rows: rating, user, time, class, text and up to nine thumbnails loaded
 * through ImageLoaderManager. Rows are recycled with a Holder kept in each view's tag. Tapping a
 * thumbnail opens FullScreenShotsActivity on the comment's image list at that image's index. The
 * adapter keeps the list it is given by reference; setCommentInfo swaps it, and the caller then
 * calls notifyDataSetChanged.
 */
package com.pelromex.business.gui.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.business.R;
import com.pelromex.business.module.CommentInfo;

import java.util.List;

public class CommentAdapter extends BaseAdapter{
	
	private List<CommentInfo> infos = null;
	private Context context = null;
	private ImageLoaderManager imageLoader = null;
	private RelativeLayout.LayoutParams params = null;
	
	public CommentAdapter(Context context,List<CommentInfo> infos) {
		this.infos = infos;
		this.context = context;
		imageLoader = ImageLoaderManager.getInstance();
		// The screen width minus three dip8 gaps, split into three columns, with height at a 33:24
		// ratio. For example, 1080 px and a 24 px gap give (1080 - 72) / 3 = 336 wide and 336 * 24
		// / 33 = 244 high.
		int wid = (context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDimensionPixelOffset(R.dimen.dip8) * 3)/3;
		int hig = wid * 24 / 33;
		params = new RelativeLayout.LayoutParams(wid,hig);
	}
	
	public void setCommentInfo(List<CommentInfo> infos) {
		this.infos = infos;
	}
	
	

	@Override
	public int getCount() {
		// infos must be non-null while the adapter is attached.
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null) {
			// Inflated with a null parent, so the layout params of the row's root are not applied
			// from its parent.
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_child_layout,null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		
		final CommentInfo info = infos.get(position);
		holder.star.setRating(info.commentStar);
		holder.user.setText(info.commentUser);
		holder.time.setText(info.commentTime);
		holder.classify.setText(info.commentCalss);
		holder.content.setText(info.commentContent);
		
		// A comment may carry at most nine images, one per Holder slot; a tenth index would be
		// outside the image array.
		if(info.commentImages != null &&info.commentImages.size() != 0) {
			holder.imagerl.setVisibility(View.VISIBLE);
			for(int i = 0;i < info.commentImages.size() ;i++) {
				holder.image[i].setVisibility(View.VISIBLE);
				imageLoader.displayImage(info.commentImages.get(i), holder.image[i], imageLoader.getImageLoaderOptions());
				// The loop index is copied to a final local so the click listener can capture it.
				final int pos = i;
				holder.image[i].setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						FullScreenShotsActivity.startFullScreenShotsActivity(CommentAdapter.this.context, info.commentImages, pos);
						
					}
				});
			}
			// A recycled row may still show images from an earlier comment. With 3 images, slots 3
			// to 8 are hidden here.
			if((holder.image.length - info.commentImages.size()) > 0) {
				for(int i = info.commentImages.size() ;i < holder.image.length ;i++) {
					holder.image[i].setVisibility(View.GONE);
				}
			}
		}else {
			holder.imagerl.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	
	/**
	 * Looks up the row's child views once per inflated row, with the nine thumbnail slots in
	 * display order.
	 */
	class Holder {
		public RatingBar star ;
		private TextView user ;
		private TextView time ;
		private TextView classify ;
		private TextView content ;
		
		private RelativeLayout imagerl = null;
		private ImageView[] image = null;
		public Holder(View convertView) {
			star = (RatingBar) convertView.findViewById(R.id.comment_child_star);
			user = (TextView) convertView.findViewById(R.id.comment_child_user);
			time = (TextView) convertView.findViewById(R.id.comment_child_time);
			classify = (TextView) convertView.findViewById(R.id.comment_child_class);
			content = (TextView) convertView.findViewById(R.id.comment_child_content);
			imagerl = (RelativeLayout)convertView.findViewById(R.id.comment_child_img_layout);
			image = new ImageView[9];
			image[0] = (ImageView)convertView.findViewById(R.id.comment_child_img_0);
			image[1] = (ImageView)convertView.findViewById(R.id.comment_child_img_1);
			image[2] = (ImageView)convertView.findViewById(R.id.comment_child_img_2);
			image[3] = (ImageView)convertView.findViewById(R.id.comment_child_img_3);
			image[4] = (ImageView)convertView.findViewById(R.id.comment_child_img_4);
			image[5] = (ImageView)convertView.findViewById(R.id.comment_child_img_5);
			image[6] = (ImageView)convertView.findViewById(R.id.comment_child_img_6);
			image[7] = (ImageView)convertView.findViewById(R.id.comment_child_img_7);
			image[8] = (ImageView)convertView.findViewById(R.id.comment_child_img_8);
		}
	}
	

}
