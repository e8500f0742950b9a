/*
 * Binds each ShopInfo to a reused row showing an image, intro, title, price and a stack of
 * promotion lines, and opens the shop detail screen when the row or its buy button is tapped. The
 * list is held by reference, so items the owner adds appear after notifyDataSetChanged, and
 * setShopInfo swaps in a new list. Each tap passes a cloned collect record marked with action 3
 * and the row position, plus the event id set through setDetailClassId.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.gui.detail.ShopDetailNewActivity;
import com.pelromex.business.module.ShopInfo;

import java.text.DecimalFormat;
import java.util.List;

public class SpecialDetailAdapter extends BaseAdapter {
	
	private List<ShopInfo> infos = null;
	private Context context = null;
	private ImageLoaderManager imageLoader = null;
	/**
	 * Layout params shared by every promotion line: full width and wrapped height.
	 */
	private RelativeLayout.LayoutParams params = null;
	/**
	 * Two decimals with at least one integer digit, so 5 becomes 5.00 and 0.5 becomes 0.50.
	 */
	private DecimalFormat df = null;
	private DataCollectInfo collectInfo = null;//采集数据
	/**
	 * Event id forwarded to the shop detail screen; it stays empty until setDetailClassId is
	 * called.
	 */
	private String eventId = "";
	
	public SpecialDetailAdapter(List<ShopInfo> infos,Context context, DataCollectInfo collectInfo) {
		this.context = context;
		this.infos  = infos;
		this.collectInfo = collectInfo;
		imageLoader = ImageLoaderManager.getInstance();
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		df = new DecimalFormat("#0.00");
	}
	public void setDetailClassId(String eventId){
		this.eventId = eventId;
	}
	public void setShopInfo(List<ShopInfo> infos){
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
		// Child views are looked up once per inflated row, and a recycled row gets them back from
		// its tag.
		if(null == convertView){
			convertView = LayoutInflater.from(context).inflate(R.layout.enevt_detail_child_layout, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}	
		final ShopInfo info = infos.get(position);
		imageLoader.displayImage(info.getShopIcon(),holder.shopImg,imageLoader.getImageLoaderOptions());
		if(StringUtil.hasData(info.getShopIntro())){
			holder.enevtTv.setText(info.getShopIntro());
			holder.enevtTv.setVisibility(View.VISIBLE);
		}else{
			holder.enevtTv.setVisibility(View.GONE);
		}
		// A recycled row still holds the previous shop's promotion lines, so these are removed
		// before new ones are added.
		if(holder.proLayout != null){
			holder.proLayout.removeAllViews();
		}
		// Builds one horizontal line per promotion: an icon, then text of at most two lines.
		for(int i = 0; i < info.getShopPromote().size(); i++){
			int psize = (int) context.getResources().getDimension(R.dimen.dip20);
			LinearLayout.LayoutParams iconparams = new LinearLayout.LayoutParams(psize,psize);
			// Margins are converted from dp to pixels with rounding: at density 2.0, 5 dp gives
			// 10.5, which is cast to 10.
			iconparams.leftMargin = (int) (5 * context.getResources().getDisplayMetrics().density + 0.5f);
			iconparams.rightMargin = (int) (3 * context.getResources().getDisplayMetrics().density + 0.5f);
			iconparams.topMargin = (int) (1 * context.getResources().getDisplayMetrics().density + 0.5f);
			
			LinearLayout.LayoutParams txtparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			txtparams.gravity = Gravity.CENTER_VERTICAL;
			
			LinearLayout linearlayout = new LinearLayout(context);
			linearlayout.setOrientation(LinearLayout.HORIZONTAL);
			linearlayout.setPadding(8, 0, 0, 0);
			linearlayout.setLayoutParams(params);
			
			ImageView icon = new ImageView(context);
			icon.setLayoutParams(iconparams);
			TextView txt = new TextView(context);
			txt.setTextColor(context.getResources().getColor(R.color.main_color));
			txt.setMaxLines(2);
			txt.setTextSize(12);
			txt.setText(info.getShopPromote().get(i).promoteIntro);
			txt.setLayoutParams(txtparams);
			
			linearlayout.addView(icon);
			linearlayout.addView(txt);

			imageLoader.displayImage(info.getShopPromote().get(i).promoteIcon, icon, imageLoader.getImageLoaderOptions());
			holder.proLayout.addView(linearlayout);
		}
		holder.shopTitle.setText(info.getShopName());
		holder.shopPrice.setText("¥" + df.format(info.getShopPrice()));
		holder.shopName.setText(""+info.getShopName());
		// The shop id travels in the button's tag and is read back from the clicked view.
		holder.buyTv.setTag(info.getShopId());
		holder.buyTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Action and position are set on the object returned by clone, a new one for each
				// click.
				DataCollectInfo tmp = collectInfo.clone();
				tmp.setAction("3");
				tmp.setPosition(position+"");
				ShopDetailNewActivity.startShopDetailById(context, (String)v.getTag(), tmp,eventId);
			}
		});
		// Tapping the row opens the same detail as the buy button, using the bound info's id
		// directly.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DataCollectInfo tmp = collectInfo.clone();
				tmp.setAction("3");
				tmp.setPosition(position+"");
				ShopDetailNewActivity.startShopDetailById(context, info.getShopId(), tmp,eventId);
			}
		});
		return convertView;
	}
	
	 /**
	  * Caches a row's child views so that getView avoids a findViewById lookup on each bind.
	  */
	 class Holder{
		 /**标题**/
	    private TextView shopTitle;
	    /**店铺图片**/
	    private ImageView shopImg;
	    /**优惠布局**/
	    private LinearLayout proLayout;
	    /**价格**/
	    private TextView shopPrice;
	    /**名称**/
	    private TextView shopName;
	    /**购买**/
	    private TextView buyTv;
	    /**图文介绍**/
	    private TextView enevtTv;
	    
		public Holder(View view) {
	        shopTitle = (TextView) view.findViewById(R.id.enevt_detail_shop_tv);
	        shopImg = (ImageView) view.findViewById(R.id.enevt_detail_shop_iv);	
	        shopPrice = (TextView) view.findViewById(R.id.enevt_detail_doll);
	        shopName = (TextView) view.findViewById(R.id.enevt_detail_tv);
	        enevtTv = (TextView) view.findViewById(R.id.envent_detail_intro);
	        proLayout = (LinearLayout) view.findViewById(R.id.promotion_linelayout);
	        buyTv = (TextView) view.findViewById(R.id.enevt_detail_buy);
		}
	}
}
