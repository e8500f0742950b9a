/*
 * Lists a user's trend posts in pages of LOAD_SIZE (20), with a load-more footer and a
 * scroll-to-top button. The user id comes from the constructor and is kept in the arguments under
 * "UID" so it survives recreation. initView builds the list and starts doLoadData with LOAD_DATA
 * and offset 0. initData and refreshView both switch on indexs[0] to tell a first load from a
 * load-more, and pass indexs[1] as the offset to TrendsNet.trendsList. Load-more requests go
 * through loadMoerData, which uses the base flags loadingData and loadingDataEnd to stop requests
 * from overlapping or running past the last page.
 */
package com.pelromex.business.gui.forum;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.main.MarketBaseFragment;
import com.pelromex.base.gui.view.LoadMoreScrollListener2;
import com.pelromex.base.gui.view.LoadMoreView;
import com.pelromex.business.R;
import com.pelromex.business.gui.me.TrendsAdapter;
import com.pelromex.business.module.PostbarInfo;
import com.pelromex.business.net.TrendsNet;
import com.pelromex.business.view.ShopListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class UserTrendsFragment extends MarketBaseFragment{
	
	private static final int LOAD_DATA = 0;
	private static final int LOAD_MORE_DATA = 1;
	
	private static final int LOAD_SIZE = 20;
	
	private ShopListView listview = null;
	private TrendsAdapter adapter = null;
	
	private LoadMoreView moreview = null;

	private ImageView up = null;
	
	/**
	 * Rows shown by the adapter; each load-more page is appended here.
	 */
	private List<PostbarInfo> infos = null;
	/**
	 * The last fetched load-more page, held until refreshView appends it to infos.
	 */
	private List<PostbarInfo> moreinfos = null;
	
	
	private String uid = null;
	
	
	private DataCollectInfo collectInfo = null;
	
	public UserTrendsFragment(){
	}
	
	public UserTrendsFragment(String uid){
		this.uid = uid;
		Bundle args = new Bundle();
		args.putString("UID", uid);
		setArguments(args);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Recreated by the system with the empty constructor: the user id comes from the arguments.
		if(getArguments() != null){
			uid = getArguments().getString("UID");
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if(isVisibleToUser){
			// Each time the page becomes visible to the user, records the uid under "content_id"
			// in this page's collect info.
			BaseCollectManager.addRecord(collectInfo, "content_id", uid);
		}
		
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	protected void initView(RelativeLayout view) {
		this.collectInfo = BaseCollectManager.getCollectInfo(getActivity()).clone();
		
		super.titleBarView.setVisibility(View.GONE);
		super.setCenterView(R.layout.forum_detail_list_layout);
		
		this.listview = (ShopListView) view.findViewById(R.id.forum_detail_lv);
		this.infos = new ArrayList<PostbarInfo>();
		
		this.adapter = new TrendsAdapter(infos, getActivity());
		this.moreview = new LoadMoreView(getActivity()) {
			
			@Override
			public void tryAgain() {
				loadMoerData();
			}
		};
		this.listview.setOnScrollListener(new LoadMoreScrollListener2(ImageLoader.getInstance(), true, true, new LoadMoreScrollListener2.setOnScrollToEndListener() {
			
			@Override
			public void onScrollChanged(int index) {
				// Shows the up button once the scroll index passes 3 (for example at 4) and hides
				// it at 3 or less.
				if(index > 3){
					up.setVisibility(View.VISIBLE);
				}else{
					up.setVisibility(View.GONE);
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
				PostbarInfo pinfo = infos.get(index);
				// Only posts with postType 0 open PostbarActivity; a tap on any other type does
				// nothing.
				if (pinfo.postType == 0){
					PostbarActivity.startPostbarActivity(getActivity(), pinfo, null);
				}
			}
		});
		
		this.up = (ImageView) view.findViewById(R.id.shop_up);
		this.up.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts a smooth scroll, then jumps straight to the top with setSelection and
				// hides the button.
				listview.smoothScrollToPosition(0);
				listview.setSelection(0);
				up.setVisibility(View.GONE);
			}
		});
		
		super.doLoadData(LOAD_DATA, 0);
	}

	@Override
	protected boolean initData(Integer... indexs) {
		boolean issuccess = true;
		
		switch (indexs[0]) {
		case LOAD_DATA:
			
			// An empty list still counts as success here; refreshView shows the no-trends view for
			// it.
			this.infos = TrendsNet.trendsList(uid, 0, indexs[1], UserTrendsFragment.LOAD_SIZE);
			if(this.infos != null){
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
			
			this.moreinfos = TrendsNet.trendsList(uid, 0, indexs[1], UserTrendsFragment.LOAD_SIZE);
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
			
			if(initSuccess){
				if(this.infos.size() == 0){
					setNoTrendsView();
				}else{
					setPostbarData();
				}
			}else{
				super.showErrorView();
			}
			
			break;
			
		case LOAD_MORE_DATA:
			
			if(initSuccess){
				this.infos.addAll(this.moreinfos);
				// A short page, for example 7 rows, ends paging: the load-more footer is replaced
				// by the end view.
				if(this.moreinfos.size() >= UserTrendsFragment.LOAD_SIZE){
					this.adapter.notifyDataSetChanged();
				}else{
					super.loadingDataEnd = true;
					this.listview.removeFooterView(this.moreview);
					this.listview.addLoadEndView(getActivity());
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
		if(this.infos != null && this.infos.size() != 0){
			setPostbarData();
		}
	}
	
	private void setPostbarData(){
		// Only a full first page gets the load-more footer. It is added before setAdapter, which
		// older ListView versions require for footers.
		if(this.infos.size() >= UserTrendsFragment.LOAD_SIZE){
			this.listview.addFooterView(this.moreview,null,false);
		}else{
			super.loadingDataEnd = true;
		}
		
		this.adapter.setPostbarinfos(this.infos);
		this.listview.setAdapter(this.adapter);
		this.adapter.notifyDataSetChanged();
	}
	
	private void setNoTrendsView(){
		super.showErrorView(R.drawable.postbar_nomine_icon, "还没有动态哟～",false);
	}
	
	private void loadMoerData(){
		// Skips when there is no list, paging has ended, a load is already running, or the retry
		// button is showing.
		if(this.infos == null || super.loadingDataEnd || super.loadingData || this.moreview.isShowTryAgain()){
			return;
		}
		
		super.loadingData = true;
		// The offset is the row count so far, so after one full page the next request starts at
		// offset 20.
		super.doLoadData(LOAD_MORE_DATA, infos.size());
	}
	
	@Override
	protected void tryAgain() {
		super.tryAgain();
		// A retry restarts from the first page.
		super.doLoadData(LOAD_DATA, 0);
	}

}
