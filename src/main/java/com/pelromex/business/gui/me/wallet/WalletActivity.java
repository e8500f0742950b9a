/*
 * Shows the user's wallet: gold and flower balances, the avatar, buttons to recharge, cash out or
 * exchange flowers, and a rules page in an embedded WebView. Data requests go through doLoadData
 * with a request code (7 for the rules, 4 for income, 5 for payments). initData fetches a
 * RecordInfo for that code, and refreshView either loads its URL into the WebView or opens
 * WebDetailActivity with it. The activity registers with LoginManager in onCreate and unregisters
 * in onDestroy, so balance labels follow user changes. MyWebViewClient keeps every link inside the
 * WebView and tracks redirects through shared flags.
 */
package com.pelromex.business.gui.me.wallet;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.control.LoginManager;
import com.pelromex.base.control.OnUserChangeListener;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.gui.page.WebDetailActivity;
import com.pelromex.business.module.EventInfo;
import com.pelromex.business.module.RecordInfo;
import com.pelromex.business.net.WalletRecordNet;
import com.pelromex.business.view.CircleImageView;

/**
 * 我的钱包页面
 */
public class WalletActivity extends MarketBaseActivity implements View.OnClickListener, OnUserChangeListener {
    private static final String TAG = "WalletActivity";
    private LinearLayout rechargeTv, cashTv, exchangeTv;
    private TextView incomeTv, payTv;
    private TextView goldTv, flowerTv;
    private CircleImageView icon = null;
    private UserInfo userinfo;
    private WebView webview;

