/*
 * Shows a paged list of shop items fetched with NewNet.getNewlist, with tabs that re-sort the list
 * by a default order, by price or by sales. initCenterView wires the views and requests the first
 * page, and scrolling to the end requests further pages at an offset of the current item count.
 * initData and refreshView both switch on params[0] as LOAD_DATA or LOAD_MORE_DATA, matching the
 * first argument given to doLoadData. The fetched list lands in infos or moreinfos, and
 * refreshView applies it. The inherited loadingData and loadingDataEnd flags stop overlapping or
 * needless page requests.
 */
package com.pelromex.business.gui.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.view.LoadMoreScrollListener2;
import com.pelromex.base.gui.view.LoadMoreScrollListener2.setOnScrollToEndListener;
import com.pelromex.base.gui.view.LoadMoreView;
import com.pelromex.business.R;
import com.pelromex.business.gui.page.ShopListAdapter;
import com.pelromex.business.module.ShopInfo;
import com.pelromex.business.net.NewNet;
import com.pelromex.business.view.ShopListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 新品上架
 */
public class NewActivity extends MarketBaseActivity implements OnClickListener{

	private ShopListView listview=null;
	private ShopListAdapter adapter=null;
	private List<ShopInfo> infos=null;
	private List<ShopInfo> moreinfos=null;
	private LoadMoreView moreview=null;
	/**
	 * Page size sent to the server; a returned page shorter than this marks the end of the list.
	 */
	private static final int LOAD_SIZE=15;
	private static final int LOAD_DATA=0;
	private static final int LOAD_MORE_DATA=1;
	/**
	 * Passed as the sort argument of every fetch; repeated taps on one tab flip between its two
	 * values.
	 */
	private int type=0;// 0默认 1、2 价格排序 3、4 销量排序
	private boolean hasLoadPrice=false;
	private boolean hasLoadSales=false;
	private TextView ordersum=null,orderprice=null,ordersalse=null;
	private Drawable orderup=null,orderdown=null;
	private ImageView upIcon=null;
	private DataCollectInfo collectInfo=null;
	
