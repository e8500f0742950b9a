/*
 * Shows the user's community rank page in a WebView. Setup turns on JavaScript and installs a
 * client that keeps link navigation inside the view, plus a download handler and a chrome client,
 * then requests the page address. initData gets that address from MineRankNet using the logged-in
 * user's id, and refreshView loads it or shows the error view, whose retry repeats the request.
 * The client also tracks page starts and finishes in starturl, hasredirect and hasfinish to tell a
 * redirect apart from a clean load of the start address.
 */
package com.pelromex.business.gui.me;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.util.DLog;
import com.pelromex.business.R;
import com.pelromex.business.net.MineRankNet;

/**
 * 用户等级
 *
 */
public class MineRankActivity extends MarketBaseActivity {

    private static final int LOAD_POINT_DATA = 0;

    private static final String TAG = "MineRankActivity";
    private WebView webview = null;
    /**
     * Rank page address: written by initData and loaded by refreshView.
     */
    private String url = "";
    /**
     * Reference address for redirect tracking. While it is the empty string, onPageStarted skips
     * all tracking.
     */
    private String starturl = "";
    private String redirecturl = "";
    /**
     * Set when a different address starts loading before any finish, and read by onPageFinished.
     */
    private boolean hasredirect = false;
    private boolean hasfinish = false;
    private String title = "社区等级";

    @Override
    protected void initCenterView() {

        setCenterView(R.layout.web_detail_layout);
        titleBarView.setTitle(title);
        titleBarView.setRightVisibility();

        webview = (WebView) findViewById(R.id.web_detail_wv);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new MyWebViewClient());
        webview.setDownloadListener(new WebViewDownloadListener());
        webview.setWebChromeClient(new MyWebChromeClient());
        doLoadData(LOAD_POINT_DATA);
    }

    @Override
    protected boolean initData(Integer... params) {

        switch (params[0]) {
            case LOAD_POINT_DATA:
                url = MineRankNet.userRank(LoginManager.getInstance().getUserInfo(this).userId);
                // A null address counts as failure, and the error view offers a retry.
                return url != null;

            default:
                break;
        }

        return true;
    }

    @Override
    protected void refreshView(boolean initSuccess, Integer... prarms) {
        switch (prarms[0]) {
            case LOAD_POINT_DATA:
                if (initSuccess) {
                    webview.loadUrl(url);// 载入网页
                } else {
                    showErrorView();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void tryAgain() {
        super.tryAgain();
        // A retry fetches the address again instead of reloading the web view.
        doLoadData(LOAD_POINT_DATA);
    }

    private class WebViewDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            // Hands the download URL to any app that handles ACTION_VIEW. If no app does, the
            // exception is caught and only logged, so the page stays open.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                MineRankActivity.this.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                DLog.d(TAG, "无法打开下载链接：url：" + url);
            }
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every followed link in this same view and returns true to tell the WebView
            // that the app has handled the link.
            webview.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            DLog.d(TAG, "开始加载网页：url：" + url);

            super.onPageStarted(view, url, favicon);
            // A start for a different address before any finish marks a redirect. A start after a
            // finish, or for starturl itself, clears both flags for a fresh load.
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
            // Records the last finished address and hides the loading view on every finish.
            redirecturl = url;
            loadingView.setVisibility(View.GONE);
            // Only a finish of starturl itself, with no redirect seen and no earlier finish,
            // triggers doLoadData.
            if (starturl.equals(redirecturl) && !hasredirect && !hasfinish) {
                doLoadData();
            }
            // Set after the check so that a later finish does not trigger the load a second time.
            hasfinish = true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Load errors are only logged here, and no error view is shown.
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
