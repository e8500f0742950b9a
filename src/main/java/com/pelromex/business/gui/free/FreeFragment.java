/*
 * Shows a pull-to-refresh list of shops fetched from FreeNet.freelist in pages of LOAD_SIZE (20).
 * The list sits under a header whose image comes from the first shop, and has a load-more footer
 * and a scroll-to-top icon. initView builds the list, header and listeners and starts the first
 * load; pull-to-refresh and tryAgain both reload from offset 0. initData and refreshView switch on
 * indexs[0] to tell a first load from a load-more, and take indexs[1] as the offset. The base
 * flags loadingData and loadingDataEnd, shared with loadMoerData, stop load-more requests from
 * overlapping or running past the last page.
 */
package com.pelromex.business.gui.free;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.gui.main.MarketBaseFragment;
import com.pelromex.base.gui.main.OnLoadData;
import com.pelromex.base.gui.view.LoadMoreScrollListener2;
import com.pelromex.base.gui.view.LoadMoreView;
import com.pelromex.business.R;
import com.pelromex.business.gui.detail.ShopDetailNewActivity;
import com.pelromex.business.gui.page.ShopListAdapter;
import com.pelromex.business.module.ShopInfo;
import com.pelromex.business.net.FreeNet;
import com.pelromex.business.view.ReFreshListView;
import com.pelromex.business.view.TrolleryView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 0元购
 */
public class FreeFragment extends MarketBaseFragment implements OnLoadData{
	
	private static final int LOAD_DATA = 0;
	private static final int LOAD_MORE_DATA = 1;
	private static final int LOAD_SIZE = 20;
	
	private List<ShopInfo> infos = null;
	private List<ShopInfo> moreinfos = null;
	
	private ReFreshListView listview = null;
	private ShopListAdapter adapter = null;
	
	private LoadMoreView moreview = null;
	
	private ImageView icon = null;
	private ImageView upIcon = null;
	private TrolleryView trolleryicon = null;
	
	@Override
	public void onDestroy() {
		// Requires that initView has run, since trolleryicon is assigned only there.
		this.trolleryicon.onDestory();
		super.onDestroy();
	}
	
	@Override
	public void onLoadData() {
	}

