/*
 * Shows several web pages in one WebView, switched by four text tabs; each page URL is the
 * ABOUT_PAGE_URL property plus its own suffix. initCenterView wires the WebView clients and tab
 * listeners, highlights the about tab and loads its page. onClick then loads another page and
 * recolours the tabs. MyWebViewClient keeps link navigation inside the WebView and tracks
 * redirects through four fields that onPageStarted and onPageFinished both read and write.
 * Downloads are handed to another app through an ACTION_VIEW intent.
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
import android.widget.TextView;

import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.util.DLog;
import com.pelromex.business.R;
import com.pelromex.business.util.Constants;

public class AboutActivity extends MarketBaseActivity implements View.OnClickListener {
	private static final String TAG = "AboutActivity";
	private WebView webview = null;
	private TextView mineAbout;
	private TextView minePri;
	private TextView mineSure;
	private TextView mineProtect;

	/**
	 * Built once per instance from the ABOUT_PAGE_URL property plus a fixed suffix; if the lookup
	 * returned null, Java string concatenation would give a URL starting with the text null.
	 */
	private String aboutUrl = Constants.getProperty("ABOUT_PAGE_URL") + "about";
	private String safetyUrl = Constants.getProperty("ABOUT_PAGE_URL") + "aqbz";
	private String genuineUrl = Constants.getProperty("ABOUT_PAGE_URL") + "zpbz";
	private String priceRulesUrl = Constants.getProperty("ABOUT_PAGE_URL") + "jgzd";
	/**
	 * Redirect state used by MyWebViewClient: starturl is the URL whose first finished load
	 * triggers doLoadData, redirecturl the last finished URL, hasredirect marks a different page
	 * starting before any finish, and hasfinish marks that a finish has been seen.
	 */
	private String starturl = "";
	private String redirecturl = "";
	private boolean hasredirect = false;
	private boolean hasfinish = false;
	private String title = "关于我们";

	public static void startAboutActivity(Context context, String weburl) {
		Intent intent = new Intent(context,AboutActivity.class);
		intent.putExtra("WEB_URL", weburl);
		context.startActivity(intent);
		
	}
	@Override
	protected void initCenterView() {
		setCenterView(R.layout.web_detail_about);
		titleBarView.setTitle(title);
		titleBarView.setRightVisibility();
		webview = (WebView) findViewById(R.id.web_detail_wv);
		// The clients are set before the loadUrl at the end of this method, so the first page's
		// events already reach MyWebViewClient.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new MyWebViewClient());
		webview.setDownloadListener(new WebViewDownloadListener());
		webview.setWebChromeClient(new MyWebChromeClient());
		
		mineAbout = (TextView) findViewById(R.id.mine_about_tv);
		minePri = (TextView) findViewById(R.id.mine_pri_tv);
		mineSure = (TextView) findViewById(R.id.mine_sure_tv);
		mineProtect = (TextView) findViewById(R.id.mine_protect_tv);
		minePri.setOnClickListener(this);
		mineProtect.setOnClickListener(this);
		mineAbout.setOnClickListener(this);
		mineSure.setOnClickListener(this);
		// The about tab starts highlighted because aboutUrl is the page loaded first, at the end of
		// this method.
		mineAbout.setTextColor(getResources().getColor(R.color.title_bg_color));
		minePri.setTextColor(getResources().getColor(R.color.black));
		mineSure.setTextColor(getResources().getColor(R.color.black));
		mineProtect.setTextColor(getResources().getColor(R.color.black));
		
		// The first page is always aboutUrl; the WEB_URL extra set by startAboutActivity is not read
		// here.
		webview.loadUrl(aboutUrl);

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
		// finish is called directly after the base behaviour, so back closes this screen rather
		// than stepping back through the WebView's page history.
		super.onBackPressed();
		finish();
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every tapped link is loaded into this same WebView, and returning true tells the
			// WebView the load is handled, so no outside browser opens.
			webview.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			DLog.d(TAG,"开始加载网页：url：" + url);
			super.onPageStarted(view, url, favicon);
			// a different page starting before the first one finished counts as a redirect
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
			DLog.d(TAG,"网页加载完成：url：" + url);
			redirecturl = url;
			loadingView.setVisibility(View.GONE);
			// doLoadData runs only when the finished URL equals starturl, no redirect was flagged
			// and no earlier finish was seen: start A, finish A calls it, while start A, start B,
			// finish B does not.
			if (starturl.equals(redirecturl) && !hasredirect && !hasfinish) {
				doLoadData();
			}
			// Set after the check so the first finish can still pass it; later finishes skip
			// doLoadData until onPageStarted clears the flag.
			hasfinish = true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			DLog.d(TAG,"网页加载出错：failingUrl：" + failingUrl);
		}

	}

	private class WebViewDownloadListener implements DownloadListener {
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// If no installed app handles ACTION_VIEW for this URL, startActivity throws
			// ActivityNotFoundException, which is only logged.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				DLog.d(TAG, "无法打开下载链接：url：" + url);
			}
		}
	}

	private class MyWebChromeClient extends WebChromeClient {
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

		}

	}
	@Override
	protected void tryAgain() {
		super.tryAgain();
		// Retry always reloads the about page, whichever tab was last chosen; the tab colours are
		// not changed here.
		webview.loadUrl(aboutUrl);
	}
	@Override
	public void onClick(View v) {
		// Tabs map to pages as mineAbout to aboutUrl, minePri to priceRulesUrl, mineSure to
		// genuineUrl and mineProtect to safetyUrl. Only the clicked tab gets title_bg_color and the
		// other three go back to black.
		if (v == mineAbout) {
			webview.loadUrl(aboutUrl);
			mineAbout.setTextColor(getResources().getColor(R.color.title_bg_color));
			minePri.setTextColor(getResources().getColor(R.color.black));
			mineSure.setTextColor(getResources().getColor(R.color.black));
			mineProtect.setTextColor(getResources().getColor(R.color.black));
		} else if (v == minePri) {
			webview.loadUrl(priceRulesUrl);
			mineAbout.setTextColor(getResources().getColor(R.color.black));
			minePri.setTextColor(getResources().getColor(R.color.title_bg_color));
			mineSure.setTextColor(getResources().getColor(R.color.black));
			mineProtect.setTextColor(getResources().getColor(R.color.black));
		} else if (v == mineSure) {
			webview.loadUrl(genuineUrl);
			mineAbout.setTextColor(getResources().getColor(R.color.black));
			minePri.setTextColor(getResources().getColor(R.color.black));
			mineSure.setTextColor(getResources().getColor(R.color.title_bg_color));
			mineProtect.setTextColor(getResources().getColor(R.color.black));
		} else if (v == mineProtect) {
			webview.loadUrl(safetyUrl);
			mineAbout.setTextColor(getResources().getColor(R.color.black));
			minePri.setTextColor(getResources().getColor(R.color.black));
			mineSure.setTextColor(getResources().getColor(R.color.black));
			mineProtect.setTextColor(getResources().getColor(R.color.title_bg_color));
		}
	}
}
