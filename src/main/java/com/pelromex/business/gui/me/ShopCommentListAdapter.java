/*
 * Binds a list of ShopInfo rows, each showing icon, name and price, with a button that opens
 * ShopCommentActivity for that row's item. Rows are inflated once and then recycled. A Holder is
 * stored as the view tag, so later binds skip the findViewById lookups.
 */
package com.pelromex.business.gui.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.business.R;
import com.pelromex.business.module.ShopInfo;

import java.util.List;

public class ShopCommentListAdapter extends BaseAdapter {

	private List<ShopInfo> infos = null;
	private Context context = null;
	private ImageLoaderManager imageloader = null;

	public ShopCommentListAdapter(List<ShopInfo> infos, Context context) {
		this.infos = infos;
		this.context = context;
		imageloader = ImageLoaderManager.getInstance();
	}

	@Override
	public int getCount() {
		// infos must be non-null, as its size is read directly.
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shopcommentlist_child_layout, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			// A recycled view already carries the Holder set in the branch above.
			holder = (Holder) convertView.getTag();
		}
		final ShopInfo info = infos.get(position);
		imageloader.displayImage(info.getShopIcon(), holder.shopIcon,
				imageloader.getImageLoaderOptions());
		holder.shopName.setText(info.getShopName());
		holder.shopPrice.setText("¥" + info.getShopPrice());

		// A fresh listener is set on every bind because a recycled row may still hold the listener
		// of the item it showed before. info is final so that the inner class captures this row's
		// item.
		holder.gobtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShopCommentActivity.startShopCommentActivity(context, info);
			}
		});

		return convertView;
	}

	class Holder {

		public ImageView shopIcon;
		public TextView shopName, shopPrice;
		public Button gobtn;

		public Holder(View view) {
			shopIcon = (ImageView) view.findViewById(R.id.commoditylist_shop_icon);
			shopName = (TextView) view.findViewById(R.id.commoditylist_shop_name);
			shopPrice = (TextView) view.findViewById(R.id.commoditylist_shop_price);
			gobtn = (Button) view.findViewById(R.id.commodity_go);

		}

	}

}
