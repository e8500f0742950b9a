/*
 * Walks the settings screen reached from the centre's title button and checks each row's
 * destination, the stored notification switch, the about page, the update-check answer and logout.
 * It also covers the cache-clearing flow and checks that each of the about screen's three tabs
 * loads its own page. The tests read results from preferences, the login manager, started intents,
 * toasts, dialogs and the local server's user records.
 */
package com.pelromex.business.gui.me;

import static com.pelromex.business.AppTestSupport.*;
import static com.pelromex.business.gui.me.MeRankGuideTest.loaded;
import static com.pelromex.business.gui.me.MeRankGuideTest.next;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.pelromex.base.control.EmuPreferences;
import com.pelromex.base.control.LoginManager;
import com.pelromex.business.R;
import com.pelromex.business.gui.account.LoginNewActivity;
import com.pelromex.business.gui.account.UpdatePasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MeSettingsTest {

    @Test
    public void settingsFromCentreTitleThenLogout() throws Exception {
        logIn("13800000001", "123456");
        Activity mine = MeCentreTest.centre();
        MeCentreTest.frag(mine, R.id.title_main_trollery).performClick();
        Activity set = startNext(mine);
        assertEquals(SettingActivity.class, set.getClass());
        // notification switch is stored at once
        boolean on = EmuPreferences.getInstance(set).getNotifySwitch();
        click(set, "消息通知");
        assertEquals(!on, EmuPreferences.getInstance(set).getNotifySwitch());
        click(set, "浏览记录");
        // Each next(set) consumes one queued intent, so these three checks must follow their
        // clicks in this order.
        assertEquals(BrowseHistoryActivity.class.getName(), next(set));
        click(set, "修改密码");
        assertEquals(UpdatePasswordActivity.class.getName(), next(set));
        click(set, "黑名单");
        assertEquals(MineLetterActivity.class.getName(), next(set));
        // 关于蜜色: the page the properties' ABOUT_URL names
        click(set, "关于蜜色");
        Activity about = startNext(set);
        assertTrue(texts(about).contains("关于蜜色"));
        waitFor("about page", loaded(about, "/datafile/help.php?id=28"));
        // manual update check: the server's answer in a dialog
        click(set, "检查更新");
        // The update check answers asynchronously, so the test waits for a showing dialog whose
        // view tree contains the up-to-date message.
        waitFor("update answer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("已是最新版本"));
        // logout
        click(set, "退出登录");
        assertTrue(set.isFinishing());
        // Logout changes the local login state at once, but user 10001's STATE on the server
        // becomes 1 only later, which is why the test waits.
        assertEquals(2, LoginManager.getInstance().getUserInfo(set).loginState);
        waitFor("offline", () -> stored("10001").get("STATE").getAsInt() == 1);
    }

    @Test
    public void clearCacheShowsSizeThenEmptiesAndLogsOut() throws Exception {
        logIn("13800000002", "123456");
        // A 300 KiB file (300 × 1024 bytes) is written into the app's cache directory before
        // settings opens, so the size the screen computes on start is at least 300 KB.
        File junk = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[300 * 1024]);
        }
        Activity set = start(SettingActivity.class, new Intent());
        String shown = ((TextView) set.findViewById(R.id.setting_clear_cache)).getText().toString();
        // The text without its KB suffix must parse as a number of at least 300; for example
        // "300.5KB" passes, while "0.3MB" fails the suffix check.
        assertTrue(shown, shown.endsWith("KB") && Double.parseDouble(shown.replace("KB", "")) >= 300);
        click(set, "清除缓存");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("您确定要清楚缓存吗？"));
        click(ask.getWindow().getDecorView(), "确定");
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0KB", ((TextView) set.findViewById(R.id.setting_clear_cache)).getText().toString());
        assertFalse(junk.exists());
        // Clearing the cache also logs the user out, and the 修改密码 check below depends on that.
        assertEquals(2, LoginManager.getInstance().getUserInfo(set).loginState);
        // logged out now: the password entry leads to login
        click(set, "修改密码");
        assertEquals(LoginNewActivity.class.getName(), next(set));
    }

    @Test
    public void aboutTabsLoadTheirPages() throws Exception {
        // This test starts the server but logs no one in; each tab tap reloads the same web view,
        // and loaded() checks only the latest URL.
        server();
        Activity mine = MeCentreTest.centre();
        click(mine, "关于我们");
        Activity about = startNext(mine);
        waitFor("about", loaded(about, "action=about"));
        click(about, "价格制度");
        waitFor("price rules", loaded(about, "action=jgzd"));
        click(about, "安全保障");
        waitFor("safety", loaded(about, "action=aqbz"));
    }
}
