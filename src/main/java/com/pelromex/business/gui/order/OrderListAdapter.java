/*
 * Lists the products of a single order, one row per entry in info.orderCar, with icon, optional
 * flag, name, price, category, quantity and at most two promotions. Rows are recycled through a
 * Holder stored as the view's tag. Every row opens the detail page of the same whole order.
 */
package com.pelromex.business.gui.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.business.R;
import com.pelromex.business.module.OrderInfo;
import com.pelromex.business.module.ShopInfo;

import java.text.DecimalFormat;

public class OrderListAdapter extends BaseAdapter{

	private OrderInfo info = null;
	private Context context = null;
	private ImageLoaderManager imageLoader = null;
	private LinearLayout.LayoutParams params = null;
	private DecimalFormat df = null;
	private DataCollectInfo collectInfo = null;
		
	public OrderListAdapter(Context context, OrderInfo infos, DataCollectInfo collect) {
		this.info = infos;
		this.context = context;
		this.collectInfo = collect;
		imageLoader = ImageLoaderManager.getInstance();
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = 0;
		df = new DecimalFormat("#0.00");
	}
	
	/**
	 * Only replaces the order; the caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void setOderListInfo(OrderInfo infos) {
		this.info = infos;
	}
	
	@Override
	public int getCount() {
		// info and its orderCar must be non-null, or this fails.
		return info.orderCar.size();
	}

	@Override
	public Object getItem(int position) {
		return info.orderCar.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		View view = convertView;
		// A new row is inflated and its Holder cached only when there is no recycled view to
		// reuse.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.order_list_child_layout, null);
			holder = new Holder(view);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		final ShopInfo shopinfo = info.orderCar.get(position);
		imageLoader.displayImage(shopinfo.getShopIcon(), holder.icon, imageLoader.getImageLoaderOptions()); //图标
		// An empty flag string hides the flag image; getShopFlag must not return null.
		if(!shopinfo.getShopFlag().equals("")) {
			imageLoader.displayImage(shopinfo.getShopFlag(), holder.flag, imageLoader.getImageLoaderOptions());
			holder.flag.setVisibility(View.VISIBLE);
		} else {
			holder.flag.setVisibility(View.GONE);
		}
		holder.name.setText(shopinfo.getShopName());
		holder.price.setText("¥" + df.format(shopinfo.getShopPrice()));
		holder.classify.setText(shopinfo.getShopClassifyName());
		holder.num.setText("数量X " + shopinfo.getShopPayNum() + "");
		// A recycled row still holds the previous product's promotions, so they are removed before
		// new ones are added.
		holder.promotell.removeAllViews();
		int count = 0;
		if(shopinfo.getShopPromote() != null && shopinfo.getShopPromote().size() != 0) {
			// The count is capped at two: three promotions give two rows, one gives one.
			if(shopinfo.getShopPromote().size() > 2) {
				count = 2;
			} else {
				count = shopinfo.getShopPromote().size();
			}
			// The separator line is shown only when at least one promotion is drawn.
			holder.line.setVisibility(View.VISIBLE);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			float scale = context.getResources().getDisplayMetrics().density;
			// Converts 5 dp to pixels, rounding to nearest: density 2.0 gives 10.5, cast to 10;
			// density 1.5 gives 8.
			params.topMargin = (int)(5.0f * scale + 0.5f);
			for(int i = 0 ; i < count ; i ++){
				View promoteview = View.inflate(context, R.layout.shop_promote_layour, null);
				promoteview.setLayoutParams(params);
				ImageView icon = (ImageView) promoteview.findViewById(R.id.shop_promote_icon);
				imageLoader.displayImage(shopinfo.getShopPromote().get(i).promoteIcon, icon, imageLoader.getImageLoaderOptions());
				TextView txt = (TextView) promoteview.findViewById(R.id.shop_promote_name);
				txt.setText(shopinfo.getShopPromote().get(i).promoteIntro);
				holder.promotell.addView(promoteview);
			}
		} else {
			holder.line.setVisibility(View.GONE);
		}
		// The click opens the order's id, not the product's, so every row of one order leads to
		// the same page.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderDetailActivity.startOrderDetailActivity(context, info.orderId, collectInfo.clone());
			}
		});
		return view;
	}

	/**
	 * Caches the row's child views so getView skips findViewById on recycled rows.
	 */
	class Holder{
		public ImageView icon; 
		public ImageView flag;
		public TextView name;
		public TextView price;
		public TextView classify;
		public TextView num;
		public LinearLayout promotell;
		public View line;
		
		public Holder(View baseview) {
			icon = (ImageView) baseview.findViewById(R.id.order_list_child_shop_icon);
			flag = (ImageView) baseview.findViewById(R.id.order_list_child_flag_icon);
			name = (TextView) baseview.findViewById(R.id.order_list_child_shop_name);
			price = (TextView) baseview.findViewById(R.id.order_list_child_shop_price);
			classify = (TextView) baseview.findViewById(R.id.order_list_child_shop_classify);
			num = (TextView) baseview.findViewById(R.id.order_list_child_shop_num);
			line = baseview.findViewById(R.id.order_list_child_pline);
			promotell = (LinearLayout) baseview.findViewById(R.id.order_list_child_shop_event);
		}
	}
}
