/*
 * Lists the shops kept by BrowseHistoryManager in a ShopListView through the inner
 * BrowseHistoryAdapter. initCenterView reads the history once and either binds it to the adapter
 * or shows the empty error view. The title bar's right text deletes all stored history. Because
 * the adapter holds the same list object, that action also empties the list on screen. The error
 * view's retry sends a broadcast and opens the main tab, and tapping a row opens the shop detail
 * with a cloned collectInfo tagged with type 1 and the row position.
 */
package com.pelromex.business.gui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.business.R;
import com.pelromex.business.gui.detail.BrowseHistoryManager;
import com.pelromex.business.gui.detail.ShopDetailNewActivity;
import com.pelromex.business.module.Promote;
import com.pelromex.business.module.ShopInfo;
import com.pelromex.business.util.BannerStart;
import com.pelromex.business.view.ShopListView;

import java.util.ArrayList;
import java.util.List;

public class BrowseHistoryActivity extends MarketBaseActivity {
	
	private List<ShopInfo> infos = null;
	private ShopListView listview = null;
	private BrowseHistoryAdapter adapter = null;
	private DataCollectInfo collectInfo = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData loads nothing and the history is read directly in initCenterView, so the
		// loading indicator is hidden right after creation.
		loadingView.setVisibility(View.GONE);
	}
	@Override
	protected void initCenterView() {
		setCenterView(R.layout.browsehistory_layout);
		collectInfo = BaseCollectManager.getCollectInfo(this);
		titleBarView.setTitle("浏览历史");
		titleBarView.setRightTextVisibility("清空");
		titleBarView.setRightTextListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Storage is cleared first in every case. adapter is non-null whenever infos has
				// items, since initCenterView creates it only in that case. If infos is null, only
				// storage is cleared and the error view already shown stays.
				BrowseHistoryManager.getInstance().delAllHistroy(BrowseHistoryActivity.this);
				if (infos != null && infos.size() > 0) {
					// Clearing in place matters: the adapter holds this same list, so
					// notifyDataSetChanged then reports zero rows.
					infos.clear();
					adapter.notifyDataSetChanged();
					showErrorView(R.drawable.liulanglishi,"亲，浏览历史暂无记录~",true,"去首页逛一逛");
				} else if (infos != null && infos.size() == 0) {
					showErrorView(R.drawable.liulanglishi,"亲，浏览历史暂无记录~",true,"去首页逛一逛");
				}
			}
		});
		listview = (ShopListView) findViewById(R.id.browse_shoplist_lv);
		infos = new ArrayList<ShopInfo>();
		// The returned list is kept as is and shared with the adapter, not copied.
		infos = BrowseHistoryManager.getInstance().getHistroy(this);
		if (infos == null || infos.size() == 0) {
			showErrorView(R.drawable.liulanglishi,"亲，浏览历史暂无记录~",true,"去首页逛一逛");
		} else {
			adapter = new BrowseHistoryAdapter(infos,this);
			listview.setAdapter(adapter);
		}
	}

	@Override
	protected boolean initData(Integer... params) {
		return false;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		
	}
	
	@Override
	protected void tryAgain() {
		super.tryAgain();
		//跳转到主页，广播实现
		Intent intent = new Intent("com.pelromex.base.gui.main.MarketBaseActivity.COSE_ACTIVITY_ACTIVITY");
		// The broadcast is sent before the main tab starts, and its action string must match the
		// registered receiver exactly.
		sendBroadcast(intent);
		BannerStart.startTabMain(BrowseHistoryActivity.this);
		return;
	}
	
	class BrowseHistoryAdapter extends BaseAdapter {
		private List<ShopInfo> infos = null;
		private RelativeLayout.LayoutParams params = null;
		private Context context = null;
		private ImageLoaderManager imageLoader = null;
		public BrowseHistoryAdapter(List<ShopInfo> infos,Context context){
			this.infos = infos;
			this.context = context;
			imageLoader = ImageLoaderManager.getInstance();
			// This one LayoutParams instance, full width and wrap height, is reused for every
			// promote row the adapter builds.
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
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
			// A row is inflated once and its Holder stored as the tag; recycled views reuse that
			// Holder instead of looking up child views again.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.shoplist_child_layout, null);
				holder = new Holder(view);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			final ShopInfo info = infos.get(position); 
			imageLoader.displayImage(info.getShopIcon(), holder.icon,imageLoader.getImageLoaderOptions());
			// getShopFlag must not return null, since equals is called on it; an empty string
			// hides the flag, and GONE also clears a flag left by a recycled row.
			if (!info.getShopFlag().equals("")){
				imageLoader.displayImage(info.getShopFlag(), holder.flag, imageLoader.getImageLoaderOptions());
				holder.flag.setVisibility(View.VISIBLE);
			} else {
				holder.flag.setVisibility(View.GONE);
			}
			holder.name.setText(info.getShopName());
			holder.price.setText("¥" + info.getShopPrice());
			holder.preprice.setText("¥" + info.getShopPreferential());
			holder.buypeople.setText(info.getShopBuy()+"人已购买");
			holder.comment.setText(info.getShopComment()+"%好评");
			if (holder.promotell != null) {
				// A recycled row still holds the previous shop's promote entries, so they are
				// removed first, or entries would pile up across binds.
				holder.promotell.removeAllViews();
			}
			for (int i = 0; i < info.getShopPromote().size();i++) {
				// Each promote entry becomes a horizontal row of a dip16-sized icon and up to two
				// lines of 12sp text. The margins convert 5dp to pixels with rounding: at density
				// 2.0, 5*2+0.5 = 10.5 truncates to 10 px, and at 1.5 the result is 8 px.
				int psize = (int)context.getResources().getDimension(R.dimen.dip16);
				android.widget.LinearLayout.LayoutParams iconparams = new android.widget.LinearLayout.LayoutParams(psize, psize);
				iconparams.leftMargin = (int) (5*context.getResources().getDisplayMetrics().density + 0.5f);
				iconparams.rightMargin = (int) (5*context.getResources().getDisplayMetrics().density + 0.5f);
				android.widget.LinearLayout.LayoutParams txtparams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.FILL_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
				LinearLayout linearlayout = new LinearLayout(context);
				linearlayout.setOrientation(LinearLayout.HORIZONTAL);
				linearlayout.setLayoutParams(params);
				ImageView icon = new ImageView(context);
				icon.setLayoutParams(iconparams);
				TextView txt = new TextView(context);
				txt.setMaxLines(2);
				txt.setLayoutParams(txtparams);
				txt.setGravity(Gravity.CENTER_VERTICAL);
				linearlayout.addView(icon);
				linearlayout.addView(txt);
				txt.setTextColor(context.getResources().getColor(R.color.main_color));
				// Items of getShopPromote are cast to Promote, so the list must hold only Promote
				// objects.
				txt.setText(((Promote) info.getShopPromote().get(i)).promoteIntro);
				txt.setTextSize(12f);
				imageLoader.displayImage(((Promote) info.getShopPromote().get(i)).promoteIcon, icon, imageLoader.getImageLoaderOptions());
				holder.promotell.addView(linearlayout);
			}
			
			// A fresh listener is set on every bind so a recycled view opens the shop it now
			// shows.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// collectInfo is cloned so one click's type and position do not alter the
					// shared copy; position is the adapter position as text, so the third row
					// sends "2".
					DataCollectInfo tmp = collectInfo.clone();
					tmp.setType("1");
					tmp.setPosition(""+position);
					ShopDetailNewActivity.startShopDetailById(context, info.getShopId(),tmp);
				}
			});
			return view;
		}
		
		/**
		 * Holds the child views of one inflated row so getView can refill them without repeated
		 * findViewById calls.
		 */
		class Holder
		{
			public ImageView icon = null;
			public ImageView flag = null;
			public TextView name = null;
			public TextView price = null;
			public TextView preprice = null;
			public TextView comment = null;
			public TextView buypeople = null;
			private LinearLayout promotell = null;
			
			public Holder(View view) {
				icon = (ImageView) view.findViewById(R.id.shoplist_child_icon);
				flag = (ImageView) view.findViewById(R.id.shoplist_child_flag_icon);
				name = (TextView) view.findViewById(R.id.shoplist_child_name);
				price = (TextView) view.findViewById(R.id.shoplist_child_price);
				preprice = (TextView) view.findViewById(R.id.shoplist_child_pre_price);
				comment = (TextView) view.findViewById(R.id.shoplist_child_comment);
				buypeople = (TextView) view.findViewById(R.id.shoplist_child_buy);
				promotell = (LinearLayout) view.findViewById(R.id.shoplist_child_event);
			}
		}
	}
	
}
