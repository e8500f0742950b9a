/*
 * Shows a search page with two groups of tappable keyword buttons: a hot batch fetched from
 * SearchNet.searchhot and the history stored on the device by SearchHotManager. initCenterView
 * wires up the views and requests both loads. initData fetches the list for a command and reports
 * whether it is non-empty. refreshView receives that outcome as result for the same command and
 * builds the buttons, or shows the empty or error state. Both FlowLayouts report taps to
 * onChecked, which routes by the key's eventType, usually records the key in history, and opens
 * the matching screen with a cloned collect record.
 */
package com.pelromex.business.gui.search;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.business.R;
import com.pelromex.business.gui.classify.ClassListActivity;
import com.pelromex.business.gui.detail.ShopDetailNewActivity;
import com.pelromex.business.gui.enevt.SpecialDetailActivity;
import com.pelromex.business.gui.forum.PostbarActivity;
import com.pelromex.business.module.ClassifyInfo;
import com.pelromex.business.module.EventInfo;
import com.pelromex.business.net.SearchNet;
import com.pelromex.business.view.CheckableButton;
import com.pelromex.business.view.FlowLayout;
import com.pelromex.business.view.SearchTitleView;

import java.util.List;

/**
 * 热门搜索界面
 * 
 */
public class SearchHotActivity extends MarketBaseActivity implements
		FlowLayout.OnCheckedListener {
	/**
	 * Command values passed through doLoadData to initData and refreshView to choose which list is
	 * loaded and drawn.
	 */
	private static final int LOAD_HISTORY = 0;// 加载历史搜索
	private static final int LOAD_HINT = 1;// 提示搜索

	private TextView changebtn = null;// 换一批按钮
	private TextView cleanbtn = null;// 清空按钮
	private TextView nohistory = null;

	private FlowLayout hotfl = null;// 热门搜索关键字集合
	private FlowLayout historyfl = null;// 历史搜索关键字集合

	private List<EventInfo> keys = null;// 当前页热门搜索关键字
	private List<EventInfo> historykeys = null;// 历史搜索记录

	/**
	 * Sent to SearchNet.searchhot; it starts at 0 and each 换一批 click raises it by one before the
	 * hot keywords are reloaded.
	 */
	private int time = 0;// 换一批时传递的参数
	/**
	 * Both layouts share this counter and increase it per created button, so every keyword button
	 * in this activity gets a distinct id starting at 10000.
	 */
	private int checkId = 10000;// button的id动态添加

	private DataCollectInfo collectInfo = null;

	/**
	 * Width available for hot buttons, the screen width less dip48; refreshView gives each hot
	 * button a third of it.
	 */
	private int btnWidth = 0;

	/**
	 * 初始化中间视图
	 */
	@Override
	protected void initCenterView() {
		setCenterView(R.layout.search_hot_layout);

		// Base analytics record; onChecked clones it on every tap, so the tab set here stays
		// unchanged for later taps.
		collectInfo = BaseCollectManager.getCollectInfo(this);
		collectInfo.setTab("11");

		setHeaderView(new SearchTitleView(this));

		isLoadDataOnce = false;

		changebtn = (TextView) findViewById(R.id.search_hot_change);
		cleanbtn = (TextView) findViewById(R.id.search_hot_clean);
		nohistory = (TextView) findViewById(R.id.search_hot_histroy_not);
		hotfl = (FlowLayout) findViewById(R.id.search_hot_change_fl);

		historyfl = (FlowLayout) findViewById(R.id.search_hot_histroy_fl);

		/**
		 * 初始化热门/历史搜索关键字
		 */

		hotfl.setCheckedListener(this);
		hotfl.setHorizontalSpacing(getResources().getDimensionPixelSize(
				R.dimen.dip12));
		hotfl.setVerticalSpacing(getResources().getDimensionPixelSize(
				R.dimen.dip12));

		historyfl.setCheckedListener(this);
		historyfl.setHorizontalSpacing(getResources().getDimensionPixelSize(
				R.dimen.dip12));
		historyfl.setVerticalSpacing(getResources().getDimensionPixelSize(
				R.dimen.dip12));

		// For example, a 1080px wide screen where dip48 is 144px gives 936, so each hot button is
		// 312px wide.
		btnWidth = (getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(R.dimen.dip48));

		changebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				time++;
				doLoadData(LOAD_HINT);
			}
		});

		// Deletes the stored history and switches to the empty-history text; buttons already in
		// historyfl are only hidden, not removed.
		cleanbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchHotManager.getInstance().delAllSearchHot(
						SearchHotActivity.this);
				nohistory.setVisibility(View.VISIBLE);
				historyfl.setVisibility(View.GONE);
			}
		});

		// Hot keywords and history are requested separately, so either can come back empty without
		// affecting the other.
		doLoadData(LOAD_HINT);
		doLoadData(LOAD_HISTORY);
	}

	@Override
	protected boolean initData(Integer... cmd) {
		// cmd[0] carries the command; a null or empty list gives false, and so does an unknown
		// command.
		switch (cmd[0]) {
		case LOAD_HISTORY:
			historykeys = SearchHotManager.getInstance().getSearchHot(this);
			if (historykeys != null && historykeys.size() != 0) {
				return true;
			}
			break;
		case LOAD_HINT:
			keys = SearchNet.searchhot(time);
			if (keys != null && keys.size() != 0) {
				return true;
			}
			break;
		}

		return false;
	}

	@Override
	protected void refreshView(boolean result, Integer... cmd) {
		switch (cmd[0]) {
		case LOAD_HISTORY:
			if (result) {
				nohistory.setVisibility(View.GONE);
				historyfl.setVisibility(View.VISIBLE);
				// Adds one button per history entry, one line of at most six ems and ellipsized at
				// the end; the tag holds the EventInfo that onChecked reads back.
				for (int i = 0; i < historykeys.size(); i++) {
					CheckableButton btn = new CheckableButton(this);
					btn.setHeight(getResources().getDimensionPixelSize(R.dimen.dip32));
					btn.setTextSize(14);
					btn.setTextColor(getResources().getColorStateList(
							R.color.gray));
					btn.setBackgroundResource(R.drawable.hot_checkable_background);
					btn.setLines(1);
					btn.setMaxEms(6);
					btn.setGravity(Gravity.CENTER);
					btn.setEllipsize(TextUtils.TruncateAt.END);
					btn.setText(historykeys.get(i).eventName);
					btn.setTag(historykeys.get(i));
					btn.setId(checkId);
					checkId++;
					historyfl.addView(btn);
				}
			} else {
				nohistory.setVisibility(View.VISIBLE);
				historyfl.setVisibility(View.GONE);
			}
			break;
		case LOAD_HINT:
			if (result) {
				loadingView.setVisibility(View.GONE);
				// Clears the previous batch so a 换一批 reload replaces the buttons instead of adding
				// to them.
				hotfl.removeAllViews();
				for (int i = 0; i < keys.size(); i++) {
					CheckableButton btn = new CheckableButton(this);
					btn.setHeight(getResources().getDimensionPixelSize(
							R.dimen.dip32));
					btn.setWidth(btnWidth/3);
					btn.setTextSize(14);
					btn.setTextColor(getResources().getColorStateList(
							R.color.gray));
					btn.setBackgroundResource(R.drawable.hot_checkable_background);
					btn.setLines(1);
					btn.setMaxEms(5);
					btn.setGravity(Gravity.CENTER);
					btn.setEllipsize(TextUtils.TruncateAt.END);
					btn.setText(keys.get(i).eventName);
					btn.setTag(keys.get(i));
					btn.setId(checkId);
					checkId++;
					hotfl.addView(btn);
				}
			} else {
				// A failed or empty hot fetch shows the base error view; tryAgain then reloads
				// only the hot keywords.
				showErrorView();
			}
			break;
		}
	}

	@Override
	protected void tryAgain() {
		super.tryAgain();
		doLoadData(LOAD_HINT);
	}

	/**
	 * 关键字点击事件
	 */
	@Override
	public void onChecked(CheckableButton buttonView) {
		// Only a change to checked acts; a tap that unchecks a button does nothing.
		if (buttonView.isChecked()) {
			EventInfo key = (EventInfo) buttonView.getTag();
			// Types 2 and 3 open SpecialDetailActivity with mode 2, and types 4 and 5 with mode 1;
			// type 6 opens eventContent as a URI with ACTION_VIEW; types 7 and 9 open their
			// screens without writing the key to history; unknown types do nothing.
			switch (key.eventType) {
			case 1:
				DataCollectInfo tmp = collectInfo.clone();
				tmp.setAction("3");
				tmp.setType("1");
				SearchHotManager.getInstance().saveSearchHot(this, key);
				ShopDetailNewActivity.startShopDetailById(this, key.eventId,
						tmp);
				break;
			case 2:
			case 3:
				DataCollectInfo tmp3 = collectInfo.clone();
				tmp3.setAction("4");
				tmp3.setType("3");
				SearchHotManager.getInstance().saveSearchHot(this, key);
				SpecialDetailActivity.startSpecialDetailActivityById(this,
						2, key.eventId, tmp3);
				break;
			case 4:
			case 5:
				SearchHotManager.getInstance().saveSearchHot(this, key);
				DataCollectInfo tmp5 = collectInfo.clone();
				tmp5.setAction("4");
				tmp5.setType("4");
				SpecialDetailActivity.startSpecialDetailActivityById(this,
						1, key.eventId, tmp5);
				break;
			case 6:
				SearchHotManager.getInstance().saveSearchHot(this, key);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(key.eventContent));
				startActivity(intent);
				DataCollectInfo tmp6 = collectInfo.clone();
				tmp6.setAction("4");
				tmp6.setType("5");
				BaseCollectManager.addRecord(tmp6, "content_id", key.eventId);
				break;
			case 7:
				DataCollectInfo tmp7 = collectInfo.clone();
				tmp7.setAction("17");
				tmp7.setType("7");
				Intent intent7 = new Intent(this, PostbarActivity.class);
				intent7.putExtra("PID", key.eventId);
				intent7.putExtra("DATACOLLECT_INFO", tmp7);
				startActivity(intent7);
				break;
			case 8:
				SearchHotManager.getInstance().saveSearchHot(this, key);
				// Builds a ClassifyInfo from the key's id and name so the class list opens on that
				// class.
				ClassifyInfo cinfo = new ClassifyInfo();
				cinfo.classId = key.eventId;
				cinfo.className = key.eventName;
				DataCollectInfo tmp8 = collectInfo.clone();
				tmp8.setAction("4");
				tmp8.setType("2");
				ClassListActivity.startClassListActivity(this, cinfo, tmp8);
				break;
			case 9:
				SearchResultActivity.startSearchResultActivity(this, key, collectInfo.clone());
				break;

			default:
				break;
			}
		}
	}
}
