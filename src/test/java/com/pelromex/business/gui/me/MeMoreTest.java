package com.pelromex.business.gui.me;

import static com.pelromex.business.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.pelromex.base.control.LoginManager;
import com.pelromex.business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MeMoreTest {

    @Test
    public void pointsPageComesFromServerAndInviteesAreListed() {
        logIn("13800000001", "123456");
        final Activity points = start(MineNewPointActivity.class, new Intent());
        waitFor("points page", new Callable<Boolean>() {
            public Boolean call() {
                String url = shadowOf((WebView) points.findViewById(R.id.web_detail_wv)).getLastLoadedUrl();
                return url != null && url.contains("/pages/points.html?u=10001");
            }
        });
        Activity mine = MeCentreTest.centre();
        click(mine, "分享赚钱");
        final Activity share = startNext(mine);
        waitFor("invitees", new Callable<Boolean>() {
            public Boolean call() {
                return texts(share).contains("P10001") && texts(share).contains("王大锤");
            }
        });
    }

    @Test
    public void logoutFromSettingsClearsTheUser() {
        logIn("13800000002", "123456");
        Activity settings = start(SettingActivity.class, new Intent());
        settings.findViewById(R.id.mine_exit).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(2, LoginManager.getInstance().getUserInfo(settings).loginState);
    }
}
