/*
 * Shows the user's points page in a WebView whose address is fetched from MinePointNet for the
 * signed-in user. initCenterView sets up the WebView and a title-bar Rules button, then requests
 * the address through doLoadData. initData fetches the address and refreshView loads it. Links
 * followed inside the page stay in the same WebView and downloads go to an outside activity. The
 * page-start and page-finish callbacks share flags that track redirects away from a start address.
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

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.util.DLog;
import com.pelromex.business.R;
import com.pelromex.business.gui.page.WebDetailActivity;
import com.pelromex.business.module.EventInfo;
import com.pelromex.business.net.MinePointNet;

/**
 * 我的积分页；
 */
public class MineNewPointActivity extends MarketBaseActivity {

	private static final String TAG = "MineNewPointActivity"; /* 日志标签 */
	
	private static final int LOAD_POINT_DATA = 0;
	
	private WebView webview = null; /* 网页控件 */
	
	/**
	 * Filled by initData and loaded into the WebView only when that request succeeds.
	 */
	private String url = ""; /* 网页url */
	
	/**
	 * While this is empty, onPageStarted skips its redirect tracking and onPageFinished compares
	 * pages against the empty string.
	 */
	private String starturl = "";/* 初始网址 */

	private String redirecturl = ""; /* 重定向网址 */

	/**
	 * Set when a page starts that is neither the start address nor the first start after a
	 * finished load.
	 */
	private boolean hasredirect = false; /* 是否重定向 */

	/**
	 * Set at the end of every page finish; the next page start then clears this flag and
	 * hasredirect.
	 */
	private boolean hasfinish = false; /* 是否加载完成 */
	
	private String title = "我的积分";
	
	@Override
	protected void initCenterView() {
		/* 加载视图 */
		setCenterView(R.layout.web_detail_layout);
		
		titleBarView.setTitle(title);
		titleBarView.setRightTextVisibility("规则");
		// Opens the rules page in WebDetailActivity, passing an EventInfo that carries a name and
		// the page address.
		titleBarView.setRightTextListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				EventInfo eventinfo = new EventInfo(); /* 事件信息 */
				eventinfo.eventName = "积分规则";
				eventinfo.eventContent = "http://www.points.example/h/point_rule.html";
				
				WebDetailActivity.startWebDetailActivity(MineNewPointActivity.this, eventinfo);
			}
		});

		/* 设置网页控件 */
		webview = (WebView)findViewById(R.id.web_detail_wv);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new MyWebViewClient());
		webview.setDownloadListener(new WebViewDownloadListener());
		webview.setWebChromeClient(new MyWebChromeClient());
		
		doLoadData(LOAD_POINT_DATA);
	}
	
	@Override
	protected boolean initData(Integer... params) {
		
		// Starts as true, so an unknown request code counts as success.
		boolean success = true;
		
		switch (params[0]) {
		case LOAD_POINT_DATA:
			// A null address marks failure, and refreshView then leaves the WebView untouched.
			url = MinePointNet.minePoint(LoginManager.getInstance().getUserInfo(this).userId);
			if (url != null) {
				success = true;
			}else {
				success = false;
			}
			break;
		default:
			break;
		}
		return success;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {

		switch (params[0]) {

		case LOAD_POINT_DATA:
			if (initSuccess) {
				webview.loadUrl(url);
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
		// Requests the address again after the base class's retry handling.
		super.tryAgain();
		doLoadData(LOAD_POINT_DATA);
	}
	
	/**
	 * Starts this activity with the given address stored under the WEB_URL extra.
	 */
	public static void startMineNewPointActivity(Context context, String weburl) {
		Intent intent = new Intent(context, MineNewPointActivity.class);
		intent.putExtra("WEB_URL", weburl);
		context.startActivity(intent);
	}
	
	private class WebViewDownloadListener implements DownloadListener {

		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			/* 系统下载功能 */
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// ACTION_VIEW hands the download URL to any app that can handle it; if no app can, the
			// error is only logged.
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				DLog.d(TAG, "无法打开下载链接：url：" + url);
			}
		}
	}

	private class MyWebViewClient extends WebViewClient {
		/* 当网站上的URL有变化，比如被重定向或者javascript来改变时，在本控件内加载 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Loading the URL here and returning true keeps navigation inside this WebView instead
			// of an outside browser.
			webview.loadUrl(url);

			return true;
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			DLog.d(TAG, "开始加载网页：url：" + url);

			super.onPageStarted(view, url, favicon);

			// A start counts as a redirect unless a previous page finished or the URL is the start
			// address. For example, the first start after a finished load clears both flags.
			if (!starturl.equals("")) {
				if (hasfinish || starturl.equals(url)) {
					hasredirect = false;
					hasfinish = false;
				} else {
					hasredirect = true;
				}
			}

		}

		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);
			DLog.d(TAG, "网页加载完成：url：" + url);

			redirecturl = url;

			loadingView.setVisibility(View.GONE);

			// doLoadData() runs only when the finished page is the start address with no redirect
			// and no earlier finish; hasfinish is set afterwards so later finishes don't repeat
			// the call.
			if (starturl.equals(redirecturl) && !hasredirect && !hasfinish) {
				doLoadData();
			}

			hasfinish = true;
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			super.onReceivedError(view, errorCode, description, failingUrl);

			DLog.d(TAG, "网页加载出错：failingUrl：" + failingUrl);
		}
	}

	/**
	 * Both overrides only pass the call on to WebChromeClient.
	 */
	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	}
	
}
