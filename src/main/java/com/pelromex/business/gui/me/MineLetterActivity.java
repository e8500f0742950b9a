/*
 * Shows the signed-in user's blacklist in a paged list and lets the user lift the block on one
 * entry. Request codes passed to doLoadData come back as params[0] in initData, which calls
 * MineLetterNet or LetterDetailNet, and in refreshView, which applies the result to the list. The
 * activity's blacklistinfos list is the same object BlackListAdapter reads, so additions and
 * removals appear after a notify call. Tapping a row stores its index in pos and opens a dialog
 * whose confirm button sends that index to the unblock request. Scrolling to the end fetches the
 * next page.
 */
package com.pelromex.business.gui.me;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.view.LoadMoreScrollListener;
import com.pelromex.base.gui.view.LoadMoreView;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.module.MineLetterInfo;
import com.pelromex.business.net.LetterDetailNet;
import com.pelromex.business.net.MineLetterNet;
import com.pelromex.business.util.EAnimationDialog;
import com.pelromex.business.view.CircleImageView;
import com.pelromex.business.view.ShopListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的私信页；
 */
public class MineLetterActivity extends MarketBaseActivity {

	/**
	 * Request code read as params[0] by initData and refreshView; this one matches cases that do
	 * nothing in either method.
	 */
	private static final int LOAD_LETTER_DATA = 0; /* 加载私信 */
	
	private static final int DELETE_LETTER = 1; /* 删除私信 */
	
	private static final int BLACKLIST_DATA = 2; /* 加载黑名单 */
	
	private static final int DELETE_BLACKLIST = 3; /* 解除拉黑 */
	
	private static final int LOAD_MORE_BACKLIST_DETAIL_DATA = 4; /* 加载更多黑名单*/
	
	/**
	 * Page size: each blacklist request asks for at most 10 entries, and a reply shorter than this
	 * is treated as the last page.
	 */
	private static final int LOAD_DATA_SIZE = 10; /* 加载数据条数*/
	
	private ShopListView blacklv = null;
	
	private TextView deleteblack = null;
	
	private TextView cancle = null;
	
	private MineLetterAdapter adapter = null;
	
	private BlackListAdapter blackAdapter = null;
	
	private List<MineLetterInfo> delInfos = null;
	
	/**
	 * Most recent page from a load-more request; it is replaced on each such request and appended
	 * to blacklistinfos in refreshView.
	 */
	private List<MineLetterInfo> moreInfos = null;
	
	/**
	 * Entries shown in the list and the list BlackListAdapter reads; its size is the offset for
	 * the next page request.
	 */
	private List<MineLetterInfo> blacklistinfos = null;
	
	private LoadMoreView moreview = null;
	
	private View letterBlacklist = null;
	
	private Dialog blacklistdialog = null;
	
	private Intent intent = null;
	
	/**
	 * Reply of the unblock request; its first element is compared with 0 to decide success.
	 */
	private Object[] result = null;
	
	private ImageLoaderManager imageLoader = null;
	
