/*
 * Application subclass that runs NimApplication setup and then runs one-time initialization only
 * when the current process name equals the package name, so other processes skip it.
 * getCurProcessName finds this process by matching its pid in the running-process list.
 * Configuration loaded by Constants.init feeds the later steps: the log flag, the channel id and
 * the two base URLs given to HttpRequest.
 */
package com.pelromex.business;

import android.app.ActivityManager;
import android.content.Context;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.control.LoginManager;
import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectUtil;
import com.pelromex.base.net.HttpRequest;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.DefaultExceptionHandler;
import com.pelromex.business.chat.NimApplication;
import com.pelromex.business.control.LocateManager;
import com.pelromex.business.util.Constants;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

public class PelromexApplication extends NimApplication{
    public static final String PROJECT_ITEM_ID = "1";

    /**
     * Walks the running app processes and returns the name of the one whose pid equals this
     * process's pid.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        // Reached when no listed process has this pid; the equals check in onCreate is then false,
        // so initialization is skipped.
        return null;
    }
    
    @Override
    public void onCreate(){
        super.onCreate();
        
        // 应用程序包名
        String pkgName = getPackageName();

        // 仅在主进程中初始化（含 crash 异常捕获）
        String curProcessName = getCurProcessName(this);
        if (pkgName.equals(curProcessName)) {
            Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this));
            // Runs before every Constants.getProperty and getChannelId call below.
            Constants.init(this);
            // Boolean.parseBoolean gives true only for a case-insensitive "true", so any other
            // value, or a missing one, turns logging off.
            DLog.init("pelromex/logs", Boolean.parseBoolean(Constants.getProperty("PELROMEX_LOG")));
            DLog.setTAG("Pelromex_Business");
            DataCollectUtil.init(this, PROJECT_ITEM_ID, Constants.getChannelId());
            DataCollectUtil.setSession_id(DataCollectUtil.createSessionID(getApplicationContext()));
            BaseCollectManager.setuId(LoginManager.getInstance().getUserInfo(getApplicationContext()).userId);

            // The primary URL goes first and the backup URL second; this order is kept in the list
            // passed to HttpRequest.init.
            ArrayList<String> mainUrls = new ArrayList<>();
            mainUrls.add(Constants.getProperty("MAIN_URL"));
            mainUrls.add(Constants.getProperty("MAIN_URL_BACK"));

            HttpRequest.init(getApplicationContext(), mainUrls);

            ImageLoaderManager.getInstance().init(getApplicationContext());
            BaseCollectManager.init(getApplicationContext());

            LocateManager.getInstance().init(getApplicationContext());
            TCAgent.init(getApplicationContext(), "YOUR_TALKINGDATA_APP_ID", Constants.getChannelId());
        }
    }
}
