/*
 * Builds modal message dialogs from one shared layout with a message and two buttons, plus a
 * separate loading dialog. Both showDialog variants show the dialog at once, record it in the
 * static field and make it non-cancelable, so the back key does not close it. cancelDialog later
 * closes the recorded dialog. The loading dialog is returned unshown and is not recorded.
 */
package com.pelromex.base.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelromex.base.R;

public class EDialogBuilder {

	/**
	 * Holds only the dialog most recently built by showDialog. Each call replaces it, so
	 * cancelDialog closes that latest one.
	 */
	private static Dialog dialog = null;

	/**
	 * 显示对话框，左侧按钮关闭对话框
	 * @param ctx
	 * @param msgstr
	 * @param rightvisibility
	 * @param rightstr
	 * @param rightlistener
	 * @return
	 */
	public static Dialog showDialog(Context ctx, final String msgstr,boolean rightvisibility,String rightstr,
			View.OnClickListener rightlistener) {
		dialog = new Dialog(ctx, R.style.Theme_Dialog);
		View view = View.inflate(ctx, R.layout.nomal_dailog_layout, null);
		TextView msg = (TextView) view.findViewById(R.id.nomal_dialog_msg);
		Button cancel = (Button) view.findViewById(R.id.nomal_dialog_cancel);
		Button ok = (Button) view.findViewById(R.id.nomal_dialog_ok);
		// Captured so the left button closes the dialog built by this call, even after a later
		// call replaces the static field.
		final Dialog current = dialog;
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (current != null && current.isShowing()) {
					current.cancel();
				}
			}
		});

		// A null or empty message keeps the layout's own text.
		if (msgstr != null && !msgstr.equals("")) {
			msg.setText(msgstr);
		}
        
		// When false, the right button is GONE and the left button is the only way to close the
		// dialog.
		if(rightvisibility){
			ok.setVisibility(View.VISIBLE);
			
			if(StringUtil.hasData(rightstr)){
				ok.setText(rightstr);
			}

			ok.setOnClickListener(rightlistener);
		}else{
			ok.setVisibility(View.GONE);
		}
		
		
		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	/**
	 * 显示带左右按钮的对话框
	 * @param ctx
	 * @param msgstr
	 * @param leftstr
	 * @param leftlistener
	 * @param rightstr
	 * @param rightlistener
	 * @return
	 */
	public static Dialog showDialog(Context ctx, final String msgstr,
			String leftstr, View.OnClickListener leftlistener, String rightstr,
			View.OnClickListener rightlistener) {
		dialog = new Dialog(ctx, R.style.Theme_Dialog);
		View view = View.inflate(ctx, R.layout.nomal_dailog_layout, null);
		TextView msg = (TextView) view.findViewById(R.id.nomal_dialog_msg);
		Button cancel = (Button) view.findViewById(R.id.nomal_dialog_cancel);
		Button ok = (Button) view.findViewById(R.id.nomal_dialog_ok);

		if (msgstr != null && !msgstr.equals("")) {
			msg.setText(msgstr);
		}

		if (StringUtil.hasData(leftstr)) {
			cancel.setText(leftstr);
		}

		// Here the left button does not close the dialog by itself, because leftlistener replaces
		// that behavior; the listener can call cancelDialog to close it.
		cancel.setOnClickListener(leftlistener);

		if (StringUtil.hasData(rightstr)) {
			ok.setText(rightstr);
		}

		ok.setOnClickListener(rightlistener);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}
    
	/**
	 * 创建加载对话框（不显示）
	 * @param ctx
	 * @param loadingstr
	 * @return
	 */
	public static Dialog showLoadingDialog(Context ctx, final String loadingstr) {
		// This is a local variable, not the static field, so cancelDialog never closes a loading
		// dialog; the caller must show and cancel the returned instance.
		Dialog dialog = new Dialog(ctx, R.style.Theme_Dialog);
		View view = View.inflate(ctx, R.layout.loading_dailog_layout, null);
		if (StringUtil.hasData(loadingstr)) {
			TextView msgtxt = (TextView) view
					.findViewById(R.id.loading_dialog_msg);
			msgtxt.setText(loadingstr);
		}
		dialog.setContentView(view);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * 关闭当前显示的对话框
	 */
	public static void cancelDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
	}
}
