/*
 * Binds ShopInfo items to rows that show an image, a name, a price, a stack of promotion lines and
 * a buy button. getView rebuilds the promotion lines on every call, adding one horizontal row of
 * icon and intro text for each entry of getShopPromote. The buy button carries the shop id as its
 * tag, and its click shows that id in a toast.
 */
package com.pelromex.business.gui.enevt;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.business.R;
import com.pelromex.business.module.EnevtDetailMixInfo;
import com.pelromex.business.module.ShopInfo;

import java.util.List;

public class PromotionDetailAdapter extends BaseAdapter {
	private List<ShopInfo> infos = null;
	private Context context = null;
	private ImageLoaderManager imageLoader = null;
	private EnevtDetailMixInfo mixInfo;

	public PromotionDetailAdapter(List<ShopInfo> shopInfos, Context context) {
		this.context = context;
		this.infos = shopInfos;
		imageLoader = ImageLoaderManager.getInstance();
	}

	/**
	 * 初始化促销信息数据
	 */
	public void setEnevtDetailMixInfo(EnevtDetailMixInfo mixInfo) {
		this.mixInfo = mixInfo;
	}

	public void setShopInfo(List<ShopInfo> infos) {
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
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.enevt_detail_child_layout, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		imageLoader.displayImage(infos.get(position).getShopIcon(),
				holder.shopImg, imageLoader.getImageLoaderOptions());
		// Recycled rows still hold the promotion lines of their previous item, so these are
		// cleared first; without this, lines would pile up as the list scrolls.
		if (holder.proLayout!=null) {
			holder.proLayout.removeAllViews();
		}
		
		// Each promotion gets a new horizontal LinearLayout holding an ImageView and a TextView,
		// so an item with 3 promotions adds 3 rows. The icon is requested after the views are
		// attached.
		for (int i = 0; i < infos.get(position).getShopPromote().size(); i++) {
			LinearLayout lin = new LinearLayout(context);
			lin.setOrientation(LinearLayout.HORIZONTAL);
			lin.setGravity(Gravity.CENTER_VERTICAL);
			ImageView img = new ImageView(context);
			TextView protv = new TextView(context);
			protv.setText(infos.get(position).getShopPromote().get(i).promoteIntro);
			lin.addView(img);
			lin.addView(protv);
			holder.proLayout.setGravity(Gravity.CENTER_VERTICAL);
			holder.proLayout.addView(lin);
			imageLoader.displayImage(infos.get(position).getShopPromote().get(i).promoteIcon,
					img, imageLoader.getImageLoaderOptions());

		}
		// shopTitle and shopName both show getShopName, and the + "" concatenation turns the price
		// and name into strings before setText.
		holder.shopTitle.setText(infos.get(position).getShopName());
		holder.shopPrice.setText(infos.get(position).getShopPrice()+"");
		holder.shopName.setText(infos.get(position).getShopName()+"");
		// The listener reads the id back from the view's tag, so a recycled button reports the
		// shop of its current row.
		holder.buyTv.setTag(infos.get(position).getShopId());
		holder.buyTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.getTag();
				Toast.makeText(context, v.getTag()+"", Toast.LENGTH_SHORT).show();
			}
		});
		
		return convertView;
	}

	class Holder {
		private TextView shopTitle;
		private ImageView shopImg;
		private TextView shopPrice;
		private TextView shopName;
		private LinearLayout proLayout;
		private TextView buyTv;

		public Holder(View view) {
			shopTitle = (TextView) view.findViewById(R.id.enevt_detail_shop_tv);
			shopImg = (ImageView) view.findViewById(R.id.enevt_detail_shop_iv);
			shopPrice = (TextView) view.findViewById(R.id.enevt_detail_doll);
			shopName = (TextView) view.findViewById(R.id.enevt_detail_tv);
			proLayout = (LinearLayout) view.findViewById(R.id.promotion_linelayout);
			buyTv = (TextView) view.findViewById(R.id.enevt_detail_buy);
		}
	}

}
