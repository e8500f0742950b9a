/*
 * Binds ForumInfo boards to rows with an icon, a name, an intro and a check mark, and caches each
 * row's views in a Holder on the row tag. The check appears only on the row whose position equals
 * selectPos. setSelectPos and setForumInfos only store values, so the caller has to refresh the
 * list after calling either one.
 */
package com.pelromex.business.gui.forum;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.business.R;
import com.pelromex.business.module.ForumInfo;

import java.util.List;

/**
 * Board list of PublishPostbar's board chooser; the row at selectPos (-1: none) carries the check.
 */
public class ForumChooseAdapter extends BaseAdapter {
	private Context context;
	private List<ForumInfo> infos;
	/**
	 * -1 matches no position, so no row starts checked.
	 */
	private int selectPos = -1;
	private ImageLoaderManager imageLoader = ImageLoaderManager.getInstance();

	public ForumChooseAdapter(Context context, List<ForumInfo> infos) {
		this.context = context;
		this.infos = infos;
	}

	public void setForumInfos(List<ForumInfo> infos) {
		this.infos = infos;
	}

	public void setSelectPos(int selectPos) {
		this.selectPos = selectPos;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows nothing until setForumInfos supplies one.
		return infos == null ? 0 : infos.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.forum_choose_child_layout, null);
			holder = new Holder();
			holder.icon = (ImageView) convertView.findViewById(R.id.forum_choose_icon);
			holder.name = (TextView) convertView.findViewById(R.id.forum_choose_name);
			holder.intro = (TextView) convertView.findViewById(R.id.forum_choose_intro);
			holder.check = (ImageView) convertView.findViewById(R.id.forum_choose_check);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ForumInfo info = infos.get(position);
		imageLoader.displayImage(info.forumIcon, holder.icon, imageLoader.getImageLoaderOptions());
		holder.name.setText(info.forumName);
		holder.intro.setText(info.forumIntro);
		// Visibility is set both ways on every bind because a recycled row may still show the
		// check from its earlier position. For example, with selectPos 2 only row 2 is visible.
		holder.check.setVisibility(position == selectPos ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class Holder {
		ImageView icon;
		TextView name;
		TextView intro;
		ImageView check;
	}
}
