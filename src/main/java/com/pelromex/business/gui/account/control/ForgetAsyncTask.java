/*
 * Requests a forgotten password for the first execute argument, showing a loading dialog around
 * the call and toasting the reply's message at index 1, or a network-error text when the call
 * returns null.
 */
package com.pelromex.business.gui.account.control;

import android.app.Dialog;
import android.content.Context;

import com.pelromex.base.util.EAsyncTask;
import com.pelromex.base.util.EDialogBuilder;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.net.ForgetPasswordNet;

public class ForgetAsyncTask extends EAsyncTask<String,Void,Object[]>{

    private Context context = null;
    private Dialog dialog = null;
    private String errorMsg = "";

    public ForgetAsyncTask(Context context){
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        // Default message, kept only when doInBackground returns null.
        errorMsg = "网络错误";
        dialog = EDialogBuilder.showLoadingDialog(context, "正在获取密码");
        dialog.show();
        super.onPreExecute();
    }

    @Override
    protected Object[] doInBackground(String... params) {
        return ForgetPasswordNet.forgetPassword(params[0]);
    }

    @Override
    protected void onPostExecute(Object[] result) {
        super.onPostExecute(result);
        if(dialog != null && dialog.isShowing()){
            dialog.cancel();
        }
        if(result != null){
            errorMsg = (String)result[1];
        }
        StringUtil.ToastMsg(context,errorMsg);
    }
}
