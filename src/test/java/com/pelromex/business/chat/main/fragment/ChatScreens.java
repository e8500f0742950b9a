package com.pelromex.business.chat.main.fragment;

import static com.pelromex.business.AppTestSupport.click;
import static com.pelromex.business.AppTestSupport.server;
import static com.pelromex.business.AppTestSupport.start;
import static com.pelromex.business.AppTestSupport.startNext;
import static com.pelromex.business.AppTestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelromex.business.R;
import com.pelromex.business.chat.DemoCache;
import com.pelromex.business.chat.main.adapter.ItemTabPagerAdapter;
import com.pelromex.business.gui.main.GuideActivity;
import com.pelromex.business.gui.main.LoginActivity;
import com.pelromex.business.gui.main.MainNewActivity;
import com.pelromex.business.module.Shengyou;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Reaches the chat pages as the app does and reads their lists. */
final class ChatScreens {
    private ChatScreens() {
    }

    /** Launcher (and the guide on a first run) to the main screen; loggedOut: as after a logout. */
    static MainNewActivity launch(boolean loggedOut) {
        server();
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        if (loggedOut && com.pelromex.base.control.LoginManager.getInstance().getUserInfo(app) != null) {
            com.pelromex.business.control.Logout.logout(app);
        }
        Activity a = startNext(start(LoginActivity.class, new Intent()));
        if (a instanceof GuideActivity) {
            a = startNext(start(LoginActivity.class, new Intent()));
        }
        return (MainNewActivity) a;
    }

    /** Logs in on the login screen the app opened (app login, then the IM login). */
    static void logInOn(Activity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.login_mine_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_mine_pwd)).setText(password);
        click(login, "登录");
        waitFor("IM login of " + phone, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DemoCache.getAccount().length() > 0;
            }
        });
    }

    /** Selects a main tab by its title and returns the page's view. */
    static View page(MainNewActivity main, String title) {
        click(main, title);
        ViewPager pager = (ViewPager) main.findViewById(com.pelromex.base.R.id.viewpager);
        return ((MainTabFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
                .getItem(pager.getCurrentItem())).getView();
    }

    /** The list of one 声优 category page (ItemTab index), selected as a tap on its title does. */
    static ListView category(View allShengyou, int index) {
        ViewPager pager = (ViewPager) allShengyou.findViewById(R.id.all_shengyou_pager);
        pager.setCurrentItem(index);
        return (ListView) ((ItemTabPagerAdapter) pager.getAdapter()).getFragment(index).getView()
                .findViewById(R.id.shengyoulist);
    }

    static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static List<String> names(ListView list) {
        List<String> out = new ArrayList<String>();
        ListAdapter a = rows(list);
        for (int i = 0; i < a.getCount(); i++) {
            out.add(((Shengyou.ARRAYEntity) a.getItem(i)).getOPERA_U_SURNAME());
        }
        return out;
    }

    /** Waits until the list shows n rows. */
    static ListView loaded(final ListView list, final int n) {
        waitFor(n + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list).getCount() == n;
            }
        });
        return list;
    }

    /** The row of a user, built as the list builds it, to tap its views. */
    static View row(ListView list, String name) {
        ListAdapter a = rows(list);
        for (int i = 0; i < a.getCount(); i++) {
            if (name.equals(((Shengyou.ARRAYEntity) a.getItem(i)).getOPERA_U_SURNAME())) {
                return a.getView(i, null, list);
            }
        }
        throw new AssertionError(name + " not in " + names(list));
    }
}
