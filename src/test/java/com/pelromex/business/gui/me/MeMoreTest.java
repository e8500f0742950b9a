/*
 * Logs a user in and checks that the points screen loads the server's points page for that user's
 * id. It then opens the share screen from the personal centre and waits until the user's code and
 * an invitee's name both appear in its texts.
 */
package com.pelromex.business.gui.me;

import static com.pelromex.business.AppTestSupport.*;

import android.app.Activity;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MeMoreTest {

    @Test
    public void pointsPageComesFromServerAndInviteesAreListed() {
        logIn("13800000001", "123456");
        Activity points = start(MineNewPointActivity.class, new Intent());
        waitFor("points page", MeRankGuideTest.loaded(points, "/pages/points.html?u=10001"));
        Activity mine = MeCentreTest.centre();
        click(mine, "分享赚钱");
        final Activity share = startNext(mine);
        waitFor("invitees", new Callable<Boolean>() {
            public Boolean call() {
                return texts(share).contains("P10001") && texts(share).contains("王大锤");
            }
        });
    }
}
