/*
 * Shows the signed-in user's point records in a swipe list, where each row can be swiped open to
 * reveal one delete button. initData and refreshView both switch on the action code in params[0],
 * which matches the code given to doLoadData. A delete also carries the row position. initData
 * sends the delete request for that row, and on success refreshView removes the same index from
 * infos, so the list and the adapter stay in step.
 */
package com.pelromex.business.gui.me;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.business.R;
import com.pelromex.business.gui.page.WebDetailActivity;
import com.pelromex.business.gui.swipe.SwipeMenu;
import com.pelromex.business.gui.swipe.SwipeMenuCreator;
import com.pelromex.business.gui.swipe.SwipeMenuItem;
import com.pelromex.business.gui.swipe.SwipeMenuListView;
import com.pelromex.business.module.EventInfo;
import com.pelromex.business.module.MinePointInfo;
import com.pelromex.business.net.MinePointNet;

import java.util.ArrayList;
import java.util.List;

public class MinePointActivity extends MarketBaseActivity {

	/**
	 * Action codes that initData and refreshView read from params[0].
	 */
	private static final int LOAD_POINT_DATA = 0;
	private static final int DELETE_POINT_DATA = 1;
	private MinePointAdapter adapter;
	/**
	 * Rows behind the adapter. The list is created empty in initCenterView, and a successful
	 * delete removes one entry from it by index.
	 */
	private List<MinePointInfo> infos = null;
	private TextView mineName;
	private TextView pointTotal;
	private SwipeMenuListView pointLv;
	private SwipeMenuCreator creator = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		doLoadData(LOAD_POINT_DATA);
	}

	@Override
	protected void initCenterView() {
		setCenterView(R.layout.mine_point_layout);
		titleBarView.setTitle("我的积分");
		titleBarView.setRightTextVisibility("积分规则");
		// The right-hand title text opens the point-rules page in the web detail screen.
		titleBarView.setRightTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventInfo eventinfo = new EventInfo();
				eventinfo.eventName = "积分规则";
				eventinfo.eventContent = "http://app.example/h/point_rule.html";
				WebDetailActivity.startWebDetailActivity(MinePointActivity.this, eventinfo);
			}
		});
		mineName = (TextView) findViewById(R.id.mine_point_name_tv);
		pointTotal = (TextView) findViewById(R.id.mine_point_tv);
		pointLv = (SwipeMenuListView) findViewById(R.id.mine_point_swipelv);
		// step 1. create a MenuCreator
		creator = new SwipeMenuCreator() {
			// Adds exactly one item, the delete button, to each swipe menu, which is why the click
			// listener never looks at the item index.
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(MinePointActivity.this);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xe6, 0x2e, 0x77)));
				// set item width
				deleteItem.setWidth(getResources().getDimensionPixelSize(R.dimen.dip48));
				// set item title
				deleteItem.setTitle("删除");
				// set item title fontsize
				deleteItem.setTitleSize(12);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		pointLv.setMenuCreator(creator);
		infos = new ArrayList<MinePointInfo>();
		// The adapter reads the infos field directly, so it sees changes to that list once
		// notifyDataSetChanged is called.
		adapter = new MinePointAdapter();
		pointLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Passes the swiped row's position as params[1], and the delete code uses it in
				// both initData and refreshView.
				doLoadData(DELETE_POINT_DATA, position);
				return true;
			}
		});

	}

	@Override
	protected boolean initData(Integer... params) {
		switch (params[0]) {
			case DELETE_POINT_DATA:
				// Sends the user id and the row's pointId. A result of 0 is the only value treated
				// as success, and any other result sends refreshView to the error view.
				int result = MinePointNet.delPoint(LoginManager.getInstance().getUserInfo(this).userId, infos.get(params[1]).pointId);
				if(result == 0){
					return true;
				}else{
					return false;
				}
			// For LOAD_POINT_DATA nothing is fetched here and success is reported, so refreshView
			// works from whatever infos already holds.
			default:
				break;
		}

		return true;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		switch (params[0]) {
			case LOAD_POINT_DATA:
				if (initSuccess) {
					// An empty list shows the empty-state message instead of the greeting and the
					// list.
					if (infos.size() == 0) {
						showErrorView(R.drawable.gouwuche, "亲，你还没有积分哦～", false, "");
					} else {
						// The greeting and the total come from the cached login user info, not
						// from the point rows.
						mineName.setText("亲爱的" + LoginManager.getInstance().getUserInfo(this).userSurname + ",你当前的积分为");
						pointTotal.setText(LoginManager.getInstance().getUserInfo(this).userIntegral + "分");
						pointLv.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				} else {
					showErrorView();
				}
				break;
			case DELETE_POINT_DATA:
				if (initSuccess) {
					// intValue() selects remove(int index). Passing the Integer itself would call
					// remove(Object) and search for an equal element instead. For example,
					// deleting the third row passes 2 and removes infos[2].
					infos.remove(params[1].intValue());
					adapter.notifyDataSetChanged();
					// Deleting the last remaining row switches to the same empty-state view used
					// on the first load.
					if(infos.size() ==0 ) {
						showErrorView(R.drawable.gouwuche, "亲，你还没有积分哦～", false, "");

					}
				}else{
					showErrorView();
				}
			default:
				break;
		}

	}

	class MinePointAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids, so the position stands in as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled row views. The Holder kept in the view's tag saves a findViewById
			// call on every bind, and both text fields are set every time so a reused row drops
			// its old values.
			Holder holder = null;
			if (null == convertView) {
				convertView = LayoutInflater.from(MinePointActivity.this).inflate(R.layout.mine_point_child_layout, null);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.time.setText(infos.get(position).pointTime);
			holder.way.setText(infos.get(position).pointWay);
			return convertView;
		}

		class Holder {
			public TextView time;
			public TextView way;

			public Holder(View convertView) {
				time = (TextView) convertView.findViewById(R.id.point_time);
				way = (TextView) convertView.findViewById(R.id.point_way);
			}

		}

	}

}
