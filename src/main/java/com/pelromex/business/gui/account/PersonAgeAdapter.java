/*
 * Supplies the choices for the profile age list. The constructor fixes the values, getItem returns
 * the Integer that PersonActivity sends as the age, and getView renders each row through a view
 * holder.
 */
package com.pelromex.business.gui.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelromex.business.R;

import java.util.ArrayList;
import java.util.List;

public class PersonAgeAdapter extends BaseAdapter {

	private List<Integer> ages = null;
	private Context context = null;

	public PersonAgeAdapter(Context co) {
		this.context = co;
		ages = new ArrayList<Integer>();
		// 0 and 100 are shown as the under-18 and over-60 rows, so the list holds 44 entries: 0,
		// then 18 to 59, then 100.
		ages.add(0);
		for (int i = 18; i < 60; i++) {
			ages.add(i);
		}
		ages.add(100);
	}

	@Override
	public int getCount() {
		return ages.size();
	}

	@Override
	public Object getItem(int position) {
		return ages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Rows are recycled, and the holder kept in the tag avoids a findViewById on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.age_choose_child_layout, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Only 0 falls below 18 and only 100 above 60, so every other entry prints as its number.
		if (ages.get(position) < 18) {
			holder.age.setText("18岁以下");
		} else if (ages.get(position) > 60) {
			holder.age.setText("60岁以上");
		} else {
			holder.age.setText(ages.get(position) + "岁");
		}
		return convertView;
	}

	class Holder {
		public TextView age;

		public Holder(View view) {
			this.age = (TextView) view.findViewById(R.id.age_choose_year);
		}
	}
}
