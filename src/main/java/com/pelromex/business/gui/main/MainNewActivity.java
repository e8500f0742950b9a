/*
 * Runs the main screen, a view pager of eight pages: five catalog and community fragments, then
 * one chat fragment per MainTab value. A title bar links to the profile and search screens. A
 * 1-based CURRENT_FLAG extra selects the page, either on launch or through onNewIntent. That extra
 * is broadcast as TABCHANGE_ACTION, limited to this package, and TabChangeReceiver moves the
 * pager. Startup also starts the notify service, checks for updates, re-logs a stored logged-in
 * user, and shows a one-time welcome dialog. Two back presses within two seconds finish the screen
 * and kill the process.
 */
package com.pelromex.business.gui.main;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelromex.base.control.EmuPreferences;
import com.pelromex.base.control.LoginManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.main.MarketBaseFragmentActivity;
import com.pelromex.base.gui.view.MainTitleView;
import com.pelromex.base.gui.view.ViewPagerCallBack;
import com.pelromex.base.util.DLog;
import com.pelromex.business.R;
import com.pelromex.business.chat.main.fragment.MainTabFragment;
import com.pelromex.business.chat.main.model.MainTab;
import com.pelromex.business.control.NotifyManager;
import com.pelromex.business.control.UpdateManager;
import com.pelromex.business.gui.classify.DelayFragment;
import com.pelromex.business.gui.classify.ManFragment;
import com.pelromex.business.gui.classify.WoManFragment;
import com.pelromex.business.gui.forum.ForumFragment;
import com.pelromex.business.gui.me.MineNewActivity;
import com.pelromex.business.gui.search.SearchHotActivity;
import com.pelromex.business.gui.shop.ShopFragment;
import com.pelromex.business.gui.special.SuperSpecialActivity;
import com.pelromex.business.module.EventInfo;

import java.util.ArrayList;
import java.util.List;

public class MainNewActivity extends MarketBaseFragmentActivity {
    private static final String TAG = "MainTabActivity";
    /**
     * The same string is used to send tab-change broadcasts and to filter them in the receiver.
     */
    public final static String TABCHANGE_ACTION = "com.pelromex.business.gui.main.MainTabActivity.tabchange";
    /**
     * Time of the last back press in milliseconds. Starting at 0 makes the first press always show
     * the toast.
     */
    private long exitTime = 0;

