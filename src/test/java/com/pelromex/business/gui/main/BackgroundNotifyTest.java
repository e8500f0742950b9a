/*
 * Tests the background work the main screen schedules. An alarm starts NotifyService, which posts
 * a notice notification under id 421. A preference remembers the ids of notices already shown. A
 * settings switch turns notices off. Usage records are uploaded to the local server. Each service
 * run is driven by hand through a ServiceController and awaited until the service stops itself.
 * setUp starts the server and clears the preferences singleton.
 */
package com.pelromex.business.gui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.pelromex.base.control.EmuPreferences;
import com.pelromex.base.datacollect.DataCollectUtil;
import com.pelromex.base.net.HttpRequest;
import com.pelromex.business.AppTestSupport;
import com.pelromex.business.R;
import com.pelromex.business.control.NotifyManager;
import com.pelromex.business.control.NotifyService;
import com.pelromex.business.gui.detail.ShopDetailNewActivity;
import com.pelromex.business.gui.me.SettingActivity;
import com.pelromex.business.module.EventInfo;
import com.pelromex.business.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import localserver.LocalServer;

/** Background jobs started from the main screen: notice notifications and usage data upload. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundNotifyTest {

    /**
     * The current test's application, used for starting services, reading preferences and reaching
     * system services.
     */
    private Application app;
    /**
     * Robolectric's view of the notification manager, read for the notification posted under id
     * 421.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        app = RuntimeEnvironment.getApplication();
        // the preferences singleton outlives a test's application: start from this one's (empty) preferences
        Field f = EmuPreferences.class.getDeclaredField("instance");
        f.setAccessible(true);
        // Setting the static instance to null drops the one left behind by an earlier test.
        f.set(null, null);
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** One alarm delivery: the service fetches NOTIFY and stops itself (before, it never stopped). */
    private ServiceController<NotifyService> runNotifyService(Intent intent) {
        // One start command, with flags 0 and start id 1, stands for one alarm delivery.
        final ServiceController<NotifyService> c = Robolectric.buildService(NotifyService.class, intent).create()
                .startCommand(0, 1);
        AppTestSupport.waitFor("NotifyService to finish", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(c.get()).isStoppedBySelf();
            }
        });
        // as the system does with a service that stopped itself
        return c.destroy();
    }

    private Notification waitForNotification(final String ticker) {
        AppTestSupport.waitFor("notification " + ticker, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Every notice here is posted under id 421, and a later notice replaces an earlier
                // one. Matching on the ticker text as well tells which notice is being shown.
                Notification n = notifications.getNotification(421);
                return n != null && ticker.equals(String.valueOf(n.tickerText));
            }
        });
        return notifications.getNotification(421);
    }

    @Test
    public void alarmSetAtStartShowsTheServersNoticeAndTapOpensItsGoods() throws Exception {
        Activity main = AppTestSupport.start(MainNewActivity.class, new Intent());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        // Starting the main screen schedules exactly one alarm: an RTC_WAKEUP repeating every
        // NotifyManager.NOTIFY_TIME.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(NotifyManager.NOTIFY_TIME, alarm.interval);
        alarms.fireAlarm(alarm);
        // Firing the alarm only starts the service. The test then runs that intent itself through
        // runNotifyService.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotifyService.class.getName(), started.getComponent().getClassName());

        runNotifyService(started);
        Notification n = waitForNotification("爆款延时喷剂特价");
        // The id of the shown notice, n1, is saved in the preferences.
        assertEquals("n1", EmuPreferences.getInstance(app).getNotify());
        assertFalse("wake lock released after the fetch", ShadowPowerManager.getLatestWakeLock().isHeld());

        // Sending the content intent starts two activities in order: ShopDetailNewActivity with
        // SHOP_ID 101, then MainNewActivity.
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ShopDetailNewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(MainNewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("SHOP_ID"));
        Activity goods = AppTestSupport.start(ShopDetailNewActivity.class, detail);
        System.out.println("goods screen: " + AppTestSupport.texts(goods));
    }

    @Test
    public void aShownNoticeIsNotShownAgainAndTheSettingsSwitchTurnsNoticesOff() throws Exception {
        Intent intent = new Intent(app, NotifyService.class);
        runNotifyService(intent);
        waitForNotification("爆款延时喷剂特价");
        // the next alarm sends the shown id: the server answers the next notice
        runNotifyService(intent);
        // Shown ids build up as a comma-separated list, so after two runs it reads n1,n2.
        waitForNotification("情人节专场开启");
        assertEquals("n1,n2", EmuPreferences.getInstance(app).getNotify());

        // a notice whose id was shown is not shown again
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // cancelAll has cleared the notifications, so a post under 421 could only come from this
        // showNotify. Because n1 is already listed, nothing is posted.
        EventInfo again = new EventInfo();
        again.Id = "n1";
        again.eventType = 1;
        NotifyManager.showNotify(app, again);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notifications.getNotification(421));

        // 设置 → 消息提醒 off: the next alarm fetches but shows nothing
        Activity settings = AppTestSupport.start(SettingActivity.class, new Intent());
        // The box starts checked, and one click turns the stored notify switch off.
        CheckBox box = (CheckBox) settings.findViewById(R.id.setting_notify_cb);
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(EmuPreferences.getInstance(app).getNotifySwitch());
        runNotifyService(intent);
        // The sleep and the idle give the fetch time to post a notification if it were going to.
        // None appears, and the list of shown ids stays n1,n2.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notifications.getNotification(421));
        assertEquals("n1,n2", EmuPreferences.getInstance(app).getNotify());
    }

    @Test
    public void usageRecordsReachTheServerAndStayQueuedWhileItCannotBeReached() throws Exception {
        // a background request queues its timing record
        runNotifyService(new Intent(app, NotifyService.class));
        // The session id of this run filters the stored records, so records from other sessions
        // are not counted.
        String session = DataCollectUtil.getSession_id();

        // the timed upload fails: the records stay queued
        String dead = "http://127.0.0.1:1/pelromex/api";
        // Both the main and the backup URL are given this address that cannot be reached, so the
        // timed upload has nowhere to go.
        HttpRequest.init(app, new ArrayList<>(Arrays.asList(dead, dead)));
        // Idling the main looper for 60 seconds of looper time lets the timed upload run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        AppTestSupport.waitFor("failed upload", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any entry under the DataCollectNet log tag marks the failed attempt.
                return !ShadowLog.getLogsForTag("DataCollectNet").isEmpty();
            }
        });
        assertEquals(0, collected(session, "NOTIFY"));

        // the next timed upload sends them once the server answers
        HttpRequest.init(app, new ArrayList<>(Arrays.asList(Constants.getProperty("MAIN_URL"),
                Constants.getProperty("MAIN_URL_BACK"))));
        // With MAIN_URL and MAIN_URL_BACK restored, the next timed upload reaches the local
        // server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        final String s = session;
        AppTestSupport.waitFor("records stored", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return collected(s, "NOTIFY") > 0;
            }
        });
        // Exactly one NOTIFY record arrives, so the queued record was sent once and not
        // duplicated.
        assertEquals(1, collected(session, "NOTIFY"));
    }

    /** Stored records of this app session with this net TAG. */
    private static int collected(String session, String tag) {
        // Counts over a copy of the store's collected list. A record counts when BASE_DATA's
        // sessionid matches and RECORD has a TAG equal to the given tag. Records with no TAG are
        // skipped. Every counted record must also carry action 9999, or the assertion fails.
        int count = 0;
        for (JsonObject o : new ArrayList<>(LocalServer.get().getStore().list("collected"))) {
            JsonObject r = o.getAsJsonObject("RECORD");
            if (session.equals(o.getAsJsonObject("BASE_DATA").get("sessionid").getAsString()) && r.has("TAG")
                    && tag.equals(r.get("TAG").getAsString())) {
                assertEquals("9999", r.get("action").getAsString());
                count++;
            }
        }
        return count;
    }
}
