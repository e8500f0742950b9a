package com.pelromex.business.gui.page;

import static com.pelromex.business.AppTestSupport.click;
import static com.pelromex.business.AppTestSupport.logIn;
import static com.pelromex.business.AppTestSupport.startNext;
import static com.pelromex.business.AppTestSupport.waitFor;
import static com.pelromex.business.gui.shop.ShopScreens.main;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.pelromex.business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PageWebTest {

    @Test
    public void incomeRecordsOpenTheServedPageAndThePageIsToldTheUser() throws Exception {
        logIn("13800000001", "123456");
        Activity main = main();
        main.findViewById(R.id.title_main_user).performClick();
        Activity mine = startNext(main);
        click(mine, "我的钱包");
        final Activity wallet = startNext(mine);
        click(wallet, "收入记录");
        waitFor("records page", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(wallet).peekNextStartedActivity() != null;
            }
        });
        Activity web = startNext(wallet);
        assertEquals(WebDetailActivity.class, web.getClass());
        WebView wv = (WebView) web.findViewById(R.id.web_detail_wv);
        ShadowWebView sw = shadowOf(wv);
        String url = sw.getLastLoadedUrl();
        assertTrue(url, url.contains("/pages/record.html?u=10001&type=4"));
        InputStream in = new URL(url).openStream();
        String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        // Income only: the recharge and the invitation reward, not the purchase.
        assertTrue(page, page.contains("充值50元") && page.contains("邀请好友注册奖励") && !page.contains("购物抵扣"));

        sw.getWebViewClient().onPageStarted(wv, url, null);
        sw.getWebViewClient().onPageFinished(wv, url);
        assertTrue(sw.getLastLoadedUrl(), sw.getLastLoadedUrl().startsWith("javascript:web_info(")
                && sw.getLastLoadedUrl().contains("13800000001"));
    }
}
