/*
 * Binds ShopInfo items to list rows, each showing an icon, a name, two formatted prices, a buyer
 * count, a rating and any number of promotion entries, with a mark on one selected row. The
 * activity swaps the list via setPublishShopInfos and sets the marked row via setSelectPos before
 * notifying. Holder caches each row's child views so recycled rows skip the lookups.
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
import com.pelromex.business.module.ShopInfo;

import java.text.DecimalFormat;
import java.util.List;

public class PublishShopAdapter extends BaseAdapter{
	private List<ShopInfo> infos = null;
	private Context context = null;
	private ImageLoaderManager imageLoader = null;
	private DecimalFormat df = null;
	/**
	 * -1 matches no position, so no row is marked until a selection is set.
	 */
	private int selectPos = -1;
	public PublishShopAdapter(Context context,List<ShopInfo> infos) {
		this.infos = infos;
		this.context = context;
		imageLoader = ImageLoaderManager.getInstance();
		// Two decimals with no grouping: 5 becomes 5.00 and 1234.5 becomes 1234.50.
		df = new DecimalFormat("#0.00");
	}
	
	public void setSelectPos(int selectPos) {
		this.selectPos = selectPos;
	}

	public void setPublishShopInfos(List<ShopInfo> infos){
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
		// Ids are positions, so they shift whenever the list is replaced or reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// New rows are inflated and get a Holder through setTag; recycled rows reuse their tagged
		// Holder.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.publishshop_child_layout, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		
		ShopInfo info = infos.get(position);
		
		imageLoader.displayImage(info.getShopIcon(), holder.icon, imageLoader.getImageLoaderOptions());
		
		if(selectPos == position){
			holder.select.setImageResource(R.drawable.yixuan_icon48px);
		}else{
			holder.select.setImageResource(R.drawable.weixian_icon48px);
		}
		
		holder.name.setText(info.getShopName());
		
		holder.price.setText("¥" + df.format(info.getShopPrice()));
		
		holder.preprice.setText("¥"+df.format(info.getShopPreferential()));
		
		holder.buypeople.setText(info.getShopBuy()+"人已购买");
		holder.comment.setText( info.getShopComment()+"%好评");
		// A recycled row still holds the promotion views of the item it last showed, so they are
		// cleared before this item's promotions are added.
		holder.promotell.removeAllViews();	
		
		// With no promotions the separator line is hidden; otherwise one inflated view per
		// promotion is stacked with the same layout params.
		if (info.getShopPromote() == null|| info.getShopPromote().size() == 0) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Converts 5dp to pixels with rounding: density 2.0 gives 10.5, truncated to 10, and
			// density 1.5 gives 8.
			params.topMargin = (int)(5 * context.getResources().getDisplayMetrics().density + 0.5f);
			for (int i = 0; i < info.getShopPromote().size(); i++) {
				View promoteview = View.inflate(context,R.layout.shop_promote_layour, null);
				promoteview.setLayoutParams(params);
				final ImageView icon = (ImageView) promoteview.findViewById(R.id.shop_promote_icon);
				imageLoader.displayImage(info.getShopPromote().get(i).promoteIcon,icon, imageLoader.getImageLoaderOptions());
				
				final TextView txt = (TextView) promoteview.findViewById(R.id.shop_promote_name);
				txt.setText(info.getShopPromote().get(i).promoteIntro);
				
				holder.promotell.addView(promoteview);
			}
		}
		return convertView;
	}
	
	
	class Holder {
		public ImageView icon;
		public ImageView select;
		public TextView name;
		public TextView price;
		public TextView preprice;
		public TextView comment;
		public TextView buypeople;
		public View line;
		private LinearLayout promotell;

		public Holder(View view) {
			icon = (ImageView) view.findViewById(R.id.publishshop_child_icon);
			select = (ImageView) view.findViewById(R.id.publishshop_child_select_icon);
			name = (TextView) view.findViewById(R.id.publishshop_child_name);
			price = (TextView) view.findViewById(R.id.publishshop_child_price);
			preprice = (TextView)view.findViewById(R.id.publishshop_child_pre_price);
			comment = (TextView) view.findViewById(R.id.publishshop_child_comment);
			buypeople = (TextView) view.findViewById(R.id.publishshop_child_buy);
			line = view.findViewById(R.id.publishshop_child_line);
			promotell = (LinearLayout)view.findViewById(R.id.publishshop_child_event);
		}
	}
}
