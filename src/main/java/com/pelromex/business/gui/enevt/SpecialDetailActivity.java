/*
 * Shows one promotion or special event: a header with banner, gift image, intro text and, for
 * event type 1, a category grid, above a paged list of shops. The event type and id come from
 * intent extras. For each load code passed to doLoadData, initData fetches a page through
 * EnevtDetailNet and refreshView applies it. The first load replaces infos, while each load-more
 * appends a page of up to ten shops to infos, which the active adapter shares. Picking a category
 * resets paging and reloads page one for that category id.
 */
package com.pelromex.business.gui.enevt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.view.LoadMoreScrollListener;
import com.pelromex.base.gui.view.LoadMoreView;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.module.EnevtClassifyInfo;
import com.pelromex.business.module.EnevtDetailMixInfo;
import com.pelromex.business.module.ShopInfo;
import com.pelromex.business.net.EnevtDetailNet;
import com.pelromex.business.view.ShopListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SpecialDetailActivity extends MarketBaseActivity {

	/**
	 * Load codes passed as params[0] through doLoadData to both initData and refreshView.
	 */
	private static final int LOAD_EVENT_DETAIL_DATA = 0;
	private static final int LOAD_MORE_EVENT_DETAIL_DATA = 1;
	/**
	 * Page size; a page shorter than this is taken as the last one, so a reply of 7 shops ends
	 * paging.
	 */
	private static final int LOAD_DATA_SIZE = 10;
	private ImageLoaderManager imageLoader = null;
	private View header = null;
	private ImageView bannerIv = null;
	private ImageView giftIv = null;
	private TextView introTv = null;
	private GridView gridview = null;
	private ClassifyTitleAdapter headAdapter = null;
	/**
	 * Category id sent with every request; it stays 0 until a grid cell is picked.
	 */
	private int classId = 0;
	private EnevtDetailMixInfo mixInfo = null;
	private List<EnevtClassifyInfo> classifyInfos = null;
	private List<ShopInfo> infos = null;
	/**
	 * Holds only the latest load-more page; its items are copied into infos, and it is cleared
	 * before the next load-more request.
	 */
	private List<ShopInfo> moreInfos = null;
	private ShopListView list = null;
	private SpecialDetailAdapter adapter = null;
	private SpecialDetailAdapterTwo adaptertwo = null;
	private LoadMoreView moreview = null;
	private boolean haserror = false;
	/**
	 * Set once the first type-1 result has attached the header, footer and adapter, so a category
	 * reload only swaps the data.
	 */
	private boolean once = false;
	private boolean ischangclass = false;
	private DataCollectInfo collectInfo = null;//采集数据
	/**
	 * Static, so getEventType reports the type of the most recently loaded event across instances.
	 */
	private static int proType = 0;//活动类型
	private int mixType = 0;//this instance's event type
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The lists are created before super.onCreate so that they are non-null if the base class
		// builds the center view from inside it, where the adapters receive infos.
		imageLoader = ImageLoaderManager.getInstance();
		infos = new ArrayList<ShopInfo>();
		classifyInfos = new ArrayList<EnevtClassifyInfo>();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initCenterView() {
		setCenterView(R.layout.promotion_detail_layout);
		collectInfo = BaseCollectManager.getCollectInfo(this);
		titleBarView.setTitle("");
		titleBarView.setRightIcon(R.drawable.icons_more);
		// The right icon leaves the detail screen: types 1 and 2 first open their event list
		// activity, and finish runs for every type.
		titleBarView.setRightListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				int type = getIntent().getIntExtra("Event_type", 0);
				switch (type) {
				case 1:
					Intent intent = new Intent(SpecialDetailActivity.this,PromotionActivity.class);
					startActivity(intent);
					break;
				case 2:
					Intent intent1 = new Intent(SpecialDetailActivity.this,SpecialActivity.class);
					startActivity(intent1);
					break;
				}
				finish();
			}
		});
		list = (ShopListView) findViewById(R.id.promotion_detail_elv);
		list.setDividerHeight(0);
		// Both adapters start on the empty infos list, and refreshView gives the fetched list to
		// the one matching the event type; each adapter gets its own clone of the collect info.
		adapter = new SpecialDetailAdapter(infos, this,collectInfo.clone());
		adapter.setDetailClassId(getIntent().getStringExtra("Event_id"));
		adaptertwo = new SpecialDetailAdapterTwo(this, infos, collectInfo.clone());
		adaptertwo.setDetailClassId(getIntent().getStringExtra("Event_id"));
		headAdapter = new ClassifyTitleAdapter(classifyInfos, this);
		
		header = View.inflate(this, R.layout.promotion_detail_head_layout, null);
		bannerIv =  (ImageView) header.findViewById(R.id.enevt_banner_iv);
		giftIv = (ImageView) header.findViewById(R.id.enevt_gift_iv);
		introTv = (TextView) header.findViewById(R.id.enevt_gift_tv);
		gridview = (GridView) header.findViewById(R.id.enevt_gradlayout);
		// Choosing a category highlights it, switches classId and reloads page one; if the
		// previous category had reached its end, the paging flags reset and the end view gives way
		// to the load-more footer, so scrolling can load again.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				headAdapter.setSelectPos(position);
				headAdapter.notifyDataSetChanged();
				classId = classifyInfos.get(position).vid;
				if(loadingDataEnd){
					loadingDataEnd = false;
					loadingData = false;
					list.removeLoadEndView();
					list.addFooterView(moreview,null,false);
				}
				doLoadData(LOAD_EVENT_DETAIL_DATA);
			}
		});
		// The footer's retry and the scroll-to-end listener both go through loadMoerData and its
		// guards.
		moreview = new LoadMoreView(this) {
			@Override
			public void tryAgain() {
				loadMoerData();
			}
		};
		list.setOnScrollListener(new LoadMoreScrollListener(ImageLoader.getInstance(),
				true,true,new LoadMoreScrollListener.setOnScrollToEndListener() {	
					@Override
					public void loadMoreWhenScrollToEnd() {
						loadMoerData();
					}
		}));
		doLoadData(LOAD_EVENT_DETAIL_DATA);
	}

	@Override
	protected boolean initData(Integer... params) {
		switch (params[0]) {
		case LOAD_EVENT_DETAIL_DATA:
			// First page: offset 0 with the current classId; infos is replaced by the returned
			// list, and a missing reply or list reports failure.
			mixInfo = EnevtDetailNet.enevtDetailInfos(getIntent().getIntExtra("Event_type", 0),
					getIntent().getStringExtra("Event_id"),
					classId,0,LOAD_DATA_SIZE);
			if (mixInfo != null && mixInfo.getMixDate() != null) {
				infos = mixInfo.getMixDate();
				return true;
			} else {
				return false;
			}
		case LOAD_MORE_EVENT_DETAIL_DATA:
			if(moreInfos != null){
				moreInfos.clear();
				moreInfos = null;
			}
			// The next page starts at params[1], the number of shops already shown, e.g. 10 after
			// one full page.
			mixInfo = EnevtDetailNet.enevtDetailInfos(getIntent().getIntExtra("Event_type", 0),
					getIntent().getStringExtra("Event_id"),
					classId,params[1],LOAD_DATA_SIZE);
			if(mixInfo != null && mixInfo.getMixDate() != null){
				moreInfos = mixInfo.getMixDate();
				return true;
			}else{
				return false;
			}
		}
		// Codes other than the two known ones report success and do no work.
		return true;
	}
	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		switch (params[0]) {
		case LOAD_EVENT_DETAIL_DATA:
			if(initSuccess){
				// Title, banner and intro are set only when present; a missing gift or intro hides
				// its view.
				if(StringUtil.hasData(mixInfo.getMixtitle())){
					titleBarView.setTitle(mixInfo.getMixtitle());
				}
				if(StringUtil.hasData(mixInfo.getMixbanner())){
					imageLoader.displayImage(mixInfo.getMixbanner(), bannerIv, imageLoader.getImageLoaderOptions());
				}
				if(StringUtil.hasData(mixInfo.getMixgift())){
					imageLoader.displayImage(mixInfo.getMixgift(),giftIv, imageLoader.getImageLoaderOptions());
				}else{
					giftIv.setVisibility(View.GONE);
				}
				if(StringUtil.hasData(mixInfo.getMixintro())){
					introTv.setText(mixInfo.getMixintro());
				}else{
					introTv.setVisibility(View.GONE);
				}
				proType = mixInfo.getMixtype();
				mixType = proType;
				// Type 1 lists shops with adaptertwo under an optional category grid, and type 2
				// uses adapter with no grid; any other type leaves the list unset.
				switch(mixInfo.getMixtype()){
				case 1:
					classifyInfos = mixInfo.getMixClassify();
					if(infos.size() > 0){
						adaptertwo.setShopListInfos(infos);
						if(once == false){
							loadingView.setVisibility(View.GONE);
							if(classifyInfos.size() > 0){
								headAdapter.setInfos(classifyInfos);
								gridview.setAdapter(headAdapter);
								headAdapter.notifyDataSetChanged();
							}else{
								gridview.setVisibility(View.GONE);
							}
							list.addHeaderView(header, null, false);
							list.addFooterView(moreview);
							list.setAdapter(adaptertwo);
							adaptertwo.notifyDataSetChanged();
							once = true;
						}else{
							adaptertwo.setShopListInfos(infos);
							adaptertwo.notifyDataSetChanged();
						}
						// Fewer than ten shops means no further pages, so the load-more footer is
						// replaced by the end view.
						if(infos.size() < LOAD_DATA_SIZE){
							loadingDataEnd = true;
							list.removeFooterView(moreview);
							list.addLoadEndView(this);
							adapter.notifyDataSetChanged();
						}
					}else{
						showErrorView(R.drawable.icon_shopcar_none, "亲，当前活动还没开始哦～", true, "查看更多活动");
					}
					break;
				case 2:
					if(infos.size() > 0){
						// For type 2 the footer is added only when a full page came back, so a
						// short first page never shows it.
						if(infos.size() < LOAD_DATA_SIZE){
							loadingDataEnd = true;
						}else{
							list.addFooterView(moreview, null, false);
						}
						adapter.setShopInfo(infos);
						list.addHeaderView(header);
						list.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}else{
						showErrorView(R.drawable.icon_shopcar_none, "亲，当前活动还没开始哦～", true, "查看更多活动");
					}
					break;
				}
				// The event id is recorded under content_id only after a successful first load.
				BaseCollectManager.addRecord(collectInfo, "content_id", getIntent().getStringExtra("Event_id"));
			}else{
				showErrorView(R.drawable.icon_shopcar_none, "亲，当前活动还没开始哦～", true, "查看更多活动");
			}
			break;
		case LOAD_MORE_EVENT_DETAIL_DATA:
			if(initSuccess){
				// Appending into infos is enough here, because the active adapter holds that same
				// list; notify redraws it.
				if(moreInfos.size() != 0){
					infos.addAll(moreInfos);
					switch(mixType){
					case 1:
						headAdapter.notifyDataSetChanged();
						adaptertwo.notifyDataSetChanged();
						break;
					case 2:
						adapter.notifyDataSetChanged();
						break;
					}
					
				}
				// A short page, including an empty one, ends paging the same way as on the first
				// load.
				if(moreInfos.size() < LOAD_DATA_SIZE){
					loadingDataEnd = true;
					list.removeFooterView(moreview);
					list.addLoadEndView(this);
					switch(mixType){
					case 1:
						adaptertwo.notifyDataSetChanged();
						break;
					case 2:
						adapter.notifyDataSetChanged();
						break;
					}
					
				}
			}else{
				// A failed page shows the retry button, and while it shows, loadMoerData does
				// nothing.
				moreview.showTryAgainButton(true);
			}
			// Cleared on both success and failure so the next scroll or retry can request again.
			loadingData = false;
			break;
		}
	}
	
	private void loadMoerData(){
		// Requests only when paging has not ended, no request is running and no retry button
		// shows; loadingData is set at once, so repeated scroll callbacks cannot start a second
		// request.
		if(infos != null && loadingDataEnd == false && loadingData == false && 
				moreview.isShowTryAgain()== false){
			loadingData = true;
			doLoadData(LOAD_MORE_EVENT_DETAIL_DATA,infos.size());
		}
	}
	
	@Override
	protected void tryAgain() {
		super.tryAgain();
		// When haserror is set, this retries the first load; otherwise the error view's button
		// finishes this screen and opens the event list for types 1 and 2.
		if(haserror){
			doLoadData(LOAD_EVENT_DETAIL_DATA);
			haserror = false;
		}else{
			switch (getIntent().getIntExtra("Event_type", 0)) {
			case 1:
					finish();
					Intent pro = new Intent(SpecialDetailActivity.this,PromotionActivity.class);
					startActivity(pro);
				break;
			case 2:
					finish();
					Intent spe = new Intent(SpecialDetailActivity.this,SpecialActivity.class);
					startActivity(spe);
				break;
			}
		}
	}

	
	/**
	 * Event_type and Event_id are the extras this activity reads back for every request and
	 * navigation.
	 */
	public static void startSpecialDetailActivityById(Context context,int type,String id,DataCollectInfo collectInfo) {
		Intent intent = new Intent(context, SpecialDetailActivity.class);
		intent.putExtra("Event_type", type);
		intent.putExtra("Event_id", id);
		intent.putExtra("DATACOLLECT_INFO", collectInfo);
		context.startActivity(intent);
	}
	
	public static int getEventType(){
		return proType;
	}
	
}
