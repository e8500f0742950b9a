/*
 * Adapter over a caller-owned list of ClassifyInfo names that highlights one row. The row at
 * selectpos gets white text on the main colour and every other row gets title-colour text on
 * white. The list is stored by reference and returned as is by getClassifyInfos.
 */
package com.pelromex.business.gui.classify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelromex.business.R;
import com.pelromex.business.module.ClassifyInfo;

import java.util.List;

/**
 * 分类筛选格子：选中的一格高亮，-1 为都不选
 */
public class ClassListSiftAdapter extends BaseAdapter {

	private List<ClassifyInfo> infos = null;
	private Context context = null;
	/**
	 * -1 matches no position, so nothing is highlighted until setSelectPos is called.
	 */
	private int selectpos = -1;

	public ClassListSiftAdapter(Context context, List<ClassifyInfo> infos) {
		this.context = context;
		this.infos = infos;
	}

	/**
	 * 只记下位置，调用方再 notifyDataSetChanged
	 */
	public void setSelectPos(int selectpos) {
		this.selectpos = selectpos;
	}

	public List<ClassifyInfo> getClassifyInfos() {
		return infos;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.class_sift_child_layout, null);
		}
		// The text view is looked up on every call, including recycled views.
		tv = (TextView) convertView.findViewById(R.id.class_sift_child_tv);
		tv.setText(infos.get(position).className);
		// Both text colour and background are set on every bind, so a recycled row never keeps an
		// old highlight.
		if (selectpos == position) {
			tv.setTextColor(context.getResources().getColor(R.color.white));
			tv.setBackgroundResource(R.color.main_color);
		} else {
			tv.setTextColor(context.getResources().getColor(R.color.new_title_txt_color));
			tv.setBackgroundResource(R.color.white);
		}
		return convertView;
	}
}
