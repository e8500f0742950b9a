/*
 * Covers more forum flows, reusing ForumJobsTest's helpers through its static import. It publishes
 * a post with goods found by search, checks the login prompt for a logged-out comment, reports a
 * post through dialogs, follows, blocks and reports a user in the user centre, and runs one whole
 * forum round for a new user. Dialog options are tapped inside the latest dialog's window. Toasts
 * are awaited after ShadowToast.reset, so each check sees the toast of the step it follows.
 * Results are checked against the local server's stored records.
 */
package com.pelromex.business.gui.forum;

import static com.pelromex.business.AppTestSupport.*;
import static com.pelromex.business.gui.forum.ForumJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pelromex.business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Publishing with a product, reporting, the login prompt, the user centre, and the whole forum round of a new user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ForumMoreTest {

    /** Taps the option showing this text in the dialog shown last. */
    static void inDialog(String text) {
        // Only the dialog shown last is searched. In a two-level menu, the second call finds its
        // option in the dialog the first tap opened.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /**
     * Unlike openBoard, this also waits for the attached goods, so the post's detail and its
     * comments have both loaded before a test taps the header or the more icon.
     */
    static Activity openPost(Activity main) throws Exception {
        final Activity board = openBoard(main);
        click(board, "异地恋怎么保持新鲜感？");
        final Activity post = startNext(board);
        // the detail (author, attached product) as well as the comments
        waitFor("comments", () -> texts(post).containsAll(java.util.Arrays.asList("准备一些小惊喜吧。", "情趣香薰蜡烛礼盒")));
        return post;
    }

    static void toast(String what) {
        // Any toast meets the wait, so callers reset toasts first to keep an older toast from
        // ending it.
        waitFor(what, () -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void publishingAPostWithAProductFoundBySearch() throws Exception {
        logIn("13800000004", "123456");
        final Activity main = forumTab();
        final Activity board = openBoard(main);
        tapIcon(board, R.drawable.postbar_post_icon);
        final PublishPostbar publish = startNext(board);
        click(publish, "关联商品");
        final Activity search = startNext(publish);
        // The search screen first shows 没有您查询的商品 for its empty result.
        waitFor("first load", () -> texts(search).contains("没有您查询的商品"));
        ShadowToast.reset();
        click(search, "搜索");
        // Searching with an empty box is refused with a toast, checked without waiting.
        assertEquals("请输入您要搜索的关键字", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.search_title_et)).setText("安全套");
        click(search, "搜索");
        waitFor("found", () -> texts(search).contains("超薄安全套 10只装"));
        assertFalse(texts(search).contains("没有您查询的商品"));
        click(search, "超薄安全套 10只装");
        click(search, "确定");
        assertTrue(search.isFinishing());
        // The search screen's result is not passed back on its own. The test takes the pending
        // request from the publish screen and hands it the search screen's result code and intent.
        ShadowActivity.IntentForResult asked = shadowOf(publish).getNextStartedActivityForResult();
        shadowOf(publish).receiveResult(asked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertTrue(texts(publish).contains("超薄安全套 10只装"));

        ((EditText) publish.findViewById(R.id.publish_postbar_title)).setText("推荐一款好物");
        ((EditText) publish.findViewById(R.id.publish_postbar_content)).setText("短");
        click(publish, "发布");
        // The one-character content "短" with no photo is refused with 请输入更多的内容.
        assertEquals("text under 10 chars without photos", "请输入更多的内容", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.publish_postbar_content)).setText("用了一个月，手感很好，推荐给大家。");
        int before = storedList("posts").size();
        click(publish, "发布");
        waitFor("published", publish::isFinishing);
        JsonObject post = storedList("posts").get(before);
        // The chosen goods are stored on the post as SHOP_ID 107, and the post is held with STATE
        // 3.
        assertEquals("107", post.get("SHOP_ID").getAsString());
        assertEquals(3, post.get("STATE").getAsInt());
    }

    @Test
    public void aLoggedOutCommentAsksForLoginAndAPostIsReported() throws Exception {
        // No logIn has run yet in this test, so the post is read logged out.
        Activity post = openPost(forumTab());
        int comments = storedList("comments").size();
        ((EditText) post.findViewById(R.id.postbar_comment_et)).setText("路过");
        pause();
        click(post, "发送");
        // The app asks for login by starting an intent with this action, and the comment count
        // stays the same.
        assertEquals("com.pelromex.business.action.login", shadowOf(post).getNextStartedActivity().getAction());
        assertEquals(comments, storedList("comments").size());

        logIn("13800000005", "123456");
        // The post is reopened from the tab after logIn, so the report is sent as user 10005.
        post = openPost(forumTab());
        ShadowToast.reset();
        tapIcon(post, R.drawable.icons_more);
        inDialog("举报");
        inDialog("广告骚扰");
        toast("report");
        assertEquals("举报成功，谢谢您！", ShadowToast.getTextOfLatestToast());
        List<JsonObject> reports = storedList("reports");
        JsonObject r = reports.get(reports.size() - 1);
        // Choosing 广告骚扰 files a report against post 502 with REASON 2.
        assertEquals("502", r.get("TARGET").getAsString());
        assertEquals(2, r.get("REASON").getAsInt());
        assertEquals("10005", r.get("U_ID").getAsString());
    }

    @Test
    public void theUserCentreFollowsBlocksAndReports() throws Exception {
        logIn("13800000006", "123456");
        Activity post = openPost(forumTab());
        // tapView climbs from the author's header icon to the nearest clickable ancestor, and that
        // tap opens the author's user centre.
        tapView(post.findViewById(R.id.postbar_header_icon));
        final Activity centre = startNext(post);
        waitFor("profile", () -> texts(centre).containsAll(java.util.Arrays.asList("王大锤", "未关注")));
        ShadowToast.reset();
        click(centre, "未关注");
        toast("follow");
        assertTrue(texts(centre).contains("已关注"));
        // The store's JSON text is searched for the exact follow record, from this user 10006 to
        // the author 10002.
        assertTrue(storedList("follows").toString().contains("{\"FROM\":\"10006\",\"TO\":\"10002\"}"));

        ShadowToast.reset();
        tapView(centre.findViewById(R.id.user_center_title_more_iv));
        inDialog("拉黑");
        toast("block");
        assertEquals("已加入黑名单", ShadowToast.getTextOfLatestToast());
        assertTrue(storedList("blacklists").toString().contains("{\"U_ID\":\"10006\",\"B_ID\":\"10002\"}"));
        ShadowToast.reset();
        tapView(centre.findViewById(R.id.user_center_title_more_iv));
        inDialog("举报");
        inDialog("其他");
        toast("report");
        List<JsonObject> reports = storedList("reports");
        assertEquals("10002", reports.get(reports.size() - 1).get("TARGET").getAsString());
        // From the user centre the report targets the author 10002, and the option 其他 gives REASON
        // 5.
        assertEquals(5, reports.get(reports.size() - 1).get("REASON").getAsInt());
    }

    /** The done-when: from the launcher, a user new to the forum publishes, comments, praises, follows and writes. */
    @Test
    public void whenANewUserPublishesCommentsPraisesFollowsAndWrites() throws Exception {
        logIn("13800000007", "123456");
        final Activity main = forumTab();
        final Activity board = openBoard(main);
        tapIcon(board, R.drawable.postbar_post_icon);
        final PublishPostbar publish = startNext(board);
        ((EditText) publish.findViewById(R.id.publish_postbar_title)).setText("第一次发帖");
        ((EditText) publish.findViewById(R.id.publish_postbar_content)).setText("大家好");
        // The photo is handed back the same way as in ForumJobsTest: the album request is answered
        // with a PNG path in SELECT_PHOTOS.
        publish.findViewById(R.id.publish_postbar_album).performClick();
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
        File photo = new File(publish.getCacheDir(), "hello.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ArrayList<String> photos = new ArrayList<String>();
        photos.add(photo.getAbsolutePath());
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECT_PHOTOS", photos));
        click(publish, "发布");
        waitFor("published", publish::isFinishing);
        assertNotNull(ShadowToast.getTextOfLatestToast(), stored("posts", "TITLE", "第一次发帖"));

        click(board, "异地恋怎么保持新鲜感？");
        final Activity post = startNext(board);
        waitFor("comments", () -> texts(post).containsAll(java.util.Arrays.asList("准备一些小惊喜吧。", "情趣香薰蜡烛礼盒")));
        ((EditText) post.findViewById(R.id.postbar_comment_et)).setText("同意楼上");
        // The two pauses give 1.2 seconds of real time before the send tap.
        pause();
        pause();
        click(post, "发送");
        waitFor("comment", () -> stored("comments", "CONTENT", "同意楼上") != null);
        pause();
        // The row showing 8 praises is comment 551, whose server record has to reach 9.
        praise(post, "8").performClick();
        waitFor("praise", () -> stored("comments", "COMMENT_ID", "551").get("PRAISE").getAsInt() == 9);

        tapView(post.findViewById(R.id.postbar_header_icon));
        final Activity centre = startNext(post);
        waitFor("profile", () -> texts(centre).contains("未关注"));
        click(centre, "未关注");
        waitFor("follow", () -> texts(centre).contains("已关注"));
        assertTrue(storedList("follows").toString().contains("{\"FROM\":\"10007\",\"TO\":\"10002\"}"));
        // 私聊 opens a chat with the author. The typed message must then show among the chat's
        // texts.
        click(centre, "私聊");
        final Activity chat = startNext(centre);
        ((EditText) chat.findViewById(R.id.p2p_chat_input)).setText("你好，关注你了");
        click(chat, "发送");
        waitFor("sent", () -> texts(chat).toString().contains("你好，关注你了"));
    }
}
