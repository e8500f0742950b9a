package com.pelromex.business;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

    /** Taps the first visible view showing this text, as a finger would. */
    public static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /**
     * Taps the first visible view showing this text below root (a row, a dialog's window) that a
     * finger would reach: the nearest view that takes clicks gets the tap, or the list holding the row.
     */
    public static void click(View root, String text) {
        List<View> shown = new ArrayList<>();
        collectShown(root, text, shown);
        assertFalse("no view shows " + text + " in " + texts(root), shown.isEmpty());
        for (View v : shown) {
            for (View t = v; t != null; t = t.getParent() instanceof View ? (View) t.getParent() : null) {
                if (t.isClickable()) {
                    t.performClick();
                } else if (t.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) t.getParent();
                    int position = list.getPositionForView(t);
                    list.performItemClick(t, position, list.getItemIdAtPosition(position));
                } else {
                    continue;
                }
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("nothing takes a tap on " + text);
    }

    private static void collectShown(View v, String text, List<View> out) {
        View f = find(v, text);
        if (f == v) {
            out.add(v);
        } else if (f != null && v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectShown(((ViewGroup) v).getChildAt(i), text, out);
            }
        }
    }

    /** The first visible text view showing this text (or, while empty, this hint), or null. */
    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && (text.contentEquals(((TextView) v).getText())
                || ((TextView) v).getText().length() == 0 && text.equals(String.valueOf(((TextView) v).getHint())))) {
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
