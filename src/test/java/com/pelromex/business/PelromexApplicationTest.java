/*
 * Checks under Robolectric that the application reads its properties and that HttpRequest posts to
 * the local server, moving on to the next URL in its list when one cannot be reached. Each test
 * starts the local server first so that its port is known.
 */
package com.pelromex.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelromex.base.net.HttpRequest;
import com.pelromex.business.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PelromexApplicationTest {

    @Test
    public void applicationReadsItsPropertiesAndPostsToMainUrl() {
        int port = AppTestSupport.server().getPort();
        assertTrue(RuntimeEnvironment.getApplication() instanceof PelromexApplication);
        assertEquals("http://127.0.0.1:" + port + "/pelromex/api", Constants.getProperty("MAIN_URL"));
        assertEquals("local", Constants.getChannelId());

        // An unknown TAG still gets an answer carrying RESULT_CODE, so any reply at all proves the
        // round trip.
        String answer = HttpRequest.getDefaultHttpRequest().startPost("{\"TAG\":\"NO_SUCH_TAG\"}");
        assertNotNull(answer);
        assertTrue(answer, answer.contains("RESULT_CODE"));
    }

    @Test
    public void backupUrlAnswersWhenMainUrlFailsAndNullWhenBothFail() {
        int port = AppTestSupport.server().getPort();
        Context context = RuntimeEnvironment.getApplication();
        // Nothing listens on port 1, so a post there fails when connecting.
        String dead = "http://127.0.0.1:1/pelromex/api";
        HttpRequest.init(context, new ArrayList<>(Arrays.asList(dead, "http://localhost:" + port + "/pelromex/api")));
        assertNotNull(HttpRequest.getDefaultHttpRequest().startPost("{\"TAG\":\"NO_SUCH_TAG\"}"));

        // With both URLs unreachable, startPost gives null rather than throwing.
        HttpRequest.init(context, new ArrayList<>(Arrays.asList(dead, dead)));
        assertNull(HttpRequest.getDefaultHttpRequest().startPost("{\"TAG\":\"NO_SUCH_TAG\"}"));
    }
}
