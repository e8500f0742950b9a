/*
 * Drives the app's launch flow under Robolectric against the local test server. On a first launch,
 * the login screen must lead to the guide, and the guide's 进入 must open the main screen showing
 * its five category labels. A second launch in the same test must go straight to the main screen,
 * so it depends on what the first run left behind.
 */
package com.pelromex.business.gui.main;

import static com.pelromex.business.AppTestSupport.click;
import static com.pelromex.business.AppTestSupport.startNext;
import static com.pelromex.business.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.pelromex.business.AppTestSupport;
import com.pelromex.business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsGuideThenMainScreenAndLaterRunsGoStraightToIt() {
        AppTestSupport.server();
        Activity launcher = AppTestSupport.start(LoginActivity.class, new Intent());
        Activity guide = startNext(launcher);
        assertEquals(GuideActivity.class, guide.getClass());
        ((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(2);
        // The pager is moved to index 2 before 进入 is looked up by its text and clicked.
        click(guide, "进入");
        Activity main = startNext(guide);
        assertEquals(MainNewActivity.class, main.getClass());
        List<String> shown = texts(main);
        // Prints the class and texts on screen, so a failing run shows what was actually
        // displayed.
        System.out.println("screen: " + main.getClass().getName() + " " + shown);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("精品", "延时", "男用", "女用", "社区")));

        // The server is not set up again here, so this launch sees the first run's state and must
        // skip the guide.
        Activity again = AppTestSupport.start(LoginActivity.class, new Intent());
        assertEquals(MainNewActivity.class, startNext(again).getClass());
    }
}