	/**
	 * Index of the last tapped row, used as the entry to unblock; it stays -1 until a row is
	 * tapped.
	 */
	private int pos = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		imageLoader  = ImageLoaderManager.getInstance();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initCenterView() {
		/* 私信视图 */
		setCenterView(R.layout.mineletter_layout);
		titleBarView.setTitle("黑名单");
		titleBarView.setRightVisibility();
		
		blacklv = (ShopListView)findViewById(R.id.mineletter_list_lv);
		
		// The dialog content is inflated on its own and handed to EAnimationDialog, so its two
		// buttons are looked up in that view, not in the activity layout.
		letterBlacklist = View.inflate(this, R.layout.mineletter_blacklist_layout, null);

		deleteblack = (TextView)letterBlacklist.findViewById(R.id.black_cancle);
		
		cancle = (TextView)letterBlacklist.findViewById(R.id.blacklist_choose_cancle);
		
		blacklistdialog = new EAnimationDialog(this, letterBlacklist).creat();
		
		delInfos = new ArrayList<MineLetterInfo>();
		
		blacklistinfos = new ArrayList<MineLetterInfo>();
		
		blackAdapter = new BlackListAdapter();
		
		//用于加载更多时显示的布局
		moreview = new LoadMoreView(this) {

            @Override
            public void tryAgain() {
                MineLetterActivity.this.loadMoerData();
            }
        };
        
        // A tap only remembers the row and opens the confirm dialog; nothing is removed until the
        // dialog's unblock button is pressed.
        blacklv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				pos = position;
				if (blacklistdialog != null) {
					blacklistdialog.show();
				}
			}
		});
        deleteblack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//将该用户移出黑名单
				doLoadData(DELETE_BLACKLIST, pos);
			}
		});
        cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (blacklistdialog != null) {
					blacklistdialog.cancel();
				}
			}
		});
        
		//滚动到底部时加载更多
        blacklv.setOnScrollListener(new LoadMoreScrollListener(ImageLoader.getInstance(), true, true, new LoadMoreScrollListener.setOnScrollToEndListener() {

            @Override
            public void loadMoreWhenScrollToEnd() {
                loadMoerData();
            }
        }));
		// The first page, at offset 0, is requested once the views and listeners are in place.
		doLoadData(BLACKLIST_DATA);
	}
	
	@Override
	protected boolean initData(Integer... params) {
		boolean success = false;
		switch (params[0]) {
		case LOAD_LETTER_DATA:
			break;
		case BLACKLIST_DATA:
			// Replaces the list object outright, so refreshView has to hand the new list to the
			// adapter again.
			blacklistinfos = MineLetterNet.getBlacklist(LoginManager.getInstance().getUserInfo(this).userId, 0, LOAD_DATA_SIZE);
			if (blacklistinfos != null) {
				success = true;
			}else {
				success = false;
			}
			break;
		case DELETE_BLACKLIST:
			// params[1] is the row index taken from pos; the letter id of that entry is sent
			// together with the user info.
			result = LetterDetailNet.sendLetter(LoginManager.getInstance().getUserInfo(this), blacklistinfos.get(params[1]).getLetterId(), 2, 0);
			if (result != null && (Integer)result[0] == 0) {
				success = true;
			}else {
				success = false;
			}
			break;
		case LOAD_MORE_BACKLIST_DETAIL_DATA:
			if (moreInfos != null) {
				moreInfos.clear();
				moreInfos = null;
			}
			// params[1] is the current list size and serves as the start offset: with 10 rows
			// shown, this asks for up to 10 rows starting at offset 10.
			moreInfos = MineLetterNet.getBlacklist(LoginManager.getInstance().getUserInfo(this).userId, params[1], LOAD_DATA_SIZE);
			if (moreInfos != null) {
				success = true;
			}else {
				success = false;
			}
			break;
		default:
			break;
		}
		return success;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		switch (params[0]) {
		case LOAD_LETTER_DATA:
			break;
		case BLACKLIST_DATA:
			if (initSuccess) {
				// An empty first page shows a toast and sets no adapter. With 7 entries (fewer
				// than 10) the end is marked and the footer removed; with 10 the footer is added
				// so scrolling can ask for more.
				if (blacklistinfos.size() > 0) {
					if (blacklistinfos.size() < LOAD_DATA_SIZE) {
			            loadingDataEnd = true;
			            blacklv.removeFooterView(moreview);
					}else {
						blacklv.addFooterView(moreview, null, false);
					}
					blackAdapter.setblackinfos(blacklistinfos);
					blacklv.setAdapter(blackAdapter);
					blackAdapter.notifyDataSetChanged();
				}else {
					StringUtil.ToastMsg(this, "暂无黑名单！");
				}
			}else {
				showErrorView();
			}
			break;
		case DELETE_BLACKLIST:
			if (initSuccess) {
				// The cast makes this List.remove(int), which removes by index rather than
				// searching for an Integer object; it is the same index the request used.
				blacklistinfos.remove((int)params[1]);
				blackAdapter.notifyDataSetChanged();
				StringUtil.ToastMsg(this, "解除成功！");
				if (blacklistdialog != null) {
					blacklistdialog.cancel();
				}
			}else {
				StringUtil.ToastMsg(this, "解除失败，请检查网络！");
			}
			break;
		case LOAD_MORE_BACKLIST_DETAIL_DATA:
            if (initSuccess) {
                if (moreInfos.size() > 0) {
                    // Appends to the list the adapter holds, so the new rows show after
                    // notifyDataSetChanged.
                    blacklistinfos.addAll(moreInfos);
                    blackAdapter.notifyDataSetChanged();
                }
                
                // A short page, for example 4 rows out of 10, means there are no further pages, so
                // the footer is removed.
                if (moreInfos.size() < LOAD_DATA_SIZE) {
                    blacklv.removeFooterView(moreview);
                    blackAdapter.notifyDataSetInvalidated();
                }
            } else {
                // On failure the footer shows its retry button, and loadMoerData starts no new
                // request while that button is visible.
                moreview.showTryAgainButton(true);
            }

            // Cleared on both success and failure so the next scroll to the end can load again.
            loadingData = false;
			break;
		default:
			break;
		}
	}
	
	/**
     * 加载更多黑名单
     */
    private void loadMoerData() {
        if (blacklistinfos != null) {
            // Starts a request only when the end hasn't been reached, none is running and no retry
            // is pending; the flag is set before the call so repeated scroll events don't start
            // duplicates.
            if (!loadingDataEnd && !loadingData && !moreview.isShowTryAgain()) {
                loadingData = true;
                doLoadData(LOAD_MORE_BACKLIST_DETAIL_DATA, blacklistinfos.size());
            }
        }
    }
    
    /**
     * Adapter over the list given to setblackinfos; it keeps that reference, so the list must be
     * set before the list view reads the adapter.
     */
    class BlackListAdapter extends BaseAdapter {

    	private List<MineLetterInfo> blacklistinfos = null;
    	
    	public void setblackinfos(List<MineLetterInfo> infos) {
    		blacklistinfos = infos;
    	}
		@Override
		public int getCount() {
			return blacklistinfos.size();
		}

		@Override
		public Object getItem(int position) {
			return blacklistinfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position also serves as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row gets a Holder stored as its tag, and a reused row gets
			// its Holder back from the tag.
			Holder holder = null;
			/* 设置view */
			if (convertView == null) {
				convertView = LayoutInflater.from(MineLetterActivity.this).inflate(R.layout.mineletter_blacklist_child_layout, null);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (Holder)convertView.getTag();
			}
			imageLoader.displayImage(blacklistinfos.get(position).getLetterIcon(), holder.blacklistIcon, imageLoader.getImageLoaderOptions());
			holder.blacklistName.setText(blacklistinfos.get(position).getLetterName());
			// Sex values 1 and 2 choose the colour set for the level badge and title; any other
			// value changes no colours.
			if (blacklistinfos.get(position).getSex() == 1) {
				holder.rank.setTextColor(getResources().getColor(R.color.sex_boy_color));
				holder.rank.setBackgroundResource(R.drawable.bord_oval_boy);
				holder.blacklistrankName.setBackgroundResource(R.drawable.bord_sex_boy);
			}else if(blacklistinfos.get(position).getSex() == 2) {
				holder.rank.setTextColor(getResources().getColor(R.color.sex_girl_color));
				holder.rank.setBackgroundResource(R.drawable.bord_oval_girl);
				holder.blacklistrankName.setBackgroundResource(R.drawable.bord_sex_girl);
			}
			// The level is shown with a V prefix, so rank 3 becomes V3.
			holder.rank.setText("V"+blacklistinfos.get(position).getUserrank());
			holder.blacklistrankName.setText(blacklistinfos.get(position).getUserrankname());
			return convertView;
		}
    	class Holder {
    		CircleImageView blacklistIcon; /* 黑名单用户图标 */

    		TextView blacklistName; /* 黑名单用户名 */

    		TextView blacklistrankName; /* 头衔 */

    		TextView rank; /* 用户等级 */
    		
    		public Holder(View view) { /* 构造函数 */
    			blacklistIcon = (CircleImageView)view.findViewById(R.id.blacklist_icon);
    			blacklistName = (TextView)view.findViewById(R.id.blacklist_name_tv11);
    			blacklistrankName = (TextView)view.findViewById(R.id.backlist_header_rank_name);
    			rank = (TextView)view.findViewById(R.id.backlist_header_rank);
    		}
    	}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
