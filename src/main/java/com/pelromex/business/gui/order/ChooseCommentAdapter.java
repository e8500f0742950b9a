/*
 * Shows the goods of one order as rows with an icon, name, class and price, each with a comment
 * button that opens the comment screen for that row's ShopInfo. Row views are recycled: the first
 * time a row is inflated, a Holder looks up its child views once and is stored in the view's tag,
 * and later binds read it back from there. The list is kept by reference, so changes made to it by
 * the caller appear after notifyDataSetChanged.
 */
package com.pelromex.business.gui.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.business.R;
import com.pelromex.business.gui.me.ShopCommentActivity;
import com.pelromex.business.module.ShopInfo;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 选择评价商品：订单中的商品，点"评价"进入商品评价页
 */
public class ChooseCommentAdapter extends BaseAdapter {

	private List<ShopInfo> infos = null;
	private Context context = null;
	private ImageLoaderManager imageLoader = null;
	/**
	 * Pattern "#0.00" always prints two decimals and at least one integer digit, e.g. 5 becomes
	 * "5.00" and 0.5 becomes "0.50".
	 */
	private DecimalFormat df = null;

	public ChooseCommentAdapter(Context context, List<ShopInfo> infos) {
		this.context = context;
		this.infos = infos;
		imageLoader = ImageLoaderManager.getInstance();
		df = new DecimalFormat("#0.00");
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows empty instead of failing; getItem and
		// getView index the list directly and rely on being asked only for positions below this
		// count.
		return infos == null ? 0 : infos.size();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.choose_comment_child_layout, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Final so the click listener below can capture the item bound to this row.
		final ShopInfo info = infos.get(position);
		imageLoader.displayImage(info.getShopIcon(), holder.icon, imageLoader.getImageLoaderOptions());
		holder.name.setText(info.getShopName());
		holder.classify.setText(info.getShopClassifyName());
		holder.price.setText("¥" + df.format(info.getShopPrice()));
		// A new listener is set on every bind, so a recycled row's button opens the item it shows
		// now, not the one it was first built for.
		holder.comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShopCommentActivity.startShopCommentActivity(context, info);
			}
		});
		return convertView;
	}

	/**
	 * Caches the five child views of one row so getView skips findViewById on recycled rows.
	 */
	class Holder {
		public ImageView icon;
		public TextView name;
		public TextView classify;
		public TextView price;
		public TextView comment;

		public Holder(View baseview) {
			icon = (ImageView) baseview.findViewById(R.id.choose_comment_child_icon);
			name = (TextView) baseview.findViewById(R.id.choose_comment_child_name);
			classify = (TextView) baseview.findViewById(R.id.choose_comment_child_class);
			price = (TextView) baseview.findViewById(R.id.choose_comment_child_price);
			comment = (TextView) baseview.findViewById(R.id.choose_comment_child_comment);
		}
	}
}
