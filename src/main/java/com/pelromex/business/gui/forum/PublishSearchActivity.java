/*
 * Lets the user search items by keyword, sort the results and pick one to return to the calling
 * activity. initCenterView wires the search title, sort headers, list and confirm button, then
 * requests the first page. Each load is requested with doLoadData(kind, offset); initData fetches
 * for that kind and refreshView applies it, both switching on params[0] and reading the offset
 * from params[1]. The fields searchkey and type are shared by every load, so sort clicks and
 * scroll-to-end requests reuse the last keyword with the current order. Pages of LOAD_SIZE items
 * are appended until a short page sets loadingDataEnd and swaps the load-more footer for an end
 * view.
 */
package com.pelromex.business.gui.forum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.view.LoadMoreScrollListener2;
import com.pelromex.base.gui.view.LoadMoreView;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.gui.search.SearchHotManager;
import com.pelromex.business.module.EventInfo;
import com.pelromex.business.module.ShopInfo;
import com.pelromex.business.net.SearchNet;
import com.pelromex.business.view.SearchTitleView;
import com.pelromex.business.view.ShopListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PublishSearchActivity extends MarketBaseActivity implements View.OnClickListener{
	
	/**
	 * Page size for every request; a shorter page is treated as the last one, so 7 results stop
	 * paging while exactly 10 keep the load-more footer.
	 */
	private static final int LOAD_SIZE = 10;
	private final static int LOAD_DATA = 0;
	private final static int LOAD_MORE_DATA = 1;
	private ShopListView listview = null;
	private PublishShopAdapter adapter = null;
	
	private List<ShopInfo> infos = null;
	/**
	 * Holds only the latest extra page between initData and refreshView; its items have already
	 * been added to infos when the next load clears it.
	 */
	private List<ShopInfo> moreinfos = null;
	private LoadMoreView moreview = null;
	private String searchkey = null;
	private SearchTitleView titleview = null;
	/**
	 * Sort code sent with each search: 0 for the default sort or a new search, 1 and 2 alternating
	 * on price clicks, 3 and 4 alternating on sales clicks.
	 */
	private int type = 0;
	
	/**
	 * These flags pick which arrow the price and sales headers show next; clicking one header
	 * clears the other's flag, and the default sort or a new search clears both.
	 */
	private boolean hasLoadPrice = false;
	private boolean hasLoadSales = false;
	private TextView ordersum = null;
	private TextView orderprice = null;
	private TextView ordersalse = null;
	private Drawable small = null;             //向上的图标
	private Drawable big = null;               //向下的图标
	
	private ImageView upIcon = null;
	
	private DataCollectInfo collectInfo = null;
	
	private TextView  publishtv = null;
	
	private ShopInfo shopInfo = null;
	@Override
	protected void initCenterView() {
		setCenterView(R.layout.publishshop_layout);
		
		collectInfo = BaseCollectManager.getCollectInfo(this);
		collectInfo.setAction("16");
		
		titleview = new SearchTitleView(PublishSearchActivity.this);
		titleview.setSearchListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // A non-empty keyword starts a fresh search that also resets sorting to type 0,
                // recolors the headers and drops both arrows; an empty keyword only shows a toast.
                if(StringUtil.hasData(titleview.getSearchKey())){
                	searchkey = titleview.getSearchKey();
                	if(loadingView != null){
        	    		loadingView.setVisibility(View.VISIBLE);
        	    	}
                	
                	ordersum.setTextColor(getResources().getColor(R.color.view_bg_color));
                	orderprice.setTextColor(getResources().getColor(R.color.gary_txt_color));
                	ordersalse.setTextColor(getResources().getColor(R.color.gary_txt_color));
                	
                    hasLoadPrice = false;
                    hasLoadSales = false;
                    
                	orderprice.setCompoundDrawables(null, null, null, null);
                	ordersalse.setCompoundDrawables(null, null, null, null);
                	
                	type = 0;
                	doLoadData(LOAD_DATA,0);
                	
                	// If the previous result had reached its end, the end view is removed and the
                	// load-more footer put back so the new result can page again; removing it
                	// first avoids adding it twice.
                	if (loadingDataEnd) {
                		loadingDataEnd = false;
                		listview.removeLoadEndView();
                		listview.removeFooterView(moreview);
                		listview.addFooterView(moreview, null, false);
					}
                }else{
                	StringUtil.ToastMsg(PublishSearchActivity.this, "请输入您要搜索的关键字");
                }
				
			}
		});
		
		titleview.setSearchEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard search action reloads with the new keyword but, unlike the search
				// button, keeps the current sort type and leaves footer rebuilding to refreshView.
				if(StringUtil.hasData(titleview.getSearchKey())){
	            	switch (actionId) {
						case EditorInfo.IME_ACTION_SEARCH:
							searchkey = titleview.getSearchKey();
							if(loadingView != null){
						  		loadingView.setVisibility(View.VISIBLE);
						  	}
							loadingDataEnd = false;
							doLoadData(LOAD_DATA,0);
							return true;
						default:
							break;
							
	            	}
	            }else{
	            	StringUtil.ToastMsg(PublishSearchActivity.this, "请输入您要搜索的关键字");
	            }
				return false;
			}
		});
		setHeaderView(titleview);
		
		publishtv = (TextView)findViewById(R.id.publishshop_ok);
		publishtv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing selected the activity finishes without setting a result, so the
				// caller gets the default canceled result.
				if(shopInfo !=null){
					Intent intent = new Intent();
					intent.putExtra("SHOPINFO", shopInfo);
					setResult(Activity.RESULT_OK, intent);
				}
				
				finish();
			}
		});
		
		listview = (ShopListView)findViewById(R.id.publishshop_list_lv);
		infos = new ArrayList<ShopInfo>();
		adapter = new PublishShopAdapter(PublishSearchActivity.this, infos);
		
		moreview = new LoadMoreView(this) {

			@Override
			public void tryAgain() {
				loadMoerData();
			}
		};
		
		// Reaching the list end requests the next page, and the back-to-top icon is shown once the
		// reported position reaches 3.
		listview.setOnScrollListener(new LoadMoreScrollListener2(
				ImageLoader.getInstance(), true, true,
				new LoadMoreScrollListener2.setOnScrollToEndListener() {

					@Override
					public void loadMoreWhenScrollToEnd() {
						loadMoerData();
					}

					@Override
					public void onScrollChanged(int position) {
						if(position < 3){
							upIcon.setVisibility(View.GONE);
						}else{
							upIcon.setVisibility(View.VISIBLE);
						}
						
					}
				}));
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps the tapped item for the confirm button and redraws so only that position
				// shows the selected mark.
				shopInfo = infos.get(position);
				
				adapter.setSelectPos(position);
				adapter.notifyDataSetChanged();
			}
		});
		
		upIcon = (ImageView)findViewById(R.id.shop_up);
		upIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listview.smoothScrollToPosition(0);
				listview.setSelection(0);
				upIcon.setVisibility(View.GONE);
			}
		});
		
		
		ordersum = (TextView)findViewById(R.id.orderby_sum);
		orderprice = (TextView)findViewById(R.id.orderby_price_txt);
		ordersalse = (TextView)findViewById(R.id.orderby_sales_txt);
		
		findViewById(R.id.orderby_price).setOnClickListener(this);
		findViewById(R.id.orderby_sales).setOnClickListener(this);
		ordersum.setOnClickListener(this);
		
		// setCompoundDrawables draws nothing for a drawable without bounds, so each arrow is given
		// its intrinsic size here.
		small = getResources().getDrawable(R.drawable.order_up_icon);
		small.setBounds(0, 0, small.getMinimumWidth(), small.getMinimumHeight());
		big = getResources().getDrawable(R.drawable.order_down_icon);
		big.setBounds(0, 0, big.getMinimumWidth(), big.getMinimumHeight());
		
		// This first load runs with searchkey still null, since nothing earlier in this method
		// assigns it, and with sort type 0.
		doLoadData(LOAD_DATA,0);
	}

	@Override
	protected boolean initData(Integer... params) {
		boolean issuccess = true;
		switch (params[0]) {
		case LOAD_DATA:
			infos = SearchNet.searchPublishResult(searchkey, params[1], LOAD_SIZE,type);
			issuccess = infos != null;
			break;

		case LOAD_MORE_DATA:
			if(moreinfos != null){
				moreinfos.clear();
				moreinfos = null;
			}
			moreinfos = SearchNet.searchPublishResult(searchkey, params[1], LOAD_SIZE,type);
			issuccess = moreinfos != null;
			break;
		}
		return issuccess;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		switch (params[0]) {
			case LOAD_DATA:
				listview.removeFooterView(moreview);
				listview.removeLoadEndView();
				if (initSuccess) {
					loadingView.setVisibility(View.GONE);
					// An empty first page shows the error view with a no-results message and
					// leaves the adapter untouched.
					if(infos.size() == 0){
						showErrorView(R.drawable.net_error, "没有您查询的商品", false);
					}else{
						if(infos.size() < LOAD_SIZE){
							loadingDataEnd = true;
							listview.addLoadEndView(this);
						}else{
							listview.addFooterView(moreview, null, false);
						}
						// Positions from the previous result no longer apply, so the selection
						// mark and the kept item are cleared.
						adapter.setSelectPos(-1);
						shopInfo = null;
						adapter.setPublishShopInfos(infos);
						listview.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
					// The keyword is recorded after every successful first-page load, including
					// reloads from sort clicks and searches that found nothing.
					BaseCollectManager.addRecord(collectInfo, "keywords", searchkey);
				} else {
					showErrorView();
				}
				break;

			case LOAD_MORE_DATA:
				if (initSuccess) {
					infos.addAll(moreinfos);
					// Trace: with 20 items loaded, the request at offset 20 returns 0 items,
					// addAll adds nothing, and 0 < 10 sets loadingDataEnd and replaces the footer
					// with the end view.
					if(moreinfos.size() >= LOAD_SIZE){
						adapter.notifyDataSetChanged();
					}else{
						loadingDataEnd = true;
						listview.removeFooterView(moreview);
						listview.addLoadEndView(this);
						adapter.notifyDataSetChanged();
					}
				} else {
					moreview.showTryAgainButton(true);
				}
				// Cleared in both outcomes so loadMoerData can run again; after a failure,
				// scroll-triggered loads stay blocked while isShowTryAgain() reports the button
				// shown.
				loadingData = false;
				break;

			default:
				break;
		}
	}

	@Override
	protected void tryAgain() {
		super.tryAgain();
		doLoadData(LOAD_DATA,0);
	}

	private void loadMoerData() {
		// A failed first load leaves infos null, hence that check. The offset is the current list
		// size, for example 20 after two full pages.
		if (infos != null && !loadingDataEnd
				&& !loadingData && !moreview.isShowTryAgain()) {
			loadingData = true;
			doLoadData(LOAD_MORE_DATA,infos.size());
		}
	}
	
	public static void startSearchResultActivity(Context context, EventInfo key , DataCollectInfo collectinfo) {
		SearchHotManager.getInstance().saveSearchHot(context, key);
		
		Intent intent = new Intent(context, PublishSearchActivity.class);
		intent.putExtra("KEY", key);
		intent.putExtra("DATACOLLECT_INFO", collectinfo);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.orderby_sum:
				ordersum.setTextColor(getResources().getColor(R.color.view_bg_color));
            	orderprice.setTextColor(getResources().getColor(R.color.gary_txt_color));
            	ordersalse.setTextColor(getResources().getColor(R.color.gary_txt_color));
            	
                hasLoadPrice = false;
                hasLoadSales = false;
                
            	orderprice.setCompoundDrawables(null, null, null, null);
            	ordersalse.setCompoundDrawables(null, null, null, null);
            	
            	type = 0;
				break;
				
				
			// From any other sort, the first price click shows small with type 1, the next shows
			// big with type 2, and the one after returns to small and 1.
			case R.id.orderby_price:
				ordersalse.setCompoundDrawables(null, null, null, null);
				if(hasLoadPrice){
					orderprice.setCompoundDrawables(big, null, null, null);
				}else{
					orderprice.setCompoundDrawables(small, null, null, null);
				}
				hasLoadPrice = !hasLoadPrice;
				hasLoadSales = false;
				
				ordersum.setTextColor(getResources().getColor(R.color.gary_txt_color));
            	orderprice.setTextColor(getResources().getColor(R.color.view_bg_color));
            	ordersalse.setTextColor(getResources().getColor(R.color.gary_txt_color));
            	
            	if(type == 1){
            		type = 2;
            	}else{
            		type = 1;
            	}
            	
				break;
			// Sales mirrors price but starts with the big arrow: the first click gives big with
			// type 3, the next gives small with type 4.
			case R.id.orderby_sales:
				orderprice.setCompoundDrawables(null, null, null, null);
				if(hasLoadSales){
					ordersalse.setCompoundDrawables(small, null, null, null);
				}else{
					ordersalse.setCompoundDrawables(big, null, null, null);
				}
				hasLoadSales = !hasLoadSales;
				hasLoadPrice = false;
				
				ordersum.setTextColor(getResources().getColor(R.color.gary_txt_color));
            	orderprice.setTextColor(getResources().getColor(R.color.gary_txt_color));
            	ordersalse.setTextColor(getResources().getColor(R.color.view_bg_color));
            	
            	if(type == 3){
            		type = 4;
            	}else{
            		type = 3;
            	}
				break;
		}
		
		doLoadData(LOAD_DATA,0);
		
		if (loadingDataEnd) {
    		loadingDataEnd = false;
    		listview.removeLoadEndView();
    		listview.removeFooterView(moreview);
    		listview.addFooterView(moreview, null, false);
		}
	}
	
}
