/*
 * Supplies the rows of a bank list: each row inflates bank_child_layout and shows the bank's icon
 * through the shared ImageLoaderManager, with the bank's name beside it. Rows are recycled through
 * a Holder kept in the view's tag. The backing list can be swapped with setBankinfos once data
 * arrives.
 */
package com.pelromex.business.gui.me.wallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.business.R;
import com.pelromex.business.module.BankInfo;

import java.util.List;

public class BankAdapter extends BaseAdapter{

	private Context context = null;
	private List<BankInfo> binfos = null;
	
	public BankAdapter(Context context, List<BankInfo> binfos) {
		super();
		this.context = context;
		this.binfos = binfos;
	}
	
	/**
	 * Only swaps the list reference and does not ask the view to redraw, so BankListActivity
	 * attaches the adapter after calling it.
	 */
	public void setBankinfos(List<BankInfo> binfos) {
		this.binfos = binfos;
	}
	
	@Override
	public int getCount() {
		return binfos.size();
	}

	@Override
	public Object getItem(int position) {
		return binfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// views are cached in a Holder on the tag. Otherwise the tag is reused, which relies on
		// every row's tag being a Holder.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.bank_child_layout, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		ImageLoaderManager.getInstance().displayImage(binfos.get(position).bankIcon, holder.icon, ImageLoaderManager.getInstance().getImageLoaderOptions());
		holder.name.setText(binfos.get(position).bankName);
		
		return convertView;
	}
	
	/**
	 * Caches one row's icon and name views so findViewById runs only when a row is first inflated.
	 */
	class Holder{
		public ImageView icon = null;
		public TextView name = null;
		
		public Holder(View v){
			icon = (ImageView) v.findViewById(R.id.bank_child_icon);
			name = (TextView) v.findViewById(R.id.bank_child_name);
		}
	}

}
