/*
 * Feeds a list of LetterDatilInfo messages to a ListView using two row layouts: items whose letter
 * type is 1 get the first layout, which has a resend icon, and all others get the second.
 * getItemViewType picks the layout and getViewTypeCount declares two recyclable row kinds. getView
 * inflates a row or reuses one, caching its child views in a holder stored as the row's tag. The
 * list is held by reference and can be swapped with setLetterInfo. Clicks on the resend icon go to
 * the MineOnClickListener given to the constructor, and the row position is stored as the icon's
 * tag.
 */
package com.pelromex.business.gui.me;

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
import com.pelromex.business.module.LetterDatilInfo;
import com.pelromex.business.view.CircleImageView;

import java.util.List;

public class LetterDatilApater extends BaseAdapter {
	//viewHolder种类
	final int VIEW_TYPE=2;
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;	
	private List<LetterDatilInfo> infos=null;
	private Context context=null;
	private ImageLoaderManager imageLoader=null;
	private MineOnClickListener l=null;
	
	public LetterDatilApater(Context context,List<LetterDatilInfo> infos,MineOnClickListener l){
		this.context=context;
		this.infos=infos;
		this.l=l;
		imageLoader=ImageLoaderManager.getInstance();
	}
	
	/**
	 * Only the reference is replaced; the caller must call notifyDataSetChanged or set the adapter
	 * again for the list to redraw.
	 */
	public void setLetterInfo(List<LetterDatilInfo> info){
		infos=info;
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
	public int getItemViewType(int position) {
			// Letter type 1 maps to TYPE_1 (0); every other value maps to TYPE_2 (1).
			if(infos.get(position).getLetterType()==1){
				return 0;
			}else{
				return 1;
			}
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_1:
			ViewHolder holder = null;
			// A non-null convertView comes from a row of the same view type, so the holder cast in
			// the else branch matches the layout.
			if(convertView == null){
				convertView=LayoutInflater.from(context).inflate(R.layout.letterdatil_child1_layout, null);
				holder=new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			holder.msgtext.setText(infos.get(position).getLetterMsg());
			// An empty time string hides the whole time bar, so getTime must return a non-null
			// string.
			if(!infos.get(position).getTime().equals("")){
				holder.minelinelayout.setVisibility(View.VISIBLE);
				holder.minetime.setText(infos.get(position).getTime());
			}else{
				holder.minelinelayout.setVisibility(View.GONE);
			}
			// A false flag marks a message that was not delivered. The icon is tagged with its
			// position so the listener can find the message, e.g. a tag of 3 leads the listener to
			// read item 3.
			if(!infos.get(position).flag){
				holder.minereset.setVisibility(View.VISIBLE);
				holder.minereset.setTag(position);
				if(l!=null){
					holder.minereset.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							l.onClick(v);
						}
					});
				}
			}else{
				holder.minereset.setVisibility(View.GONE);
			}
			imageLoader.displayImage(infos.get(position).getLetterUserIco(), holder.mineicon, imageLoader.getImageLoaderOptions());
			break;
			
		case TYPE_2:
			ViewHolder2 holder2=null;
			if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.letterdatil_child2_layout, null);
				holder2=new ViewHolder2(convertView);
				convertView.setTag(holder2);
			}else{
				holder2=(ViewHolder2) convertView.getTag();
			}
			holder2.msgtv.setText(infos.get(position).getLetterMsg());
			if(!infos.get(position).getTime().equals("")){
				holder2.linelayout.setVisibility(View.VISIBLE);
				holder2.time.setText(infos.get(position).getTime());
			}else{
				holder2.linelayout.setVisibility(View.GONE);
			}
			imageLoader.displayImage(infos.get(position).getLetterUserIco(),holder2.icon, imageLoader.getImageLoaderOptions());
			break;

		}
		return convertView;
	}
	/**
	 * Receives the clicked resend icon, whose tag holds the row position as an Integer.
	 */
	public interface MineOnClickListener{
		void onClick(View view);
	}
	class ViewHolder{
		TextView msgtext;
		TextView minetime;
		CircleImageView mineicon;
		LinearLayout minelinelayout;
		ImageView minereset;
		public ViewHolder(View view){
			msgtext=(TextView) view.findViewById(R.id.min_letterdetail_msg);
			minetime=(TextView) view.findViewById(R.id.min_letterdetail_time);
			mineicon=(CircleImageView) view.findViewById(R.id.min_letterdetail_icon);
			minelinelayout=(LinearLayout) view.findViewById(R.id.min_li);
			minereset=(ImageView) view.findViewById(R.id.letter_reset);
		}
	}
	class ViewHolder2{
		TextView msgtv;
		CircleImageView icon;
		TextView time;
		LinearLayout linelayout;
		public ViewHolder2(View view){
			msgtv=(TextView) view.findViewById(R.id.letterdetail_msg);
			icon=(CircleImageView) view.findViewById(R.id.letterdetail_icon);
			time=(TextView) view.findViewById(R.id.letterdetail_time);
			linelayout=(LinearLayout) view.findViewById(R.id.mi_li);
		}
	}
}
