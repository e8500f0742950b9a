/*
 * Feeds an expandable list from a list of mixed groups, where each group's mixType decides how its
 * children are drawn. Type 1 children are ForumInfo rows that open ForumDetailActivity, and type 2
 * children are PostbarInfo rows with up to three thumbnails that open PostbarActivity. A group
 * with an empty title is drawn as a one-pixel divider instead of a header. Drawing the header of a
 * type 1 group also writes that group's children to the "cache_forum_data" cache file. Two holder
 * classes share the recycled child views, so each reuse checks which holder the tag holds.
 */
package com.pelromex.business.gui.forum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelromex.base.control.CacheDataManager;
import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.business.R;
import com.pelromex.business.module.ForumInfo;
import com.pelromex.business.module.MixtrueInfo;
import com.pelromex.business.module.PostbarInfo;

import java.util.List;

public class ForumAdapter extends BaseExpandableListAdapter {
	
	private List<MixtrueInfo> mixinfos = null;
	private Context context = null;
	private ImageLoaderManager imageLoader = null;
	private LinearLayout.LayoutParams imageparms = null;
	private DataCollectInfo collectInfo = null;
	
	public ForumAdapter(Context context, List<MixtrueInfo> mixinfos, DataCollectInfo collectInfo) {
		this.mixinfos = mixinfos;
		this.context = context;
		this.collectInfo = collectInfo;
		imageLoader = ImageLoaderManager.getInstance();
		// The thumbnail strip is a third of the screen width minus the dip32 dimension; for
		// example, with a width of 1080 and dip32 at 96px, h is 984 and the strip is 328px tall.
		int h = context.getResources().getDisplayMetrics().widthPixels - context
				.getResources().getDimensionPixelOffset(R.dimen.dip32);
		imageparms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h / 3);
	}
	
	/**
	 * Does not notify the list; the caller must call notifyDataSetChanged.
	 */
	public void setForumInfos (List<MixtrueInfo> infos) {
		mixinfos = infos;
	}

	@Override
	public int getGroupCount() {
		return mixinfos.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group's mixData must be non-null.
		return mixinfos.get(groupPosition).mixData.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mixinfos.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mixinfos.get(groupPosition).mixData.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child id is its position within its group alone, so two groups can produce the same
		// id.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View view, ViewGroup parent) {
		MixtrueInfo info = mixinfos.get(groupPosition);
		// This write runs every time a type 1 header is bound, not just once, so it repeats
		// whenever the header is redrawn while scrolling.
		if (info.mixType == 1) {
			CacheDataManager.getInstance().saveCachDataToFile(context, "cache_forum_data", info.mixData);
		}

		// untitled groups are shown as a thin divider line
		if (info.mixTitle.equals("")) {
			// Group views are never recycled: the convertView is replaced by a new view on every
			// call.
			view = new View(context);
			view.setBackgroundResource(R.color.main_bg1);
			// AbsListView params are used because the divider is a direct child of the list; its
			// height is the px1 dimension.
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, context.getResources()
					.getDimensionPixelSize(R.dimen.px1)));
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.forum_group_layout, null);
			TextView title = (TextView) view.findViewById(R.id.forum_group_title);
			ImageView icon = (ImageView) view.findViewById(R.id.forum_group_icon);
			title.setText(info.mixTitle);
			imageLoader.displayImage(info.mixIcon, icon, imageLoader.getImageLoaderOptions());
		}
		return view;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View view, ViewGroup parent) {
		FHolder fh = null;
		PHolder ph = null;
		MixtrueInfo mixinfo = mixinfos.get(groupPosition);
		// type 1: forum entries, type 2: posts
		if (mixinfo.mixType == 1) {
			// The convertView can come from a post row or from a plain tagless View, so it is
			// reused only when its tag is an FHolder; otherwise a new row is inflated.
			if (view == null || view.getTag() == null || !(view.getTag() 
					instanceof FHolder)) {
				view = LayoutInflater.from(context).inflate(R.layout.forum_child_layout, null);
				fh = new FHolder(view);
				view.setTag(fh);
			} else {
				fh = (FHolder) view.getTag();
			}		
		
			final ForumInfo info = (ForumInfo) mixinfo.mixData.get(childPosition);
			imageLoader.displayImage(info.forumIcon, fh.icon, imageLoader.getImageLoaderOptions());
			fh.name.setText(info.forumName);
			fh.intro.setText(info.forumIntro);
			// Appending "" turns the value into a String before it is shown.
			fh.abated.setText(info.forumAbated + "");
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DataCollectInfo tmp = collectInfo.clone();
					// Only the child position is recorded, not the group, and unlike the post
					// click no type is set.
					tmp.setPosition(childPosition + "");
					ForumDetailActivity.startForumDetailActivity(context, info,
							tmp);
				}
			});
		} else if (mixinfo.mixType == 2){
			// Same check as for forums: reuse happens only when the recycled view carries a
			// PHolder.
			if (view == null || view.getTag() == null || !(view.getTag() 
					instanceof PHolder)) {
				view = LayoutInflater.from(context).inflate(R.layout.forum_detail_list_child_layout, null);
				ph = new PHolder(view);
				view.setTag(ph);
			} else {
				ph = (PHolder) view.getTag();
			}
			final PostbarInfo info = (PostbarInfo) mixinfo.mixData.get(childPosition);
			ph.title.setText(info.postTitle);
			ph.intro.setText(info.postIntro);
			// This list never shows the review state icon.
			ph.state.setVisibility(View.GONE);
			// Marks posts of type 1; INVISIBLE keeps the marker's space so the layout does not
			// shift.
			if (info.postType == 1) {
				ph.essence.setVisibility(View.VISIBLE);
			} else {
				ph.essence.setVisibility(View.INVISIBLE);
			}
			if (info.postImage != null && info.postImage.size() != 0) {
				ph.iconlayout.setVisibility(View.VISIBLE);
				ph.iconlay.setLayoutParams(imageparms);
				// Hides the slots beyond the image count: with 2 images, slot 2 is hidden and
				// slots 0 and 1 are shown by the loop below.
				for (int i = info.postImage.size(); i < ph.icon.length; i++) {
					ph.icon[i].setVisibility(View.INVISIBLE);
				}
				// More than three images adds a total count label, since only three fit.
				if(info.postImage.size() > 3) {
					ph.num.setVisibility(View.VISIBLE);
					ph.num.setText("共"+info.postImage.size()+"张");
				} else {
					ph.num.setVisibility(View.GONE);
				}
				// i becomes min(image count, 3); for example, 5 images load only the first 3.
				int i = 0;
				if (info.postImage.size() <= ph.icon.length) {
					i= info.postImage.size();
				} else {
					i = ph.icon.length;
				}
				for (int j = 0; j < i; j++) {
					ph.icon[j].setVisibility(View.VISIBLE);
					imageLoader.displayImage(info.postImage.get(j), 
							ph.icon[j], imageLoader.getImageLoaderOptions());
				}
			} else {
				ph.num.setVisibility(View.GONE);
				ph.iconlayout.setVisibility(View.GONE);
			}
			// postUserInfo must be non-null for every post.
			ph.username.setText(info.postUserInfo.userSurname);
			ph.time.setText(info.postTime);
			ph.skip.setText(info.postSkip + "");
			ph.comment.setText(info.postComment + "");
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DataCollectInfo tmp = collectInfo.clone();
					tmp.setPosition(childPosition + "");
					// Post clicks are tagged with type "7" on the clone before PostbarActivity
					// opens.
					tmp.setType("7");
					PostbarActivity.startPostbarActivity(context, info, tmp);
				}
			});
		} else if (view == null) {
			view = new View(context);
		}
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	class FHolder {
		public ImageView icon;
		public TextView name;
		public TextView intro;
		public TextView abated;
		public FHolder (View baseview) {
			icon = (ImageView) baseview.findViewById(R.id.forum_child_icon);
			name = (TextView) baseview.findViewById(R.id.forum_child_name);
			intro = (TextView) baseview.findViewById(R.id.forum_child_intro);
			abated = (TextView) baseview.findViewById(R.id.forum_child_abated);
		}
	}
	
	class PHolder {
		public TextView title;
		public TextView intro;
		public ImageView essence;
		public ImageView state;
		public LinearLayout iconlayout;
		public LinearLayout iconlay;
		public ImageView[] icon;
		public TextView num;
		public TextView username;
		public TextView time;
		public TextView comment;
		public TextView skip;
		public PHolder (View baseview) {
			title = (TextView) baseview.findViewById(R.id.forum_detail_child_title);
			intro = (TextView) baseview.findViewById(R.id.forum_detail_child_intro);
			essence = (ImageView) baseview.findViewById(R.id.forum_detail_child_essence);
			state = (ImageView) baseview.findViewById(R.id.forum_detail_child_state);
			iconlayout = (LinearLayout) baseview.findViewById(R.id.forum_detail_child_img_layout);
			iconlay = (LinearLayout) baseview.findViewById(R.id.forum_detail_child_img);
			// There are always three thumbnail slots, and this length caps how many images are
			// loaded.
			icon = new ImageView[3];
			icon[0] = (ImageView) baseview.findViewById(R.id.forum_detail_child_img_0);
			icon[1] = (ImageView) baseview.findViewById(R.id.forum_detail_child_img_1);
			icon[2] = (ImageView) baseview.findViewById(R.id.forum_detail_child_img_2);
			num = (TextView) baseview.findViewById(R.id.forum_detail_child_imgnum);
			username = (TextView) baseview.findViewById(R.id.forum_detail_child_user);
			time = (TextView) baseview.findViewById(R.id.forum_detail_child_time);
			comment = (TextView) baseview.findViewById(R.id.forum_detail_child_comment);
			skip = (TextView) baseview.findViewById(R.id.forum_detail_child_skip);
		}
	}
}