	@Override
	protected void initCenterView() {
		collectInfo=BaseCollectManager.getCollectInfo(this);
		collectInfo.setType("2");
		titleBarView.setTitle("每周上新");
		titleBarView.setTrolleryBackgroundResource(R.color.white, R.drawable.bord_circle_red);
		setCenterView(R.layout.classlist_layout);
		listview=(ShopListView) findViewById(R.id.classlist_lv);
		infos=new ArrayList<ShopInfo>();
		// The adapter starts on this empty list, but initData swaps infos for a new list, so
		// refreshView hands the new one over through setShopListInfos.
		adapter=new ShopListAdapter(this, infos,collectInfo.clone());
		moreview=new LoadMoreView(this) {
			@Override
			public void tryAgain() {
				loadMoerData();
			}
		};
		listview.setOnScrollListener(new LoadMoreScrollListener2(ImageLoader
				.getInstance(), true, true, new setOnScrollToEndListener() {

			@Override
			public void loadMoreWhenScrollToEnd() {
				loadMoerData();
			}

			@Override
			public void onScrollChanged(int position) {
				// The back-to-top arrow appears once the reported position reaches 3, e.g. 2 hides
				// it and 5 shows it.
				if (position<3){
					upIcon.setVisibility(View.GONE);
				}else{
					upIcon.setVisibility(View.VISIBLE);
					
				}
				
			}

		}));
		upIcon = ((ImageView) this.findViewById(R.id.shop_up));
		upIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listview.smoothScrollToPosition(0);
				listview.setSelection(0);
				upIcon.setVisibility(View.GONE);
			}
		});
		ordersum=(TextView) findViewById(R.id.orderby_sum);
		orderprice=(TextView) findViewById(R.id.orderby_price_txt);
		ordersalse=(TextView) findViewById(R.id.orderby_sales_txt);
		findViewById(R.id.orderby_price).setOnClickListener(this);
		findViewById(R.id.orderby_sales).setOnClickListener(this);
		ordersum.setOnClickListener(this);
		orderup=getResources().getDrawable(R.drawable.order_up_icon);
		// setCompoundDrawables draws a drawable at its own bounds, so the bounds must be set
		// before the icons are used in onClick.
		orderup.setBounds(0, 0, orderup.getMinimumWidth(), orderup.getMinimumHeight());
		orderdown=getResources().getDrawable(R.drawable.order_down_icon);
		orderdown.setBounds(0, 0, orderdown.getMinimumWidth(), orderdown.getMinimumHeight());
		// First page, offset 0, in the current sort order.
		doLoadData(LOAD_DATA,0);
		BaseCollectManager.addRecord(collectInfo);
	}

	@Override
	protected boolean initData(Integer... params) {
		boolean issuccess=true;
		switch (params[0]) {
		case LOAD_DATA:
			// A null result counts as a failed load; an empty list counts as success and is
			// handled in refreshView.
			infos=NewNet.getNewlist(params[1], LOAD_SIZE,type);
			if (infos==null) {
				issuccess=false;
			}else{
				issuccess=true;
			}
			break;
		case LOAD_MORE_DATA:
			if (moreinfos!=null) {
				moreinfos.clear();
				moreinfos = null;
			}
			// params[1] is the offset, which loadMoerData sets to the number of items already
			// shown.
			moreinfos=NewNet.getNewlist(params[1], LOAD_SIZE,type);
			if (moreinfos==null){
				issuccess=false;
			}else{
				issuccess=true;
			}
			break;
		}
		return issuccess;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		switch (params[0]) {
		case LOAD_DATA:
			if (initSuccess) {
				if (infos.size()==0) {
					showErrorView(R.drawable.net_error,
							"空空如也", false);
				}else{
					// Both footers are removed first, so a reload after a sort change never stacks
					// a second footer.
					listview.removeLoadEndView();
					listview.removeFooterView(moreview);
					// With 15 items the footer is added and paging stays on; with 9 items the list
					// is marked complete.
					if (infos.size()<LOAD_SIZE) {
						loadingDataEnd=true;
					}else{
						loadingDataEnd=false;
						listview.addFooterView(moreview,null,false);
					}
					adapter.setShopListInfos(infos);
					listview.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}else{
				showErrorView();
			}
			break;
		case LOAD_MORE_DATA:
			if (initSuccess) {
				// A full page keeps the footer for the next request, while a short page ends
				// paging and drops the footer.
				infos.addAll(moreinfos);
				if (moreinfos.size()>=LOAD_SIZE) {
					adapter.notifyDataSetChanged();
				}else{
					loadingDataEnd=true;
					listview.removeFooterView(moreview);
					adapter.notifyDataSetChanged();
				}
			}else{
				// While the retry button shows, loadMoerData refuses to start; pressing it calls
				// loadMoerData again.
				moreview.showTryAgainButton(true);
			}
			// Cleared on success and on failure, pairing with the flag set in loadMoerData.
			loadingData=false;
			break;
		}
	
	}

	@Override
	protected void tryAgain() {
		super.tryAgain();
		doLoadData(LOAD_DATA,0);
	}
	private void loadMoerData(){
		// Skips the request before the first page exists, after the last page, while a request is
		// running, or while a retry is pending.
		if (infos!=null&&!loadingDataEnd&&!loadingData&&!moreview.isShowTryAgain()) {
			loadingData=true;
			doLoadData(LOAD_MORE_DATA,infos.size());
		}
	}
	
	public static void startNewActivity(Context context,DataCollectInfo collectInfo){
		Intent intent=new Intent(context, NewActivity.class);
		intent.putExtra("DATACOLLECT_INFO", collectInfo);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderby_sum:
			hasLoadPrice=false;
			hasLoadSales=false;
			orderprice.setCompoundDrawables(null, null, null, null);
			ordersalse.setCompoundDrawables(null, null, null, null);
			ordersum.setTextColor(getResources().getColor(R.color.main_color));
			orderprice.setTextColor(getResources().getColor(R.color.title_txt_color));
			ordersalse.setTextColor(getResources().getColor(R.color.title_txt_color));
			type=0;
			break;
			case R.id.orderby_price:
				ordersalse.setCompoundDrawables(null, null, null, null);
				// The arrow is chosen from the old type before type changes: the first tap gives
				// type 1 with the up arrow, the next gives 2 with the down arrow.
				if (type==1) {
					orderprice.setCompoundDrawables(null, null, orderdown, null);
				}else{
					orderprice.setCompoundDrawables(null, null, orderup, null);
				}
				hasLoadPrice=!hasLoadPrice;
				ordersum.setTextColor(getResources().getColor(R.color.title_txt_color));
				orderprice.setTextColor(getResources().getColor(R.color.main_color));
				ordersalse.setTextColor(getResources().getColor(R.color.title_txt_color));
				if (type==1) {
					type=2;
				}else{
					type=1;
				}
				break;
			case R.id.orderby_sales:
				orderprice.setCompoundDrawables(null, null, null, null);
				// The first sales tap gives type 3 with the down arrow, and tapping again gives 4
				// with the up arrow.
				if (type==3) {
					ordersalse.setCompoundDrawables(null, null, orderup, null);
				}else{
					ordersalse.setCompoundDrawables(null, null, orderdown, null);
				}
				hasLoadSales=!hasLoadSales;
				ordersum.setTextColor(getResources().getColor(R.color.title_txt_color));
				orderprice.setTextColor(getResources().getColor(R.color.title_txt_color));
				ordersalse.setTextColor(getResources().getColor(R.color.main_color));
				if (type==3) {
					type=4;
				}else{
					type=3;
				}
				break;
		}
		// Any of the three tabs, even a repeat tap on the default one, reloads the first page at
		// offset 0; 0 equals LOAD_DATA.
		doLoadData(0,0);
	}

}
