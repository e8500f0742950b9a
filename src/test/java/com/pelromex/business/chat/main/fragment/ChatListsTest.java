/*
 * Tests the 声优 and 名优 lists against the local server: category filtering, online-first ordering,
 * pull-to-refresh, paging to the end, voice clip playback and its on-disk copy, and the row and
 * avatar taps of a user who is not logged in. actor adds throwaway users to the store's users list
 * and records them in added, and removeActors takes them out after each test.
 */
package com.pelromex.business.chat.main.fragment;

import static com.pelromex.business.AppTestSupport.click;
import static com.pelromex.business.AppTestSupport.server;
import static com.pelromex.business.AppTestSupport.startNext;
import static com.pelromex.business.AppTestSupport.waitFor;
import static com.pelromex.business.chat.main.fragment.ChatScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pelromex.base.control.CacheDataManager;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.business.AppTestSupport;
import com.pelromex.business.R;
import com.pelromex.business.gui.account.LoginNewActivity;
import com.pelromex.business.gui.forum.UserCentreActivity;
import com.pelromex.business.gui.main.MainNewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ChatListsTest {
    private final List<JsonObject> added = new ArrayList<JsonObject>();

    /** A voice actor of one category, added to the server's users for this test only. */
    private JsonObject actor(String id, int type, int state) {
        JsonObject u = new JsonObject();
        u.addProperty("U_ID", id);
        u.addProperty("NAME", "声优" + id);
        u.addProperty("ICON", "/img/user/" + id + ".png");
        // In these tests STATE 1 means offline and 2 means online; raising it moves an actor up
        // the list.
        u.addProperty("STATE", state);
        u.addProperty("OPERA", 1);
        u.addProperty("HIGH", 1);
        // OPERA_TYPE puts the actor in a category, which is the index that category() opens.
        u.addProperty("OPERA_TYPE", type);
        u.addProperty("TARIFF", 6);
        u.addProperty("SOUND", "/files/voice/" + id + ".aac");
        u.addProperty("SOUND_TIME", 25);
        // The actor is added to the users list the server is already serving, so later requests
        // see it.
        LocalServer.get().getStore().list("users").add(u);
        added.add(u);
        return u;
    }

    @After
    public void removeActors() {
        // Removes exactly the objects that actor added, leaving the stored users as they were.
        LocalServer.get().getStore().list("users").removeAll(added);
    }

    /** Pulls the list down past its header, as a finger does. */
    private static void pull(ListView list) {
        // Every event shares one timestamp; only the y position changes.
        long t = SystemClock.uptimeMillis();
        // The finger goes down at 100, moves to 200 and then to 1500, a drag of 1400 pixels that
        // goes far past the header.
        float[] ys = { 100, 200, 1500 };
        for (int i = 0; i < ys.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 50, ys[i], 0));
        }
        // Lifting the finger at the far point releases the pull.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 1500, 0));
    }

    @Test
    public void categoriesAndMingyouShowTheServersActorsOnlineFirstAndRefreshTheirState() throws Exception {
        server();
        // Two actors of an empty category; one comes online after the list is shown.
        actor("20001", 3, 1);
        JsonObject later = actor("20002", 3, 1);
        MainNewActivity main = launch(true);
        View all = page(main, "声优");
        // The all category shows the 5 stored actors and then the two added ones, which are both
        // offline and so come last: 7 rows.
        ListView allList = loaded(category(all, 0), 7);
        assertEquals(Arrays.asList("甜心小鹿", "御姐琳琳", "女王大人", "邻家小妹", "软萌糖糖", "声优20001", "声优20002"), names(allList));
        // Categories 1 and 6 hold one stored actor each.
        assertEquals(Arrays.asList("甜心小鹿"), names(loaded(category(all, 1), 1)));
        assertEquals(Arrays.asList("软萌糖糖"), names(loaded(category(all, 6), 1)));
        // 名优 is a separate page whose own list shows two actors.
        assertEquals(Arrays.asList("御姐琳琳", "女王大人"), names(loaded((ListView) page(main, "名优").findViewById(R.id.shengyoulist), 2)));

        // Category 3 is reloaded, and both added actors are still offline.
        final ListView list = loaded(category(page(main, "声优"), 3), 2);
        // The change is made only in the store, so the shown list keeps its order until it
        // refreshes.
        later.addProperty("STATE", 2);
        // A pull made while the list is still busy is let go, as on a phone: pull again until it refreshes.
        for (int i = 0; i < 5 && !names(list).get(0).equals("声优20002"); i++) {
            pull(list);
            // Each pull gets up to 4 seconds of looper time, and both loops stop as soon as
            // 声优20002 leads.
            long end = System.currentTimeMillis() + 4000;
            while (System.currentTimeMillis() < end && !names(list).get(0).equals("声优20002")) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
        // Now online, 20002 sorts above the still-offline 20001.
        assertEquals(Arrays.asList("声优20002", "声优20001"), names(list));
    }

    @Test
    public void pagingAddsTheNextPageSortedByOnlineStateAndThenEnds() throws Exception {
        server();
        // 13 offline actors of category 4; for i = 12, 'a' + 12 is 'm', which gives 2010m.
        for (int i = 0; i < 13; i++) {
            actor("2010" + (char) ('a' + i), 4, 1);
        }
        MainNewActivity main = launch(true);
        // Only 10 of the 13 rows show at first. added.get(12) on the next line is 2010m, which is
        // not among them.
        final ListView list = loaded(category(page(main, "声优"), 4), 10);
        // One actor not shown yet comes online before the next page is asked for.
        added.get(12).addProperty("STATE", 2);
        // The list's own scroll listener is read by reflection so paging can be driven without
        // real scrolling.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        // First item 8 with 4 visible reaches the total of 12, so the view is at its end and the
        // next page is asked for.
        scroll.onScroll(list, 8, 4, 12);
        loaded(list, 13);
        // After the second page arrives, the now-online 2010m sorts first across the whole list.
        assertEquals("声优2010m", names(list).get(0));
        // 13 distinct names means no row was repeated when the pages were merged.
        assertEquals(13, new java.util.HashSet<String>(names(list)).size());
        int footers = list.getFooterViewsCount();
        // At the end again (10 + 4 of 15) with no page left, so no row or footer should be added.
        scroll.onScroll(list, 10, 4, 15);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The sleep gives any background request time to answer before the last idle.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(13, rows(list).getCount());
        assertEquals(footers, list.getFooterViewsCount());
    }

    @Test
    public void voiceClipPlaysFromTheServerThenFromItsCachedCopy() {
        server();
        final List<String> played = new ArrayList<String>();
        // Instead of playing, the shadow player records each data source and reports a clip of
        // 12000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                played.add((String) ReflectionHelpers.getField(source, "dataSource"));
                return new ShadowMediaPlayer.MediaInfo(12000, 0);
            }
        });
        MainNewActivity main = launch(true);
        ListView list = loaded(category(page(main, "声优"), 0), 5);
        // The 12000 ms clip is 12 seconds, which is why the row's voice text reads "12  ·".
        click(row(list, "甜心小鹿"), "12  ·");
        // The first play streams from the server URL of 10003's SOUND.
        assertTrue(played.toString(), played.get(0).endsWith("/files/voice/10003.aac") && played.get(0).startsWith("http"));
        // The copy lies under external storage in a folder named after the package, as
        // CacheDataManager's file name for the URL plus .aac.
        final File cached = new File(Environment.getExternalStorageDirectory(), main.getPackageName() + "/" + CacheDataManager.getFileName(played.get(0)) + ".aac");
        // The download runs in the background, so the test waits until the file has content.
        waitFor("voice cache", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cached.length() > 0;
            }
        });
        // waitFor with a condition that is already true runs the main looper once, which is enough
        // for the refresh to land.
        pull(list);
        waitFor("refresh", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
        click(row(list, "甜心小鹿"), "12  ·");
        // The last play uses the local file instead of the URL.
        assertEquals(cached.getPath(), played.get(played.size() - 1));
    }

    @Test
    public void rowTapAsksAnonymousUserToLogInAndAvatarOpensUserCentre() {
        server();
        MainNewActivity main = launch(true);
        ListView list = loaded(category(page(main, "声优"), 0), 5);
        // Without a login, a row tap starts the login screen.
        click(row(list, "御姐琳琳"), "御姐琳琳");
        assertEquals(LoginNewActivity.class, startNext(main).getClass());
        row(list, "御姐琳琳").findViewById(R.id.headLogo).performClick();
        Activity centre = startNext(main);
        assertEquals(UserCentreActivity.class, centre.getClass());
        // The centre receives the actor as a Serializable UserInfo extra, and 御姐琳琳 is user 10004.
        assertEquals("10004", ((UserInfo) centre.getIntent().getSerializableExtra("USERINFO")).userId);

        // recreated by the system (a turn of the phone), the centre still shows her profile
        final ActivityController<UserCentreActivity> again = Robolectric.buildActivity(UserCentreActivity.class, centre.getIntent()).setup();
        // recreate destroys and rebuilds the activity, which must then show the profile again from
        // the same intent.
        again.recreate();
        waitFor("the profile after a recreate", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.texts(again.get()).contains("广东 深圳");
            }
        });
    }
}
