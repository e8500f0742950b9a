/*
 * Shows a list of shop items handed over through the intent, with each row offering a way to
 * review that item. The list arrives as a serialized extra under "SHOP_INFO" and goes straight to
 * ShopCommentListAdapter. Nothing is fetched, so initData returns false and refreshView does
 * nothing.
 */
package com.pelromex.business.gui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.business.R;
import com.pelromex.business.module.ShopInfo;
import com.pelromex.business.view.ShopListView;

import java.io.Serializable;
import java.util.List;

public class ShopCommentListActivity extends MarketBaseActivity {

	private ShopListView listview;
	private List<ShopInfo> infos = null;
	private ShopCommentListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingView.setVisibility(View.GONE);
	}

	@Override
	protected void initCenterView() {
		this.setCenterView(R.layout.shopcommentlist_layout);
		titleBarView.setTitle("评价列表");
		listview = (ShopListView) this.findViewById(R.id.comment_shoplist_lv);
		infos = (List<ShopInfo>) getIntent().getSerializableExtra("SHOP_INFO");
		adapter = new ShopCommentListAdapter(infos, this);
		listview.setAdapter(adapter);
	}

	@Override
	protected boolean initData(Integer... params) {

		return false;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {

	}
	
	public static void startShopCommentListActivity(Context context, List<ShopInfo> infos) {
		Intent intent = new Intent(context, ShopCommentListActivity.class);
		// The cast needs the caller's List to be Serializable, such as an ArrayList; any other
		// list throws ClassCastException here.
		intent.putExtra("SHOP_INFO", (Serializable) infos);
		context.startActivity(intent);
	}

}
