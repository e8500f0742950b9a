/*
 * Exercises the forum flows of the 社区 tab against the local test server, and holds the helpers
 * that ForumMoreTest imports statically. forumTab reaches the main screen from the login activity,
 * passing the guide pager when it appears. find and tapView locate a visible view by text or
 * drawable and tap it through a click listener or a list item click. listed and praise read posts
 * and praise counts back from lists. Tests seed or read the server's records with stored and
 * storedList, so each check compares what a screen shows with what the server keeps.
 */
package com.pelromex.business.gui.forum;

import static com.pelromex.business.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelromex.business.AppTestSupport;
import com.pelromex.business.R;
import com.pelromex.business.gui.imageselected.SelectPhotoActivity;
import com.pelromex.business.gui.main.LoginActivity;
import com.pelromex.business.gui.main.MainNewActivity;
import com.pelromex.business.module.PostbarCommentInfo;
import com.pelromex.business.module.PostbarInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The forum jobs from the 社区 tab: boards, sign-in, publishing, reading, commenting, the user centre. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ForumJobsTest {

    /** The main screen as the launcher reaches it, on its 社区 tab once the boards have loaded. */
    public static Activity forumTab() {
        AppTestSupport.server();
        Activity next = startNext(AppTestSupport.start(LoginActivity.class, new Intent()));
        if (!(next instanceof MainNewActivity)) {
            ((ViewPager) next.findViewById(R.id.guide_viewpager)).setCurrentItem(2);
            // Launching may land on the guide pager instead of the main screen. The pager is moved
            // to index 2 before 进入 is tapped, and that tap starts the screen startNext returns.
            click(next, "进入");
            next = startNext(next);
        }
        final Activity main = next;
        click(main, "社区");
        // The tab counts as ready only once the 情感交流 board name is shown, and openBoard relies on
        // that before tapping it.
        waitFor("boards", () -> texts(main).contains("情感交流"));
        return main;
    }

    /** The 情感交流 board opened from the forum tab, once its posts show. */
    static Activity openBoard(Activity main) {
        click(main, "情感交流");
        final Activity board = startNext(main);
        waitFor("posts", () -> texts(board).contains("异地恋怎么保持新鲜感？"));
        return board;
    }

    /** Taps the visible image showing this drawable. */
    public static void tapIcon(Activity a, int drawable) {
        // The whole window is searched with a null text, so only an image view created from this
        // drawable can match. The first visible match in depth-first order is tapped.
        View v = find(a.getWindow().getDecorView(), null, drawable);
        assertNotNull("no icon " + drawable, v);
        tapView(v);
    }

    /**
     * Walks up from the view until something can take the tap. A view with its own click listener
     * is clicked. A view whose parent is an AdapterView becomes an item click at its adapter
     * position and item id. Otherwise the parent is tried. If the root is passed without a match,
     * nothing is clicked. The main looper is then idled, so work posted by the click runs before
     * the caller asserts.
     */
    static void tapView(View c) {
        while (c != null) {
            if (c.hasOnClickListeners()) {
                c.performClick();
                break;
            }
            ViewParent p = c.getParent();
            if (p instanceof AdapterView) {
                AdapterView<?> av = (AdapterView<?>) p;
                int pos = av.getPositionForView(c);
                av.performItemClick(c, pos, av.getItemIdAtPosition(pos));
                break;
            }
            c = p instanceof View ? (View) p : null;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first visible view showing this text or created from
     * this drawable resource id. A null text or a drawable of 0 turns that kind of match off. A
     * hidden view returns before its children are checked, so its whole subtree is skipped. For
     * example, find(root, null, R.drawable.icons_more) can only return an image view.
     */
    static View find(View v, String text, int drawable) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // && binds tighter than ||, so there are two alternatives. The first is a text view whose
        // text equals the given text. The second is an image view whose drawable Robolectric
        // records as created from the given resource id.
        if (text != null && v instanceof TextView && text.contentEquals(((TextView) v).getText())
                || drawable != 0 && v instanceof ImageView && ((ImageView) v).getDrawable() != null
                && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == drawable) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text, drawable);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Lets BannerStart's double-tap guard pass the next tap. */
    public static void pause() throws InterruptedException {
        Thread.sleep(600);
    }

    @Test
    public void forumHomeSignsInOnceADay() {
        // Logging in before forumTab makes the forum open as this user, and the sign-in record is
        // stored under that user's id, 10001.
        logIn("13800000001", "123456");
        final Activity main = forumTab();
        List<String> shown = texts(main);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("热门版块", "情感交流", "热门帖子")));
        // Clearing toasts first means the wait below can only be met by the toast this tap raises.
        ShadowToast.reset();
        tapIcon(main, R.drawable.tab_postbar_publish_icon);
        waitFor("sign-in", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("连续签到1天"));
        assertNotNull(stored("10001").get("SIGN_DATE"));
        ShadowToast.reset();
        tapIcon(main, R.drawable.tab_postbar_publish_icon);
        // The second tap on the same day gets 您已签到！, checked at once without waitFor.
        assertEquals("您已签到！", ShadowToast.getTextOfLatestToast());
    }

    /** The titles of the posts listed below the pinned ones. */
    static List<String> listed(ListView lv) {
        // Adapter items of any other type are skipped, so only PostbarInfo rows contribute titles.
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (lv.getAdapter().getItem(i) instanceof PostbarInfo) {
                titles.add(((PostbarInfo) lv.getAdapter().getItem(i)).postTitle);
            }
        }
        return titles;
    }

    /** The praise count of the comment row showing it. */
    static TextView praise(Activity post, String count) {
        // Only the list's touchable views are searched, matched on the praise view id and the
        // exact count text. The first match wins. Null means no row shows that count, and callers
        // use that inside wait conditions.
        for (View v : post.findViewById(R.id.postbar_lv).getTouchables()) {
            if (v.getId() == R.id.postbar_child_praise && count.contentEquals(((TextView) v).getText())) {
                return (TextView) v;
            }
        }
        return null;
    }

    @Test
    public void boardListsAndPublishingAPostWithAPhoto() throws Exception {
        logIn("13800000002", "123456");
        // a pinned post and 15 older ones: 17 unpinned posts in 情感交流, 14 on the first page and 3 on the next
        JsonObject like = stored("posts", "POSTBAR_ID", "504");
        // k runs from 0 to 15, giving 16 copies with ids "60"+k, that is 600 to 6015. Only k == 0
        // gets PTYPE 2, the pinned one. The other 15 get PTYPE 0.
        for (int k = 0; k <= 15; k++) {
            JsonObject p = like.deepCopy();
            p.addProperty("POSTBAR_ID", "60" + k);
            p.addProperty("TITLE", "旧帖" + k);
            p.addProperty("PTYPE", k == 0 ? 2 : 0);
            p.addProperty("TIME", "2025-01-" + (10 + k) + " 08:00:00");
            storedList("posts").add(p);
        }
        final Activity main = forumTab();
        final Activity board = openBoard(main);
        assertTrue(texts(board).contains("旧帖0"));
        final ListView lv = (ListView) board.findViewById(R.id.forum_detail_lv);
        // Calling the list's scroll listener with the last five rows visible stands in for
        // scrolling to the bottom. With a count of 20 it reports first visible 15, 5 visible,
        // total 20.
        shadowOf(lv).getOnScrollListener().onScroll(lv, lv.getCount() - 5, 5, lv.getCount());
        waitFor("next page", () -> listed(lv).size() >= 17);
        // Exactly 17 shows that the next page was appended without repeating any row already
        // loaded.
        assertEquals("each once: " + listed(lv), 17, listed(lv).size());
        tapIcon(board, R.drawable.postbar_post_icon);
        final PublishPostbar publish = startNext(board);
        assertTrue(texts(publish).contains("情感交流"));
        ((EditText) publish.findViewById(R.id.publish_postbar_title)).setText("周末");
        click(publish, "发布");
        // With a short title and no content the form is refused with 请完善标题. This is checked with
        // no wait.
        assertEquals("请完善标题", ShadowToast.getTextOfLatestToast());

        ((EditText) publish.findViewById(R.id.publish_postbar_title)).setText("我们的周末约会");
        ((EditText) publish.findViewById(R.id.publish_postbar_content)).setText("去看了电影");
        // a photo picked in the album
        publish.findViewById(R.id.publish_postbar_album).performClick();
        // The album button starts SelectPhotoActivity for a result. The test answers that request
        // itself with a real PNG written to the cache dir, passed in the SELECT_PHOTOS extra.
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(SelectPhotoActivity.class.getName(), pick.getComponent().getClassName());
        File photo = new File(publish.getCacheDir(), "date.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ArrayList<String> photos = new ArrayList<String>();
        photos.add(photo.getAbsolutePath());
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECT_PHOTOS", photos));
        // The new post is appended at index before, so its stored fields can be read back from
        // there.
        int before = storedList("posts").size();
        click(publish, "发布");
        waitFor("published", publish::isFinishing);
        assertEquals("发帖成功，帖子要审核一下才能显示呦", ShadowToast.getTextOfLatestToast());
        JsonObject post = storedList("posts").get(before);
        assertEquals("我们的周末约会", post.get("TITLE").getAsString());
        assertEquals("1", post.get("FORUM_ID").getAsString());
        assertEquals(1, post.getAsJsonArray("IMAGES").size());
        assertEquals("held for review", 3, post.get("STATE").getAsInt());
        // Pausing before the board is reopened keeps the tap from being dropped as a double tap.
        pause();
        final Activity again = openBoard(main);
        assertFalse("a post under review is not listed", texts(again).contains("我们的周末约会"));
    }

    @Test
    public void readingAPostCommentingPraisingAndReplyingInTheThread() throws Exception {
        logIn("13800000003", "123456");
        final Activity main = forumTab();
        final Activity board = openBoard(main);
        click(board, "异地恋怎么保持新鲜感？");
        final Activity post = startNext(board);
        waitFor("comments", () -> texts(post).contains("准备一些小惊喜吧。"));
        assertTrue(texts(post).containsAll(java.util.Arrays.asList("王大锤", "和女朋友异地两年了，大家有什么好办法吗？", "每天视频聊天，定期见面很重要。")));
        // The comment count is taken first, so the empty send below can be shown to store nothing.
        int comments = storedList("comments").size();
        pause();
        click(post, "发送");
        assertEquals("an empty comment is not sent", comments, storedList("comments").size());

        ((EditText) post.findViewById(R.id.postbar_comment_et)).setText("多打电话");
        pause();
        click(post, "发送");
        waitFor("comment", () -> "发表成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(texts(post).contains("多打电话"));
        assertEquals("多打电话", storedList("comments").get(comments).get("CONTENT").getAsString());

        // praise the normal comment 552 (2 praises)
        assertNotNull(praise(post, "2"));
        pause();
        // The row showing 2 is comment 552. Its server record has to go from 2 to 3 praises.
        praise(post, "2").performClick();
        waitFor("praise", () -> stored("comments", "COMMENT_ID", "552").get("PRAISE").getAsInt() == 3);
        waitFor("praise shown", () -> texts(post).contains("3"));
        // read again, the comment comes praised: the app sends no second praise
        pause();
        click(board, "异地恋怎么保持新鲜感？");
        final Activity again = startNext(board);
        // In the reopened post the row's tag, a PostbarCommentInfo, has postPraise set.
        waitFor("praised after reload", () -> praise(again, "3") != null && ((PostbarCommentInfo) praise(again, "3").getTag()).postPraise);

        // Tapping the comment text opens its thread. A reply sent there is stored with that
        // comment's id, 552.
        click(post, "准备一些小惊喜吧。");
        final Activity thread = startNext(post);
        waitFor("thread", () -> texts(thread).contains("准备一些小惊喜吧。"));
        ((EditText) thread.findViewById(R.id.postbar_comment_et)).setText("好主意");
        final int before = storedList("replies").size();
        pause();
        click(thread, "发送");
        waitFor("reply", () -> storedList("replies").size() == before + 1);
        List<JsonObject> replies = storedList("replies");
        assertEquals("552", replies.get(replies.size() - 1).get("COMMENT_ID").getAsString());
    }
}
