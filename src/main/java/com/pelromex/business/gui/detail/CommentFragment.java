/*
 * Shows a shop's comments as a paged list whose header holds the overall rating and four filter
 * tabs. doLoadData passes a mode and an offset to initData, which fetches a page of LOAD_DATA_SIZE
 * comments from CommentNet for the current type, and the same arguments reach refreshView, which
 * updates the list. The first-page mode replaces the list and resets paging; the more mode appends
 * and stops paging once a short page arrives. A tab click changes type and reloads from offset 0.
 * When the fragment becomes visible, a browse record goes to BaseCollectManager.
 */
package com.pelromex.business.gui.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.main.MarketBaseFragment;
import com.pelromex.base.gui.main.OnLoadData;
import com.pelromex.base.gui.view.LoadMoreScrollListener2;
import com.pelromex.base.gui.view.LoadMoreView;
import com.pelromex.business.R;
import com.pelromex.business.module.CommentInfo;
import com.pelromex.business.module.ShopInfo;
import com.pelromex.business.net.CommentNet;
import com.pelromex.business.view.ShopListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommentFragment extends MarketBaseFragment implements
		OnLoadData, View.OnClickListener {
	
	private static final int LOAD_DATA_FIRST = 0;
	private static final int LOAD_DATA_MORE = 1;
	
	private static final int LOAD_DATA_SIZE = 20;
	
	private ShopInfo shopInfo = null;
	private TextView starnum = null;
	private RatingBar star = null;
	private ShopListView listview  = null;
	private CommentAdapter adapter = null;
	private List<CommentInfo> infos = null;
	
	/**
	 * Holds the latest extra page until refreshView appends it to infos.
	 */
	private List<CommentInfo> moreinfos = null;
	
	private LoadMoreView moreview = null;
	
	private int type = 0;  //0 全部 1 满意 2一般 3不满意
	/**
	 * Set once the adapter is attached, so setAdapter runs only on the first non-empty load.
	 */
	private boolean hasLoadcomment = false;
	/**
	 * The header is filled from shopInfo on the first successful load only.
	 */
	private boolean hassetHeader = false;
	private View headerview = null;
	
	private ImageView up = null;
	
	private TextView[] tab = new TextView[4];
	
	private DataCollectInfo collectInfo = null;
	/**
	 * Stays empty unless the activity's intent carries EVENT_ID.
	 */
	private String eventId = "";
	
	public CommentFragment() {
		
	}
	
	/**
	 * shopInfo is created here, or in onCreate from the arguments when the system recreates the
	 * fragment, because later code dereferences it.
	 */
	public CommentFragment(String shopId) {
		shopInfo = new ShopInfo();
		shopInfo.setShopId(shopId);
		Bundle args = new Bundle();
		args.putString("SHOP_ID", shopId);
		setArguments(args);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated by the system with the empty constructor: the shop comes from the arguments.
		if (shopInfo == null) {
			shopInfo = new ShopInfo();
			shopInfo.setShopId(getArguments().getString("SHOP_ID"));
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		//fragment可见时记录浏览数据
		if(isVisibleToUser) {
			if(eventId.equals("")) {
				// With no event id, the shop id is sent as both content_id and sku.
				BaseCollectManager.addRecord(collectInfo, "content_id", shopInfo.getShopId(), "sku", shopInfo.getShopId());
			}else {
				BaseCollectManager.addRecord(collectInfo, "content_id", eventId, "sku", shopInfo.getShopId());
			}
		}
		
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	protected void initView(RelativeLayout view) {
		
		titleBarView.setVisibility(View.GONE);
		
		setCenterView(R.layout.listview_layout);
		
		collectInfo = BaseCollectManager.getCollectInfo(getActivity()).clone();
		if(collectInfo.getType().equals("")) {
			collectInfo.setType("1");
		}
		collectInfo.setAction("6");
		if(getActivity().getIntent().hasExtra("EVENT_ID")) {
			eventId = getActivity().getIntent().getStringExtra("EVENT_ID");
		}
		headerview = View.inflate(getActivity(),R.layout.comment_layout,null);
		starnum = (TextView) headerview.findViewById(R.id.comment_starnum);
		star = (RatingBar) headerview.findViewById(R.id.comment_star);
		tab[0] = (TextView) headerview.findViewById(R.id.comment_all);
		tab[1] = (TextView) headerview.findViewById(R.id.comment_perfect);
		tab[2] = (TextView) headerview.findViewById(R.id.comment_ordinary);
		tab[3] = (TextView) headerview.findViewById(R.id.comment_terrible);
		tab[0].setOnClickListener(this);
		tab[1].setOnClickListener(this);
		tab[2].setOnClickListener(this);
		tab[3].setOnClickListener(this);
		listview = (ShopListView) view.findViewById(R.id.shoplist_lv);
		// The header is added before refreshView sets the adapter, which older Android versions
		// require. Passing false keeps it from being selected.
		listview.addHeaderView(headerview,null,false);
		up = (ImageView) view.findViewById(R.id.shop_up);
		up.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The smooth scroll is followed by setSelection, which jumps straight to the top.
				listview.smoothScrollToPosition(0);
				listview.setSelection(0);
				up.setVisibility(View.GONE);
				
			}
		});
		infos = new ArrayList<CommentInfo>();
		
		adapter = new CommentAdapter(getActivity(), infos);
		
		moreview = new LoadMoreView(getActivity()){ 
		    @Override
		    public void tryAgain() {  
		    	CommentFragment.this.loadMoerData();
		    }  
		};
		
		listview.setOnScrollListener(new LoadMoreScrollListener2(ImageLoader.getInstance(), true, true, new LoadMoreScrollListener2.setOnScrollToEndListener() {
			
			@Override
			public void loadMoreWhenScrollToEnd() {
				
				CommentFragment.this.loadMoerData();
				
			}

			@Override
			public void onScrollChanged(int position) {
				
				// The back-to-top button shows only after the list scrolls past position 7.
				if(position > 7) {
					up.setVisibility(View.VISIBLE);
				}else {
					up.setVisibility(View.GONE);
				}
				
			}
		}));
		doLoadData(LOAD_DATA_FIRST,0);
	}

	@Override
	protected boolean initData(Integer... params) {
		boolean success = true;
		// params[0] is the load mode; params[1] is the offset of the first comment to fetch.
		switch (params[0]) {
		case LOAD_DATA_FIRST:
			// Replaces infos with a new list; the adapter receives it only in refreshView.
			infos = CommentNet.shopComment(shopInfo, type, params[1], LOAD_DATA_SIZE);
			if(infos != null) {
				success = true;
			}else {
				success = false;
			}
			break;
		case LOAD_DATA_MORE:
			if(moreinfos != null) {
				moreinfos.clear();
				moreinfos = null;
			}
			
			// The offset is the count already shown, so 20 loaded comments ask for comments from
			// index 20 on.
			moreinfos = CommentNet.shopComment(shopInfo, type, params[1], LOAD_DATA_SIZE);
			if(moreinfos != null) {
				success = true;
			}else {
				success = false;
			}
		default:
			break;
		}
		return success;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		switch (params[0]) {
		case LOAD_DATA_FIRST:
			if(initSuccess) {
				// The footer is removed first so a full page never adds it twice.
				listview.removeFooterView(moreview);
				if(infos.size() > 0) {
					// A first page shorter than LOAD_DATA_SIZE means nothing more to load, so no
					// footer is added. A full page of 20 adds the load-more footer and lets paging
					// start again after a shorter tab.
					if(infos.size() < LOAD_DATA_SIZE) {
						loadingDataEnd = true;
					}else {
						loadingDataEnd = false;
						listview.addFooterView(moreview,null,false);
					}
					adapter.setCommentInfo(infos);
					if(hasLoadcomment == false) {
						listview.setAdapter(adapter);
						hasLoadcomment = true;
					}
					adapter.notifyDataSetChanged();
				}else {
					// The empty-state view is shown only if no list was ever attached. Otherwise
					// the list, whose header holds the tabs, stays and shows no comments.
					if(hasLoadcomment == false) {
						showErrorView(R.drawable.net_error,"还没有评论，一血是您的", false);
					}else {
						adapter.setCommentInfo(infos);
						adapter.notifyDataSetChanged();
					}
					
				}
				if(hassetHeader == false) {
					setHeadData();
				}
			}else {
				// A failed first load shows the error view; tryAgain then reloads the first page.
				showErrorView();
			}
			break;
		case LOAD_DATA_MORE:
			if(initSuccess) {
				// After a first-page load the adapter holds this same list, so the appended items
				// appear on notify. For example, 20 plus a page of 13 gives 33 comments; 13 is
				// below 20, so paging ends and the footer is removed.
				infos.addAll(moreinfos);
				if(moreinfos.size() >= LOAD_DATA_SIZE) {
					adapter.notifyDataSetChanged();
				}else {
					loadingDataEnd = true;
					listview.removeFooterView(moreview);
					adapter.notifyDataSetChanged();
				}
			}else {
				// loadMoerData does nothing while the retry button is showing.
				moreview.showTryAgainButton(true);
			}
			// Cleared on success and on failure so a later scroll can load again.
			loadingData = false;
		default:
			break;
		}
	}
	
	private void setHeadData() {
		starnum.setText("综合评分："+shopInfo.getShopCommentStar()+"");
		star.setRating(shopInfo.getShopCommentStar());
		tab[0].setText("全部("+shopInfo.getShopAllComment()+")");
		tab[1].setText("满意("+shopInfo.getShopStaComment()+")");
		tab[2].setText("一般("+shopInfo.getShopSameComment()+")");
		tab[3].setText("不满意("+shopInfo.getShopUnStaComment()+")");
		
		hassetHeader = true;
	}
	
	private void loadMoerData() {
		// Loads only when a list exists, paging has not ended, no load is running and no retry is
		// pending.
		if (infos != null && !loadingDataEnd
				&& !loadingData && !moreview.isShowTryAgain()) {
			loadingData = true;
			doLoadData(LOAD_DATA_MORE,infos.size());
		}
	}

	@Override
	protected void setDataAgain() {
		
	}
	
	@Override
	protected void tryAgain() {
		super.tryAgain();
		doLoadData(LOAD_DATA_FIRST,0);
	}
	
	@Override
	public void onLoadData() {
		
	}

	/**
	 * Each tab sets type to its own index and reloads from offset 0; the tab colours follow type
	 * after any click.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_all:
			type = 0;
			doLoadData(LOAD_DATA_FIRST,0);
			break;
		case R.id.comment_perfect:
			type = 1;
			doLoadData(LOAD_DATA_FIRST,0);
			break;
		case R.id.comment_ordinary:
			type = 2;
			doLoadData(LOAD_DATA_FIRST,0);
			break;
		case R.id.comment_terrible:
			type = 3;
			doLoadData(LOAD_DATA_FIRST,0);
			break;

		default:
			break;
		}
		setTabColor(type);
	}
	
	/**
	 * The tab whose index equals type gets the highlight colours; the other three get the normal
	 * ones.
	 */
	private void setTabColor(int type) {
		for(int i = 0 ;i < tab.length ;i ++) {
			if(type == i){
				tab[i].setTextColor(getActivity().getResources().getColor(R.color.white));
				tab[i].setBackgroundResource(R.color.main_color);
			}else {
				tab[i].setTextColor(getActivity().getResources().getColor(R.color.txt_color));
				tab[i].setBackgroundResource(R.color.main_bg1);
			}
		}
	}
}
