package com.pelromex.business.gui.account;

import static com.pelromex.business.AppTestSupport.click;
import static com.pelromex.business.AppTestSupport.start;
import static com.pelromex.business.AppTestSupport.startNext;
import static com.pelromex.business.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.InProcessIM;
import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.gui.view.MainTitleView;
import com.pelromex.business.AppTestSupport;
import com.pelromex.business.R;
import com.pelromex.business.gui.main.GuideActivity;
import com.pelromex.business.gui.main.MainNewActivity;
import com.pelromex.business.gui.me.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;


/** Log in (new and old screens), the login gate, auto-login at start, and log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    /** The launcher, through the guide on a first run, to the main screen. */
    static Activity openMain() {
        AppTestSupport.server();
        Activity next = startNext(start(com.pelromex.business.gui.main.LoginActivity.class, new Intent()));
        if (next instanceof GuideActivity) {
            ((ViewPager) next.findViewById(R.id.guide_viewpager)).setCurrentItem(2);
            click(next, "进入");
            next = startNext(next);
        }
        assertEquals(MainNewActivity.class, next.getClass());
        return next;
    }

    /** Starts the screen that the app asked for by action, as the system resolves it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T startByAction(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        ResolveInfo ri = from.getPackageManager().resolveActivity(next, 0);
        next.setClassName(from, ri.activityInfo.name);
        return start((Class<T>) Class.forName(ri.activityInfo.name), next);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void waitFinished(final Activity a) {
        waitFor(a.getClass().getSimpleName() + " to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    static void waitToast(final String text) {
        waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static UserInfo stored(Activity a) {
        return LoginManager.getInstance().getUserInfo(a);
    }

    private static MainTitleView titleShowing(View v, String title) {
        if (v instanceof MainTitleView && title.contentEquals(((MainTitleView) v).titletv.getText())) {
            return (MainTitleView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                MainTitleView t = titleShowing(((ViewGroup) v).getChildAt(i), title);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void communityGateOpensNewLoginWhichLogsInToAppAndIm() throws Exception {
        Activity main = openMain();
        click(main, "社区");
        titleShowing(main.getWindow().getDecorView(), "蜜园").leftiv.performClick();
        LoginNewActivity login = startByAction(main);
        type(login, R.id.login_mine_phone, "13800000001");
        type(login, R.id.login_mine_pwd, "123456");
        click(login, "登录");
        waitFinished(login);
        waitToast("登录成功");

        UserInfo me = stored(login);
        assertEquals(LoginManager.STATE_LOGINED, me.loginState);
        assertEquals("10001", me.uId);
        assertEquals("张小蜜", me.userSurname);
        assertEquals("10001", InProcessIM.getAccount());
        assertEquals(2, AppTestSupport.stored("13800000001").get("STATE").getAsInt());
    }

    @Test
    public void newLoginChecksPhoneAndPasswordAndShowsTheServersRefusal() throws Exception {
        openMain();
        LoginNewActivity login = start(LoginNewActivity.class, new Intent());
        type(login, R.id.login_mine_phone, "2380000000");
        type(login, R.id.login_mine_pwd, "123456");
        // the button takes no taps while the phone is wrong: its own check is clicked directly
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入正确的11位手机号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_mine_phone, "13800000001");
        type(login, R.id.login_mine_pwd, "123 456");
        click(login, "登录");
        assertEquals("请输入6-16位字母／数字／字符为登录密码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_mine_pwd, "654321");
        click(login, "登录");
        waitToast("账号或密码错误");
        assertFalse(login.isFinishing());
        assertEquals(LoginManager.STATE_UNLOGIN, stored(login).loginState);
        assertNull(InProcessIM.getAccount());
    }

    @Test
    public void oldLoginOpensFromTheOnePageRegisterOfTheGiftPage() throws Exception {
        com.pelromex.base.control.EmuPreferences.getInstance(RuntimeEnvironment.getApplication()).setFirstOpenApp(true);
        Activity main = openMain();
        Dialog gift = ShadowDialog.getLatestDialog();
        gift.findViewById(R.id.first_app_main).performClick();
        Activity special = startNext(main);
        android.webkit.WebView web = (android.webkit.WebView) findWebView(special.getWindow().getDecorView());
        Object js = shadowOf(web).getJavascriptInterface("superWeb");
        js.getClass().getMethod("goRegister").invoke(js);
        Activity register = startNext(special);
        assertEquals(RegisterActivity.class, register.getClass());
        click(register, "已有账号？登录");
        LoginActivity login = startNext(register);
        type(login, R.id.login_id, "13800000002");
        type(login, R.id.login_pwd, "123456");
        click(login, "登录");
        waitFinished(login);
        waitToast("登录成功");
        assertEquals("10002", stored(login).uId);
        assertEquals(LoginManager.STATE_LOGINED, stored(login).loginState);
    }

    private static View findWebView(View v) {
        if (v instanceof android.webkit.WebView) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    @Test
    public void startLogsTheStoredUserInAgainOnlyWithItsRightPassword() throws Exception {
        final UserInfo me = AppTestSupport.logIn("13800000003", "123456");
        final JsonObject u = AppTestSupport.stored("13800000003");
        u.addProperty("STATE", 1);
        final Activity main = openMain();
        waitFor("auto login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return u.get("STATE").getAsInt() == 2 && stored(main).loginState == LoginManager.STATE_LOGINED;
            }
        });

        me.loginState = LoginManager.STATE_LOGINED;
        me.userPassword = "999999";
        LoginManager.getInstance().saveUserInfo(main, me);
        u.addProperty("STATE", 1);
        final Activity again = openMain();
        waitFor("auto login refused", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the app marks the user logged out before it asks: the refusal is in once its login task is done
                return stored(again).loginState == LoginManager.STATE_UNLOGIN
                        && ((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0;
            }
        });
        assertEquals(1, u.get("STATE").getAsInt());
    }

    @Test
    public void settingsExitLogsOutOfAppAndImAndTellsTheServerOffline() throws Exception {
        AppTestSupport.logIn("13800000004", "123456");
        final JsonObject u = AppTestSupport.stored("13800000004");
        assertEquals(2, u.get("STATE").getAsInt());
        Activity settings = start(SettingActivity.class, new Intent());
        click(settings, "退出登录");
        assertTrue(settings.isFinishing());
        waitFor("offline on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return u.get("STATE").getAsInt() == 1;
            }
        });
        UserInfo me = stored(settings);
        assertEquals(LoginManager.STATE_UNLOGIN, me.loginState);
        assertEquals("", me.userId);
        assertNull(InProcessIM.getAccount());
    }
}
