/*
 * Binds a flat list of posts to the same row layout that ForumAdapter uses for its post rows. Each
 * row shows the title, intro, author, time, view and comment counts, and up to three thumbnails
 * with a total count label when there are more. When mineself is set, the row shows the post's
 * review state icon and any rejection reason instead of the essence marker. The list can be
 * replaced through a setter, which does not refresh the view by itself.
 */
package com.pelromex.business.gui.forum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.business.R;
import com.pelromex.business.module.PostbarInfo;

import java.util.List;

public class ForumDetailAdapter extends BaseAdapter {
	
	private List<PostbarInfo> infos = null;
	private Context context = null;
	private ImageLoaderManager imageLoader = null;
	/**
	 * When false, rows show the essence marker; when true, they show review state and reason.
	 */
	private boolean mineself = false;
	private LinearLayout.LayoutParams imageparms = null;
	public ForumDetailAdapter(Context context, List<PostbarInfo> infos) {
		this.infos = infos;
		this.context = context;
		imageLoader = ImageLoaderManager.getInstance();
		// The strip height is a third of the screen width minus the dip32 dimension, the same
		// sizing ForumAdapter uses.
		int h = context.getResources().getDisplayMetrics().widthPixels - context
				.getResources().getDimensionPixelOffset(R.dimen.dip32);
		imageparms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h / 3);
	}

	
	public void setForumDetailInfos (List<PostbarInfo> infos) {
		this.infos = infos;
	}
	
	/**
	 * Takes effect only on rows bound after the call.
	 */
	public void setMineself(boolean mineself) {
		this.mineself = mineself;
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
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		Holder holder = null;
		// There is only one row type here, so the tag is cast without the type check ForumAdapter
		// needs.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.forum_detail_list_child_layout, null);
			holder = new Holder(view);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		final PostbarInfo info = infos.get(position);
		holder.title.setText(info.postTitle);
		holder.intro.setText(info.postIntro);

		// own posts show their review state and reason instead of the essence mark
		if (mineself) {
			holder.essence.setVisibility(View.INVISIBLE);
			holder.state.setVisibility(View.VISIBLE);
			// States 1, 2 and 3 pick the pass, unpass and check icons; any other value hides the
			// state icon.
			if (info.postState == 1) {
				holder.state.setImageResource(R.drawable.post_pass_icon);
			} else if (info.postState == 2) {
				holder.state.setImageResource(R.drawable.post_unpass_icon);
			} else if (info.postState == 3) {
				holder.state.setImageResource(R.drawable.post_check_icon);
			} else {
				holder.state.setVisibility(View.GONE);
			}
			// postReason must be non-null; an empty reason hides the whole reason row.
			if (info.postReason.equals("")) {
				holder.reasonLay.setVisibility(View.GONE);
			} else {
				holder.reasonLay.setVisibility(View.VISIBLE);
				holder.reason.setText(info.postReason);
			}
		} else {
			// Both are hidden explicitly because a recycled row may still show them from an
			// earlier bind in mineself mode.
			holder.state.setVisibility(View.GONE);
			holder.reasonLay.setVisibility(View.GONE);
			if (info.postType == 1) {
				holder.essence.setVisibility(View.VISIBLE);
			} else {
				holder.essence.setVisibility(View.INVISIBLE);
			}
		}

		if (info.postImage != null && info.postImage.size() != 0) {
			holder.iconlayout.setVisibility(View.VISIBLE);
			holder.iconlay.setLayoutParams(imageparms);
			// Hides the slots past the image count; with 1 image, slots 1 and 2 are hidden.
			for (int i = info.postImage.size(); i < holder.icon.length; i++) {
				holder.icon[i].setVisibility(View.INVISIBLE);
			}
			// Shows a total such as "共5张" only when there are more images than slots.
			if(info.postImage.size() > 3) {
				holder.num.setVisibility(View.VISIBLE);
				holder.num.setText("共"+info.postImage.size()+"张");
			} else {
				holder.num.setVisibility(View.GONE);
			}
			// The number of images loaded is min(image count, 3).
			int i = 0;
			if (info.postImage.size() <= holder.icon.length) {
				i= info.postImage.size();
			} else {
				i = holder.icon.length;
			}
			for (int j = 0; j < i; j++) {
				holder.icon[j].setVisibility(View.VISIBLE);
				imageLoader.displayImage(info.postImage.get(j), 
						holder.icon[j], imageLoader.getImageLoaderOptions());
			}
		} else {
			holder.num.setVisibility(View.GONE);
			holder.iconlayout.setVisibility(View.GONE);
		}
		// postUserInfo must be non-null.
		holder.username.setText(info.postUserInfo.userSurname);
		holder.time.setText(info.postTime);
		holder.skip.setText(info.postSkip + "");
		holder.comment.setText(info.postComment + "");
		return view;
	}

	/**
	 * The same fields as the post holder in ForumAdapter, plus the reason row and its text.
	 */
	class Holder {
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
		public LinearLayout reasonLay;
		public TextView reason;

		public Holder (View baseview) {
			title = (TextView) baseview.findViewById(R.id.forum_detail_child_title);
			intro = (TextView) baseview.findViewById(R.id.forum_detail_child_intro);
			essence = (ImageView) baseview.findViewById(R.id.forum_detail_child_essence);
			state = (ImageView) baseview.findViewById(R.id.forum_detail_child_state);
			iconlayout = (LinearLayout) baseview.findViewById(R.id.forum_detail_child_img_layout);
			iconlay = (LinearLayout) baseview.findViewById(R.id.forum_detail_child_img);
			icon = new ImageView[3];
			icon[0] = (ImageView) baseview.findViewById(R.id.forum_detail_child_img_0);
			icon[1] = (ImageView) baseview.findViewById(R.id.forum_detail_child_img_1);
			icon[2] = (ImageView) baseview.findViewById(R.id.forum_detail_child_img_2);
			num = (TextView) baseview.findViewById(R.id.forum_detail_child_imgnum);
			username = (TextView) baseview.findViewById(R.id.forum_detail_child_user);
			time = (TextView) baseview.findViewById(R.id.forum_detail_child_time);
			comment = (TextView) baseview.findViewById(R.id.forum_detail_child_comment);
			skip = (TextView) baseview.findViewById(R.id.forum_detail_child_skip);
			reasonLay = (LinearLayout) baseview.findViewById(R.id.forum_detail_child_reason_layout);
			reason = (TextView) baseview.findViewById(R.id.forum_detail_child_reason);
		}
	}
}
