/*
 * Follows the wallet's income-records entry into the web screen and checks the page address it
 * loads. It plays the page's load by hand and checks the script call that passes the user's
 * details to the page. It then calls the page bridge directly and checks that it opens the product
 * screen for the given id.
 */
package com.pelromex.business.gui.page;

import static com.pelromex.business.AppTestSupport.click;
import static com.pelromex.business.AppTestSupport.logIn;
import static com.pelromex.business.AppTestSupport.startNext;
import static com.pelromex.business.AppTestSupport.texts;
import static com.pelromex.business.AppTestSupport.waitFor;
import static com.pelromex.business.gui.shop.ShopScreens.main;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.pelromex.business.R;
import com.pelromex.business.gui.detail.ShopDetailNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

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
        // The wallet starts the web screen only after a background step, so the wait polls the
        // wallet's shadow for a started activity.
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

        // Robolectric's WebView loads no page, so the client's start and finish callbacks are
        // called by hand, and finishing makes the client load a `javascript:` call carrying the
        // logged-in account.
        sw.getWebViewClient().onPageStarted(wv, url, null);
        sw.getWebViewClient().onPageFinished(wv, url);
        assertTrue(sw.getLastLoadedUrl(), sw.getLastLoadedUrl().startsWith("javascript:web_info(")
                && sw.getLastLoadedUrl().contains("13800000001"));

        // a page's product link calls the "detail" bridge, which opens that product's detail screen
        Object bridge = sw.getJavascriptInterface("detail");
        // Only methods annotated with `@JavascriptInterface` are reachable from page scripts, so
        // the annotation is checked by reflection.
        assertTrue(bridge.getClass().getMethod("goshopdetail", String.class).isAnnotationPresent(JavascriptInterface.class));
        ((WebDetailActivity.ShopDetailInterface) bridge).goshopdetail("101");
        final Activity detail = startNext(web);
        assertEquals(ShopDetailNewActivity.class, detail.getClass());
        assertEquals("101", detail.getIntent().getStringExtra("SHOP_ID"));
        waitFor("the product", () -> texts(detail).containsAll(java.util.Arrays.asList("评论(3)", "加入购物车")));
    }
}
