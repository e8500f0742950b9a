/*
 * Shows one shop item's detail page. onCreate starts the LOAD_DETAIL load by shopId. On success,
 * refreshView fills a header view with the banner gallery and indicator, the sale countdown,
 * prices and promotions, fills the list of detail images, and then chains a LOAD_MAYBE_LIKE load
 * whose recommended items are appended as a footer list. initData fetches and refreshView applies
 * the result, and both switch on the same command code. The hosting activity must implement
 * ShopPurchaseInterface: it is handed the loaded item and told about taps on the category row.
 * setDetailInfo can run again through setDataAgain or tryAgain, and hasLoadDetail keeps it from
 * attaching the header and adapters twice.
 */
package com.pelromex.business.gui.detail;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.main.MarketBaseFragment;
import com.pelromex.base.gui.main.OnLoadData;
import com.pelromex.base.gui.view.BannerGallery;
import com.pelromex.base.gui.view.ImageIndicateLayout;
import com.pelromex.base.gui.view.LoadMoreScrollListener2;
import com.pelromex.business.R;
import com.pelromex.business.gui.classify.ClassListAdapter;
import com.pelromex.business.module.ImageInfo;
import com.pelromex.business.module.Promote;
import com.pelromex.business.module.ShopInfo;
import com.pelromex.business.net.DetailNet;
import com.pelromex.business.view.ShopListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DetailFragment extends MarketBaseFragment implements OnLoadData{
	/**
	 * Command codes passed to doLoadData and switched on in both initData and refreshView.
	 */
	private static final int LOAD_DETAIL=0;
	private static final int LOAD_MAYBE_LIKE=1;
	
	private String shopId="";
	
	/**
	 * Result of DetailNet.shopDetail; stays null until a detail load succeeds, and setDataAgain
	 * redraws only when it is set.
	 */
	private ShopInfo info=null;
	
	private ShopListView listview=null;
	private ImageView up=null;
	/**
	 * Recommended items; they are shown only when this list is non-null and non-empty.
	 */
	private List<ShopInfo> maybeinfos=null;
	private DetailImageAdapter detAdapter=null;
	
	//titleBar
	private View titleview=null;
	private BannerGallery banner=null;
	private GalleryAdapter banneradapter=null;
	private ImageIndicateLayout indicate=null;
	/**
	 * Starting list for the banner adapter; setDetailInfo later hands the adapter the item's
	 * screenshot list instead.
	 */
	private List<String> imgs=null;
	
	private RelativeLayout soldLay=null;
	private TextView hourtv=null;
	private TextView mintv=null;
	/**
	 * Countdown to the end of the sale; it is cancelled before being replaced in setDetailInfo and
	 * again in onDestroy, so no old timer keeps writing to the header text views.
	 */
	private ShopTimer timer=null;
	private TextView sectv=null;
	private TextView nametv=null;
	private TextView pricetv=null;
	private TextView prepricetv=null;
	private TextView discountv=null;
	private TextView buytv=null;
	private TextView goodtv=null;
	private LinearLayout promotell=null;
	
	private ImageLoaderManager loaderManager=null;
	
	/**
	 * Set after the first setDetailInfo; it guards the one-time banner setAdapter, addHeaderView
	 * and list setAdapter calls.
	 */
	private boolean hasLoadDetail=false;
	
	private ShopPurchaseInterface onPurchase=null;
	
	private DecimalFormat df=null;
	
	private DataCollectInfo collectInfo=null;
	
	/**
	 * Stays empty unless the activity intent carries EVENT_ID; when set, it replaces the shop id
	 * as content_id in collected records.
	 */
	private String eventId="";
	/**
	 * shopId is sent to both detail requests; the no-argument constructor leaves it to onCreate,
	 * which reads it back from the arguments.
	 */
	public DetailFragment(String shopId) {
		this.shopId=shopId;
		Bundle args=new Bundle();
		args.putString("SHOP_ID", shopId);
		setArguments(args);
	}
	public DetailFragment() {
	
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Casting on attach fails at once for a wrong host, so later onPurchase calls can rely on
		// a listener being present.
		try {
			onPurchase=(ShopPurchaseInterface) activity;
		} catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ShopPurchaseInterface");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated by the system with the empty constructor: the shop comes from the arguments.
		if(getArguments()!=null){
			shopId=getArguments().getString("SHOP_ID");
		}
		loaderManager=ImageLoaderManager.getInstance();
		// Two fixed decimals and at least one integer digit, e.g. 5 prints as 5.00 and 0.5 as
		// 0.50.
		df=new DecimalFormat("#0.00");
		doLoadData(LOAD_DETAIL);
	}
	
	@Override
	public void onDestroy() {
		if(timer!=null){
			timer.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	protected void initView(RelativeLayout view) {
		titleBarView.setVisibility(View.GONE);
		
		setCenterView(R.layout.listview_layout);
		
		// The fragment's own collect info: an empty type becomes "1" and the action is set to "3".
		// Clones of it are passed to the detail adapter and the recommendation list.
		collectInfo=BaseCollectManager.getCollectInfo(getActivity()).clone();
		if(collectInfo.getType().equals("")){
			collectInfo.setType("1");
		}
		collectInfo.setAction("3");
		
		if(getActivity().getIntent().hasExtra("EVENT_ID")){
			eventId=getActivity().getIntent().getStringExtra("EVENT_ID");
		}
		
		listview=(ShopListView) view.findViewById(R.id.shoplist_lv);
		listview.setDividerHeight(0);
		
		// Starts with no images; setDetailInfo later gives it the item's detail image list.
		detAdapter=new DetailImageAdapter(getActivity(), new ArrayList<ImageInfo>(), collectInfo.clone());
		listview.setOnScrollListener(new LoadMoreScrollListener2(ImageLoader.getInstance(), true, true, new LoadMoreScrollListener2.setOnScrollToEndListener() {

			@Override
			public void loadMoreWhenScrollToEnd() {
				
			}

			@Override
			public void onScrollChanged(int firstVisibleItem) {
				// Row 0 is the header once it is added, so any first visible row of 1 or more
				// means the header has scrolled away and the back-to-top button appears.
				if(firstVisibleItem>=1){
					up.setVisibility(View.VISIBLE);
				}else{
					up.setVisibility(View.GONE);
				}
			}
		}));
		up=(ImageView) view.findViewById(R.id.shop_up);
		up.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// After the animated scroll, setSelection jumps straight to row 0.
				listview.smoothScrollToPosition(0);
				listview.setSelection(0);
				up.setVisibility(View.GONE);
			}
		});
		
		// The header is inflated here but added to the list only on the first successful
		// setDetailInfo.
		titleview = View.inflate(getActivity(), R.layout.shop_detail_heard_layout, null);
		banner=(BannerGallery) titleview.findViewById(R.id.shop_detail_banner);
		indicate=(ImageIndicateLayout) titleview.findViewById(R.id.shop_detail_banner_indicate);
		imgs=new ArrayList<String>();
		banneradapter = new GalleryAdapter(imgs, getActivity());
		
		soldLay=(RelativeLayout) titleview.findViewById(R.id.shop_detail_sold_time_lay);
		hourtv=(TextView) titleview.findViewById(R.id.shop_detail_sold_group_limt_hour);
		mintv=(TextView) titleview.findViewById(R.id.shop_detail_sold_group_limt_min);
		sectv=(TextView) titleview.findViewById(R.id.shop_detail_sold_group_limt_sec);
		nametv=(TextView) titleview.findViewById(R.id.detail_shop_name);
		pricetv=(TextView) titleview.findViewById(R.id.detail_shop_price);
		prepricetv=(TextView) titleview.findViewById(R.id.detail_shop_pre_price);
		discountv=(TextView) titleview.findViewById(R.id.detail_shop_discount);
		buytv=(TextView) titleview.findViewById(R.id.detail_shop_buy);
		goodtv=(TextView) titleview.findViewById(R.id.detail_shop_good_id);
		
		promotell=(LinearLayout) titleview.findViewById(R.id.shop_detail_event);
		
		titleview.findViewById(R.id.shop_detail_class_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onPurchase.onChooseClassify();
			}
		});
	}

	@Override
	protected boolean initData(Integer... loadCmd) {
		boolean success=true;
		// loadCmd[0] picks the request; a code matching neither case leaves success as true.
		switch (loadCmd[0]) {
		case LOAD_DETAIL:
			info=DetailNet.shopDetail(shopId);
			if(info!=null){
				success=true;
			}else{
				success=false;
			}
			break;
		case LOAD_MAYBE_LIKE:
			maybeinfos=DetailNet.getMaybeLike(shopId);
			// An empty recommendation list counts as a failure, so refreshView adds no footer.
			if(maybeinfos!=null&&maybeinfos.size()!=0){
				success=true;
			}else{
				success=false;
			}
			break;
		}
		
		return success;
	}

	
	@Override
	protected void refreshView(boolean initSuccess, Integer... loadCmd) {
		switch (loadCmd[0]) {
		case LOAD_DETAIL:
			// A successful detail load chains the recommendation load. A failed one shows the
			// error view and never requests recommendations.
			if(initSuccess){
				loadingView.setVisibility(View.GONE);
				setDetailInfo();
				
				doLoadData(LOAD_MAYBE_LIKE);
			}else{
				showErrorView();
			}
			break;
		case LOAD_MAYBE_LIKE:
			if(initSuccess){
				// The recommendations are a list nested inside the outer list's footer. Its height
				// is set to its full content, so every row shows without inner scrolling.
				View maybeview = View.inflate(getActivity(), R.layout.maybelike_listview_layout, null);
				ShopListView maybelv=(ShopListView) maybeview.findViewById(R.id.maybelike_shoplist_lv);
				DataCollectInfo tmp = collectInfo.clone();
				tmp.setModel("5");
				ClassListAdapter maybeadapter = new ClassListAdapter(getActivity(), maybeinfos, tmp);
				maybelv.setAdapter(maybeadapter );
				setListViewHeightBasedOnChildren(maybelv);
				// The footer is not selectable, and it goes after the detail image rows.
				listview.addFooterView(maybeview, null, false);
			}
			break;
		}
	}

	/**
	 * Measures each row with unspecified size specs and adds the divider gaps between rows. For
	 * example, three 100px rows with a 2px divider give 300 + 2×2 = 304px. Without an adapter the
	 * height is left unchanged.
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) { 
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) { 
            return; 
        } 

        int h = 0; 
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { 
            View listItem = listAdapter.getView(i, null, listView); 
            listItem.measure(0, 0); 
            h += listItem.getMeasuredHeight(); 
        } 

        ViewGroup.LayoutParams params = listView.getLayoutParams(); 
        params.height = h + (listView.getDividerHeight() * (listAdapter.getCount() - 1)); 
        listView.setLayoutParams(params); 
    }
	
	@Override
	protected void setDataAgain() {
		if(info!=null){
			setDetailInfo();
		}
	}
	/**
	 * Pushes info into every header view and into the detail adapter, then reports the item to the
	 * host and records a collection event. It may run more than once, so views that accumulate
	 * children are cleared first and one-time attachments are guarded by hasLoadDetail.
	 */
	private void setDetailInfo(){
		// The item is saved to browse history on every draw, not only on the first.
		BrowseHistoryManager.getInstance().saveHistroy(getActivity(),info);
		banneradapter.setDetailImages(info.getShopScreenshot());
		indicate.setViewCount(info.getShopScreenshot().size());
		indicate.setCurView(0);
		banner.setCancle(true);
		if(!hasLoadDetail){
			banner.setAdapter(banneradapter);
		}
		banneradapter.notifyDataSetChanged();
		// With two or more screenshots the adapter reports Integer.MAX_VALUE rows, so starting at
		// 200 leaves room to swipe backwards. The selection listener maps positions back with
		// modulo: 200 with 3 images selects image 2.
		if(info.getShopScreenshot().size()>1){
			banner.setSelection(200);
		}else{
			banner.setSelection(0);
		}
		setGalleryPageChangeAnimation();
		
		
		if(timer!=null){
			timer.cancel();
		}
		// The sold time is in seconds; the timer takes milliseconds. For example, 3725 s gives
		// hour 1, min (62 % 60) = 2 and sec 5, shown as 01:02:05 until the first tick overwrites
		// it.
		if(info.getShopSoldTIme()>0){
			soldLay.setVisibility(View.VISIBLE);
			timer = new ShopTimer(info.getShopSoldTIme()*1000, 1000);
			timer.start();
			long hour=info.getShopSoldTIme()/3600;
			long min=(info.getShopSoldTIme()/60)%60;
			long sec=info.getShopSoldTIme()%60;
			
			hourtv.setText(hour<10?"0"+hour:""+hour);
			mintv.setText(min<10?"0"+min:""+min);
			sectv.setText(sec<10?"0"+sec:""+sec);
		}else{
			soldLay.setVisibility(View.GONE);
		}
		
		nametv.setText(info.getShopName());
		// Both prices get a currency sign and two decimals from df; the discount and buyer count
		// get text suffixes.
		pricetv.setText("¥"+df.format(info.getShopPrice()));
		prepricetv.setText("¥"+df.format(info.getShopPreferential()));
		discountv.setText(info.getShopDiscount()+"折");
		buytv.setText(info.getShopBuy()+"人购买");
		
		// A good id of "0" falls back to the shop number under the same product-number label.
		if(info.getShopGoodId().equals("0")){
			goodtv.setText("货号："+info.getShopNo());
		}else{
			goodtv.setText("货号："+info.getShopGoodId());
		}
		
		// Cleared first so a redraw does not stack a second set of promotion rows.
		promotell.removeAllViews();
		if(info.getShopPromote()!=null&&info.getShopPromote().size()!=0){
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// 5dp converted to pixels with rounding, e.g. density 1.5 gives 7.5 + 0.5 = 8px.
			params.topMargin=(int) (5*getActivity().getResources().getDisplayMetrics().density + 0.5f);
			for(int i=0;i<info.getShopPromote().size();i++){
				View promoteview = View.inflate(getActivity(), R.layout.shop_promote_layour, null);
				promoteview.setLayoutParams(params);
				ImageView icon=(ImageView) promoteview.findViewById(R.id.shop_promote_icon);
				loaderManager.displayImage(((Promote) info.getShopPromote().get(i)).promoteIcon, icon, loaderManager.getImageLoaderOptions());
				TextView txt=(TextView) promoteview.findViewById(R.id.shop_promote_name);
				txt.setText(((Promote) info.getShopPromote().get(i)).promoteIntro);
				promotell.addView(promoteview);
			}
		}
		
		if(!hasLoadDetail){
			// The header is added before setAdapter because older ListView versions reject headers
			// added after an adapter is set.
			listview.addHeaderView(titleview, null, false);
			listview.setAdapter(detAdapter);
		}
		detAdapter.setDetailImage(info.getShopDetailUrl());
		detAdapter.setEventId(eventId);
		detAdapter.setGoodId(info.getShopId());
		detAdapter.notifyDataSetChanged();
		
		hasLoadDetail=true;
		
		// The host activity receives the item on every draw, including redraws.
		onPurchase.onInitShopInfo(info);
		
		// content_id is the shop id unless an event id came with the intent; sku is always the
		// shop id.
		if(eventId.equals("")){
			BaseCollectManager.addRecord(collectInfo, "content_id", info.getShopId(), "sku", info.getShopId());
		}else{
			BaseCollectManager.addRecord(collectInfo, "content_id", eventId, "sku", info.getShopId());
		}
	}
	
	/**
	 * Ticks once per second, rewriting the header's hour, minute and second fields with
	 * zero-padded two-digit values.
	 */
	class ShopTimer extends CountDownTimer { 
        public ShopTimer(long millisInFuture, long countDownInterval) { 
                super(millisInFuture, countDownInterval); 
        } 

        @Override 
        public void onFinish() { 
        	if(timer!=null){
            	timer.cancel();
            }
        } 
        @Override 
        public void onTick(long millisUntilFinished) { 
        	// Truncates to whole seconds, e.g. 59,999 ms becomes 59 s and shows as 00:00:59.
        	long time=millisUntilFinished/1000;
        	
        	long hour=time/3600;
			long min=(time/60)%60;
			long sec=time%60;
			
			hourtv.setText(hour<10?"0"+hour:""+hour);
			mintv.setText(min<10?"0"+min:""+min);
			sectv.setText(sec<10?"0"+sec:""+sec);
        } 
}
	
	private void setGalleryPageChangeAnimation(){
		banner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// Wraps the endlessly counting gallery position to an image index. The check skips
				// the modulo when there are no images, which would otherwise divide by zero.
				if(banneradapter.getImages()!=null&&banneradapter.getImages().size()!=0){
					indicate.setCurView(position%banneradapter.getImages().size());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}

	@Override
	protected void tryAgain() {
		super.tryAgain();
		doLoadData(LOAD_DETAIL);
	}

	/**
	 * Required by OnLoadData; the fragment loads through doLoadData instead, so this does nothing.
	 */
	@Override
	public void onLoadData() {
		
	}
}
