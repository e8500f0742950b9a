/*
 * Binds a list of shops to reusable list rows. Each row shows the shop's icon, an optional flag
 * image, its name, two prices with two decimals, a buyer count, a rating percentage and one
 * inflated sub-row per promotion. Tapping a row opens the shop detail screen and passes a tracking
 * record and the current eventId. The shop list and eventId can be replaced through setters, but
 * the list must be non-null before the list view asks for getCount.
 */
package com.pelromex.business.gui.enevt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.business.R;
import com.pelromex.business.gui.detail.ShopDetailNewActivity;
import com.pelromex.business.module.Promote;
import com.pelromex.business.module.ShopInfo;

import java.text.DecimalFormat;
import java.util.List;

@SuppressLint("InflateParams")
public class SpecialDetailAdapterTwo extends BaseAdapter {

	private List<ShopInfo> infos = null;
	private Context context = null;
	private ImageLoaderManager imageLoader = null;
	private RelativeLayout.LayoutParams params = null;
	/**
	 * "#0.00" always prints at least one integer digit and exactly two decimals, so 12.5 becomes
	 * "12.50" and 0.3 becomes "0.30".
	 */
	private DecimalFormat df = null;
	
	private DataCollectInfo collectInfo = null;
	/**
	 * Stays empty until setDetailClassId is called and is passed to the detail screen on every
	 * click.
	 */
	private String eventId = "";
	public SpecialDetailAdapterTwo(Context context, List<ShopInfo> infos, DataCollectInfo collectInfo) {
		this.infos = infos;
		this.context = context;
		this.collectInfo = collectInfo;
		imageLoader = ImageLoaderManager.getInstance();
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		df = new DecimalFormat("#0.00");
	}
	
	/**
	 * Click listeners read this field when they fire, so a later call also changes what rows that
	 * are already on screen send.
	 */
	public void setDetailClassId(String eventId) {
		this.eventId = eventId;
	}
	
	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void setShopListInfos (List<ShopInfo> infos) {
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
	public View getView(final int position, View view, ViewGroup parent) {
		Holder holder = null;
		if (view == null) {
			// A Holder is built only for a freshly inflated row and kept in its tag, so recycled
			// rows skip the findViewById lookups.
			view = LayoutInflater.from(context).inflate(R.layout.shoplist_child_layout, null);			
			holder = new Holder(view);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
			
		final ShopInfo info = infos.get(position);
		
		imageLoader.displayImage(info.getShopIcon(), holder.icon, 
				imageLoader.getImageLoaderOptions());
		// The flag must be non-null; an empty string means there is no flag.
		if (!info.getShopFlag().equals("")) {
			imageLoader.displayImage(info.getShopFlag(), holder.flag, 
					imageLoader.getImageLoaderOptions());
			holder.flag.setVisibility(View.VISIBLE);	
		} else {
			// Hiding is needed because a recycled row may still show the flag of the shop it held
			// before.
			holder.flag.setVisibility(View.GONE);
		}
		
		holder.name.setText(info.getShopName());
		// Example: a price of 9.9 is shown as the yen sign followed by "9.90".
		holder.price.setText("\u00a5" + df.format(info.getShopPrice()));
		holder.preprice.setText("\u00a5" + df.format(info.getShopPreferential()));
		holder.buypeople.setText(info.getShopBuy() + "人已购买");
		holder.comment.setText(info.getShopComment() + "%好评");
		// Clears the promotion rows left over from a recycled view before this shop's promotions
		// are added.
		holder.promotell.removeAllViews();
		if (info.getShopPromote() != null && info.getShopPromote().size() != 0) {
			holder.line.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// 5dp top margin between promotion rows
			params.topMargin = (int)(5 * context.getResources().getDisplayMetrics().density + 0.5f);
			// One promotion view is inflated for each entry and all of them share the same margin
			// params; each entry is cast to Promote.
			for (int i = 0; i < info.getShopPromote().size(); i++) {
				View promoteview = View.inflate(context, R.layout.shop_promote_layour, null);
				promoteview.setLayoutParams(params);
				ImageView icon = (ImageView) promoteview.findViewById(R.id.shop_promote_icon);
				imageLoader.displayImage(((Promote) info.getShopPromote().get(i)).promoteIcon, icon, imageLoader.getImageLoaderOptions());
				TextView txt = (TextView) promoteview.findViewById(R.id.shop_promote_name);
				txt.setText(((Promote) info.getShopPromote().get(i)).promoteIntro);
				holder.promotell.addView(promoteview);
			}
		} else {
			holder.line.setVisibility(View.GONE);
		}

		// The listener is set again on every bind so it captures this row's current position and
		// shop rather than those of an earlier bind.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The action "3" and the row position as a string are set on the clone rather than
				// on the adapter's own collectInfo.
				DataCollectInfo tmp = collectInfo.clone();
				tmp.setAction("3");
				tmp.setPosition(""+position);
				ShopDetailNewActivity.startShopDetailById(context, info.getShopId(), tmp, eventId);
			}
		});
		return view;
	}

	class Holder{
		public ImageView icon;
		public ImageView flag;
		public TextView name;
		public TextView price;
		public TextView preprice;
		public TextView comment;
		public TextView buypeople;
		public View line;
		private LinearLayout promotell;
		
		public Holder(View view) {
			icon = (ImageView) view.findViewById(R.id.shoplist_child_icon);
			flag = (ImageView) view.findViewById(R.id.shoplist_child_flag_icon);
			name = (TextView) view.findViewById(R.id.shoplist_child_name);
			price = (TextView) view.findViewById(R.id.shoplist_child_price);
			preprice = (TextView) view.findViewById(R.id.shoplist_child_pre_price);
			comment = (TextView) view.findViewById(R.id.shoplist_child_comment);
			buypeople = (TextView) view.findViewById(R.id.shoplist_child_buy);
			line = view.findViewById(R.id.shoplist_child_line);
			promotell = (LinearLayout) view.findViewById(R.id.shoplist_child_event);
		}
	}
}
