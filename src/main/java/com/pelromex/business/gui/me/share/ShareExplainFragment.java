/*
 * Shows the user's invite code with a copy-to-clipboard action and a share button. When the user
 * is logged in, sharing goes straight to ShareActivity.share. Otherwise a dialog offers either
 * login or sharing without logging in. hasShare remembers a share request made while logged out,
 * so onUserChange can carry it out after login. The fragment does no data loading of its own, and
 * onUserChange refreshes the invite-code row.
 */
package com.pelromex.business.gui.me.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.control.OnUserChangeListener;
import com.pelromex.base.gui.main.MarketBaseFragment;
import com.pelromex.base.gui.main.OnLoadData;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.gui.account.LoginNewActivity;
import com.pelromex.business.gui.share.ShareActivity;

public class ShareExplainFragment extends MarketBaseFragment implements
		OnLoadData, OnUserChangeListener {
	private LinearLayout invitell = null;
	private TextView invitrtv = null, copytv = null, sharetv = null;
	private UserInfo uinfo = null;
	private boolean hasShare = false;//用于判断是否点击过分享，用户变化后继续分享

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LoginManager.getInstance().addUserChangeListener(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		LoginManager.getInstance().removeUserChangeListener(this);
		super.onDestroy();
	}

	@Override
	protected void initView(RelativeLayout view) {
		loadingView.setVisibility(View.GONE);
		titleBarView.setVisibility(View.GONE);
		setCenterView(R.layout.shop_share_layout);
		uinfo = LoginManager.getInstance().getUserInfo(getActivity());
		invitell = (LinearLayout) view.findViewById(R.id.shop_invite_code_lay);
		invitrtv = (TextView) view.findViewById(R.id.shop_invite_code_tv);
		copytv = (TextView) view.findViewById(R.id.shop_invite_code_copy);
		sharetv = (TextView) view.findViewById(R.id.shop_share_ok);
		// The invite row is shown only for a non-empty code, so the copy action is reachable only
		// when there is a code to copy.
		if (uinfo.userInvite != null && !uinfo.userInvite.equals("")) {
			invitell.setVisibility(View.VISIBLE);
			invitrtv.setText(uinfo.userInvite);
		} else {
			invitell.setVisibility(View.GONE);
		}
		copytv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager cbm = (ClipboardManager) getActivity()
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cbm.setText(uinfo.userInvite);
				StringUtil.ToastMsg(getActivity(), "已复制到剪贴板");
			}
		});
		sharetv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a non-empty userId together with STATE_LOGINED counts as logged in; any
				// other state shows the dialog.
				if (uinfo.userId.equals("") || uinfo.loginState != LoginManager.STATE_LOGINED) {
					//用户未登录
					hasShare = true;
					showDialog();
				} else {
					ShareActivity.share(getActivity());
				}
			}
		});
	}

	private void showDialog() {
		final Dialog dialog = new Dialog(getActivity(),
				com.pelromex.base.R.style.Theme_Dialog);
		View view = View.inflate(getActivity(),
				R.layout.explain_choose_layout, null);
		TextView cancel = (TextView) view.findViewById(R.id.explain_choose_cancle);
		TextView ok = (TextView) view.findViewById(R.id.explain_choose_ok);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					// cancel() fires the OnCancelListener, which clears hasShare, and then sharing
					// proceeds without login.
					dialog.cancel();
				}
				ShareActivity.share(getActivity());
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					// dismiss() does not fire the OnCancelListener, so hasShare stays true and
					// onUserChange shares after the login.
					dialog.dismiss();
				}
				Intent intent = new Intent(getActivity(),
						LoginNewActivity.class);
				startActivity(intent);
			}
		});
		dialog.setContentView(view);
		// Cancelling, including with the back key, clears hasShare so that a later login does not
		// trigger a share.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface d) {
				hasShare = false;
			}
		});
		dialog.setCancelable(true);
		dialog.show();// 显示对话框
	}

	@Override
	protected boolean initData(Integer... params) {
		// No data is loaded here, so this always reports failure.
		return false;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {

	}

	@Override
	protected void setDataAgain() {

	}

	@Override
	public void onLoadData() {

	}

	@Override
	public void onUserChange(UserInfo info) {
		uinfo = info;
		// Repeats the visibility rule from initView for the new user's code.
		if (uinfo.userInvite != null && !uinfo.userInvite.equals("")) {
			invitell.setVisibility(View.VISIBLE);
			invitrtv.setText(uinfo.userInvite);
		} else {
			invitell.setVisibility(View.GONE);
		}
		// Carries out the pending share once, then clears the request.
		if (hasShare) {
			ShareActivity.share(getActivity());
			hasShare = false;
		}
	}
}
