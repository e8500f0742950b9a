/*
 * Tests the update flow against the local server's "versions" list. With a newer entry present,
 * starting the main screen must download the APK silently into external storage without opening
 * the installer. Afterwards, 检查更新 in settings must offer 马上下载 and start the package installer on
 * that file. The second test covers the no-update answer, a resumed partial download, a damaged
 * partial that completes to a wrong MD5 and is not installed, and a later check that downloads the
 * file whole. setUp clears the preferences singleton and mounts storage, and tearDown takes the
 * version entry back out.
 */
package com.pelromex.business.gui.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelromex.base.control.EmuPreferences;
import com.pelromex.business.AppTestSupport;
import com.pelromex.business.R;
import com.pelromex.business.gui.main.MainNewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import localserver.LocalServer;

/** Update check and self-update: silent at start, manual from 设置. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundUpdateTest {

    /**
     * Version record that only the tests wanting an update add to the server; tearDown removes
     * this same object.
     */
    private final JsonObject newVersion = new JsonObject();
    /**
     * Target of the update download; the tests poll its length and compare its bytes.
     */
    private File apk;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        // Sets the static instance field to null by reflection, so preferences held by a previous
        // test's instance do not carry into this one.
        Field f = EmuPreferences.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // the device has its storage mounted; the app's download folder does not exist yet
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        apk = new File(Environment.getExternalStorageDirectory(), "pelromex/download/Pelromex.apk");
        // VERSIONCODE 2 matches DOWNLOAD_VERSIONCODE in the download info that the resume test
        // stores.
        newVersion.addProperty("VERSIONCODE", 2);
        newVersion.addProperty("VERSIONNAME", "1.1");
        newVersion.addProperty("UPDATE_TYPE", 0);
        // The first test asserts this text verbatim as the answer dialog's message.
        newVersion.addProperty("INTRO", "1.1版本更新：新增声优通话");
    }

    @After
    public void tearDown() {
        // Without this removal, later tests would find an update waiting on the server.
        LocalServer.get().getStore().list("versions").remove(newVersion);
    }

    private byte[] served() throws Exception {
        // Fetches the APK straight from the server, so the downloaded file can be compared with it
        // byte for byte.
        InputStream in = new URL("http://127.0.0.1:" + LocalServer.get().getPort() + "/files/pelromex-1.1.apk").openStream();
        byte[] b = in.readAllBytes();
        in.close();
        return b;
    }

    /** Clicks 检查更新 and returns the dialog that answers. */
    private static Dialog checkFromSettings(Activity settings) {
        AppTestSupport.click(settings, "检查更新");
        // The message view marks the update answer, as opposed to any other dialog that may be
        // showing.
        AppTestSupport.waitFor("update answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.nomal_dialog_msg) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private static Intent waitForInstaller(final Activity settings) {
        // A one-slot array lets the anonymous Callable hand back the intent it found, since
        // captured locals must be effectively final.
        final Intent[] started = new Intent[1];
        AppTestSupport.waitFor("installer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll takes the next started intent off the shadow's queue, so an earlier
                // intent of another kind would be returned here and fail the class-name check.
                started[0] = shadowOf(settings).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals("com.android.packageinstaller.PackageInstallerActivity", started[0].getComponent().getClassName());
        return started[0];
    }

    @Test
    public void aNewVersionDownloadsSilentlyAtStartAndSettingsHandsItToTheInstaller() throws Exception {
        // Added before the main screen starts, so the check made at startup finds it.
        LocalServer.get().getStore().list("versions").add(newVersion);
        final byte[] expected = served();
        Activity main = AppTestSupport.start(MainNewActivity.class, new Intent());
        // Only the length is polled; a file with the right length but wrong bytes passes this wait
        // and fails the array comparison below.
        AppTestSupport.waitFor("silent download", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return apk.length() == expected.length;
            }
        });
        assertArrayEquals(expected, Files.readAllBytes(apk.toPath()));
        // Sleeping and then idling the main looper lets any install request posted after the
        // download land first; without this, the null check could pass merely because the request
        // had not run yet.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("a silent update is not installed", shadowOf(main).getNextStartedActivity());

        Activity settings = AppTestSupport.start(SettingActivity.class, new Intent());
        Dialog d = checkFromSettings(settings);
        assertEquals("1.1版本更新：新增声优通话", ((TextView) d.findViewById(R.id.nomal_dialog_msg)).getText().toString());
        assertEquals("马上下载", ((TextView) d.findViewById(R.id.nomal_dialog_ok)).getText().toString());
        // 马上下载 is looked up inside the dialog's decor view, not in the activity.
        AppTestSupport.click(d.getWindow().getDecorView(), "马上下载");
        Intent install = waitForInstaller(settings);
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void noNewVersionDownloadsNothingAndAResumedDownloadIsInstalledOnlyWhenItsMd5Matches() throws Exception {
        // No version entry exists yet, so the check must answer 已是最新版本 and write nothing to the
        // download folder.
        Activity settings = AppTestSupport.start(SettingActivity.class, new Intent());
        Dialog d = checkFromSettings(settings);
        assertEquals("已是最新版本", ((TextView) d.findViewById(R.id.nomal_dialog_msg)).getText().toString());
        d.dismiss();
        assertFalse(apk.exists());

        LocalServer.get().getStore().list("versions").add(newVersion);
        byte[] expected = served();
        // Stores download info with the full expected size and version code 2, describing a
        // download of newVersion that the file on disk is a part of.
        EmuPreferences.getInstance(RuntimeEnvironment.getApplication()).setDownloadInfo("{\"DOWNLOAD_NAME\":\"Pelromex\","
                + "\"DOWNLOAD_PAGENAME\":\"com.pelromex.business\",\"DOWNLOAD_SIZE\":" + expected.length
                + ",\"DOWNLOAD_VERSIONCODE\":2}");
        // The download folder is first created here; write() needs it to exist.
        apk.getParentFile().mkdirs();

        // an interrupted download resumes from its end (Range) and is installed
        write(Arrays.copyOf(expected, 100));
        // The partial file holds the first 100 real bytes, so the download continues from byte
        // 100.
        AppTestSupport.click(checkFromSettings(settings).getWindow().getDecorView(), "马上下载");
        waitForInstaller(settings);
        assertArrayEquals(expected, Files.readAllBytes(apk.toPath()));

        // a damaged partial file completes to a wrong MD5: not installed
        write(new byte[100]);
        // The damaged partial is 100 zero bytes, the same length as the good one, so resuming
        // appends the correct tail to a wrong head. The apkmd5: lines are counted first, so the
        // wait below ends on this download's own MD5 check.
        final int checked = md5Logs();
        AppTestSupport.click(checkFromSettings(settings).getWindow().getDecorView(), "马上下载");
        AppTestSupport.waitFor("MD5 check", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return md5Logs() > checked;
            }
        });
        // Same sleep and idle as in the first test, so a late install request would still be
        // caught by the null check.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(settings).getNextStartedActivity());
        // Full length but wrong bytes: in this round the damaged file stays on disk.
        assertEquals(expected.length, apk.length());
        assertFalse(Arrays.equals(expected, Files.readAllBytes(apk.toPath())));

        // the next check throws the damaged file away and downloads it whole
        ShadowDialog.getLatestDialog().dismiss();
        // The previous answer dialog is dismissed first; otherwise checkFromSettings would return
        // it at once instead of waiting for a new one.
        AppTestSupport.click(checkFromSettings(settings).getWindow().getDecorView(), "马上下载");
        waitForInstaller(settings);
        assertArrayEquals(expected, Files.readAllBytes(apk.toPath()));
    }

    /**
     * Overwrites the apk file with exactly these bytes.
     */
    private void write(byte[] data) throws Exception {
        FileOutputStream out = new FileOutputStream(apk);
        out.write(data);
        out.close();
    }

    /**
     * Counts UpdateManager log lines that start with apkmd5:. A rejected file starts no activity,
     * so this count is the only sign that an MD5 check has run.
     */
    private static int md5Logs() {
        int n = 0;
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("UpdateManager")) {
            n += l.msg.startsWith("apkmd5:") ? 1 : 0;
        }
        return n;
    }
}
