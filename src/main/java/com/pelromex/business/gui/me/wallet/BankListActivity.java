/*
 * Lets the user pick a bank and hands it back to the screen that opened this one. initCenterView
 * builds the screen with an empty adapter and starts the load. initData fetches the list through
 * WalletNet and reports failure on a null or empty result. refreshView then gives the list to the
 * adapter and attaches it, or shows the error view. Tapping a row returns that BankInfo as the
 * BANK_INFO extra with RESULT_OK and closes the screen.
 */
package com.pelromex.business.gui.me.wallet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.business.R;
import com.pelromex.business.module.BankInfo;
import com.pelromex.business.net.WalletNet;
import com.pelromex.business.view.ShopListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BankListActivity extends MarketBaseActivity {
	
	private ShopListView listview = null;
	private BankAdapter adapter = null;
	private List<BankInfo> binfos = null;
	
	@Override
	protected void initCenterView() {
		titleBarView.setTitle("选择银行卡");
		titleBarView.setRightVisibility();
		setCenterView(R.layout.listview_layout);
		
		listview = (ShopListView)findViewById(R.id.shoplist_lv);
		binfos = new ArrayList<BankInfo>();
		adapter = new BankAdapter(this, binfos);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Reads the field, which initData has replaced with the fetched list, so positions
				// match the adapter's rows. The cast requires BankInfo to be Serializable.
				intent.putExtra("BANK_INFO", (Serializable)binfos.get(position));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		
		doLoadData();
	}
	
	@Override
	protected boolean initData(Integer... params) {
		binfos = WalletNet.getBankList();
		if(binfos == null || binfos.size() == 0){
			return false;
		}
		return true;
	}
	
	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		if(initSuccess){
			adapter.setBankinfos(binfos);
			listview.setAdapter(adapter);
		}else{
			showErrorView();
		}
	}

}
