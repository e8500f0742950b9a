/*
 * Shows three message tabs and keeps their counts current from broadcasts carrying the
 * UPDATE_MESSAGE_NUMS action. A receiver is registered in onCreate and unregistered in onDestroy,
 * so counts only change while the activity exists. A broadcast either replaces all counts at once
 * with an int array under NUMS, or sets one tab's count from the NUM and INDEX extras. The
 * right-hand title text opens PosrbarMessageActivity.
 */
package com.pelromex.business.gui.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.gui.main.MessageBaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the reply, commentary and letter tabs and updates their counts from the UPDATE_MESSAGE_NUMS
 * broadcasts the fragments send.
 */
public class CommunityMsgActivity extends MessageBaseFragmentActivity {

    private CommentaryFragment commentaryfragment = null;
    private ReplyFragment replyfragment = null;
    /**
     * Any sender must use exactly this action string for its broadcast to reach the receiver; it
     * is protected static so classes in this package can use it.
     */
    protected static final String UPDATE_MESSAGE_NUMS = "com.pelromex.business.gui.me.CommunityMsgActivity.UPDATE_MESSAGE_NUMS";
    /**
     * Created and registered in onCreate and released in onDestroy; the same instance must be used
     * for both calls.
     */
    private UpdateMessageNumReceiver receiver = null;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, in the same order CouponActivity uses with its own value.
        setInterval(15);
        super.onCreate(savedInstanceState);
        receiver = new UpdateMessageNumReceiver();
        IntentFilter filter = new IntentFilter(UPDATE_MESSAGE_NUMS);
        // This registration is matched by the unregisterReceiver call in onDestroy; the filter
        // admits only the UPDATE_MESSAGE_NUMS action.
        registerReceiver(receiver, filter);
        setRightText("帖子消息");
        setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The collect info is fetched for this activity at click time, not when onCreate
                // runs.
                PosrbarMessageActivity.startPosrbarMessageActivity(CommunityMsgActivity.this,
                        BaseCollectManager.getCollectInfo(CommunityMsgActivity.this));
            }
        });
    }

    @Override
    public List<Fragment> getItems() {
        // Each call builds new fragment instances and overwrites the two fragment fields.
        List<Fragment> fragments = new ArrayList<Fragment>();
        replyfragment = new ReplyFragment();
        commentaryfragment = new CommentaryFragment();

        // This order sets the tab indexes: reply 0, commentary 1, letter 2. It must match
        // getTitleText and the INDEX extra.
        fragments.add(replyfragment);
        fragments.add(commentaryfragment);
        fragments.add(new LetterFragment());
        return fragments;
    }

    @Override
    public String[] getTitleText() {
        // Titles pair with getItems by position, so the two arrays must keep the same length and
        // order.
        return new String[]{"回帖", "评论", "私信"};
    }


    /**
     * Starts the activity with no extras.
     */
    public static void startCommunityMsgActivity(Context context) {
        Intent intent = new Intent(context, CommunityMsgActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, matching the single registration in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    class UpdateMessageNumReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // NUMS takes precedence: if it is present but holds null, nothing is updated and the
            // NUM/INDEX branch is not tried.
            if (intent.hasExtra("NUMS")) {
                int[] nums = intent.getIntArrayExtra("NUMS");
                if (null != nums) {
                    setMsgNum(nums);
                }
            } else if (intent.hasExtra("NUM") && intent.hasExtra("INDEX")) {
                int num = intent.getIntExtra("NUM", 0);
                int index = intent.getIntExtra("INDEX", 0);
                setMsgNum(index, num);
            }
        }

    }

}