    /**
     * onPageStarted tracks redirects only once starturl is non-empty; redirecturl keeps the URL of
     * the last page that finished loading.
     */
    private String starturl = "", redirecturl = "";
    /**
     * Written by initData and read by refreshView, so refreshView always sees the response for the
     * request code it was given.
     */
    private RecordInfo info = null;
    /**
     * hasredirect marks a page start for a different URL that came before the previous load
     * finished.
     */
    private boolean hasredirect = false;
    /**
     * Set when a page finishes; the next start with hasfinish true resets both flags instead of
     * counting as a redirect.
     */
    private boolean hasfinish = false;
    private String errormsg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy, so the activity gets user changes only while it
        // exists.
        LoginManager.getInstance().addUserChangeListener(this);
    }


    @Override
    protected void onDestroy() {
        LoginManager.getInstance().removeUserChangeListener(this);
        super.onDestroy();
    }

    @Override
    protected void initCenterView() {
        // The loading view is hidden at once, so the wallet content shows while the rules page is
        // still loading.
        loadingView.setVisibility(View.GONE);
        // 初始化标题
        titleBarView.setTitle("我的钱包");
        titleBarView.setRightVisibility();
        // Cached for the balance labels; onUserChange replaces it with the new user.
        userinfo = LoginManager.getInstance().getUserInfo(this);

        // 初始化主体内容布局
        setCenterView(R.layout.mine_wallet_layout);
        goldTv = (TextView) findViewById(R.id.mine_gold);
        flowerTv = (TextView) findViewById(R.id.mine_flower);
        icon = (CircleImageView) findViewById(R.id.mine_user_icon1);
        rechargeTv = (LinearLayout) findViewById(R.id.wallet_recharge_liner);
        cashTv = (LinearLayout) findViewById(R.id.wallet_cash_money_liner);
        exchangeTv = (LinearLayout) findViewById(R.id.wallet_flower_exchange_liner);
        incomeTv = (TextView) findViewById(R.id.income_record);
        payTv = (TextView) findViewById(R.id.pay_record);
        webview = (WebView) findViewById(R.id.wallet_rule);

        // 添加事件监听
        rechargeTv.setOnClickListener(this);
        exchangeTv.setOnClickListener(this);
        cashTv.setOnClickListener(this);
        incomeTv.setOnClickListener(this);
        payTv.setOnClickListener(this);
        webview.setWebViewClient(new MyWebViewClient());
        webview.setDownloadListener(new WebViewDownloadListener());
        webview.setWebChromeClient(new MyWebChromeClient());

        // 用户头像
        if (!LoginManager.getInstance().getUserInfo(this).userIcon.equals("")) {
            ImageLoaderManager.getInstance().displayImage(LoginManager.getInstance().getUserInfo(this).userIcon, icon,
                 ImageLoaderManager.getInstance().getImageLoaderOptions());
        }
        // Labels are the fixed prefix plus the raw value; for example, an integral of 120 shows as
        // "金币  120".
        goldTv.setText("金币  " + userinfo.userIntegral);
        flowerTv.setText("鲜花  " + userinfo.flowers);
        // Request code 7 fetches the wallet rules page. refreshView then loads it into the
        // embedded WebView.
        doLoadData(7);
    }

    @Override
    protected boolean initData(Integer... params) {
        // params[0] is the request code (7, 4 or 5), passed on to WalletRecordNet; a null response
        // counts as failure.
        info = WalletRecordNet.userRecord(LoginManager.getInstance().getUserInfo(this), params[0]);
        return info != null ? true : false;
    }

    @Override
    protected void refreshView(boolean initSuccess, Integer... params) {
        errormsg = "网络错误，请检查网络";
        if (initSuccess) {
            // Each case also requires info.type to equal the requested code, so a response of
            // another type is silently ignored. For example, tapping income sends 4; a type-4
            // reply opens WebDetailActivity titled 收入记录 with info.url as its content.
            switch (params[0]) {
                // 钱包规则
                case 7:
                    if (info.type == 7) {
                        webview.loadUrl(info.url);
                    }
                    break;

                case 4:
                    if (info.type == 4) {
                        EventInfo incomeEventInfo = new EventInfo();
                        incomeEventInfo.eventName = "收入记录";
                        incomeEventInfo.eventContent = info.url;
                        WebDetailActivity.startWebDetailActivity(this, incomeEventInfo);
                    }
                    break;

                case 5:
                    if (info.type == 5) {
                        EventInfo payEventInfo = new EventInfo();
                        payEventInfo.eventName = "支出记录";
                        payEventInfo.eventContent = info.url;
                        WebDetailActivity.startWebDetailActivity(this, payEventInfo);
                    }
                    break;
            }
        } else {
            StringUtil.ToastMsg(this, errormsg);
        }
    }

    @Override
    public void onClick(View v) {
        // Recharge, cash and exchange open their screens directly; the two record buttons go
        // through doLoadData because their URL comes from the server.
        switch (v.getId()) {
            // 充值
            case R.id.wallet_recharge_liner:
                Intent rechargeIntent = new Intent(this, RechargeActivity.class);
                startActivity(rechargeIntent);
                break;

            // 佣金提现
            case R.id.wallet_cash_money_liner:
                Intent cashIntent = new Intent(this, CashChooseActivity.class);
                startActivity(cashIntent);
                break;

            // 鲜花兑换
            case R.id.wallet_flower_exchange_liner:
                Intent exchangeIntent = new Intent(this, FlowerExchangeActivity.class);
                startActivity(exchangeIntent);
                break;

            // 收入记录
            case R.id.income_record:
                doLoadData(4);
                break;

            // 支出记录
            case R.id.pay_record:
                doLoadData(5);
                break;
        }
    }

    @Override
    public void onUserChange(UserInfo info) {
        // Only the two balance labels are refreshed; the avatar is not reloaded here.
        userinfo = info;
        goldTv.setText("金币  " + userinfo.userIntegral);
        flowerTv.setText("鲜花  " + userinfo.flowers);
    }

    /**
     * Both overrides only call super, so alerts and progress keep the default WebView behaviour.
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    private class WebViewDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            // The download is handed to whatever app handles ACTION_VIEW for the url. If none is
            // installed, that is only logged.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                DLog.d(TAG, "无法打开下载链接：url：" + url);
            }
        }
    }

    /**
     * 自定义的WebViewClient
     */
    private class MyWebViewClient extends WebViewClient {
        /**
         * Every link is loaded in the same WebView, and returning true stops the system from
         * handing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            webview.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            DLog.d(TAG, "开始加载网页：url：" + url);
            super.onPageStarted(view, url, favicon);

            // Trace: page A starts, then B starts before A finishes, which sets hasredirect. Once
            // a page finishes, the next start resets both flags.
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
            // Records the final URL after any redirects.
            redirecturl = url;
            // Hidden again here as well as in initCenterView.
            loadingView.setVisibility(View.GONE);

            if (starturl.equals(redirecturl) && hasredirect == false && hasfinish == false) {
            }
            hasfinish = true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Load errors are only logged; the user sees no message.
            DLog.d(TAG, "网页加载出错：failingUrl：" + failingUrl);
        }
    }
}
