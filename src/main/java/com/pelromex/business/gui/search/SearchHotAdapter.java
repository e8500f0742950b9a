/*
 * Supplies a ranked list of hot keyword strings to a list view. getView reuses recycled rows
 * through a Holder kept in the view tag and shows the rank as position plus one. The first three
 * rows get their own rank backgrounds and dark text, and all later rows share one background with
 * lighter text.
 */
package com.pelromex.business.gui.search;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelromex.business.R;

import java.util.List;

/**
 * 热门搜索关键字排行列表适配器
 * 
 */
public class SearchHotAdapter extends BaseAdapter {
	private List<String> hotkeys = null;
	private Context context = null;

	public SearchHotAdapter(Context context, List<String> keys) {
		this.context = context;
		this.hotkeys = keys;
	}

	/**
	 * Replaces the backing list; no observer is notified here, so a bound list view shows the
	 * change only after notifyDataSetChanged.
	 */
	public void setKeys(List<String> inkeys) {
		this.hotkeys = inkeys;
	}

	@Override
	public int getCount() {
		return hotkeys.size();
	}

	@Override
	public Object getItem(int position) {
		return hotkeys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Inflates a row only when none is recycled; otherwise the Holder from the tag saves
		// repeated findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_hot_child_layout, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Ranks are one-based, so position 0 shows "1".
		holder.rank.setText(position + 1 + "");
		holder.key.setText(hotkeys.get(position));
		if (position == 0) {
			holder.rank.setBackgroundResource(R.drawable.bord_btn_purple);
			holder.key.setTextColor(Color.parseColor("#383c3c"));
		} else if (position == 1) {
			holder.rank.setBackgroundResource(R.drawable.bord_btn_purple1);
			holder.key.setTextColor(Color.parseColor("#383c3c"));
		} else if (position == 2) {
			holder.rank.setBackgroundResource(R.drawable.bord_btn_purple2);
			holder.key.setTextColor(Color.parseColor("#383c3c"));
		} else {
			holder.rank.setBackgroundResource(R.drawable.bord_btn_purple3);
			holder.key.setTextColor(Color.parseColor("#aaaaaa"));
		}

		return convertView;
	}

	class Holder {
		public TextView rank;
		public TextView key;

		public Holder(View v) {
			rank = (TextView) v.findViewById(R.id.search_hot_child_rank);
			key = (TextView) v.findViewById(R.id.search_hot_child_name);
		}
	}
}
