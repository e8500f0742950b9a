package com.pelromex.business.gui.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.business.R;
import com.pelromex.business.module.MineLetterInfo;
import com.pelromex.business.view.CircleImageView;

import java.util.List;

/**
 * Rows of "我的私信" (MineLetterInfo): the other user's avatar, name and rank title.
 */
public class MineLetterAdapter extends BaseAdapter {
	private Context context;
	private List<MineLetterInfo> infos;
	private ImageLoaderManager imageLoader = ImageLoaderManager.getInstance();

	public MineLetterAdapter(Context context, List<MineLetterInfo> infos) {
		this.context = context;
		this.infos = infos;
	}

	public void setInfos(List<MineLetterInfo> infos) {
		this.infos = infos;
	}

	@Override
	public int getCount() {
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
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mineletter_child_layout, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MineLetterInfo info = infos.get(position);
		imageLoader.displayImage(info.getLetterIcon(), holder.icon, imageLoader.getImageLoaderOptions());
		holder.name.setText(info.getLetterName());
		holder.rankName.setText(info.getUserrankname());
		return convertView;
	}

	class Holder {
		CircleImageView icon;
		TextView name;
		TextView rankName;

		public Holder(View view) {
			icon = (CircleImageView) view.findViewById(R.id.mineletter_icon);
			name = (TextView) view.findViewById(R.id.mineletter_name);
			rankName = (TextView) view.findViewById(R.id.mineletter_rank_name);
		}
	}
}
