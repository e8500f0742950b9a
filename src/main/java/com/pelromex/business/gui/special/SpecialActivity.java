/*
 * Shows a paged list of shops for one event and lets the user reorder it by overall order, price
 * or sales. Pages of LOAD_SIZE rows come from SpecialListNet, using the event's eventContent and
 * the current sort type. initCenterView builds the list, footer and sort headers and asks for the
 * first page. initData and refreshView switch on the same request code that doLoadData is given
 * (params[0]), with the offset in params[1]. A first-page load replaces infos, while a more-load
 * fetches into moreinfos and refreshView appends it. The inherited loadingData and loadingDataEnd
 * flags gate further page requests, and every sort tap restarts from offset 0.
 */
package com.pelromex.business.gui.special;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.view.LoadMoreScrollListener;
import com.pelromex.base.gui.view.LoadMoreView;
import com.pelromex.business.R;
import com.pelromex.business.gui.detail.ShopDetailNewActivity;
import com.pelromex.business.gui.page.ShopListAdapter;
import com.pelromex.business.module.EventInfo;
import com.pelromex.business.module.ShopInfo;
import com.pelromex.business.net.SpecialListNet;
import com.pelromex.business.util.BannerStart;
import com.pelromex.business.view.ShopListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SpecialActivity extends MarketBaseActivity implements View.OnClickListener
{
	
	/**
	 * Request codes read back as params[0]; LOAD_SIZE is both the page size and the threshold that
	 * decides whether the last page has been reached.
	 */
	private static final int LOAD_DATA = 0;
	private static final int LOAD_MORE_DATA = 1;
	private static final int LOAD_SIZE = 20;
	private ShopListView listview = null;
	private ShopListAdapter adapter = null;
	private List<ShopInfo> infos = null;
	private List<ShopInfo> moreinfos = null;
	private LoadMoreView moreview = null;
	private EventInfo eventinfo = null;
	
	/**
	 * Sort code sent with each request: 0 for the default order, 1 and 2 alternate on repeated
	 * price taps, 3 and 4 on repeated sales taps.
	 */
	private int type = 0;
	/**
	 * These flags choose which arrow icon the price and sales headers show; tapping one header
	 * clears the other's flag.
	 */
	private boolean hasLoadPrice = false;
	private boolean hasLoadSales = false;
	
	private TextView ordersum = null;
	private TextView orderprice = null;
	private TextView ordersalse = null;
	
	private Drawable nomal = null;
	private Drawable small = null;
	private Drawable big = null;
	
	@Override
	protected void initCenterView()
	{
		// The extra is required: eventName sets the title and eventContent goes into every list
		// request.
		eventinfo = (EventInfo)getIntent().getSerializableExtra("EVENTINFO");
		setCenterView(R.layout.classlist_layout);
		listview = (ShopListView)findViewById(R.id.classlist_lv);
		infos = new ArrayList<ShopInfo>();
		adapter = new ShopListAdapter(this, infos, null);
		// Tapping retry in the footer goes through the same guarded path as scrolling to the end.
		moreview = new LoadMoreView(this)
		{
			@Override
			public void tryAgain()
			{
				loadMoerData();
			}
		};
		
		listview.setOnScrollListener(new LoadMoreScrollListener(
		                                     ImageLoader.getInstance(), true, true,
		                                     new LoadMoreScrollListener.setOnScrollToEndListener()
		{
			
			@Override
			public void loadMoreWhenScrollToEnd()
			{
				loadMoerData();
			}
		}));
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// position is used directly as an index into infos; the rows after the shops are
				// footer views.
				ShopDetailNewActivity.startShopDetailById(SpecialActivity.this, infos.get(position).getShopId(), null);
			}
		});
		
		ordersum = (TextView)findViewById(R.id.orderby_sum);
		orderprice = (TextView)findViewById(R.id.orderby_price_txt);
		ordersalse = (TextView)findViewById(R.id.orderby_sales_txt);
		
		findViewById(R.id.orderby_price).setOnClickListener(this);
		findViewById(R.id.orderby_sales).setOnClickListener(this);
		ordersum.setOnClickListener(this);
		// Each icon is given bounds equal to its minimum size, because setCompoundDrawables draws
		// nothing for a drawable without bounds.
		nomal = getResources().getDrawable(R.drawable.order_up_icon);
		nomal.setBounds(0, 0, nomal.getMinimumWidth(), nomal.getMinimumHeight());
		small = getResources().getDrawable(R.drawable.order_up_icon);
		small.setBounds(0, 0, small.getMinimumWidth(), small.getMinimumHeight());
		big = getResources().getDrawable(R.drawable.order_up_icon);
		big.setBounds(0, 0, big.getMinimumWidth(), big.getMinimumHeight());
		
		titleBarView.setTitle(eventinfo.eventName);
		titleBarView.setRightTextVisibility("分类");
		titleBarView.setRightTextListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				BannerStart.startTabMain(SpecialActivity.this);
				finish();
			}
		});
		
		doLoadData(LOAD_DATA, 0);
	}
	
	@Override
	protected boolean initData(Integer... params)
	{
		boolean issuccess = true;
		switch (params[0])
		{
		
			case LOAD_DATA:
				// params[1] is 0 here; a null or empty result counts as failure, so the error view
				// appears instead of an empty list.
				infos = SpecialListNet.speciallist(params[1], LOAD_SIZE, type, eventinfo.eventContent);
				if (infos == null || infos.size() == 0)
				{
					issuccess = false;
				}
				else
				{
					issuccess = true;
				}
				break;
			
			case LOAD_MORE_DATA:
				// The previous page is dropped before fetching; an empty but non-null page still
				// counts as success, so refreshView can mark the end.
				if (moreinfos != null)
				{
					moreinfos.clear();
					moreinfos = null;
				}
				moreinfos = SpecialListNet.speciallist(params[1], LOAD_SIZE, type, eventinfo.eventContent);
				if (moreinfos != null)
				{
					issuccess = true;
				}
				else
				{
					issuccess = false;
				}
				break;
		}
		return issuccess;
	}
	
	@Override
	protected void refreshView(boolean initSuccess, Integer... params)
	{
		switch (params[0])
		{
		
			case LOAD_DATA:
				if (initSuccess)
				{
					// Old footers are removed first so that reloading after a sort change does not
					// stack them.
					listview.removeLoadEndView();
					listview.removeFooterView(moreview);
					loadingDataEnd = false;
					// A first page shorter than LOAD_SIZE means there is no more data: for
					// example, 12 rows show the end marker, while exactly 20 add the load-more
					// footer.
					if (infos.size() < LOAD_SIZE)
					{
						loadingDataEnd = true;
						listview.addLoadEndView(SpecialActivity.this);
					}
					else
					{
						listview.addFooterView(moreview, null, false);
					}
					adapter.setShopListInfos(infos);
					listview.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					
				}
				else
				{
					showErrorView();
				}
				break;
			
			case LOAD_MORE_DATA:
				if (initSuccess)
				{
					// Appending moves the next offset to the new infos.size(); after 20 + 20 rows,
					// the next request asks from 40.
					infos.addAll(moreinfos);
					// A full page keeps the footer; a short page, including zero rows, swaps the
					// footer for the end marker and stops further requests.
					if (moreinfos.size() >= LOAD_SIZE)
					{
						adapter.notifyDataSetChanged();
					}
					else
					{
						loadingDataEnd = true;
						listview.removeFooterView(moreview);
						listview.addLoadEndView(SpecialActivity.this);
						adapter.notifyDataSetChanged();
					}
				}
				else
				{
					// While the retry button shows, loadMoerData skips scroll-triggered requests.
					moreview.showTryAgainButton(true);
				}
				// Cleared on both outcomes so that a later scroll can request again.
				loadingData = false;
				break;
		}
	}
	
	
	@Override
	protected void tryAgain()
	{
		super.tryAgain();
		doLoadData(LOAD_DATA, 0);
	}
	
	private void loadMoerData()
	{
		// Asks for the next page only when a list exists, the end is not reached, no request is
		// running and the footer is not in retry state; loadingData is set here and cleared in
		// refreshView.
		if (infos != null && !loadingDataEnd && !loadingData && !moreview.isShowTryAgain())
		{
			loadingData = true;
			doLoadData(LOAD_MORE_DATA, infos.size());
		}
	}
	
	
	@Override
	public void onClick(View v)
	{
		// Each header updates colours, icons and type; the reload after the switch then restarts
		// from offset 0.
		switch (v.getId())
		{
		
			case R.id.orderby_sum:
				ordersum.setTextColor(getResources().getColor(R.color.view_bg_color));
				orderprice.setTextColor(getResources().getColor(R.color.gary_txt_color));
				ordersalse.setTextColor(getResources().getColor(R.color.gary_txt_color));
				hasLoadPrice = false;
				hasLoadSales = false;
				orderprice.setCompoundDrawables(nomal, null, null, null);
				ordersalse.setCompoundDrawables(nomal, null, null, null);
				type = 0;
				break;
			
			case R.id.orderby_price:
				ordersalse.setCompoundDrawables(nomal, null, null, null);
				hasLoadSales = false;
				// hasLoadPrice is read before it flips: the first tap shows small with type 1, the
				// second big with type 2, the third small with type 1 again.
				if (hasLoadPrice)
				{
					orderprice.setCompoundDrawables(big, null, null, null);
				}
				else
				{
					orderprice.setCompoundDrawables(small, null, null, null);
				}
				hasLoadPrice = !hasLoadPrice;
				ordersum.setTextColor(getResources().getColor(R.color.gary_txt_color));
				orderprice.setTextColor(getResources().getColor(R.color.view_bg_color));
				ordersalse.setTextColor(getResources().getColor(R.color.gary_txt_color));
				if (type == 1)
				{
					type = 2;
				}
				else
				{
					type = 1;
				}
				break;
			
			case R.id.orderby_sales:
				orderprice.setCompoundDrawables(nomal, null, null, null);
				hasLoadPrice = false;
				// For sales the icons run the other way round: the first tap shows big with type
				// 3, the second small with type 4.
				if (hasLoadSales)
				{
					ordersalse.setCompoundDrawables(small, null, null, null);
				}
				else
				{
					ordersalse.setCompoundDrawables(big, null, null, null);
				}
				hasLoadSales = !hasLoadSales;
				ordersum.setTextColor(getResources().getColor(R.color.gary_txt_color));
				orderprice.setTextColor(getResources().getColor(R.color.gary_txt_color));
				ordersalse.setTextColor(getResources().getColor(R.color.view_bg_color));
				if (type == 3)
				{
					type = 4;
				}
				else
				{
					type = 3;
				}
				break;
		}
		doLoadData(LOAD_DATA, 0);
	}
	
	/**
	 * The extra key must match the "EVENTINFO" key read in initCenterView.
	 */
	public static void startSpecialListActivity(Context context, EventInfo info)
	{
		Intent intent = new Intent(context, SpecialActivity.class);
		intent.putExtra("EVENTINFO", info);
		context.startActivity(intent);
	}
}
