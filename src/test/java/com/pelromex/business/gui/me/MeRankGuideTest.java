/*
 * Drives the rank, guide-income and shop-guide screens reached from the personal centre through
 * Robolectric and checks what each one opens or shows. Other tests in the package import two
 * helpers from here: loaded() polls a screen's web view for its last loaded URL, and next()
 * consumes the next intent an activity started. The tests rely on AppTestSupport's logIn, start,
 * startNext, click, texts and waitFor, and on a local server whose stored records they read back.
 * The rank test stops that server partway through, so it calls server() again before any later
 * step needs it.
 */
package com.pelromex.business.gui.me;

import static com.pelromex.business.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.webkit.WebView;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.business.R;
import com.pelromex.business.gui.account.MinePhotosActivity;
import com.pelromex.business.gui.account.PersonActivity;
import com.pelromex.business.gui.forum.PublishPostbar;
import com.pelromex.business.gui.page.WebDetailActivity;
import com.pelromex.business.gui.shop.HomeActivity;
import com.pelromex.business.module.EventInfo;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;


@RunWith(RobolectricTestRunner.class)
public class MeRankGuideTest {

    /** The web view of the screen has loaded a url with this part. */
    static Callable<Boolean> loaded(final Activity a, final String part) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Reads the web view through its shadow, so no page is really rendered; before the
                // first load the URL is null and the callable returns false, which keeps waitFor
                // polling.
                String url = shadowOf((WebView) a.findViewById(R.id.web_detail_wv)).getLastLoadedUrl();
                return url != null && url.contains(part);
            }
        };
    }

    @Test
    public void rankPageFromProfileRow() throws Exception {
        logIn("13800000004", "123456");
        Activity person = start(PersonActivity.class, new Intent());
        // with the server down the page offers 重新加载, which asks again once it is back
        LocalServer.stop();
        click(person, "我的等级");
        Activity rank = startNext(person);
        assertEquals(MineRankActivity.class, rank.getClass());
        assertTrue(texts(rank).contains("社区等级"));
        waitFor("the error view", () -> texts(rank).contains("网络不给力，请稍后刷新"));
        // The server is started again before 重新加载, so the retried request reaches it and the page
        // loads with user 10004's id.
        server();
        click(rank, "重新加载");
        waitFor("rank page", loaded(rank, "/pages/rank.html?u=10004"));
    }

    @Test
    public void guideIncomeRecordFromCentre() throws Exception {
        logIn("13800000001", "123456");
        Activity mine = MeCentreTest.centre();
        click(mine, "导购收入");
        final Activity centre = mine;
        waitFor("USER_RECORD", new Callable<Boolean>() {
            public Boolean call() {
                // The web screen is started only after the record request answers, so the test
                // polls with peek, which leaves the intent queued for startNext below.
                return shadowOf(centre).peekNextStartedActivity() != null;
            }
        });
        Activity web = startNext(mine);
        assertEquals(WebDetailActivity.class, web.getClass());
        EventInfo info = (EventInfo) web.getIntent().getSerializableExtra("INFO");
        assertEquals("导购收入", info.eventName);
        waitFor("record page", loaded(web, "/pages/record.html?u=10001&type=3"));
    }

    /** The class name of the screen the activity started last. */
    static String next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so successive calls report
        // successive starts; when nothing was started it returns null and this line throws.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void shopGuideOpensPublishPopup() {
        logIn("13800000002", "123456");
        Activity mine = MeCentreTest.centre();
        click(mine, "导购赚钱");
        Activity guide = startNext(mine);
        assertEquals(ShopGuideActivity.class, guide.getClass());
        click(guide, "去发帖导购");
        Activity popup = startNext(guide);
        assertEquals(HomeActivity.class, popup.getClass());
        assertTrue(texts(popup).containsAll(Arrays.asList("发帖", "发导购帖", "相册")));
        // 发导购帖 with no board chosen: the first board is current and the post goes to it
        click(popup, "发导购帖");
        final Activity publish = startNext(popup);
        assertEquals(PublishPostbar.class, publish.getClass());
        waitFor("the boards", () -> texts(publish).contains("情感交流"));
        ((EditText) publish.findViewById(R.id.publish_postbar_title)).setText("好物分享一下");
        ((EditText) publish.findViewById(R.id.publish_postbar_content)).setText("很好用");
        click(publish, "发布");
        assertEquals("请输入更多的内容", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.publish_postbar_content)).setText("这款喷剂真的很好用，推荐给大家");
        click(publish, "发布");
        waitFor("published", publish::isFinishing);
        assertEquals("发帖成功，帖子要审核一下才能显示呦", ShadowToast.getTextOfLatestToast());
        // The last entry in the server's posts list is the post just sent, and its FORUM_ID is
        // compared as a string.
        assertEquals("1", storedList("posts").get(storedList("posts").size() - 1).get("FORUM_ID").getAsString());
        click(popup, "相册");
        assertEquals(MinePhotosActivity.class.getName(), next(popup));
        popup.findViewById(R.id.home_bottom_iv).performClick();
        assertTrue(popup.isFinishing());
        // logged out: the guide asks for login; a tile tapped in the popup opens once login succeeds
        UserInfo out = LoginManager.getInstance().getUserInfo(guide);
        out.loginState = LoginManager.STATE_UNLOGIN;
        LoginManager.getInstance().saveUserInfo(guide, out);
        click(guide, "去发帖导购");
        assertEquals("com.pelromex.business.action.login", shadowOf(guide).getNextStartedActivity().getAction());
        Activity waiting = start(HomeActivity.class, new Intent());
        click(waiting, "发帖");
        // This login intent is consumed here, so next(waiting) after the fresh login sees the
        // publish screen that the pending tile opened.
        assertEquals("com.pelromex.business.action.login", shadowOf(waiting).getNextStartedActivity().getAction());
        logIn("13800000002", "123456");
        assertEquals(PublishPostbar.class.getName(), next(waiting));
    }
}
