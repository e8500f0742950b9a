/*
 * Shows a web page in an embedded WebView with JavaScript turned on, taking the address and an
 * optional title from the launching intent. The two static starters build that intent.
 * initCenterView reads it, wires up the WebView's three callbacks and loads the page, and tryAgain
 * loads the same address again. Link clicks stay inside the WebView, and downloads go to whatever
 * app can view the URL. The page-start and page-finish callbacks share the starturl, hasredirect
 * and hasfinish fields to decide when doLoadData runs.
 */
package com.pelromex.business.gui.me;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.util.DLog;
import com.pelromex.business.R;

// 蜜色客服页面
public class CustomerServiceActivity extends MarketBaseActivity {
    private final static String TAG = "CustomerServiceActivity";

    private WebView webview = null; //内嵌浏览器
    private String url = ""; // WEB_URL
    /**
     * Address compared against each started and finished page to tell a direct load from a
     * redirect; while it is empty, the redirect tracking in onPageStarted is skipped.
     */
    private String starturl = "";
    /**
     * Holds the URL of the last page that finished loading; it is written by onPageFinished.
     */
    private String redirecturl = "";
    /**
     * Set when a new page starts before the previous one has finished and its URL differs from
     * starturl.
     */
    private boolean hasredirect = false;
    /**
     * Becomes true after any page finishes, so that doLoadData runs only on the first finish.
     */
    private boolean hasfinish = false;
    private String title = "蜜色客服";//标题栏文字，默认为蜜色客服

    @Override
    protected void initCenterView() {
        url = getIntent().getStringExtra("WEB_URL");

        setCenterView(R.layout.web_detail_layout); // 正文布局文件

        // The TITLE extra replaces the default title only when it is present, so the one-argument
        // starter keeps the default.
        if(getIntent().hasExtra("TITLE")){
            title = getIntent().getStringExtra("TITLE");
        }

        titleBarView.setTitle(title);//title栏
        titleBarView.setRightVisibility();//右边隐身
        webview = (WebView) findViewById(R.id.web_detail_wv);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new MyWebViewClient());
        webview.setDownloadListener(new WebViewDownloadListener());
        webview.setWebChromeClient(new MyWebChromeClient());
        webview.loadUrl(url);
    }

    @Override
    protected boolean initData(Integer... params) {
        return false;
    }

    @Override
    protected void refreshView(boolean initSuccess, Integer... params) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void tryAgain() {
        super.tryAgain();
        // Reloads the address from the intent, not whatever page the user had navigated to since.
        webview.loadUrl(url);
    }

    /**
     * 启动此页面
     *
     * @param ctx
     * @param weburl 网页地址
     */
    public static void startCustomerServiceActivity(Context ctx, String weburl){
        Intent intent = new Intent(ctx, CustomerServiceActivity.class);
        intent.putExtra("WEB_URL", weburl);
        ctx.startActivity(intent);
    }

    public static void startCustomerServiceActivity(Context ctx,String title, String weburl){
        Intent intent = new Intent(ctx, CustomerServiceActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("WEB_URL", weburl);
        ctx.startActivity(intent);
    }

    private class WebViewDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            // Nothing is downloaded here: the URL goes to whichever installed app handles
            // ACTION_VIEW, and if there is none, the failure is only logged.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                DLog.d(TAG, "无法打开下载链接：url：" + url);
            }
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true tells the WebView the navigation is already
            // handled, so every link opens in this same view instead of an outside browser.
            webview.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            DLog.d(TAG, "开始加载网页：url：" + url);
            super.onPageStarted(view, url, favicon);
            // A start while the previous page is still loading, to a URL other than starturl,
            // counts as a redirect. Any other start clears both flags, so the next finish is
            // treated as a first one.
            if (!starturl.equals("")) {
                if (!hasfinish && !starturl.equals(url)) {
                    hasredirect = true;
                } else {
                    hasredirect = false;
                    hasfinish = false;
                }
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            DLog.d(TAG, "网页加载完成：url：" + url);
            redirecturl = url;

            // The loading overlay is hidden on every finish, redirects included.
            loadingView.setVisibility(View.GONE);
            // doLoadData runs only when the finished URL is starturl, no redirect was seen and no
            // page had finished before. Setting hasfinish on the next line stops later finishes
            // from running it again.
            if (starturl.equals(redirecturl) && !hasredirect
                    && hasfinish == false) {
                doLoadData();
            }
            hasfinish = true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            DLog.d(TAG, "网页加载出错：failingUrl：" + failingUrl);
        }

    }


    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {

            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

}
