/*
 * Feeds a list with one row per PostbarInfo post, and the row layout depends on postType. Type 0
 * shows the title, intro, up to three non-clickable images and a bottom bar with name, time, like
 * count and comment count. Type 1 shows the intro and up to three images, and tapping an image
 * opens ImageDeleteActivity. Type 2 shows only the intro. Every type also fills a shared header
 * with the avatar, name, rank and badge. Rows are recycled through a Holder stored in each view's
 * tag, so every branch has to set visibility again for the parts it uses and hide the parts it
 * doesn't.
 */
package com.pelromex.business.gui.me;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.business.R;
import com.pelromex.business.gui.forum.ImageDeleteActivity;
import com.pelromex.business.module.PostbarInfo;

import java.util.ArrayList;
import java.util.List;

public class TrendsAdapter extends BaseAdapter {
	private List<PostbarInfo> pinfos = null;
	private Context mcontext = null;
	private ImageLoaderManager imageLoder = null;
	/**
	 * One set of layout params is built once and given to every image row, so all image rows have
	 * the same height and margins.
	 */
	private LinearLayout.LayoutParams imageparms = null;
	public TrendsAdapter(List<PostbarInfo> infos, Context context) {
		super();
		pinfos = infos;
		mcontext = context;
		imageLoder = ImageLoaderManager.getInstance();
		// Example: a screen 1080 px wide with dip12 = 36 px gives 1080 - 144 = 936, so each image
		// row is 312 px tall, with dip12 margins on the left, right and top.
		int dip12 = mcontext.getResources().getDimensionPixelOffset(R.dimen.dip12);
		int width = context.getResources().getDisplayMetrics().widthPixels
				- dip12 * 4;
		imageparms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width / 3);
		imageparms.leftMargin = dip12;
		imageparms.rightMargin = dip12;
		imageparms.topMargin = dip12;
	}
	/**
	 * Only swaps the list; the caller must call notifyDataSetChanged for the rows to update.
	 */
	public void setPostbarinfos(List<PostbarInfo> pinfos) {
		this.pinfos = pinfos;
	}
	/**
	 * The list is dereferenced without a check, so a list must be set before the adapter is
	 * attached.
	 */
	public int getCount() {
		return pinfos.size();
	}

	public Object getItem(int position) {
		return pinfos.get(position);
	}

	/**
	 * The id is just the position, so ids follow the order of the current list.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row is inflated only when no recycled view is offered; otherwise the Holder cached
		// in the tag is reused, so no view lookups are repeated.
		if (convertView == null) {
			holder = new Holder(convertView = LayoutInflater.from(mcontext)
					.inflate(R.layout.trends_child_layout, null));
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		PostbarInfo info = pinfos.get(position);
		// The avatar loads with the image_ganmall drawable as its placeholder options.
		imageLoder.displayImage(info.postUserInfo.userIcon, holder.usericon,imageLoder.getImageLoaderOptions(R.drawable.image_ganmall));
		// Anonymous posts show a fixed label instead of the surname and hide both rank views; the
		// else branch makes them visible again for recycled rows.
		if(info.postAnon){
			holder.username.setText("匿名");
			holder.rank.setVisibility(View.GONE);
			holder.rankName.setVisibility(View.GONE);
		}else{
			holder.username.setText(info.postUserInfo.userSurname);
			holder.rank.setText("V" + info.postUserInfo.userRank);
			holder.rankName.setText(info.postUserInfo.userRankName);
			holder.rank.setVisibility(View.VISIBLE);
			holder.rankName.setVisibility(View.VISIBLE);
		}
		// userAkira 1 and 2 each pick their own badge drawable; any other value hides the badge.
		if(info.postUserInfo.userAkira == 1){
			holder.akiraicon.setVisibility(View.VISIBLE);
			holder.akiraicon.setImageResource(R.drawable.icon_sybs);
		}else if(info.postUserInfo.userAkira == 2){
			holder.akiraicon.setVisibility(View.VISIBLE);
			holder.akiraicon.setImageResource(R.drawable.akira_type1_icon);
		}else{
			holder.akiraicon.setVisibility(View.GONE);
		}
		// userSex 0, 1 and 2 each set a matching rank text colour, oval background and title
		// background.
		if(info.postUserInfo.userSex == 0){
			holder.rank.setTextColor(mcontext.getResources().getColor(R.color.gray));
			holder.rank.setBackgroundResource(R.drawable.bord_oval_undecided);
			holder.rankName.setBackgroundResource(R.drawable.bord_sex_undecided);
		}else if(info.postUserInfo.userSex == 1){
			holder.rank.setTextColor(mcontext.getResources().getColor(R.color.sex_boy_color));
			holder.rank.setBackgroundResource(R.drawable.bord_oval_boy);
			holder.rankName.setBackgroundResource(R.drawable.bord_sex_boy);
		}else if(info.postUserInfo.userSex == 2){
			holder.rank.setTextColor(mcontext.getResources().getColor(R.color.sex_girl_color));
			holder.rank.setBackgroundResource(R.drawable.bord_oval_girl);
			holder.rankName.setBackgroundResource(R.drawable.bord_sex_girl);
		}
		holder.time.setText(info.postTime);
		// Type 0: an empty title or intro hides its view rather than showing blank text.
		if(info.postType == 0){
			if(!info.postTitle.equals("")){
				holder.title.setText(info.postTitle);
				holder.title.setVisibility(View.VISIBLE);
			}else 
				holder.title.setVisibility(View.GONE);
			
			if(!info.postIntro.equals("")){
				holder.intro.setText(info.postIntro);
				holder.intro.setVisibility(View.VISIBLE);
			}else
				holder.intro.setVisibility(View.GONE);
			
			// A null or empty image list hides the whole image row.
			if(info.postImage != null && info.postImage.size() != 0){
				holder.imagelay.setVisibility(View.VISIBLE);
				holder.imagelay.setLayoutParams(imageparms);
				// Slots past the image count are made INVISIBLE, not GONE, so they keep their
				// space. For example, with 2 images, slot 2 is hidden and the first two keep
				// one-third widths.
				for(int i = info.postImage.size();i < holder.image.length;i++){
					holder.image[i].setVisibility(View.INVISIBLE);
				}
				int count;
				// Caps the images shown at the three slots; a post with 5 images shows only the
				// first 3.
				if(info.postImage.size() <= holder.image.length)
					count = info.postImage.size();
				else
					count = holder.image.length;
				for(int i=0;i < count;i++){  
					holder.image[i].setVisibility(View.VISIBLE);
					// The click listener is cleared because a recycled view may still hold the
					// image-opening listener from a type 1 row.
					holder.image[i].setOnClickListener(null);
					holder.image[i].setClickable(false);
					imageLoder.displayImage(info.postImage.get(i), holder.image[i],imageLoder.getImageLoaderOptions());   
				}
			}else{
				holder.imagelay.setVisibility(View.GONE);
			}
			
			holder.bottomlay.setVisibility(View.VISIBLE);
			
			// The bottom bar repeats the surname and time, and it shows the surname even for
			// anonymous posts.
			holder.username2.setText(info.postUserInfo.userSurname);
			
			holder.time2.setText(info.postTime);
			
			//赞
			holder.skip.setText(""+info.postSkip);
			//评论 
			holder.comment.setText(""+info.postComment);
		}else if(info.postType == 1){
			holder.title.setVisibility(View.GONE);
			holder.bottomlay.setVisibility(View.GONE);
			if(!info.postIntro.equals("")){
				holder.intro.setText(info.postIntro);
				holder.intro.setVisibility(View.VISIBLE);
			}else
				holder.intro.setVisibility(View.GONE);
			
			if(info.postImage != null && info.postImage.size() != 0){
				holder.imagelay.setVisibility(View.VISIBLE);
				holder.imagelay.setLayoutParams(imageparms);
				for(int i = info.postImage.size();i < holder.image.length;i++){
					holder.image[i].setVisibility(View.INVISIBLE);
				}
				int count = 0;
				if(info.postImage.size() <= holder.image.length)
					count = info.postImage.size();
				else
					count = holder.image.length;
				for(int i=0;i < count;i++){
					// The slot index is copied into a final variable so each listener opens at its
					// own image.
					final int pos = i;
					holder.image[i].setVisibility(View.VISIBLE);
					imageLoder.displayImage(info.postImage.get(i), holder.image[i],imageLoder.getImageLoaderOptions());   
					holder.image[i].setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(mcontext, ImageDeleteActivity.class);
							intent.putExtra("PAGE", pos);
							intent.putExtra("RIGHT_VISIBILITY", false);
							// The cast only succeeds if postImage is an ArrayList at runtime; any
							// other List type throws ClassCastException on click.
							intent.putStringArrayListExtra("IMAGES", (ArrayList<String>) info.postImage);
							mcontext.startActivity(intent);
						}
					});
					
				}
			}else{
				holder.imagelay.setVisibility(View.GONE);
			}
		}else if(info.postType == 2){
			if(!info.postIntro.equals("")){
				holder.intro.setText(info.postIntro);
				holder.intro.setVisibility(View.VISIBLE);
			}else
				holder.intro.setVisibility(View.GONE);
			holder.title.setVisibility(View.GONE);
			holder.imagelay.setVisibility(View.GONE);
			holder.bottomlay.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	/**
	 * Caches the row's child views so they are looked up once, when the row is inflated.
	 */
	class Holder {
		public ImageView usericon;
		public TextView username;
		public ImageView akiraicon;
		/**用户等级*/
		public TextView rank;
		/**等级称号*/
		public TextView rankName;
		public TextView time;
		public TextView title;
		public TextView intro;
		public LinearLayout imagelay;
		public ImageView[] image;
		
		public RelativeLayout bottomlay;
		public TextView username2;
		public TextView time2;
		public TextView comment;
		public TextView skip;
		
		public Holder(View view){
			usericon = (ImageView) view.findViewById(R.id.trends_child_icon);
			username = (TextView) view.findViewById(R.id.trends_child_name);
			akiraicon = (ImageView)view.findViewById(R.id.trends_child_akira_icon);
			rank = (TextView)view.findViewById(R.id.trends_child_rank);
			rankName = (TextView)view.findViewById(R.id.trends_child_rank_name);
			time = (TextView) view.findViewById(R.id.trends_child_time);
			title = (TextView) view.findViewById(R.id.trends_child_title);
			intro = (TextView) view.findViewById(R.id.trends_child_intro);
			
			imagelay = (LinearLayout) view.findViewById(R.id.trends_child_img);
			
			// The image slots are fixed at three, and the loops in getView are bounded by this
			// array's length.
			image = new ImageView[3];
			image[0] = (ImageView) view.findViewById(R.id.trends_child_img_0);
			image[1] = (ImageView) view.findViewById(R.id.trends_child_img_1);
			image[2] = (ImageView) view.findViewById(R.id.trends_child_img_2);
			
			bottomlay = (RelativeLayout)view.findViewById(R.id.trends_child_bottom);
			username2 = (TextView)view.findViewById(R.id.trendschild_user);
			time2 = (TextView)view.findViewById(R.id.trendschild_time);
			comment = (TextView)view.findViewById(R.id.trendschild_comment);
			skip = (TextView)view.findViewById(R.id.trendschild_skip);
		}
	}
}
