/*
 * Shows a list of shop items passed in through the launching intent, lets the user tick items, and
 * deletes or collects the ticked ones through TrolleryNet and CollectNet. initCenterView builds
 * the views and a select list that runs parallel to effectinfos by index. The row checkboxes, the
 * select-all box and the swipe menu write into select or updateinfos. onClick and the swipe menu
 * fill updateinfos and call doLoadData with a request code. initData sends updateinfos for the
 * code in params[0], and refreshView drops those items from both lists on success; a successful
 * collect then issues a delete for the same items.
 */
package com.pelromex.business.gui.trollery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.gui.detail.ShopDetailNewActivity;
import com.pelromex.business.gui.swipe.SwipeMenu;
import com.pelromex.business.gui.swipe.SwipeMenuCreator;
import com.pelromex.business.gui.swipe.SwipeMenuItem;
import com.pelromex.business.gui.swipe.SwipeMenuListView;
import com.pelromex.business.module.ShopInfo;
import com.pelromex.business.net.CollectNet;
import com.pelromex.business.net.TrolleryNet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrolleryEffectActivity extends MarketBaseActivity implements
		View.OnClickListener {

	/**
	 * The adapter is built on this same list object, so removing entries here and calling
	 * notifyDataSetChanged changes the rows shown.
	 */
	private List<ShopInfo> effectinfos = null;
	/**
	 * Holds the items of the pending request; it is cleared and refilled before every doLoadData
	 * call and read again in refreshView to know which rows to drop.
	 */
	private List<ShopInfo> updateinfos = null;
	/**
	 * One flag per entry of effectinfos at the same index; every change to effectinfos must make
	 * the matching change here.
	 */
	private List<Boolean> select = null;
	private SwipeMenuListView listview = null;
	private TrolleryAdapter adapter = null;
	
	private RelativeLayout editrl = null;
	private RelativeLayout carrl = null;
	private CheckBox editallcb = null;
	private TextView deltv = null;
	
	/**
	 * Request codes given to doLoadData and matched against params[0] in initData and refreshView.
	 */
	private static final int LOAD_TROLLERY_DEL = 0;
	private static final int LOAD_TROLLERY_COLLECT = 1;
	private UserInfo uinfo = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initCenterView() {
		// The user's userId is sent with every delete and collect request in initData.
		uinfo = LoginManager.getInstance().getUserInfo(this);
		setCenterView(R.layout.trollery_layout);
		titleBarView.setTitle("购物车");
		listview = (SwipeMenuListView) findViewById(R.id.trollery_lv);
		listview.setDividerHeight(0);
		
		// Read from the INFOS extra that startTrolleryEffectActivity writes.
		effectinfos = (List<ShopInfo>) getIntent().getSerializableExtra("INFOS");
		
		// Every item starts ticked, so three items give [true, true, true].
		select = new ArrayList<Boolean>();
		for (int i = 0;i < effectinfos.size();i ++) {
			select.add(true);
		}
		updateinfos =new ArrayList<ShopInfo>();
		
		adapter = new TrolleryAdapter(this, effectinfos);
		adapter.setSelect(select);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a row opens the detail screen for that row's shop id.
				ShopDetailNewActivity.startShopDetailById(TrolleryEffectActivity.this, effectinfos.get(position)
						.getShopId(),null);
			}
		});
		
		adapter.setSelectListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The checkbox tag holds its row position; the flag at that index is replaced in
				// place, so select keeps its length.
				int pos = (Integer) buttonView.getTag();
				select.remove(pos);
				select.add(pos,isChecked);
				// The select-all box ends checked only when no flag is false: each true entry
				// checks it, and the first false one unchecks it and stops the loop, so [true,
				// false] leaves it unchecked; an empty select leaves it as it was.
				for (int i = 0;i < select.size();i ++) {
					if (!select.get(i)) {
						editallcb.setChecked(false);
						break;
					}
					editallcb.setChecked(true);
				}
				adapter.notifyDataSetChanged();
			}
		});
		
		// Each row gets a single swipe menu entry, the delete button.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(R.color.view_bg_color);
				deleteItem.setWidth(getResources().getDimensionPixelSize(
						R.dimen.dip60));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(12);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
		listview.setMenuCreator(creator);

		listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// A swipe delete acts on that one row only, whatever its ticked flag is.
				updateinfos.clear();
				updateinfos.add(effectinfos.get(position));
				doLoadData(LOAD_TROLLERY_DEL);
				return true;
			}
		});
		
		editrl = (RelativeLayout) findViewById(R.id.trollery_edit_layout);
		carrl = (RelativeLayout) findViewById(R.id.trollery_pay_layout);
		editallcb = (CheckBox) findViewById(R.id.trollery_edit_cb);
		deltv = (TextView) findViewById(R.id.trollery_edit_del);
		deltv.setOnClickListener(this);
		findViewById(R.id.trollery_edit_collect).setOnClickListener(this);
		// This screen shows the edit bar and hides the pay bar.
		carrl.setVisibility(View.GONE);
		editrl.setVisibility(View.VISIBLE);
		editallcb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no items there is nothing to toggle.
				if (select == null || select.size() == 0) {
					return;
				}
				// Rebuilds select with effectinfos.size() entries, all equal to the box's new
				// state, so checking it with two items gives [true, true].
				select.clear();
				for (int i = 0;i < effectinfos.size();i ++) {
					select.add(editallcb.isChecked());
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
	@Override
	protected boolean initData(Integer... params) {
		boolean success = true;
		switch (params[0]) {
		case LOAD_TROLLERY_DEL:// 删除购物车内容
			success = TrolleryNet.delTrollery(uinfo.userId, updateinfos);
			break;
		case LOAD_TROLLERY_COLLECT:// 收藏购物车内容
			success = CollectNet.collect(uinfo.userId, updateinfos);
			break;
		}
		return success;
	}
	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		switch (params[0]) {
		case LOAD_TROLLERY_DEL:
			if (initSuccess) {
				// Walks from the end so a removal does not shift indices still to be checked: with
				// A, B, C listed and A, C in updateinfos, it removes select[2] then select[0], and
				// removeAll then leaves effectinfos as [B].
				for (int i = effectinfos.size() - 1;i >= 0;i --) {
					if (updateinfos.contains(effectinfos.get(i))) {
						select.remove(i);
					}
				}
				effectinfos.removeAll(updateinfos);
				adapter.notifyDataSetChanged();
			} else {
				StringUtil.ToastMsg(this, "删除失败");
			}
			break;
		case LOAD_TROLLERY_COLLECT:
			if (initSuccess) {
				// The same updateinfos is sent again as a delete, so collected items also leave
				// the list once that delete succeeds.
				doLoadData(LOAD_TROLLERY_DEL);
				StringUtil.ToastMsg(this, "收藏成功");
			} else {
				StringUtil.ToastMsg(this, "收藏失败");
			}
			break;
		}
	}
	
	@Override
	protected void tryAgain() {
		super.tryAgain();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.trollery_edit_del://删除购物车中的商品
			updateinfos.clear();
			for (int i = 0;i < select.size();i ++) {
				if (select.get(i)) {
					updateinfos.add(effectinfos.get(i));
				}
			}
			if (updateinfos.size() == 0) {
				return;
			}
			doLoadData(LOAD_TROLLERY_DEL);
			break;
		case R.id.trollery_edit_collect:
			updateinfos.clear();
			for (int i = 0;i < select.size();i ++) {
				if (select.get(i)) {
					updateinfos.add(effectinfos.get(i));
				}
			}
			if (updateinfos.size() == 0) {
				return;
			}
			doLoadData(LOAD_TROLLERY_COLLECT);
			break;
		}
	}
	

	/**
	 * The cast needs the passed List implementation to be Serializable, as ArrayList is.
	 */
	public static void startTrolleryEffectActivity(Context context,List<ShopInfo> infos) {
		Intent intent = new Intent(context, TrolleryEffectActivity.class);
		intent.putExtra("INFOS", (Serializable) infos);
		context.startActivity(intent);
	}
	
}
