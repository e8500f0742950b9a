/*
 * Tests user 10001's messaging screens against seeded server data, reached through the forum tab,
 * the community messages screen, settings and the personal centre. The first test covers replies,
 * comments and paged post messages. The second sends a letter and unblocks a user from the
 * blacklist. The third taps the letters list's load-more row, and the last checks the user's own
 * trends and following a fan back. Tests grow server lists through storedList, often by copying a
 * seeded entry, and the w400dp-h3000dp config gives long lists room to lay out more rows.
 */
package com.pelromex.business.gui.me;

import static com.pelromex.business.AppTestSupport.*;
import static com.pelromex.business.gui.forum.ForumJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pelromex.base.gui.view.LoadMoreView;
import com.pelromex.business.R;
import com.pelromex.business.gui.main.MainNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Community messages, post messages, letters, the blacklist, trends and relationships of the seeded user 10001. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class MeMessagesTest {

    /**
     * Same route as MeCentreTest.centre: main screen, user icon, then the screen it starts.
     */
    static Activity mine() {
        Activity main = start(MainNewActivity.class, new Intent());
        main.findViewById(R.id.title_main_user).performClick();
        return startNext(main);
    }

    @Test
    public void repliesCommentsAndPostMessagesFromTheForumTab() throws Exception {
        logIn("13800000001", "123456");
        // 25 replies to the user's post, more than a page of post messages
        for (int k = 0; k < 25; k++) {
            // Each copy of the first seeded message gets a new ID and content; together with the 2
            // already seeded, this makes 27.
            JsonObject m = storedList("messages").get(0).deepCopy();
            m.addProperty("ID", "9" + k);
            m.addProperty("CONTENT", "第" + k + "条回帖");
            storedList("messages").add(m);
        }
        final Activity main = forumTab();
        tapIcon(main, R.drawable.tab_publish_msg_icon);
        final Activity msg = startNext(main);
        // Waits for the last added reply, 第24条回帖.
        waitFor("replies on the first tab", () -> texts(msg).contains("第24条回帖"));
        click(msg, "评论");
        waitFor("comments", () -> texts(msg).contains("推荐超薄10只装，性价比高。"));
        click(msg, "帖子消息");
        final Activity posts = startNext(msg);
        waitFor("post messages", () -> texts(posts).contains("第24条回帖"));
        android.widget.ListView list = (android.widget.ListView) posts.findViewById(R.id.shoplist_lv);
        // scrolled to the end: the list's scroll listener asks for the next page
        java.lang.reflect.Field f = android.widget.AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        android.widget.AbsListView.OnScrollListener l = (android.widget.AbsListView.OnScrollListener) f.get(list);
        // With first visible at count-5 and 5 rows visible, the last row is on screen; the idle
        // state then asks for the next page.
        l.onScroll(list, list.getCount() - 5, 5, list.getCount());
        l.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // POSTS_MSG answers all 27 at once: the next page adds none of them again (and, short, ends the paging:
        // the list held 27 before it too, so the load-more footer's removal tells it has landed)
        waitFor("the rest", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 27
                && list.getFooterViewsCount() == 0);
        // The sleep and an always-true wait let any late page land, so a duplicated add would push
        // the count past 27 before the final assert.
        Thread.sleep(500);
        waitFor("settled", () -> true);
        assertEquals(27, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void aLetterIsSentAndTheBlacklistUnblocks() throws Exception {
        logIn("13800000001", "123456");
        final Activity msg = start(CommunityMsgActivity.class, new Intent());
        click(msg, "评论");
        click(msg, "私信");
        waitFor("letters", () -> texts(msg).contains("有空，晚上见～"));
        click(msg, "甜心小鹿");
        final Activity letter = startNext(msg);
        waitFor("thread", () -> texts(letter).contains("你好呀，今晚有空聊天吗？"));
        // Toasts are cleared, so the empty-send check reads only this send's toast.
        ShadowToast.reset();
        pause();
        click(letter, "发送");
        assertEquals("亲，你还没有说。。。", ShadowToast.getTextOfLatestToast());
        ((EditText) letter.findViewById(R.id.letter_detail_et)).setText("明天见");
        pause();
        click(letter, "发送");
        waitFor("sent", () -> storedList("letters").toString().contains("明天见"));
        JsonObject l = storedList("letters").get(storedList("letters").size() - 1);
        // The letter goes to 10003, the other side of the opened thread.
        assertEquals("10003", l.get("TO").getAsString());

        Activity set = start(SettingActivity.class, new Intent());
        click(set, "黑名单");
        final Activity black = startNext(set);
        waitFor("blacklist", () -> texts(black).contains("广告小号"));
        click(black, "广告小号");
        // 解除 is in the confirmation dialog, found by its text in the dialog's decor view.
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "解除");
        waitFor("unblocked", () -> "解除成功！".equals(ShadowToast.getTextOfLatestToast()));
        // After one unblock the list is empty, so the seeded blacklist held exactly one entry.
        assertTrue(storedList("blacklists").isEmpty());
    }

    @Test
    public void aTapOnTheLettersLoadMoreRowOpensNothing() {
        logIn("13800000001", "123456");
        // 18 older threads from other users: two full pages of letters, and the list ends in its load-more row
        for (int k = 10; k < 28; k++) {
            // k runs from 10 to 27: 18 copies with IDs 8010 to 8027 and senders 20010 to 20027,
            // each inserted at the head.
            JsonObject l = storedList("letters").get(0).deepCopy();
            l.addProperty("ID", "80" + k);
            l.addProperty("FROM", "200" + k);
            storedList("letters").add(0, l);
        }
        final Activity msg = start(CommunityMsgActivity.class, new Intent());
        click(msg, "评论");
        click(msg, "私信");
        ListView lv = null;
        for (Fragment f : ((FragmentActivity) msg).getSupportFragmentManager().getFragments()) {
            lv = f instanceof LetterFragment ? (ListView) f.getView().findViewById(R.id.message_refreshlist) : lv;
        }
        final ListView letters = lv;
        waitFor("two pages of letters", () -> letters.getCount() == 22);
        // scrolled to the end while the server is slow with the next page: the row shows loading, and is tapped
        synchronized (server().getStore()) {
            // The server's store is held locked while the last row is selected and tapped, so the
            // next page is not answered during the tap.
            letters.setSelection(letters.getCount() - 1);
            waitFor("the load-more row", () -> letters.getChildAt(letters.getChildCount() - 1) instanceof LoadMoreView
                    && letters.getChildAt(letters.getChildCount() - 1).getHeight() > 0);
            View more = letters.getChildAt(letters.getChildCount() - 1);
            // The load-more row must sit at the adapter's last position, the position the tap is
            // made with.
            assertEquals(letters.getCount() - 1, letters.getPositionForView(more));
            letters.performItemClick(more, letters.getPositionForView(more), 0);
            assertNull(shadowOf(msg).getNextStartedActivity());
        }
        // Once the lock is released, the page arrives empty and the load-more row goes away.
        waitFor("the last, empty page", () -> !(letters.getChildAt(letters.getChildCount() - 1) instanceof LoadMoreView));
    }

    @Test
    public void trendsAndFollowingAFanBack() throws Exception {
        logIn("13800000001", "123456");
        Activity mine = mine();
        click(mine, "动态");
        final Activity trends = startNext(mine);
        waitFor("own posts, under review too", () -> texts(trends).containsAll(Arrays.asList("审核中的帖子", "新人必看：社区规则")));
        click(mine, "粉丝");
        final Activity fans = startNext(mine);
        waitFor("fans", () -> texts(fans).contains("王大锤"));
        View follow = null;
        // Scans the touchable views for a follow_tv reading 关注; the last match is kept, and follow
        // stays null if none is found.
        for (View v : fans.getWindow().getDecorView().getTouchables()) {
            if (v.getId() == R.id.follow_tv && "关注".contentEquals(((android.widget.TextView) v).getText())) {
                follow = v;
            }
        }
        follow.performClick();
        // The stored follow record must run from 10001 to 10002.
        waitFor("followed back", () -> storedList("follows").toString().contains("{\"FROM\":\"10001\",\"TO\":\"10002\"}"));
    }
}