    private ShopFragment shopfragment;
    private DelayFragment delayfragment;
    private ManFragment manfragment;
    private WoManFragment womanfragment;
    private ForumFragment forumfragment;
    /**
     * Stays null until onCreate registers it, so onDestroy only unregisters a receiver that
     * exists.
     */
    private TabChangeReceiver receiver = null;
    class TabChangeReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent) {

            // getPackage returns the package set with setPackage, or null if none was set.
            // Broadcasts without this app's package are therefore ignored.
            if (MainNewActivity.this.getPackageName().equals(intent.getPackage()))
            {
                if (intent.hasExtra("CURRENT_FLAG")) {
                    String tab = intent.getStringExtra("CURRENT_FLAG");
                    if (tab != null && !tab.equals("")) {
                        // CURRENT_FLAG is 1-based, so "3" selects page 2, and "0" or "-4" becomes
                        // 0. The value must parse as a decimal integer, or parseInt throws.
                        int tabalter = Integer.parseInt(tab) - 1;
                        int current = tabalter < 0 ? 0 : Integer.parseInt(tab) - 1;
                        viewpager.setCurrentItem(current);
                    }
                }

            }


        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
         // An intent reaching the running instance needs both extras here; one with CURRENT_FLAG
         // alone does not switch the page.
         if (intent.hasExtra("CURRENT_FLAG") && intent.hasExtra("CLASSID")) {
            Intent tabintent = new Intent(TABCHANGE_ACTION);
            tabintent.setPackage(getPackageName());
             tabintent.putExtra("CLASSID", intent.getStringExtra("CLASSID"));
            tabintent.putExtra("CURRENT_FLAG", intent.getStringExtra("CURRENT_FLAG"));
            // The pager is not moved here; the registered TabChangeReceiver does it when this
            // broadcast arrives.
            sendBroadcast(tabintent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The 1-based flag becomes a 0-based index and goes to the base class before
        // super.onCreate runs.
        if (getIntent().hasExtra("CURRENT_FLAG")) {
            int current = Integer.parseInt(getIntent().getStringExtra("CURRENT_FLAG")) - 1;
            setCurrentFragment(current);
            if (getIntent().hasExtra("CURRENT_FLAG")) {
                // This broadcast is sent before the activity registers its own receiver later in
                // onCreate. Only receivers already registered for TABCHANGE_ACTION in this package
                // get it.
                Intent tempintent = new Intent(TABCHANGE_ACTION);
                tempintent.setPackage(getPackageName());
                tempintent.putExtra("CLASSID", getIntent().getStringExtra("CLASSID"));
                tempintent.putExtra("CURRENT_FLAG", getIntent().getStringExtra("CURRENT_FLAG"));
                sendBroadcast(tempintent);
            }
        }
        super.onCreate(savedInstanceState);
        // All pages stay alive, so the chat pages keep their views and listeners across tab changes.
        viewpager.setOffscreenPageLimit(getTitleText().length - 1);

        // The window is hardware accelerated only on API levels 12 and above.
        if (Build.VERSION.SDK_INT > 11) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        // Shared by both title-bar listeners. Each click passes collectInfo.clone() rather than
        // this instance.
        final DataCollectInfo collectInfo = new DataCollectInfo();
        collectInfo.setTab("1");
        // Kept in a field so setNewMessageCount can update its badge. That method checks for null
        // in case it runs before this point.
        titleview = new MainTitleView(this);
        titleview.setTitle("干么情趣商城");
        titleview.setLeftIcon(R.drawable.title_user_icon);
        titleview.setLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainNewActivity.this, MineNewActivity.class);
                intent.putExtra("DATACOLLECT_INFO", collectInfo.clone());
                startActivity(intent);
                // Called right after startActivity, so these animations apply to the transition
                // into MineNewActivity.
                overridePendingTransition(R.anim.login_right_out, R.anim.login_right_in);
            }
        });
        titleview.setRightIcon(R.drawable.title_search_icon);
        titleview.setRightListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainNewActivity.this, SearchHotActivity.class);
                intent.putExtra("DATACOLLECT_INFO", collectInfo.clone());
                startActivity(intent);
            }
        });
        addHeadView(titleview);

        // Unregistered in onDestroy.
        receiver = new TabChangeReceiver();
        IntentFilter filter = new IntentFilter(TABCHANGE_ACTION);
        registerReceiver(receiver, filter);

        NotifyManager.startNotifyService(this);

        viewpager.setActivity(this, new ViewPagerCallBack() {

            @Override
            public void rightCallBack() {

            }
        });

        // 检查更新
        UpdateManager.getInstance().checkUpdate(this, false);

        // A re-login runs only when stored user info exists and its state is STATE_LOGINED.
        if (LoginManager.getInstance().getUserInfo(this) != null
                && LoginManager.getInstance().getUserInfo(this).loginState == LoginManager.STATE_LOGINED) {
            LoginManager.getInstance().doLogin(true, this, null);
        }

        pf = EmuPreferences.getInstance(this);
        // The flag is cleared before the dialog shows, so it appears on one launch only, however
        // it is dismissed.
        if (pf.getFirstOpenApp()) {
            pf.setFirstOpenApp(false);
            showFirst(this);
        }
    }

    private EmuPreferences pf = null;

    private MainTitleView titleview = null;

    /**
     * Shows the unread chat count (ContactFragment) on the title bar's message badge.
     */
    public void setNewMessageCount(String count) {
        if (titleview != null) {
            // The count must be an integer string, or parseInt throws.
            titleview.setPostbarText(Integer.parseInt(count));
        }
    }

    @SuppressWarnings("deprecation")
    private void showFirst(final Context context) {
        // The dialog is not cancelable, so only its two images close it.
        final Dialog dialog = new Dialog(context, com.pelromex.base.R.style.Theme_Dialog);
        View view = View.inflate(context, R.layout.first_app_layout, null);
        ImageView cancel = (ImageView) view.findViewById(R.id.first_app_cancle);
        ImageView main = (ImageView) view.findViewById(R.id.first_app_main);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing check keeps a click on a dialog that is not showing from
                // cancelling it.
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                // 显示登录领取199礼包页面
                EventInfo eventInfo = new EventInfo();
                eventInfo.eventName = "登录领取199大礼包";
                eventInfo.eventContent = "http://t.mall.example/h/giftappv3.html";

                SuperSpecialActivity.startSuperSpecialActivity(context, eventInfo, null);

            }
        });

        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        if(receiver != null){
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public List<Fragment> getItems() {
        // Every call makes new fragments and reassigns the fields. List order must match
        // getTitleText, index for index.
        List<Fragment> listfragment = new ArrayList<Fragment>();

        shopfragment = new ShopFragment();
        delayfragment = new DelayFragment();
        manfragment = new ManFragment();
        womanfragment = new WoManFragment();
        forumfragment = new ForumFragment();
        listfragment.add(shopfragment);
        listfragment.add(delayfragment);
        listfragment.add(manfragment);
        listfragment.add(womanfragment);
        listfragment.add(forumfragment);
        // The chat pages (MainTab: 声优, 名优, 最近) follow, as CURRENT_FLAG 6 to 8.
        for (MainTab tab : MainTab.values()) {
            // The third argument is the list size before adding, so the chat pages get indexes 5,
            // 6 and 7.
            listfragment.add(MainTabFragment.create(tab, viewpager, listfragment.size()));
        }
        return listfragment;
    }

    @Override
    public String[] getTitleText() {
        // Eight titles, one per page in getItems. Their count also sets the pager's offscreen
        // limit in onCreate.
        return new String[] { "精品", "延时", "男用", "女用", "社区", "声优", "名优", "最近" };
    }

    @Override
    public void onBackPressed() {
        // First press: exitTime is 0, the difference exceeds 2000 ms, and the toast shows. A
        // second press within 2000 ms calls exit.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            exit();
        }
    }

    private void exit() {
        DLog.e(TAG, "MainActivity@onOptionsItemSelected,id=Menu.FIRST");
        try {
            // Each step has its own try, so a failure in finish still lets the process kill run.
            finish();
        } catch (Exception e) {
            DLog.e(TAG, "MainActivity@finish()#Exception=" + e);
        }

        try {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0); // 正常退出App
        } catch (Exception e) {
            DLog.e(TAG, "MainActivity@System.exit(0)#Exception=" + e);
        }
    }

}
