/*
 * Shows a customer service screen with three rows. The help row opens a web page through
 * WebDetailActivity. The call row asks for confirmation before placing a phone call. The feedback
 * row opens FeedBackActivity. The base class builds the screen through initCenterView, and one
 * onClick method dispatches on the tapped view's id.
 */
package com.pelromex.business.gui.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.util.EDialogBuilder;
import com.pelromex.business.R;
import com.pelromex.business.gui.page.WebDetailActivity;
import com.pelromex.business.module.EventInfo;

public class ServiceActivity extends MarketBaseActivity implements View.OnClickListener
{
	/**
	 * Holds the three clickable rows in the order help, call, feedback; filled in initCenterView.
	 */
	private RelativeLayout[] rl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// initData does no work for this screen, so the base class loading view is hidden right
		// away.
		loadingView.setVisibility(View.GONE);
	}

	@Override
	protected void initCenterView()
	{
		setCenterView(R.layout.customer_service_layout);
		titleBarView.setTitle("蜜色客服");
		rl = new RelativeLayout[3];
		rl[0] = (RelativeLayout) findViewById(R.id.customer_service_help);
		rl[1] = (RelativeLayout) findViewById(R.id.customer_service_call);
		rl[2] = (RelativeLayout) findViewById(R.id.customer_service_feedback);

		// Each row sends its clicks to onClick below, which tells the rows apart by view id.
		for (RelativeLayout r : rl)
		{
			r.setOnClickListener(this);
		}
	}

	@Override
	protected boolean initData(Integer... params)
	{
		return false;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params)
	{
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 使用帮助
			case R.id.customer_service_help:
			{
				EventInfo info = new EventInfo();
				info.eventName = "使用帮助";
				info.eventContent = "http://wap.baidu.com/";
				WebDetailActivity.startWebDetailActivity(this, info);
			}
				break;
			case R.id.customer_service_call:
			{
				final String str = "是否拨打客服热线\n时间：9:00～21:00";
				// The call is placed only after the user confirms in the dialog. The listener
				// starts ACTION_CALL, which dials at once instead of opening the dialer, then
				// closes the shared dialog.
				EDialogBuilder.showDialog(ServiceActivity.this, str, true, "拨打", new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + 12345678));
						startActivity(intent);
						EDialogBuilder.cancelDialog();
					}

				});
			}
				break;
			case R.id.customer_service_feedback:
			{
				Intent intent = new Intent(ServiceActivity.this, FeedBackActivity.class);
				startActivity(intent);
			}
				break;
			default:
				break;
		}
	}

}
