/*
 * Renders each ShopInfo of an order as a row with icon, optional flag image, name, price,
 * category, quantity and promotion lines, reusing rows through a Holder kept in the view tag. The
 * plus, minus and delete buttons change the ShopInfo in place and then report it through the
 * ShopCallBack given to setShopCallBack. With no callback set, quantity changes still reach the
 * list item, but no one is told. The list passed in, or set later, is read directly, so callers
 * must call notifyDataSetChanged after swapping or editing it.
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
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.module.Promote;
import com.pelromex.business.module.ShopInfo;

import java.text.DecimalFormat;
import java.util.List;

public class SubmitOrderAdapter extends BaseAdapter {

	private List<ShopInfo> infos = null;
	private Context context = null;
	private ImageLoaderManager imageLoader = null;
    private LinearLayout.LayoutParams params = null;
    private ShopCallBack callback = null;
	private DecimalFormat df = null;
	
	public SubmitOrderAdapter(Context context, List<ShopInfo> infos) {
		this.infos = infos;
		this.context = context;
		imageLoader = ImageLoaderManager.getInstance();
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 5 dp converted to pixels and rounded. At density 2.0, 5*2+0.5 = 10.5 gives 10 px. At
        // 1.5, 7.5+0.5 gives 8 px.
        params.topMargin = (int)(5 * context.getResources().getDisplayMetrics().density + 0.5f);
		// Always two decimals and at least one integer digit: 12.5 shows as 12.50 and 0.5 as 0.50.
		df = new DecimalFormat("#0.00");
	}
	
	/**
	 * Swaps the backing list without notifying, so the view changes only after
	 * notifyDataSetChanged.
	 */
	public void setShopListInfos(List<ShopInfo> infos) {
		this.infos = infos;
	}
	
	public void setShopCallBack(ShopCallBack callback) {
		this.callback = callback;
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
		Holder holder = null;
		// A fresh row is inflated and its child views are looked up once; a recycled row gets its
		// Holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.submit_order_child_layout, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		final ShopInfo info = infos.get(position);
		imageLoader.displayImage(info.getShopIcon(), holder.icon, imageLoader.getImageLoaderOptions());
		// An empty flag string hides the flag view, so a recycled row does not keep the previous
		// item's flag.
		if (!info.getShopFlag().equals("")) {
			imageLoader.displayImage(info.getShopFlag(), holder.flag, imageLoader.getImageLoaderOptions());
			holder.flag.setVisibility(View.VISIBLE);
		} else {
			holder.flag.setVisibility(View.GONE);
		}
		
		holder.name.setText(info.getShopName());
		holder.price.setText("¥" + df.format(info.getShopPrice()));
		holder.classify.setText(info.getShopClassifyName());
		holder.num.setText(info.getShopPayNum() + "");
		
		// A recycled row still holds the previous item's promotion views, so they are cleared
		// before this item's are added.
		holder.promotell.removeAllViews();
		if (info.getShopPromote() != null && info.getShopPromote().size() != 0) {
			holder.line.setVisibility(View.VISIBLE);
			// One LayoutParams object is shared by all promotion rows added here, giving each full
			// width and a 5 dp top margin.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = (int)(5 * context.getResources().getDisplayMetrics().density + 0.5f);
            for (int i = 0; i < info.getShopPromote().size(); i++) {
            	View promoteview = View.inflate(context, R.layout.shop_promote_layour, null);
            	promoteview.setLayoutParams(params);
            	ImageView icon = (ImageView) promoteview.findViewById(R.id.shop_promote_icon);
            	// Each entry is cast to Promote, so the promotion list must hold only Promote
            	// objects.
            	imageLoader.displayImage(((Promote) info.getShopPromote().get(i)).promoteIcon, icon, imageLoader.getImageLoaderOptions());
            	TextView txt = (TextView) promoteview.findViewById(R.id.shop_promote_name);
            	txt.setText(((Promote) info.getShopPromote().get(i)).promoteIntro);
            	holder.promotell.addView(promoteview);
            }
		} else {
			holder.line.setVisibility(View.GONE);
		}
		
		holder.numadd.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// A limit of 0 means no limit. Otherwise plus is refused once the quantity equals
				// the limit: with limit 3, quantity 3 shows a toast, while quantity 2 becomes 3.
				if (info.getShopLimt() != 0 && info.getShopPayNum() == info.getShopLimt()) {
					StringUtil.ToastMsg(context, "亲，此活动商品限购" + info.getShopLimt() + "件哦");
				} else {
					// tmp is the same object as the list item, so the new quantity is already in
					// the adapter's data when the callback receives it.
					ShopInfo tmp = info;
					tmp.setShopPayNum(info.getShopPayNum() + 1);
					if (callback != null) {
						callback.callbackCar(tmp);
					}
				}
			}
			
		});
		
		holder.numdel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Minus does nothing at quantity 1, so the count never drops below 1 here;
				// removing the item is left to the delete button.
				if (info.getShopPayNum() > 1) {
					ShopInfo tmp = info;
					tmp.setShopPayNum(info.getShopPayNum() - 1);
					if (callback != null) {
						callback.callbackCar(tmp);
					}
				}
			}
			
		});
		
		holder.delshop.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (callback != null) {
					// The adapter does not remove the item itself; the callback owner decides what
					// happens to it.
					callback.callbackDel(info);
				}
			}
			
		});
		
		return convertView;
	}
	
	/**
	 * Caches the child views of one row so that recycled rows skip repeated findViewById calls.
	 */
	class Holder {
        public ImageView icon = null;
        public ImageView flag = null;
        public TextView name = null;
        public TextView price = null;
        public TextView classify = null;
        public View line = null;
        public LinearLayout promotell = null;
        public ImageView numdel = null;
        public TextView num = null;
        public ImageView numadd = null;
        public ImageView delshop = null;

        public Holder(View baseview) {
        	icon = (ImageView) baseview.findViewById(R.id.submit_order_child_icon);
        	flag = (ImageView) baseview.findViewById(R.id.submit_order_child_flag_icon);
        	name = (TextView) baseview.findViewById(R.id.submit_order_child_name);
        	price = (TextView) baseview.findViewById(R.id.submit_order_child_price);
        	classify = (TextView) baseview.findViewById(R.id.submit_order_child_class);
        	line = baseview.findViewById(R.id.submit_order_child_pline);
        	promotell = (LinearLayout) baseview.findViewById(R.id.submit_order_child_event);
        	numdel = (ImageView) baseview.findViewById(R.id.submit_order_child_num_del);
        	num = (TextView) baseview.findViewById(R.id.submit_order_child_num);
        	numadd = (ImageView) baseview.findViewById(R.id.submit_order_child_num_add);
        	delshop = (ImageView) baseview.findViewById(R.id.submit_order_child_del);
        }
	}

}
