/*
 * Exercises the personal centre and profile screens through the UI, checking the local server's
 * stored user records with stored(). Each test logs in as a seeded phone number, often reaching
 * MineNewActivity through the main screen's user icon via centre(). From there the tests toggle
 * the online state, open the wallet and points pages, edit nickname, e-mail and city with their
 * input checks, send the anonymous flag, add an album photo and submit feedback. Changes that go
 * through the server are awaited with until or waitFor before the store is read.
 */
package com.pelromex.business.gui.me;

import static com.pelromex.business.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelromex.business.R;
import com.pelromex.business.gui.account.MinePhotosActivity;
import com.pelromex.business.gui.account.PersonActivity;
import com.pelromex.business.gui.main.MainNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class MeCentreTest {

    /**
     * Looks up a view inside the activity's first support fragment; it throws if there is no
     * fragment, and fails if that fragment has no view yet.
     */
    static View frag(Activity a, int id) {
        return ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(0).getView().findViewById(id);
    }

    /** The personal centre as the app reaches it: the main screen's user icon. */
    static Activity centre() {
        Activity main = start(MainNewActivity.class, new Intent());
        main.findViewById(R.id.title_main_user).performClick();
        return startNext(main);
    }

    /**
     * Same as waitFor; the tests here use it to wait for server-side changes to show.
     */
    static void until(String what, Callable<Boolean> c) {
        waitFor(what, c);
    }

    @Test
    public void userIconOpensFullCentreAndStateToggleReachesServer() {
        logIn("13800000001", "123456");
        final Activity mine = centre();
        assertEquals(MineNewActivity.class, mine.getClass());
        assertTrue(texts(mine).toString(), texts(mine).containsAll(java.util.Arrays.asList("张小蜜", "在线", "我的钱包", "分享收入", "200金币")));
        // Tapping 在线 flips the state; the stored STATE is compared only after the label reads 离线.
        click(mine, "在线");
        until("offline", new Callable<Boolean>() {
            public Boolean call() {
                return texts(mine).contains("离线");
            }
        });
        assertEquals(1, stored("10001").get("STATE").getAsInt());
        click(mine, "我的钱包");
        // Compared by simple name, since the wallet class is not imported here.
        assertEquals("WalletActivity", startNext(mine).getClass().getSimpleName());
        // the level by the name opens 我的积分 with the server's points page
        click(mine, "中级会员");
        Activity points = startNext(mine);
        assertEquals(MineNewPointActivity.class, points.getClass());
        // Reuses MeRankGuideTest's load condition with the points path and user id 10001.
        waitFor("points page", MeRankGuideTest.loaded(points, "/pages/points.html?u=10001"));
    }

    @Test
    public void editNicknameMailAndCityWithChecks() {
        logIn("13800000001", "123456");
        Activity mine = centre();
        click(mine, "张小蜜");
        final PersonActivity person = startNext(mine);
        // nickname: 9 characters is refused, 3 are stored
        View dialog = ReflectionHelpers.getField(person, "surnamechoose");
        // The nickname dialog's view is taken from the surnamechoose field by reflection, and its
        // input and buttons are used there.
        click(person, "昵称");
        ((EditText) dialog.findViewById(R.id.surname_name)).setText("一二三四五六七八九");
        // Nine characters are outside the 1-8 range named in the refusal toast.
        click(dialog, "保存");
        assertEquals("请输入1-8位字符昵称", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.surname_name)).setText("小蜜糖");
        click(dialog, "保存");
        until("nickname", new Callable<Boolean>() {
            public Boolean call() {
                return "小蜜糖".equals(((TextView) person.findViewById(R.id.person_surname_name)).getText().toString());
            }
        });
        // Once the screen shows the new name, the server's record must hold it too.
        assertEquals("小蜜糖", stored("10001").get("NAME").getAsString());
        // mail without @ is refused and nothing is sent
        View mail = ReflectionHelpers.getField(person, "usermail");
        ((EditText) mail.findViewById(R.id.user_email)).setText("xiaomi.example.com");
        click(mail, "保存");
        assertEquals("请输入你的邮箱", ShadowToast.getTextOfLatestToast());
        // The seeded address still being stored shows that the refused input was not sent.
        assertEquals("xiaomi@example.com", stored("10001").get("EMAIL").getAsString());
        // city from the wheel, once the city list (LOCATE) has loaded
        until("cities", new Callable<Boolean>() {
            public Boolean call() {
                // Polls PersonActivity's loadLocate flag by reflection until the city list is in.
                return (Boolean) ReflectionHelpers.getField(person, "loadLocate");
            }
        });
        click(person, "所在地");
        View wheel = ReflectionHelpers.getField(person, "addresschoose");
        // The wheel is saved without being turned, so the expected place is its starting pick.
        click(wheel, "保存");
        // the server's answer shows the picked names, as the app shows a place (not the wheel's ids)
        until("city", new Callable<Boolean>() {
            public Boolean call() {
                return "北京 北京市 东城区".equals(((TextView) person.findViewById(R.id.person_address_name)).getText().toString());
            }
        });
    }

    @Test
    public void anonymousTapSendsOneUpdate() {
        logIn("13800000002", "123456");
        final PersonActivity person = start(PersonActivity.class, new Intent());
        // Baseline dialog count: an update sent twice would show two new dialogs and fail the +1
        // check.
        int before = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
        click(person, "匿名");
        // one tap, one U_PERFECT request: one loading dialog
        assertEquals(before + 1, org.robolectric.shadows.ShadowDialog.getShownDialogs().size());
        until("anonymous", new Callable<Boolean>() {
            public Boolean call() {
                // has() covers the first polls, made before the field exists in the stored record.
                return stored("10002").has("ANONYMOUS") && stored("10002").get("ANONYMOUS").getAsInt() == 1;
            }
        });
    }

    @Test
    public void addPhotoToAlbum() throws Exception {
        logIn("13800000001", "123456");
        // a phone with an SD card (the album keeps camera shots there)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Activity person = start(PersonActivity.class, new Intent());
        click(person, "我的相册");
        final MinePhotosActivity photos = startNext(person);
        // The PHOTOS count is read before the pick, so the wait needs exactly one more entry.
        final int before = stored("10001").getAsJsonArray("PHOTOS").size();
        // Writes a real 40×30 PNG into the cache dir, so the upload has an actual image file to
        // read.
        File f = new File(photos.getCacheDir(), "new.png");
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(f.getAbsolutePath());
        Intent data = new Intent().putStringArrayListExtra("SELECT_PHOTOS", picked);
        // Calls onActivityResult directly with GET_SELECT_PHOTO, RESULT_OK and a SELECT_PHOTOS
        // list holding the file, instead of driving the picker screen.
        ReflectionHelpers.callInstanceMethod(photos, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, MinePhotosActivity.GET_SELECT_PHOTO),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, data));
        until("photo stored", new Callable<Boolean>() {
            public Boolean call() {
                return stored("10001").getAsJsonArray("PHOTOS").size() == before + 1;
            }
        });
    }

    @Test
    public void feedbackNeedsTextThenIsStored() {
        logIn("13800000001", "123456");
        Activity mine = centre();
        click(mine, "意见反馈");
        final Activity fb = startNext(mine);
        // An empty submit must only toast; the baseline is read after it, so the final check
        // counts only the filled-in submission.
        click(fb, "提交");
        assertEquals("请输入你的反馈意见", ShadowToast.getTextOfLatestToast());
        final int before = LocalServer.get().getStore().list("feedback").size();
        ((EditText) fb.findViewById(R.id.feedback_et)).setText("希望多上新品");
        click(fb, "提交");
        until("feedback", new Callable<Boolean>() {
            public Boolean call() {
                // The success toast is the signal to stop waiting; the stored count is checked
                // after it.
                return "反馈成功，谢谢你的建议".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(before + 1, LocalServer.get().getStore().list("feedback").size());
    }
}
