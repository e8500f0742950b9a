package com.pelromex.business;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.google.gson.JsonObject;
import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.moudel.UserInfo;

import localserver.LocalServer;

/**
 * Drives the app under Robolectric the way a person would: starts the local server, starts
 * screens from the intents the app sends, waits for background requests, and reads the screen.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** The local server in stubs/, on the port the app's properties name. */
    public static LocalServer server() {
        return LocalServer.start();
    }

    /** The local server's stored user, by id or phone. */
    public static JsonObject stored(String user) {
        return server().getStore().user(user);
    }

    /** The first stored row of a list whose key holds value, or null. */
    public static JsonObject stored(String list, String key, String value) {
        return server().getStore().find(list, key, value);
    }

    public static List<JsonObject> storedList(String list) {
        return server().getStore().list(list);
    }

    /**
     * Logs in as the app's login screens do (LoginManager.doLogin on a screen, which closes it on
     * success) and waits for the stored user to be logged in.
     */
    public static UserInfo logIn(String phone, String password) {
        server();
        final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfo info = new UserInfo();
        info.userId = phone;
        info.userPassword = password;
        LoginManager.getInstance().doLogin(false, screen, info);
        waitFor("login of " + phone, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        return LoginManager.getInstance().getUserInfo(screen);
    }

    /** Runs the main looper until the condition holds (background requests post their results to it). */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** Starts the activity the given one asked for last (an implicit action as the manifest resolves it). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
        String name = next.getComponent() != null ? next.getComponent().getClassName()
                : from.getPackageManager().resolveActivity(next, 0).activityInfo.name;
        try {
            Class<T> cls = (Class<T>) Class.forName(name);
            return start(cls, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** The texts of the visible text views of a screen, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the visible text views below root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Clicks the first visible view showing this text. */
    public static void click(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first visible text view showing this text, or null. */
    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
