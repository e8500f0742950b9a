package com.pelromex.business.gui.me;

import static com.pelromex.business.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelromex.base.control.EmuPreferences;
import com.pelromex.base.control.LoginManager;
import com.pelromex.business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class MeSettingsTest {

    /** The page a web view of the screen loaded last, as the local server serves it. */
    static String page(Activity a, int webView) throws Exception {
        String url = shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:" + LocalServer.get().getPort() + "/"));
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String next(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getShortClassName();
    }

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
        assertEquals(".gui.me.BrowseHistoryActivity", next(set));
        click(set, "修改密码");
        assertEquals(".gui.account.UpdatePasswordActivity", next(set));
        click(set, "黑名单");
        assertEquals(".gui.me.MineLetterActivity", next(set));
        // 关于蜜色: the page the properties name, from the local server
        click(set, "关于蜜色");
        Activity about = startNext(set);
        assertTrue(texts(about).contains("关于蜜色"));
        assertTrue(page(about, R.id.web_detail_wv).contains("蜜色：私密好物商城与语音社区"));
        // manual update check: the server's answer in a dialog
        click(set, "检查更新");
        waitFor("update answer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialogTexts(ShadowDialog.getLatestDialog()).contains("已是最新版本"));
        // logout
        click(set, "退出登录");
        assertTrue(set.isFinishing());
        assertEquals(2, LoginManager.getInstance().getUserInfo(set).loginState);
        waitFor("offline", () -> LocalServer.get().getStore().user("10001").get("STATE").getAsInt() == 1);
    }

    @Test
    public void clearCacheShowsSizeThenEmptiesAndLogsOut() throws Exception {
        logIn("13800000002", "123456");
        File junk = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[300 * 1024]);
        }
        Activity set = start(SettingActivity.class, new Intent());
        String shown = ((TextView) set.findViewById(R.id.setting_clear_cache)).getText().toString();
        assertTrue(shown, shown.endsWith("KB") && Double.parseDouble(shown.replace("KB", "")) >= 300);
        click(set, "清除缓存");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts(ask).contains("您确定要清楚缓存吗？"));
        click(ask.getWindow().getDecorView(), "确定");
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0KB", ((TextView) set.findViewById(R.id.setting_clear_cache)).getText().toString());
        assertFalse(junk.exists());
        assertEquals(2, LoginManager.getInstance().getUserInfo(set).loginState);
        // logged out now: the password entry leads to login
        click(set, "修改密码");
        assertEquals(".gui.account.LoginNewActivity", next(set));
    }

    @Test
    public void aboutTabsComeFromLocalServer() throws Exception {
        server();
        Activity mine = MeCentreTest.centre();
        click(mine, "关于我们");
        Activity about = startNext(mine);
        assertTrue(page(about, R.id.web_detail_wv).contains("关于蜜色"));
        click(about, "价格制度");
        assertTrue(page(about, R.id.web_detail_wv).contains("价格制度"));
        click(about, "安全保障");
        assertTrue(page(about, R.id.web_detail_wv).contains("安全保障"));
    }

    static java.util.List<String> dialogTexts(Dialog d) {
        java.util.List<String> out = new java.util.ArrayList<>();
        collect(d.getWindow().getDecorView(), out);
        return out;
    }

    static void collect(android.view.View v, java.util.List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
