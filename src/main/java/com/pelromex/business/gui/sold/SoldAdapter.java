/*
 * Binds sale items to rows in the sold_child_layout layout, using a Holder kept in each row's tag
 * so recycled rows skip the view lookups. The row shows price and preferential price to two
 * decimals, shows a discount only when type is not 1, and shows either a sold-out or a buy state
 * depending on stock. Both the buy button and the whole row open the item detail with a cloned
 * collect record tagged with action "3", model "3" and the row position.
 */
package com.pelromex.business.gui.sold;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.control.LoginManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.business.R;
import com.pelromex.business.gui.detail.ShopDetailNewActivity;
import com.pelromex.business.module.ShopInfo;

import java.text.DecimalFormat;
import java.util.List;

public class SoldAdapter extends BaseAdapter{
	private List<ShopInfo> infos = null;
	private Context context = null;
	private ImageLoaderManager imageLoader = null;
	private DecimalFormat df = null;
	private DecimalFormat df1 = null;
	private DataCollectInfo collectInfo = null;
	private int type = 1;
	
	public SoldAdapter(Context context , List<ShopInfo> infos,int type,DataCollectInfo collectinfo) {
		this.context = context;
		this.infos = infos;
		this.type = type;
		this.collectInfo = collectinfo;
		this.imageLoader = ImageLoaderManager.getInstance();
		// For example, 12.5 is shown as "12.50" and 8.25 as "8.3".
		df = new java.text.DecimalFormat("#0.00");
		df1 = new java.text.DecimalFormat("#0.0");
	}
	
	/**
	 * Only the list reference is replaced; callers must call notifyDataSetChanged themselves.
	 */
	public void setSoldInfos(List<ShopInfo> infos) {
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
		Holder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.sold_child_layout, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		final String pos = "" + position;
		final ShopInfo info = infos.get(position);
		imageLoader.displayImage(info.getShopIcon(), holder.icon,imageLoader.getImageLoaderOptions());
		// The flag image is shown only when the flag string is not empty; otherwise the view is
		// removed from the layout.
		if(!info.getShopFlag().equals("")){
			imageLoader.displayImage(info.getShopFlag(), holder.flag,imageLoader.getImageLoaderOptions());
			holder.flag.setVisibility(View.VISIBLE);
		}else{
			holder.flag.setVisibility(View.GONE);
		}
		
		holder.name.setText(info.getShopName());
		holder.price.setText("¥"+ df.format(info.getShopPrice()));
		holder.preprice.setText("¥" + df.format(info.getShopPreferential()));
		// For type 1 the discount is INVISIBLE rather than GONE, so its space in the layout is
		// kept.
		if(type == 1){
			holder.discount.setVisibility(View.INVISIBLE);
		}else{
			holder.discount.setVisibility(View.VISIBLE);
			holder.discount.setText(df1.format(info.getShopDiscount())+"折");
		}
		// Zero or negative stock is shown as sold out.
		if(info.getShopStock() < 1){
			holder.shopbuy.setText("已抢光");
			holder.shopbuy.setBackgroundResource(R.drawable.bord_btn_gray);
			holder.shopbuy.setClickable(false);
		}else{
			holder.shopbuy.setText("立即秒杀");
			holder.shopbuy.setBackgroundResource(R.drawable.bord_btn_purple);
			holder.shopbuy.setClickable(true);
		}
		
		holder.shopbuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cloning keeps the adapter's shared record unchanged between clicks.
				DataCollectInfo tmp = collectInfo.clone();
				tmp.setAction("3");
				tmp.setModel("3");
				tmp.setPosition(pos);
				// Only limited items (shopLimt 1) in type 1 need a login check, and if that check
				// returns false no detail screen opens.
				if(info.getShopLimt() == 1 && type==1){	
					if(LoginManager.getInstance().checkLogin(context)){
						ShopDetailNewActivity.startShopDetailById(context, info.getShopId(), tmp);
					}
				}else {
					ShopDetailNewActivity.startShopDetailById(context, info.getShopId(), tmp);
				}
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same path as the buy button, so tapping anywhere on the row behaves like tapping
				// buy.
				DataCollectInfo tmp = collectInfo.clone();
				tmp.setAction("3");
				tmp.setModel("3");
				tmp.setPosition(pos);
				if(info.getShopLimt() == 1 && type==1){	
					if(LoginManager.getInstance().checkLogin(context)){
						ShopDetailNewActivity.startShopDetailById(context, info.getShopId(), tmp);
					}
				}else {
					ShopDetailNewActivity.startShopDetailById(context, info.getShopId(), tmp);
				}
			}
		});
		return convertView;
	}
	
	
	public class Holder {
		public ImageView icon;
		public ImageView flag;
		public TextView name;
		public TextView price;
		public TextView preprice;
		public TextView discount;
		public Button shopbuy;
		
		public Holder(View view) {
			icon = (ImageView) view.findViewById(R.id.sold_child_icon);
			flag = (ImageView) view.findViewById(R.id.sold_child_flag_icon);
			name = (TextView) view.findViewById(R.id.sold_child_name);
			price = (TextView) view.findViewById(R.id.sold_child_price);
			preprice = (TextView) view.findViewById(R.id.sold_child_pre_price);
			discount = (TextView) view.findViewById(R.id.sold_child_discount);
			shopbuy = (Button) view.findViewById(R.id.sold_child_sold);
		}
	}
}
