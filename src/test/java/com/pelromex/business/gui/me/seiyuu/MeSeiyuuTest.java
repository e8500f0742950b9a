/*
 * Tests the voice-actor centre: an actor's stats and price rules, a non-actor's refusals, and the
 * authentication flow of category, camera avatar and recorded voice. seiyuu() logs in and opens
 * the centre either through the main screen or directly, then waits for its info; price() drives
 * the price dialog. hold() simulates a press on Robolectric's clock, back() delivers a finished
 * screen's result to its caller, and fetch() downloads a stored file from the local server to
 * check what was uploaded.
 */
package com.pelromex.business.gui.me.seiyuu;

import static com.pelromex.business.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.pelromex.business.R;
import com.pelromex.business.gui.main.MainNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class MeSeiyuuTest {

    /** The voice-actor centre as the app reaches it: user icon, then the centre's 铃铛 row. */
    static SeiyuuActivity seiyuu(String phone, boolean fromStart) {
        logIn(phone, "123456");
        SeiyuuActivity s;
        // With fromStart the test follows the real path from the main screen's user icon;
        // otherwise SeiyuuActivity is started on its own, skipping the centre.
        if (fromStart) {
            Activity main = start(MainNewActivity.class, new Intent());
            main.findViewById(R.id.title_main_user).performClick();
            FragmentActivity mine = startNext(main);
            click(mine, "铃铛认证");
            s = startNext(mine);
        } else {
            s = start(SeiyuuActivity.class, new Intent());
        }
        // The 好评率 line comes from the actor info answer, so its presence shows the screen has
        // loaded.
        waitFor("actor info", () -> texts(s).stream().anyMatch(t -> t.startsWith("好评率")));
        return s;
    }

    static void price(Activity s, String gold) {
        click(s, "语音资费");
        // The dialog is located through one of its own views, and that view's root is then
        // searched for the input and the button.
        View d = ShadowDialog.getLatestDialog().findViewById(R.id.akira_cost_choose_goldet).getRootView();
        ((EditText) d.findViewById(R.id.akira_cost_choose_goldet)).setText(gold);
        click(d, "确定");
    }

    @Test
    public void actorSeesStatsAndSetsPriceWithinRules() {
        final SeiyuuActivity s = seiyuu("13800000003", true);
        assertTrue(texts(s).toString(), texts(s).containsAll(java.util.Arrays.asList(
                "10金币／分", "360分钟，接通率97%", "好评率85%", "已认证声优", "未申请")));
        // Each rejected price leaves the stored tariff at 10: empty input, 150 above the 100 cap,
        // and 35 not a multiple of 10; 40 then passes.
        price(s, "");
        assertEquals("请设置语音资费", ShadowToast.getTextOfLatestToast());
        price(s, "150");
        assertEquals("您当前权限最多可设置100金币哦！", ShadowToast.getTextOfLatestToast());
        price(s, "35");
        assertEquals("请设置语音资费为10的倍数哦！", ShadowToast.getTextOfLatestToast());
        assertEquals(10, stored("10003").get("TARIFF").getAsInt());
        price(s, "40");
        waitFor("price", () -> "价格已修改".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(texts(s).contains("40金币／分"));
        assertEquals(40, stored("10003").get("TARIFF").getAsInt());
    }

    @Test
    public void notActorCanNotSetPriceNorJoinFamous() {
        SeiyuuActivity s = seiyuu("13800000001", false);
        click(s, "语音资费");
        assertEquals("您还不是声优哦，快去申请声优吧！", ShadowToast.getTextOfLatestToast());
        click(s, "未申请");
        Activity famous = startNext(s);
        click(famous, "立即申请");
        waitFor("famous refused", () -> "请先完成声优认证".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(texts(famous).contains("立即申请"));
    }

    @Test
    public void authenticationSetsCategoryAvatarAndVoice() throws Exception {
        com.pelromex.business.gui.account.AccountPortraitTest.camera();
        SeiyuuActivity s = seiyuu("13800000001", false);
        click(s, "未认证");
        final SeiyuuAuthenticateActivity auth = startNext(s);
        assertTrue(texts(auth).toString(), texts(auth).containsAll(java.util.Arrays.asList("未认证", "未选择", "已上传", "请录制一段10秒以上的声音")));
        // category: 性感 (2)
        click(auth, "声优分类");
        final Activity sort = startNext(auth);
        click(sort, "性感");
        click(sort, "提交审核");
        waitFor("category", () -> sort.isFinishing());
        assertEquals(2, stored("10001").get("OPERA_TYPE").getAsInt());
        // The category screen's result is handed back by hand, so the authentication screen
        // refreshes to show 已选择.
        back(sort, auth);
        assertTrue(texts(auth).contains("已选择"));
        // avatar: only a new camera shot is uploaded
        click(auth, "头像审核");
        final SeiyuuIconActivity icon = startNext(auth);
        click(icon, "提交审核");
        // Submitting before any shot is refused in the app, with no upload.
        assertEquals("要上传头像哟！", ShadowToast.getTextOfLatestToast());
        click(icon, "拍照");
        com.pelromex.business.gui.account.AccountPortraitTest.shoot(icon, 30, 30);
        click(icon, "提交审核");
        waitFor("avatar", () -> icon.isFinishing());
        // The stored ICON path shows that the server kept an uploaded file.
        assertTrue(stored("10001").get("ICON").getAsString().startsWith("/img/up/"));
        back(icon, auth);
        // voice: a hold under 6 s is too short; one that reaches the 60 s limit is sent
        click(auth, "声音认证");
        final SeiyuuSoundActivity sound = startNext(auth);
        View rec = sound.findViewById(R.id.recordTxt);
        // 4000 ms is below the 6 s minimum; hold(-1) then leaves the button down, so the take
        // stays open for the max-time callback.
        hold(rec, 4000);
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        hold(rec, -1);
        File[] takes = new File(sound.getExternalCacheDir(), "audio").listFiles();
        // The last listed file in the audio cache folder is taken as the current take and
        // overwritten with five bytes, so the upload has a known length.
        File take = takes[takes.length - 1];
        FileOutputStream w = new FileOutputStream(take);
        w.write(new byte[] { (byte) 0xFF, (byte) 0xF1, 1, 2, 3 });
        w.close();
        // the recorder's max-time callback, then 确定 in its dialog sends the take
        sound.onRecordReachedMaxTime(60);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitFor("voice", () -> "声音已提交，审核通过后生效".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(60, stored("10001").get("SOUND_TIME").getAsInt());
        // The stored SOUND path is fetched back and must hold exactly the five bytes written
        // above.
        assertEquals(5, fetch(stored("10001").get("SOUND").getAsString()).length);
        assertTrue(texts(sound).contains("声音已提交，审核通过后生效"));
        back(sound, auth);
        assertTrue(texts(auth).contains("声音已提交，审核通过后生效"));
    }

    static byte[] fetch(String path) throws Exception {
        // Opens the path on the local server's loopback port and reads the whole body;
        // try-with-resources closes the stream.
        try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:" + LocalServer.get().getPort() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Presses the view for ms (1 s in, the recording starts); -1 keeps it pressed. */
    static void hold(View v, long ms) {
        // Event times come from SystemClock, which under Robolectric moves only when advanceBy is
        // called, so the press lasts exactly the time advanced.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The first 1200 ms cover the start delay and count toward ms, so a positive ms should be
        // at least 1200; for example, 4000 advances 2800 more before the release.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1200));
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 6, 6, 0));
        if (ms > 0) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(ms - 1200));
            v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 6, 6, 0));
        }
    }

    /** Hands a finished screen's result back to the one that started it. */
    static void back(Activity done, Activity to) {
        // The result code and data are read from the finished screen's shadow, so they are
        // whatever done set through setResult.
        shadowOf(to).receiveResult(new Intent(to, done.getClass()), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }
}
