/*
 * Opens a product from the home screen while logged out and taps share, which first asks the user
 * to log in. Logging in makes the product screen go on to the share screen. The test checks which
 * apps that screen offers, and that choosing one sends the product link as plain text. `install`
 * registers fake share targets in Robolectric's package manager beforehand, so the share screen
 * has apps to list.
 */
package com.pelromex.business.gui.share;

import static com.pelromex.business.AppTestSupport.click;
import static com.pelromex.business.AppTestSupport.logIn;
import static com.pelromex.business.AppTestSupport.startNext;
import static com.pelromex.business.AppTestSupport.texts;
import static com.pelromex.business.gui.shop.ShopScreens.main;
import static com.pelromex.business.gui.shop.ShopScreens.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.GridView;

import com.pelromex.base.util.DES;
import com.pelromex.business.R;
import com.pelromex.business.gui.account.LoginNewActivity;
import com.pelromex.business.gui.detail.ShopDetailNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.net.URLEncoder;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ShareTest {

    /** Another app on the phone that takes shared text. */
    private static void install(Activity a, String pkg, String cls) {
        // Registers the component, then gives it an ACTION_SEND filter with the default category
        // and a text/plain type, which is what a plain-text share intent resolves against.
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        ComponentName c = new ComponentName(pkg, cls);
        pm.addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(Intent.ACTION_SEND);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        // `addDataType` declares a checked exception, and a failure here is rethrown as a test
        // error.
        try {
            f.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        pm.addIntentFilterForActivity(c, f);
    }

    @Test
    public void shareFromAProductAsksToLogInThenSendsTheLinkToTheChosenApp() throws Exception {
        Activity main = main();
        install(main, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        install(main, "com.sina.weibo", "com.sina.weibo.ComposerDispatchActivity");
        install(main, "com.example.mail", "com.example.mail.ComposeActivity");
        waitText(main, "智能加热男士器具");
        click(main.getWindow().getDecorView(), "智能加热男士器具");
        Activity detail = startNext(main);
        assertEquals(ShopDetailNewActivity.class, detail.getClass());

        // Not logged in: a dialog offers to log in first, and nothing is shared yet.
        detail.findViewById(R.id.tab_bottom_share).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // No activity is started until the user answers the dialog.
        assertNull(shadowOf(detail).peekNextStartedActivity());
        click(ask.getWindow().getDecorView(), "登录");
        assertEquals(LoginNewActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Once logged in, the product screen goes on to share.
        logIn("13800000001", "123456");
        Activity share = startNext(detail);
        assertEquals(ShareActivity.class, share.getClass());
        // Only QQ, QZone and Weibo are offered.
        assertTrue(texts(share).containsAll(Arrays.asList("QQ", "微博")));
        GridView gv = (GridView) share.findViewById(R.id.share_gv);
        // Three apps take plain text, yet the grid holds only two cells, so the third registered
        // app is left out.
        assertEquals(2, gv.getAdapter().getCount());

        click(share, "微博");
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.sina.weibo", sent.getComponent().getPackageName());
        assertEquals("text/plain", sent.getType());
        // Builds the expected link the same way: a JSON string with the account ids is
        // DES-encrypted, then URL-encoded as UTF-8 so it fits in a query parameter.
        String link = "http://www.shop.example/h/app/sharelnk.html?e="
                + URLEncoder.encode(DES.desEncrypt("{\"uid\":10001,\"user_id\":13800000001}"), "utf-8");
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("都有！" + link));
        // Sharing ends with a SHARE_ACTION broadcast, the last one the application sent.
        assertEquals("SHARE_ACTION", shadowOf(share.getApplication()).getBroadcastIntents().get(
                shadowOf(share.getApplication()).getBroadcastIntents().size() - 1).getAction());
        assertTrue(share.isFinishing());
    }
}
