/*
 * Shows an event's web page in a WebView with JavaScript on, using the EventInfo from the INFO
 * extra set by startWebDetailActivity. Version code and channel are appended to the event URL, and
 * every link loads in the same WebView. Back steps through the WebView's history, and downloads
 * are handed to an outside activity. Pages on the event's host receive the user's id, type, IMEI
 * and device model through web_info. They can also open a shop detail screen through the "detail"
 * JavaScript object. Two flags track page starts and finishes, so doLoadData runs only when a
 * started page finishes without a redirect.
 */
package com.pelromex.business.gui.page;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.datacollect.DataCollectUtil;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.DLog;
import com.pelromex.business.R;
import com.pelromex.business.gui.detail.ShopDetailNewActivity;
import com.pelromex.business.module.EventInfo;
import com.pelromex.business.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class WebDetailActivity extends MarketBaseActivity {

    private static final String TAG = "WebDetailActivity";
    private WebView webview = null;
    private EventInfo info = null;
    private String starturl = "";
    private String redirecturl = "";
    private boolean hasredirect = false;
    private boolean hasfinish = false;

    @Override
    protected void initCenterView() {
        info = (EventInfo) getIntent().getSerializableExtra("INFO");
        setCenterView(R.layout.web_detail_layout);
        titleBarView.setTitle(info.eventName);
        titleBarView.setRightVisibility();
        webview = (WebView) findViewById(R.id.web_detail_wv);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new MyWebViewClient());
        webview.setDownloadListener(new WebViewDownloadListener());
        webview.setWebChromeClient(new MyWebChromeClient());
        webview.addJavascriptInterface(new ShopDetailInterface(), "detail");
        // The separator depends on whether the URL already has a query: "page?id=1" gets
        // "&VERSIONCODE=…", and a URL without "?" gets "?VERSIONCODE=…". The result is written
        // back into info.eventContent, so tryAgain and isEventPage use the extended URL.
        String str = "VERSIONCODE=" + DataCollectUtil.getVersionCode() + "&CHANNEL=" + Constants.getChannelId();
        if (info.eventContent.contains("?")) {
            info.eventContent = info.eventContent + "&" + str;
        } else {
            info.eventContent = info.eventContent + "?" + str;
        }
        webview.loadUrl(info.eventContent.trim());
    }

    @Override
    protected boolean initData(Integer... params) {
        return false;
    }

    @Override
    protected void refreshView(boolean initSuccess, Integer... params) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history, back returns one page inside the WebView, and repeats of a held key are
        // ignored. Without history, the activity handles back itself.
        if (webview.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            webview.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void tryAgain() {
        super.tryAgain();
        webview.loadUrl(info.eventContent.trim());
    }

    /**
     * Only the hosts are compared, case-insensitively, so any path on the event's host counts. A
     * null URL, or one with no host, is not an event page.
     */
    private boolean isEventPage(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String eventHost = Uri.parse(info.eventContent.trim()).getHost();
        return host != null && host.equalsIgnoreCase(eventHost);
    }

    public static void startWebDetailActivity(Context context, EventInfo info) {
        Intent intent = new Intent(context, WebDetailActivity.class);
        intent.putExtra("INFO", info);
        context.startActivity(intent);
    }

    final class ShopDetailInterface {

        /**
         * Page script calls this as detail.goshopdetail(shopId), the name registered in
         * initCenterView; it opens the shop detail with no collect info.
         */
        @JavascriptInterface
        public void goshopdetail(String shopId) {
            ShopDetailNewActivity.startShopDetailById(WebDetailActivity.this, shopId, null);
        }

    }

    private class WebViewDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Hands the download URL to whichever activity handles ACTION_VIEW; if there is none,
            // the failure is only logged.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                DLog.d(TAG, "无法打开下载链接：url：" + url);
            }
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

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link loads in this WebView and true is returned, so no outside browser is
            // started.
            webview.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            DLog.d(TAG, "开始加载网页：url：" + url);
            super.onPageStarted(view, url, favicon);
            // The first start only records starturl. A start after the last page finished, or a
            // restart of the same URL, clears both flags. A different URL starting before any
            // finish is treated as a redirect.
            if (!starturl.equals("")) {
                if (hasfinish || starturl.equals(url)) {
                    hasredirect = false;
                    hasfinish = false;
                } else {
                    hasredirect = true;
                }
            }
            starturl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            DLog.d(TAG, "网页加载完成：url：" + url);
            // Trace: A finishes with starturl A, no redirect and hasfinish false, so doLoadData
            // runs. If A redirected to B, B's finish sees hasredirect and skips it. Setting
            // hasfinish at the end blocks another call until the next start clears it.
            redirecturl = url;
            // Hidden on every finish, whether redirected or not.
            loadingView.setVisibility(View.GONE);
            if (starturl.equals(redirecturl) && !hasredirect && !hasfinish) {
                doLoadData();
            }
            if (isEventPage(url)) {
                try {
                    JSONObject json = new JSONObject();
                    UserInfo info = LoginManager.getInstance().getUserInfo(WebDetailActivity.this);
                    json.put("USER_ID", info.userId);
                    json.put("USER_TYPE", info.userType);
                    json.put("IMEI", DataCollectUtil.getImei());
                    // Whitespace is stripped from the model name, so "A B 1" is sent as "AB1".
                    json.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));
                    // Pass the JSON text as a properly escaped JS string literal
                    webview.loadUrl("javascript:web_info(" + JSONObject.quote(json.toString()) + ")");
                } catch (JSONException e) {
                    // Only building the JSON can throw here; the error is logged, and the page
                    // does not receive web_info.
                    DLog.e(TAG, "web、android交互", e);
                }
            }
            hasfinish = true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            DLog.d(TAG, "网页加载出错：failingUrl：" + failingUrl);
        }

    }
}
