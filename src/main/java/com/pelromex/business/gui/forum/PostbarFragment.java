/*
 * Shows one forum's posts under a header with the forum icon, name, intro and abated count,
 * loading them in pages of LOAD_SIZE through PostbarNet. initData fetches and refreshView applies
 * the result, both keyed by the first argument (LOAD_DATA or LOAD_MORE_DATA) with an offset as the
 * second. Posts with postType 2 go into topinfos and become clickable rows in an extra list
 * header, while the rest go into infos, which backs ForumDetailAdapter. Scrolling to the end calls
 * loadMoerData, which is guarded by the loadingData and loadingDataEnd flags and by the try-again
 * state. hasCollect limits the visit record to once per fragment: type 0 records it in initView,
 * and other types record it when first shown to the user.
 */
package com.pelromex.business.gui.forum;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.main.MarketBaseFragment;
import com.pelromex.base.gui.main.OnLoadData;
import com.pelromex.base.gui.view.LoadMoreScrollListener2;
import com.pelromex.base.gui.view.LoadMoreView;
import com.pelromex.business.R;
import com.pelromex.business.module.ForumInfo;
import com.pelromex.business.module.PostbarInfo;
import com.pelromex.business.net.PostbarNet;
import com.pelromex.business.view.ShopListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PostbarFragment extends MarketBaseFragment implements
		OnLoadData {

	private final static int LOAD_DATA = 0;
	private final static int LOAD_MORE_DATA = 1;
	/**
	 * Page size, and also the threshold refreshView and setPostbarData use to decide that no more
	 * pages remain.
	 */
	private final static int LOAD_SIZE = 15;

	private ForumInfo info = null;
	private int type = 0;

	private ShopListView listview = null;
	private ForumDetailAdapter adapter = null;

	private List<PostbarInfo> topinfos = null, infos = null, moreinfos = null;
	private LoadMoreView moreview = null;
	private ImageView up = null;
	private View headview = null;
	private DataCollectInfo collectInfo = null;
	private boolean hasCollect = false;

	public PostbarFragment() {
	}

	public PostbarFragment(ForumInfo info, int type) {
		this.info = info;
		this.type = type;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Non-zero types record the visit the first time the fragment becomes visible; type 0 is
		// recorded at the end of initView instead.
		if (isVisibleToUser && !hasCollect && type != 0) {
			BaseCollectManager.addRecord(collectInfo, "content_id",
					info.forumId);
			hasCollect = true;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	protected void initView(RelativeLayout fragmentview) {
		titleBarView.setVisibility(View.GONE);
		collectInfo = BaseCollectManager.getCollectInfo(getActivity()).clone();
		// The model is the type plus one, so type 0 records "1".
		collectInfo.setModel("" + (type + 1));
		collectInfo.setType("6");
		collectInfo.setAction("12");
		setCenterView(R.layout.forum_detail_list_layout);
		View headerview = View.inflate(getActivity(),
				R.layout.forum_detail_header_layout, null);
		ImageView icon = (ImageView) headerview
				.findViewById(R.id.forum_detail_header_icon);
		TextView name = (TextView) headerview
				.findViewById(R.id.forum_detail_header_name);
		TextView intro = (TextView) headerview
				.findViewById(R.id.forum_detail_header_intro);
		TextView abated = (TextView) headerview
				.findViewById(R.id.forum_detail_header_abated);
		ImageLoaderManager.getInstance()
				.displayImage(
						info.forumIcon,
						icon,
						ImageLoaderManager.getInstance()
								.getImageLoaderOptions());
		name.setText(info.forumName);
		intro.setText(info.forumIntro);
		abated.setText(info.forumAbated + "");
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, getResources()
						.getDimensionPixelSize(R.dimen.shop_icon_size_h));
		headerview.setLayoutParams(params);
		listview = (ShopListView) fragmentview.findViewById(R.id.forum_detail_lv);
		// The header cannot be selected, and it shifts item positions by the header count, which
		// the click handler subtracts.
		listview.addHeaderView(headerview, null, false);
		topinfos = new ArrayList<PostbarInfo>();
		infos = new ArrayList<PostbarInfo>();
		adapter = new ForumDetailAdapter(getActivity(), infos);
		// Tapping try again on the footer retries the next-page load.
		moreview = new LoadMoreView(getActivity()) {

			@Override
			public void tryAgain() {
				loadMoerData();
			}
		};
		listview.setOnScrollListener(new LoadMoreScrollListener2(ImageLoader
				.getInstance(), true, true,
				new LoadMoreScrollListener2.setOnScrollToEndListener() {

					@Override
					public void loadMoreWhenScrollToEnd() {
						loadMoerData();
					}

					@Override
					public void onScrollChanged(int position) {
						// The back-to-top button appears once the list has scrolled past position
						// 3.
						if (position > 3) {
							up.setVisibility(View.VISIBLE);
						} else {
							up.setVisibility(View.GONE);
						}
					}
				}));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position is set on a clone, not on collectInfo.
				DataCollectInfo tmp = collectInfo.clone();
				tmp.setPosition("" + position);

				// Positions count header views, so with the forum header and the pinned header,
				// position 2 maps to infos index 0.
				PostbarInfo info = infos.get(position
						- listview.getHeaderViewsCount());
				PostbarActivity.startPostbarActivity(getActivity(), info, tmp);
			}
		});
		up = (ImageView) fragmentview.findViewById(R.id.shop_up);
		up.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The smooth scroll is followed by setSelection, which jumps straight to the top.
				listview.smoothScrollToPosition(0);
				listview.setSelection(0);
				up.setVisibility(View.GONE);
			}
		});
		doLoadData(LOAD_DATA, 0);
		if (type == 0) {
			BaseCollectManager.addRecord(collectInfo, "content_id",
					info.forumId);
			hasCollect = true;
		}

	}

	@Override
	protected boolean initData(Integer... loadData) {
		boolean issuccess = true;
		switch (loadData[0]) {
		case LOAD_DATA:
			// A null result counts as a failure; an empty list counts as success and adds nothing.
			List<PostbarInfo> tmp = PostbarNet.postbarlist(info.forumId, type,
					loadData[1], LOAD_SIZE);
			if (null != tmp) {
				issuccess = true;
				if (tmp.size() != 0) {
					// pinned posts (type 2) go to the header, the rest to the list
					for (PostbarInfo postbarInfo : tmp) {
						if (postbarInfo.postType == 2)
							topinfos.add(postbarInfo);
						else
							infos.add(postbarInfo);
					}
				}
			} else {
				issuccess = false;
			}
			break;
		case LOAD_MORE_DATA:
			// The previous page is dropped before fetching, so moreinfos only ever holds the
			// latest page.
			if (null != moreinfos) {
				moreinfos.clear();
				moreinfos = null;
			}
			// The offset comes from loadMoerData as infos.size(), the number of non-pinned posts
			// loaded so far.
			moreinfos = PostbarNet.postbarlist(info.forumId, type, loadData[1],
					LOAD_SIZE);
			if (null != moreinfos) {
				issuccess = true;
			} else {
				issuccess = false;
			}
			break;
		}
		return issuccess;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... loadData) {
		switch (loadData[0]) {
		case LOAD_DATA:
			if (initSuccess) {
				// Only non-pinned posts are counted, so a first page holding only pinned posts
				// shows the empty view.
				if (infos.size() == 0) {
					showErrorView(R.drawable.net_error, "空空如也", false);
				} else {
					setPostbarData();
				}
			} else {
				showErrorView();
			}
			break;
		case LOAD_MORE_DATA:
			if (initSuccess) {
				infos.addAll(moreinfos);
				// A full page means more may follow. A shorter page marks the end and swaps the
				// load-more footer for the end view.
				if (moreinfos.size() >= LOAD_SIZE) {
					adapter.notifyDataSetChanged();
				} else {
					loadingDataEnd = true;
					listview.removeFooterView(moreview);
					listview.addLoadEndView(getActivity());
					adapter.notifyDataSetChanged();
				}
			} else {
				moreview.showTryAgainButton(true);
			}
			// The flag is cleared on failure too; further scroll loads then stay blocked while the
			// try-again button is showing.
			loadingData = false;
			break;
		}

	}

	@Override
	protected void setDataAgain() {
		if ((null != infos && infos.size() != 0)) {
			setPostbarData();
		}
	}

	@Override
	public void onLoadData() {

	}

	private void setPostbarData() {
		// The pinned-post header is built only when pinned posts exist, with one tappable title
		// row per post.
		if (null != topinfos && topinfos.size() != 0) {
			headview = View.inflate(getActivity(),
					R.layout.forum_postbar_header_layout, null);
			LinearLayout toplayout = (LinearLayout) headview
					.findViewById(R.id.forum_postbar_toplayout);
			toplayout.removeAllViews();
			toplayout.setBackgroundResource(R.color.white);
			LinearLayout.LayoutParams topparams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			for (int i = 0; i < topinfos.size(); i++) {
				View topview = View.inflate(getActivity(),
						R.layout.forum_postbar_top_child_layout, null);
				topview.setLayoutParams(topparams);
				final PostbarInfo info = topinfos.get(i);
				TextView title = (TextView) topview
						.findViewById(R.id.forum_postbar_top_child_title);
				title.setText(info.postTitle);
				topview.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PostbarActivity.startPostbarActivity(getActivity(),
								info, collectInfo.clone());
					}
				});
				toplayout.addView(topview);
			}
			listview.addHeaderView(headview, null, false);
		}
		listview.removeLoadEndView();
		// Pinned posts count toward the first page here. For example, 10 posts plus 2 pinned makes
		// 12, which is below 15, so loading ends; 15 or more adds the load-more footer.
		if (infos.size() + topinfos.size() < LOAD_SIZE) {
			loadingDataEnd = true;
		}else{
			listview.addFooterView(moreview, null, false);
		}
		adapter.setForumDetailInfos(infos);
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void loadMoerData() {
		// A load starts only when none is running, the end has not been reached, and no failed
		// load is waiting for try again.
		if (null != infos && !loadingDataEnd && !loadingData
				&& !moreview.isShowTryAgain()) {
			loadingData = true;
			doLoadData(LOAD_MORE_DATA, infos.size());
		}
	}

	@Override
	protected void tryAgain() {
		super.tryAgain();
		// After the base retry, loading restarts from offset 0.
		doLoadData(LOAD_DATA, 0);
	}

}
