/*
 * Shows one promotion's detail: a header with title, banner, gift image and intro above a paged
 * list of ShopInfo items in PromotionDetailAdapter. Every request sends EnevtDetailNet the id from
 * the "PROMOTION" extra, together with classId, an offset and a page size of 20. initData keeps
 * the response in mixInfo and its items in infos or moreInfos. refreshView fills the header from
 * mixInfo and, for mix type 1, attaches the list, and scrolling to the end appends further pages.
 */
package com.pelromex.business.gui.enevt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelromex.base.control.CacheDataManager;
import com.pelromex.base.control.ImageLoaderManager;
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

/**
 * 促销活动
 *
 */
public class PromotionDetailActivity extends MarketBaseActivity {
	private static final int LOAD_PROMOTION_DETAIL_DATA = 0;
	private static final int LOAD_MORE_PROMOTION_DETAIL_DATA = 1;
	private static final int LOAD_DATA_SIZE = 20;
	private ImageLoaderManager imageLoader = null;
	private CacheDataManager cacheManager = null;
	private View header = null;
	private ImageView bannerIv = null;
	private ImageView giftIv = null;
	private TextView introTv = null;
	private GridView gridview = null;
	private String classId = "0";// 二级分类

	private EnevtDetailMixInfo mixInfo = null;
	private List<EnevtClassifyInfo> classifyInfos = null;
	private List<ShopInfo> infos = null;
	private List<ShopInfo> moreInfos = null;
	private boolean hasLoadEndShop = false;
	private ShopListView list = null;
	private PromotionDetailAdapter adapter = null;
	private LoadMoreView moreview = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The list fields are created before super.onCreate, so any setup the base onCreate
		// triggers already finds them non-null.
		imageLoader = ImageLoaderManager.getInstance();
		infos = new ArrayList<ShopInfo>();
		classifyInfos = new ArrayList<EnevtClassifyInfo>();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initCenterView() {
		setCenterView(R.layout.promotion_detail_layout);
		titleBarView.setTitle("活动详情");
		titleBarView.setRightIcon(R.drawable.icons_more);
		titleBarView.setRightListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PromotionDetailActivity.this,
						PromotionActivity.class);
				startActivity(intent);
			}
		});

		list = (ShopListView) findViewById(R.id.promotion_detail_elv);
		list.setDividerHeight(0);
		adapter = new PromotionDetailAdapter(infos, this);

		// The header is inflated here but is only added to the list once a type 1 response has
		// items.
		header = View.inflate(this, R.layout.promotion_detail_head_layout, null);
		bannerIv = (ImageView) header.findViewById(R.id.enevt_banner_iv);
		giftIv = (ImageView) header.findViewById(R.id.enevt_gift_iv);
		introTv = (TextView) header.findViewById(R.id.enevt_gift_tv);
		gridview = (GridView) header.findViewById(R.id.enevt_gradlayout);

		moreview = new LoadMoreView(this) {
			@Override
			public void tryAgain() {
				loadMoerData();
			}
		};
		list.setOnScrollListener(new LoadMoreScrollListener(ImageLoader.getInstance(),
				true, true, new LoadMoreScrollListener.setOnScrollToEndListener() {
					@Override
					public void loadMoreWhenScrollToEnd() {
						loadMoerData();
					}
				}));

		list.setDividerHeight(getResources().getDimensionPixelSize(
				R.dimen.dip7));
		doLoadData(LOAD_PROMOTION_DETAIL_DATA);
	}

	@Override
	protected boolean initData(Integer... params) {
		switch (params[0]) {
		case LOAD_PROMOTION_DETAIL_DATA:
			// A missing extra gives id 0, and the first page starts at offset 0.
			mixInfo = EnevtDetailNet.enevtDetailInfos(1, classId, getIntent()
					.getIntExtra("PROMOTION", 0), 0, LOAD_DATA_SIZE);
			if (mixInfo == null) {
				return false;
			}
			// On success infos is replaced by the response list, which refreshView then hands to
			// the adapter.
			infos = mixInfo.getMixDate();
			if (mixInfo == null || infos == null) {
				return false;
			} else {
				return true;
			}
		case LOAD_MORE_PROMOTION_DETAIL_DATA:
			if (moreInfos != null) {
				moreInfos.clear();
				moreInfos = null;
			}
			// mixInfo is overwritten by each page's response, so after a load-more it holds the
			// latest page rather than the first.
			mixInfo = EnevtDetailNet.enevtDetailInfos(1, classId, getIntent()
					.getIntExtra("PROMOTION", 0), params[1], LOAD_DATA_SIZE);
			if (mixInfo == null) {
				return false;
			}
			moreInfos = mixInfo.getMixDate();
			if (mixInfo == null || moreInfos == null) {
				return false;
			} else {
				return true;
			}
		default:
			return true;
		}
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		switch (params[0]) {
		case LOAD_PROMOTION_DETAIL_DATA:
			if (initSuccess) {
				// Each header part is set only when its value is non-empty, so missing fields
				// leave the layout's own content in place.
				if (StringUtil.hasData(mixInfo.getMixtitle())) {
					titleBarView.setTitle(mixInfo.getMixtitle());
				}
				if (StringUtil.hasData(mixInfo.getMixbanner())) {
					imageLoader.displayImage(mixInfo.getMixbanner(), bannerIv,
							imageLoader.getImageLoaderOptions());
				}

				if (StringUtil.hasData(mixInfo.getMixgift())) {
					imageLoader.displayImage(mixInfo.getMixgift(), giftIv,
							imageLoader.getImageLoaderOptions());
				}
				if (StringUtil.hasData(mixInfo.getMixintro())) {
					introTv.setText(mixInfo.getMixintro());
				}
				// 只有类型1以列表展示
				switch (mixInfo.getMixtype()) {
				case 1:
					if (infos.size() > 0) {
					// With 20 or more items the footer is added for paging; with fewer, for
					// example 12, loadingDataEnd is set at once and no footer is shown.
					if (infos.size() < LOAD_DATA_SIZE) {
						loadingDataEnd = true;
					} else {
						list.addFooterView(moreview, null, false);
					}
					adapter.setShopInfo(infos);
					list.setAdapter(adapter);
					list.addHeaderView(header);
					adapter.notifyDataSetChanged();
				}else {
					showErrorView(R.drawable.icon_shopcar_none, "亲，你还没活动哦～", true, "去逛逛");
				}
					break;
				// Type 2, like any value other than 1, attaches neither the list nor the header,
				// so only the title and header fields are set.
				case 2:
					break;
				}
				
				
			} else {
				showErrorView();
			}
			break;
		case LOAD_MORE_PROMOTION_DETAIL_DATA:
			if (initSuccess) {
				infos.addAll(moreInfos);
				// Example: with 20 items shown, the next request uses offset 20; another 20 keep
				// paging, while 5 give 25 items, set loadingDataEnd and remove the footer.
				if (moreInfos.size() >= LOAD_DATA_SIZE) {
					adapter.notifyDataSetChanged();
				} else {
					loadingDataEnd = true;
					list.removeFooterView(moreview);
					adapter.notifyDataSetChanged();
				}
			} else {
				moreview.showTryAgainButton(true);
			}
			// Reset on either outcome so the next scroll or retry can fire.
			loadingData = false;
			break;
		default:
			break;
		}
	}

	@Override
	protected void tryAgain() {
		super.tryAgain();
		// Retry reloads the first page unconditionally.
		doLoadData(LOAD_PROMOTION_DETAIL_DATA);
	}

	private void loadMoerData() {
		// The guard keeps one page request in flight and stops paging once the end is reached or
		// the retry button is showing.
		if (infos != null && !loadingDataEnd && !loadingData
				&& !moreview.isShowTryAgain()) {
			loadingData = true;
			doLoadData(LOAD_MORE_PROMOTION_DETAIL_DATA, infos.size());
		}
	}

	/**
	 * Callers pass the promotion id, which initData reads back from the "PROMOTION" extra.
	 */
	public static void startPromotionDetailActivityById(Context context,
			int id) {
		Intent intent = new Intent(context, PromotionDetailActivity.class);
		intent.putExtra("PROMOTION", id);
		context.startActivity(intent);
	}

}
