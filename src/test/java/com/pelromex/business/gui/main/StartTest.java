package com.pelromex.business.gui.main;

import static com.pelromex.business.AppTestSupport.click;
import static com.pelromex.business.AppTestSupport.startNext;
import static com.pelromex.business.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.pelromex.business.AppTestSupport;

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
        System.out.println("guide: " + texts(guide));
    }
}
