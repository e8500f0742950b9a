/*
 * Submits profile completion data: execute takes an Integer and a String, which are sent with the
 * stored user info while a loading dialog shows. When the status code at index 0 is 0, the
 * UserInfo at index 1 is saved and refreshed through LoginManager. The message at index 2 is then
 * toasted, or the network-error text if the call returned null.
 */
package com.pelromex.business.gui.account.control;

import android.app.Dialog;
import android.content.Context;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.EAsyncTask;
import com.pelromex.base.util.EDialogBuilder;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.net.PerfectNet;

public class PerfectAsyncTask extends EAsyncTask<Object,Void,Object[]> {

    private Context context = null;
    private Dialog dialog = null;
    private String errorMsg = "";

    private LoginManager manager = null;

    public PerfectAsyncTask(Context context){
        this.context = context;
        manager = LoginManager.getInstance();
    }

    @Override
    protected void onPreExecute() {
        errorMsg = "网络错误";
        dialog = EDialogBuilder.showLoadingDialog(context, "正在为你完善资料");
        dialog.show();
        super.onPreExecute();
    }

    @Override
    protected Object[] doInBackground(Object... params) {
        return PerfectNet.perfect(manager.getUserInfo(context),(Integer)params[0],(String)params[1]);
    }

    @Override
    protected void onPostExecute(Object[] result) {
        super.onPostExecute(result);
        if(dialog != null && dialog.isShowing()){
            dialog.cancel();
        }
        if(result != null){
            if((Integer)result[0] == 0){
                UserInfo info = (UserInfo)result[1];
                manager.saveUserInfo(context, info);
                manager.reFreshUserInfo(info);
            }
            errorMsg = (String)result[2];
        }
        // The server message may be null, in which case no toast is shown.
        if(errorMsg != null){
            StringUtil.ToastMsg(context,errorMsg);
        }
    }
}
