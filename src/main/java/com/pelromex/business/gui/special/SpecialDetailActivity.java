/*
 * Opens an event's page in a WebView with JavaScript enabled and keeps every followed link inside
 * that view. It exposes a "doSpecial" bridge through which the page can open a shop detail or
 * change the title. The starting URL is the event's eventContent, and each page start overwrites
 * eventContent with the current URL, so tryAgain reloads the last page attempted. When a page
 * finishes on the starting host, the user id, user type, IMEI and device model go to the page's
 * web_info function as a JSON string. Downloads are handed to another app, and the back key walks
 * the web history first.
 */
package com.pelromex.business.gui.special;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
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

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialDetailActivity extends MarketBaseActivity
{
	private static final String TAG = "SpecialDetailActivity";
	private WebView webview = null;
	private EventInfo info = null;
	private String starturl = "";
	private String redirecturl = "";
	private boolean hasredirect = false;
	private boolean hasfinish = false;
	private String startHost = null;
	
	@Override
	protected void initCenterView()
	{
		// Required extra: eventName gives the title and eventContent the starting URL.
		info = (EventInfo)getIntent().getSerializableExtra("INFO");
		setCenterView(R.layout.web_detail_layout);
		titleBarView.setTitle(info.eventName);
		
		webview = (WebView)findViewById(R.id.web_detail_wv);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new MyWebViewClient());
		webview.setDownloadListener(new WebViewDownloadListener());
		webview.setWebChromeClient(new MyWebChromeClient());
		
		webview.addJavascriptInterface(new SpecialDetailInterface(), "doSpecial");
		
		// Host of the trimmed starting URL; user data is sent only to pages on this host, compared
		// case-insensitively.
		startHost = Uri.parse(info.eventContent.trim()).getHost();
		webview.loadUrl(info.eventContent.trim());
		
	}
	
	@Override
	protected boolean initData(Integer... params)
	{
		// No list data is loaded here; all content arrives through the WebView.
		return false;
	}
	
	@Override
	protected void refreshView(boolean initSuccess, Integer... params)
	{
		
	}
	
	private class MyWebViewClient extends WebViewClient
	{
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Every link, whatever its host, loads in this WebView instead of going to another
			// app.
			webview.loadUrl(url);
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			DLog.d(TAG, "开始加载网页：url：" + url);
			super.onPageStarted(view, url, favicon);
			// Redirect flags change only once starturl is non-empty; a new URL starting before the
			// previous page finished counts as a redirect.
			if (!starturl.equals(""))
			{
				if (!hasfinish && !starturl.equals(url))
				{
					hasredirect = true;
				}
				else
				{
					hasredirect = false;
					hasfinish = false;
				}
			}
			// Keeps the latest URL so that tryAgain reloads it instead of the original event link.
			info.eventContent = url;
		}
		
		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			DLog.d(TAG, "网页加载完成：url：" + url);
			redirecturl = url;
			loadingView.setVisibility(View.GONE);
			if (starturl.equals(redirecturl) && !hasredirect && !hasfinish)
			{
				doLoadData();
			}
			
			try
			{
				JSONObject json = new JSONObject();
				// This local info shadows the activity's EventInfo field inside this block.
				UserInfo info = LoginManager.getInstance().getUserInfo(SpecialDetailActivity.this);
				json.put("USER_ID", info.userId);
				json.put("USER_TYPE", info.userType);
				json.put("IMEI", DataCollectUtil.getImei());
				// The regex removes all whitespace from the model name, so "A B 1" becomes "AB1".
				json.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));
				String host = url == null ? null : Uri.parse(url).getHost();
				if (host != null && host.equalsIgnoreCase(startHost))
				{
					// The JSON sits inside single quotes in a javascript: URL, so the page
					// receives it as one string argument.
					webview.loadUrl("javascript:web_info('" + json.toString() + "')");
				}
			}
			catch (JSONException e)
			{
				DLog.e(TAG, "web、android交互", e);
			}
			// Marks the page as finished so that the next onPageStarted for another URL is not
			// treated as a redirect.
			hasfinish = true;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
			DLog.d(TAG, "网页加载出错：failingUrl：" + failingUrl);
		}
	}
	
	private class MyWebChromeClient extends WebChromeClient
	{
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
		                         JsResult result)
		{
			
			return super.onJsAlert(view, url, message, result);
		}
		
		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			
			super.onProgressChanged(view, newProgress);
		}
	}
	
	private class WebViewDownloadListener implements DownloadListener
	{
		@Override
		public void onDownloadStart(String url, String userAgent,
		                            String contentDisposition, String mimetype, long contentLength)
		{
			// Passes the download URL to any app that can view it; if none exists, the failure is
			// only logged.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try
			{
				startActivity(intent);
			}
			catch (ActivityNotFoundException e)
			{
				DLog.d(TAG, "无法打开下载链接：url：" + url);
			}
			
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first moves through the WebView history; only a first press (repeat count 0) with
		// history is consumed.
		if ((webview.canGoBack()) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
						&& (event.getRepeatCount() == 0))
		{
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void tryAgain()
	{
		super.tryAgain();
		
		webview.loadUrl(info.eventContent.trim());
	}
	
	/**
	 * The extra key must match the "INFO" key read in initCenterView.
	 */
	public static void startSpecialDetailActivity(Context context, EventInfo info)
	{
		Intent intent = new Intent(context, SpecialDetailActivity.class);
		intent.putExtra("INFO", info);
		context.startActivity(intent);
	}
	
	/**
	 * The page reaches this object under the name doSpecial.
	 */
	final class SpecialDetailInterface
	{
		
		public void goShopDetail(String shopId)
		{
			ShopDetailNewActivity.startShopDetailById(SpecialDetailActivity.this, shopId, null);
		}
		
		public void goSpecialDetail(final String name)
		{
			// The bridge is called on the web view's own thread; the title is set on the UI thread.
			runOnUiThread(new Runnable()
			{
				
				@Override
				public void run()
				{
					titleBarView.setTitle(name);
				}
			});
		}
	}
}