	@Override
	protected void initView(RelativeLayout view) {
		super.setCenterView(R.layout.refresh_listview_layout);
		
		this.trolleryicon = (TrolleryView) view.findViewById(R.id.shop_trollery_icon);
		super.titleBarView.setVisibility(View.GONE);
		this.listview = (ReFreshListView) view.findViewById(R.id.refresh_lv);
		this.listview.setonRefreshListener(new ReFreshListView.RefreshListViewListener() {
			
			@Override
			public void onRefresh() {
				// A pull refresh reloads the first page; refreshView then ends the refresh state.
				doLoadData(LOAD_DATA,0);
			}
		});
		this.infos = new ArrayList<ShopInfo>();
		this.adapter = new ShopListAdapter(getActivity(), this.infos,null);
		
		this.moreview = new LoadMoreView(getActivity()) {
			
			@Override
			public void tryAgain() {
				loadMoerData();
			}
		};
		this.listview.setOnScrollListener(new LoadMoreScrollListener2(ImageLoader.getInstance(), true, true, new LoadMoreScrollListener2.setOnScrollToEndListener() {
			
			@Override
			public void onScrollChanged(int index) {
				// Hides the up icon for scroll indexes below 3 and shows it from 3 on.
				if(index < 3){
					upIcon.setVisibility(View.GONE);
				}else{
					upIcon.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void loadMoreWhenScrollToEnd() {
				loadMoerData();
			}
		}));

		this.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int index, long id) {
				// the refresh header and the free header take positions 0 and 1
				ShopDetailNewActivity.startShopDetailById(getActivity(),infos.get(index - listview.getHeaderViewsCount()).getShopId(),null);
			}
		});
		this.upIcon = (ImageView) view.findViewById(R.id.shop_up);
		this.upIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listview.smoothScrollToPosition(0);
				listview.setSelection(0);
				upIcon.setVisibility(View.GONE);
			}
		});
		
		View header = View.inflate(getActivity(), R.layout.free_notify_layout, null);
		this.icon = (ImageView) header.findViewById(R.id.free_header_icon);
		// Added as a non-selectable header, before refreshView first calls setAdapter.
		this.listview.addHeaderView(header,null,false);
		
		super.doLoadData(LOAD_DATA,0);
	}

	@Override
	protected boolean initData(Integer... indexs) {
		boolean issuccess = true;
		
		switch (indexs[0]) {
		case LOAD_DATA:
			
			this.infos = FreeNet.freelist(indexs[1], FreeFragment.LOAD_SIZE);
			// An empty first page counts as failure, so the error view shows and refreshView never
			// reads infos.get(0) from an empty list.
			if(this.infos != null && this.infos.size()!= 0){
				issuccess = true;
			}else{
				issuccess = false;
			}
			
			break;
		case LOAD_MORE_DATA:
			
			// The previous page is dropped first, so a failed request leaves moreinfos null rather
			// than holding stale rows.
			if(this.moreinfos != null){
				this.moreinfos.clear();
				this.moreinfos = null;
			}
			
			this.moreinfos = FreeNet.freelist(indexs[1], FreeFragment.LOAD_SIZE);
			if(this.moreinfos != null){
				issuccess = true;
			}else{
				issuccess = false;
			}
			
			break;

		default:
			break;
		}
		return issuccess;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... indexs) {
		switch (indexs[0]) {
		case LOAD_DATA:
			// The refresh state ends whether or not the load succeeded.
			this.listview.stopRefresh();
			if(initSuccess){
				// A short first page, for example 15 items, marks the end, so no load-more footer
				// is added. The old footer goes first, so a refresh does not stack a second one.
				this.listview.removeFooterView(this.moreview);
				if(this.infos.size() < FreeFragment.LOAD_SIZE){
					super.loadingDataEnd = true;
				}else{
					// Reset here, so a refresh after the last page was reached allows paging
					// again.
					super.loadingDataEnd = false;
					this.listview.addFooterView(this.moreview,null,false);
				}
				
				this.adapter.setShopListInfos(this.infos);
				this.listview.setAdapter(this.adapter);
				this.adapter.notifyDataSetChanged();
				// The header image uses the first shop's free URL; initData has ensured there is
				// at least one shop.
				ImageLoaderManager.getInstance().displayImage(infos.get(0).getShopFreeUrl(),
												this.icon, 
												ImageLoaderManager.getInstance().getImageLoaderOptions());
			}else{
				super.showErrorView();
			}
			
			break;
			
		case LOAD_MORE_DATA:
			
			if(initSuccess){
				this.infos.addAll(this.moreinfos);
				// A page shorter than 20, for example 7 shops, ends paging and removes the footer.
				if(this.moreinfos.size() >= FreeFragment.LOAD_SIZE){
					this.adapter.notifyDataSetChanged();
				}else{
					super.loadingDataEnd = true;
					this.listview.removeFooterView(this.moreview);
					this.adapter.notifyDataSetChanged();
				}
			}else{
				// On failure the footer shows its retry button, and loadMoerData skips
				// scroll-triggered loads while that button is showing.
				this.moreview.showTryAgainButton(true);
			}
			
			// Cleared on both outcomes, so loadMoerData can start another request.
			super.loadingData = false;
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void setDataAgain() {
		// With no cached shops the error view shows; otherwise the cached list goes back to the
		// adapter without a new request.
		if(this.infos == null || this.infos.size() == 0){
			super.showErrorView();
		}else{
			this.adapter.setShopListInfos(this.infos);
		}
	}
	
	@Override
	protected void tryAgain() {
		super.tryAgain();
		super.doLoadData(LOAD_DATA,0);
	}
	
	private void loadMoerData(){
		// Skips when there is no list, paging has ended, a load is already running, or the retry
		// button is showing.
		if(this.infos == null || super.loadingDataEnd || super.loadingData || this.moreview.isShowTryAgain()){
			return;
		}
		
		super.loadingData = true;
		// The offset is the number of shops loaded so far, so after one full page the next request
		// starts at offset 20.
		super.doLoadData(LOAD_MORE_DATA, infos.size());
	}

}
