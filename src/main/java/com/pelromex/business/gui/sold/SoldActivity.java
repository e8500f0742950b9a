/*
 * Runs the flash-sale screens; the TYPE extra chooses between a FreeFragment host (0), "一元秒杀" (1)
 * and "限时抢购" (any other value). For list types, initCenterView builds the list, a scroll-to-top
 * button and a header view, then issues LOAD_DATA. initData fetches a SoldInfo page of LOAD_SIZE
 * items through SoldtNet, and refreshView fills the header countdown, appends the items and
 * handles paging. The sold_type returned by each response is sent back on the next request. A
 * ShopTimer refreshes the header's hour, minute and second fields every second until onDestroy
 * cancels it.
 */
package com.pelromex.business.gui.sold;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.view.LoadMoreScrollListener2;
import com.pelromex.base.gui.view.LoadMoreView;
import com.pelromex.business.R;
import com.pelromex.business.gui.free.FreeFragment;
import com.pelromex.business.gui.enevt.PromotionActivity;
import com.pelromex.business.module.ShopInfo;
import com.pelromex.business.module.SoldInfo;
import com.pelromex.business.net.SoldtNet;
import com.pelromex.business.view.ShopListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SoldActivity extends MarketBaseActivity{

	private static final int LOAD_SIZE = 15;
	private static final int LOAD_DATA = 0;
	private static final int LOAD_MORE_DATA = 1;
	private ShopListView listview ;
	private List<ShopInfo> infos = null;
	private LoadMoreView moreview = null;
	private SoldInfo  moreinfo = null;
	private SoldAdapter  adapter = null;
	private DataCollectInfo collectInfo = null;
	private SoldInfo info = null;
	/**
	 * Defaults to 1 when the TYPE extra is missing.
	 */
	private int type = 1;
	private int sold_type = 1;
	private ImageView upIcon = null;
	private View headerview = null;
	private TextView titletv = null;
	private ShopTimer timer = null;
	private TextView hourtv = null;
	private TextView mintv = null;
	private TextView sectv = null;
	
	@Override
	protected void initCenterView() {
		// The collect record is cloned before it goes to the adapter and the footer link, so their
		// edits do not touch this instance.
		collectInfo = BaseCollectManager.getCollectInfo(this);
		type = getIntent().getIntExtra("TYPE", 1);
		if (type == 0) {
			// 0元购：本页承载 FreeFragment
			titleBarView.setTitle("0元购");
			loadingView.setVisibility(View.GONE);
			getSupportFragmentManager().beginTransaction().add(centerViewLayout.getId(), new FreeFragment()).commit();
			// The early return skips all list setup, so listview, moreview and timer stay null in
			// this mode.
			return;
		}
		setCenterView(R.layout.sold_layout);
		titleBarView.setVisibility(View.VISIBLE);
		titleBarView.setTitle(type == 1?"一元秒杀":"限时抢购");
		titleBarView.setRightIcon(R.drawable.icons_more);
		titleBarView.setRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent= new Intent(SoldActivity.this, PromotionActivity.class);
				startActivity(intent);
			}
		});
		
		infos = new ArrayList<ShopInfo>();
		listview = (ShopListView) findViewById(R.id.sold_selv);
		adapter = new SoldAdapter(this, infos, type,collectInfo.clone());
		// 设置底部分加载视图
		moreview = new LoadMoreView(this) {
			@Override
			public void tryAgain() {
				loadMoerData();
			}
		};
		// The load-more footer is attached at the start and removed once a short page arrives.
		listview.addFooterView(moreview);
		listview.setOnScrollListener(new LoadMoreScrollListener2(ImageLoader.getInstance(), true, true, 
				new LoadMoreScrollListener2.setOnScrollToEndListener() {
					public void loadMoreWhenScrollToEnd() {
						loadMoerData();
					}
					// 滚动监听控件显示
					@Override
					public void onScrollChanged(int position) {
						// The scroll-to-top icon shows only after the first visible position
						// reaches 3.
						if(position < 3){
							upIcon.setVisibility(View.GONE);
						}else{
							upIcon.setVisibility(View.VISIBLE);
						}
					}
				}));
		
		upIcon = (ImageView) findViewById(R.id.shop_up);
		// upIcon is assigned before this point, and the scroll callback that uses it only fires
		// later, so it is never read before assignment.
		upIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listview.smoothScrollToPosition(0);
				// setSelection follows the smooth scroll so the list ends exactly at the top.
				listview.setSelection(0);
				upIcon.setVisibility(View.GONE);
			}
		});
		
		headerview = View.inflate(this, R.layout.sold_header_layout, null);
		titletv = (TextView) headerview.findViewById(R.id.sold_title);
		hourtv = (TextView) headerview.findViewById(R.id.sold_group_limt_hour);
		mintv = (TextView) headerview.findViewById(R.id.sold_group_limt_min);
		sectv = (TextView) headerview.findViewById(R.id.sold_group_limt_sec);
		doLoadData(LOAD_DATA, 0);
		// 添加数据收集
		BaseCollectManager.addRecord(collectInfo);
	}

	@Override
	protected boolean initData(Integer... params) {
		boolean issuccess = true;
		switch(params[0]){
			case LOAD_DATA:
				info = SoldtNet.getSoldInfo(params[1],LOAD_SIZE,type,sold_type);
				// A null list fails the load; an empty list passes here and is handled in
				// refreshView as "空空如也".
				if(info == null || info.soldShop == null){
					issuccess = false;
				}else {
					issuccess = true;
				}
				break;
			case LOAD_MORE_DATA:
				moreinfo = SoldtNet.getSoldInfo(params[1],LOAD_SIZE,type,sold_type);
				// For extra pages, an empty list is a failure, which shows the retry button rather
				// than ending paging.
				if(moreinfo == null || moreinfo.soldShop == null || moreinfo.soldShop.size() ==0){
					issuccess = false;
				}else {
					issuccess = true;
				}
				break;
		}
		return issuccess;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		switch(params[0]){
			case LOAD_DATA:
				if(initSuccess){
					// An empty first page gets a non-retry error view with its own text.
					if(info.soldShop.size() == 0){
						showErrorView(R.drawable.net_error,"空空如也",false);
					}else{
						// The header is attached before setAdapter, which older Android versions
						// require for list headers.
						setHeaderData(listview,info);						
						sold_type = info.soldType;
						infos.addAll(info.soldShop);
						adapter.setSoldInfos(infos);
						listview.setAdapter(adapter);
						// A first page shorter than 15 items swaps the load-more footer for the
						// type-switch footer.
						if(info.soldShop.size() < LOAD_SIZE){
							loadingDataEnd = true;
							listview.removeFooterView(moreview);
							addListViewFooter(listview);
						}
						adapter.notifyDataSetChanged();
					}
				}else{
					showErrorView();
				}
				break;
			case LOAD_MORE_DATA:
				if(initSuccess){
					sold_type = moreinfo.soldType;
					infos.addAll(moreinfo.soldShop);
					// A short extra page also ends paging and adds the footer that links to the
					// other sale type.
					if(moreinfo.soldShop.size() < LOAD_SIZE){
						loadingDataEnd = true;
						listview.removeFooterView(moreview);
						addListViewFooter(listview);
					}
					adapter.notifyDataSetChanged();
				}else{
					moreview.showTryAgainButton(true);
				}
				// Cleared whether or not the page loaded, so scrolling or retry can request again.
				loadingData = false;
				break;
		}
	}
	
	private void setHeaderData(ListView lv,SoldInfo sinfo) {
		String titlestr = "每天10:00激情相约，秒杀君hold住哟！";
		if(type == 2){
			titlestr = "每天10:00不见不散，今天干了吗？";
		}
		SpannableStringBuilder style = new SpannableStringBuilder(titlestr);
		// Colours the characters from index 2 up to index 7, the end being exclusive.
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)),
				2, 7,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		titletv.setText(style);
		
		// soldTime is in seconds; the timer takes milliseconds and ticks every 1000 ms.
		timer = new ShopTimer(sinfo.soldTime*1000, 1000);
		timer.start();
		// The fields are filled at once so they do not wait for the first tick; for example, 3725
		// s gives 1 h, (62 % 60) = 2 min and 5 s, shown as "01", "02", "05".
		long hour = sinfo.soldTime/3600;
		long min = (sinfo.soldTime/60)%60;
		long sec = sinfo.soldTime%60;
		hourtv.setText(hour < 10?"0"+hour : ""+hour);
		mintv.setText(min < 10?"0"+min : ""+min);
		sectv.setText(sec < 10?"0"+sec : ""+sec);
		
		listview.addHeaderView(headerview, null, false);
	}
	
	private void addListViewFooter(ListView lv) {
		View fview = View.inflate(this, R.layout.sold_footer_layout, null);
		ImageView footeriv = (ImageView) fview.findViewById(R.id.sold_footer_icon);
		// The footer image comes from the first-page response held in info.
		ImageLoaderManager.getInstance().displayImage(info.soldImage, 
				footeriv, ImageLoaderManager.getInstance().getImageLoaderOptions());
		footeriv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The footer opens the other sale type (1 goes to 2, any other goes to 1) and
				// closes this screen.
				if(type == 1){
					SoldActivity.startSoldActivity(SoldActivity.this, collectInfo.clone(), 2);
				}else{
					SoldActivity.startSoldActivity(SoldActivity.this, collectInfo.clone(), 1);
				}
				finish();
			}
		});
		lv.addFooterView(fview, null, false);
	}
	
	private void loadMoerData(){
		// Loads more only when items exist, paging has not ended, no request is running and no
		// retry button is showing; the offset is the current item count.
		if (infos != null && !loadingDataEnd && !loadingData && !moreview.isShowTryAgain()) {
			loadingData = true;
			doLoadData(LOAD_MORE_DATA, infos.size());
		}
	}
	
	@Override
	protected void tryAgain() {
		super.tryAgain();
		doLoadData(LOAD_DATA, 0);
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops ticks from writing into the header views after the activity is
		// destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * The type is stored under "TYPE", which initCenterView reads with a default of 1.
	 */
	public static void startSoldActivity(Context context,DataCollectInfo collectinfo,int type) {
		Intent intent = new Intent(context, SoldActivity.class);
		intent.putExtra("TYPE", type);
		intent.putExtra("DATACOLLECT_INFO", collectinfo);
		context.startActivity(intent);
	}
	
	class ShopTimer extends CountDownTimer{

		public ShopTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the milliseconds; for example, 3724999 ms becomes 3724 s and
			// shows as 01:02:04.
			millisUntilFinished = millisUntilFinished / 1000;
			long hour = millisUntilFinished/3600;
			long min = (millisUntilFinished/60)%60;
			long sec = millisUntilFinished%60;
			hourtv.setText(hour < 10?"0"+hour : ""+hour);
			mintv.setText(min < 10?"0"+min : ""+min);
			sectv.setText(sec < 10?"0"+sec : ""+sec);
		}

		@Override
		public void onFinish() {
			if(timer != null){
				timer.cancel();
			}
		}
	}	
	
}
