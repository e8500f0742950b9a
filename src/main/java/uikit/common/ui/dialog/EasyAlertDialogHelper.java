/*
 * Builds plain AlertDialogs for short prompts. One is shown at once with a single button, and its
 * optional listener runs after the dialog is dismissed. The other is returned unshown, with fixed
 * 确定 and 取消 buttons wired to a two-method listener. Both leave the title out when it is null or
 * empty.
 */
package uikit.common.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

/**
 * 简单的提示对话框
 */
public class EasyAlertDialogHelper {

    public interface OnDialogActionListener {
        void doCancelAction();

        void doOkAction();
    }

    /** One button; the listener (may be null) runs after the dialog closes. */
    public static void showOneButtonDiolag(Context context, CharSequence title, CharSequence msg, CharSequence okText,
                                           boolean cancelable, final View.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // TextUtils.isEmpty treats null and "" alike, so either one gives a dialog without a
        // title.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(msg).setCancelable(cancelable)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing before the listener runs means anything the listener opens
                        // appears after this dialog is gone.
                        dialog.dismiss();
                        if (listener != null) {
                            // The listener receives null as its view because no View was clicked,
                            // so it must not use the argument.
                            listener.onClick(null);
                        }
                    }
                }).show();
    }

    public static Dialog createOkCancelDiolag(Context context, CharSequence title, CharSequence msg, boolean cancelable,
                                              final OnDialogActionListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // The dialog is created but not shown; the caller must show it.
        return builder.setMessage(msg).setCancelable(cancelable)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is called without a null check, so callers must pass one.
                        // AlertDialog closes the dialog itself after these button handlers run.
                        listener.doOkAction();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.doCancelAction();
                    }
                }).create();
    }
}
