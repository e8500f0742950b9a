/*
 * Builds its whole screen in initCenterView: it hides the loading view, titles the bar, inflates
 * the layout and wires the guide button. No load request is made, so nothing else is needed.
 */
package com.pelromex.business.gui.me;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.business.R;
import com.pelromex.business.gui.shop.HomeActivity;

/**
 * Static guide page whose button opens the publish popup (HomeActivity). Nothing is loaded, so initData always
 * returns false.
 */
public class ShopGuideActivity extends MarketBaseActivity {

	private TextView guidetv;

	@Override
	protected void initCenterView() {

		// The loading view is hidden here directly, because no load runs that could hide it.
		loadingView.setVisibility(View.GONE);
		titleBarView.setTitle("导购赚钱");
		titleBarView.setRightVisibility();
		setCenterView(R.layout.shop_guide_layout);
		guidetv = (TextView) this.findViewById(R.id.guide_btn);
		guidetv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// checkLogin gates the jump, so HomeActivity opens only when it returns true; what
				// happens otherwise is up to LoginManager.
				if (LoginManager.getInstance().checkLogin(ShopGuideActivity.this)) {
					Intent intent = new Intent(ShopGuideActivity.this, HomeActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected boolean initData(Integer... params) {
		return false;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {

	}

}
