/*
 * Feeds a list view with one text row per EnevtClassifyInfo, showing its classifyName. The row
 * whose index equals the stored selected position gets white text on the main colour, and every
 * other row gets the title colour on white. setSelectPos and setInfos only store their argument,
 * so the caller must refresh the list to see the change.
 */
package com.pelromex.business.gui.enevt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelromex.business.R;
import com.pelromex.business.module.EnevtClassifyInfo;

import java.util.List;

public class ClassifyTitleAdapter extends BaseAdapter {
	private List<EnevtClassifyInfo> infos = null;
	private Context context = null;
	private int selectpos = 0;
	public ClassifyTitleAdapter(List<EnevtClassifyInfo> infos,Context context){
		this.infos = infos;
		this.context = context;
	}
	public void setSelectPos(int selectpos){
		this.selectpos = selectpos;
	}
	public void setInfos(List<EnevtClassifyInfo> infos){
		this.infos = infos;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its Holder, so only newly inflated rows look up
		// classify_tv.
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.event_detail_header_child_layout, null);
			holder = new Holder(convertView);
			convertView.setTag(-1, holder);
		} else {
			holder = (Holder) convertView.getTag(-1);
		}
		// Both branches set the colour and the background because a recycled row may still carry
		// the other style.
		if(selectpos==position){
			holder.titleTv.setTextColor(context.getResources().getColor(R.color.white));
			holder.titleTv.setBackgroundResource(R.color.main_color);
		}else{
			holder.titleTv.setTextColor(context.getResources().getColor(R.color.new_title_txt_color));
			holder.titleTv.setBackgroundResource(R.color.white);
		}
		holder.titleTv.setText(infos.get(position).classifyName);
		return convertView;
	}
	class Holder {
		public TextView titleTv;

		public Holder(View v) {
			titleTv = (TextView) v.findViewById(R.id.classify_tv);
		}
	}

}
