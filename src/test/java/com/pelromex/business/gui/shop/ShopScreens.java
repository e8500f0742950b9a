package com.pelromex.business.gui.shop;

import static com.pelromex.business.AppTestSupport.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.pelromex.business.AppTestSupport;
import com.pelromex.business.gui.main.GuideActivity;
import com.pelromex.business.gui.main.LoginActivity;

import java.util.concurrent.Callable;

/** The shop tests' way into the app and around its screens. */
public final class ShopScreens {

    private ShopScreens() {
    }

    /** The main screen, reached from the launcher as the app reaches it (past the guide on a first run). */
    public static Activity main() {
        AppTestSupport.server();
        Activity next = AppTestSupport.startNext(AppTestSupport.start(LoginActivity.class, new Intent()));
        if (next instanceof GuideActivity) {
            next = AppTestSupport.startNext(AppTestSupport.start(LoginActivity.class, new Intent()));
        }
        return next;
    }

    /** Waits until the screen shows the text. */
    public static void waitText(final Activity a, final String text) {
        AppTestSupport.waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(a.getWindow().getDecorView(), text) != null;
            }
        });
    }

    /** Taps the index-th picture of the home feed section with this title (its rows show pictures only). */
    public static void tapTile(Activity main, String section, int index) {
        android.widget.ExpandableListView elv = (android.widget.ExpandableListView) main.findViewById(com.pelromex.business.R.id.shop_elv);
        android.widget.ExpandableListAdapter feed = elv.getExpandableListAdapter();
        for (int g = 0; g < feed.getGroupCount(); g++) {
            if (section.equals(((com.pelromex.business.module.MixtrueInfo) feed.getGroup(g)).mixTitle)) {
                ViewGroup row = (ViewGroup) feed.getChildView(g, 0, false, null, elv);
                int n = 0;
                for (int i = 0; i < row.getChildCount(); i++) {
                    if (row.getChildAt(i).hasOnClickListeners() && n++ == index) {
                        row.getChildAt(i).performClick();
                        shadowOf(Looper.getMainLooper()).idle();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no tile " + index + " in " + section);
    }
}
