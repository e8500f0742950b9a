/*
 * Billing stand-in for the WeChat SDK (com.tencent.mm.sdk), which cannot be had here. It plays an
 * installed WeChat that never pays: every PayReq is answered with ERR_USER_CANCEL, handed to the
 * app's <package>.wxapi.WXPayEntryActivity the way WeChat answers.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelbase.ConstantsAPI;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	/** The API level the stand-in reports: the first one that can pay. */
	static final int SUPPORT_API = 0x22000001;

	private static final String EXTRA_TYPE = "_stand_in_wx_resp_type";
	private static final String EXTRA_PREPAYID = "_stand_in_wx_resp_prepayid";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi(context);
	}

	static class StandInApi implements IWXAPI {

		private final Context context;

		StandInApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public int getWXAppSupportAPI() {
			return SUPPORT_API;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq)) {
				return false;
			}
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(context.getPackageName(),
					context.getPackageName() + ".wxapi.WXPayEntryActivity"));
			intent.putExtra(EXTRA_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
			intent.putExtra(EXTRA_PREPAYID, ((PayReq) req).prepayId);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
			resp.prepayId = intent.getStringExtra(EXTRA_PREPAYID);
			handler.onResp(resp);
			return true;
		}
	}
}
