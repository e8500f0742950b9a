/*
 * Launches the app and drives it to the campaign web page under Robolectric. It taps a home-feed
 * tile and checks the URL that was loaded. It then fires the page callbacks by hand and calls the
 * page's JavaScript bridge methods by reflection, checking the user data handed to the page and
 * the screens those methods open.
 */
package com.pelromex.business.gui.special;

import static com.pelromex.business.AppTestSupport.logIn;
import static com.pelromex.business.AppTestSupport.startNext;
import static com.pelromex.business.gui.shop.ShopScreens.main;
import static com.pelromex.business.gui.shop.ShopScreens.tapTile;
import static com.pelromex.business.gui.shop.ShopScreens.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.pelromex.business.R;
import com.pelromex.business.gui.account.LoginNewActivity;
import com.pelromex.business.gui.me.CouponActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class SpecialCampaignTest {

    /**
     * Calls a public no-argument method by name, so the test needs no compile-time access to the
     * bridge's class; a missing name throws NoSuchMethodException.
     */
    static Object call(Object bridge, String method) throws Exception {
        return bridge.getClass().getMethod(method).invoke(bridge);
    }

    @Test
    public void campaignTileOpensTheServedPageWhoseBridgeLogsInAndLeadsToCoupons() throws Exception {
        Activity main = main();
        // Waiting for this text holds the tap back until the home feed is shown, because tapTile
        // reads the feed's adapter.
        waitText(main, "热销商品");
        // 活动专区's second picture is the event of type 9 (特价).
        tapTile(main, "活动专区", 1);
        Activity web = startNext(main);
        assertEquals(SuperSpecialActivity.class, web.getClass());
        WebView wv = (WebView) web.findViewById(R.id.web_detail_wv);
        ShadowWebView sw = shadowOf(wv);
        String url = sw.getLastLoadedUrl();
        // Only the end of the URL is pinned, so the scheme and host in front of it may vary.
        assertTrue(url, url.endsWith("/pages/campaign.html?VERSIONCODE=1&CHANNEL=local"));

        // Not logged in: the page is told there is no user; its 登录 button opens the login screen.
        sw.getWebViewClient().onPageStarted(wv, url, null);
        sw.getWebViewClient().onPageFinished(wv, url);
        assertTrue(sw.getLastEvaluatedJavascript(), sw.getLastEvaluatedJavascript().contains("\"USER_ID\":\"\""));
        Object bridge = sw.getJavascriptInterface("superWeb");
        call(bridge, "goLogin");
        assertEquals(LoginNewActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        // Logging in tells the open page who the user is.
        logIn("13800000001", "123456");
        assertTrue(sw.getLastEvaluatedJavascript(), sw.getLastEvaluatedJavascript().contains("\"USER_ID\":\"13800000001\""));

        call(bridge, "goDiscountcoupon");
        assertEquals(CouponActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        // goDiscountcoupon both starts the coupon screen and finishes the web screen.
        assertTrue(web.isFinishing());
    }
}
