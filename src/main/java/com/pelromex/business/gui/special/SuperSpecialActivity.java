/*
 * Shows a promotional web page with JavaScript and DOM storage enabled and appends the version
 * code and channel to its URL. Through the "superWeb" bridge, the page can open order submission,
 * coupons, login or register, or close the screen. Links on the starting URL's host stay in the
 * WebView; other links go to an external app. After each finished page, and whenever the user
 * changes, getloadUrl passes user id, user type, IMEI and device model to the page's getUserInfo
 * function, but only while the current page is on the starting host. The activity registers as a
 * user change listener in initCenterView and unregisters in onDestroy.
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
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.control.OnUserChangeListener;
import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.datacollect.DataCollectUtil;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.DLog;
import com.pelromex.business.R;
import com.pelromex.business.gui.account.LoginNewActivity;
import com.pelromex.business.gui.account.RegisterActivity;
import com.pelromex.business.gui.me.CouponActivity;
import com.pelromex.business.gui.order.SubmitOrderActivity;
import com.pelromex.business.module.EventInfo;
import com.pelromex.business.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperSpecialActivity extends MarketBaseActivity implements OnUserChangeListener
{
	public static final String SHARE_ACTION = "SHARE_ACTION";
	private static final String TAG = "SuperSpecialActivity";
	private WebView webview = null;
	private EventInfo info = null;
	private String starturl = "";
	private String redirecturl = "";
	private boolean hasredirect = false;
	private boolean hasfinish = false;
	private String startHost = null;
	/**
	 * Data collection record for this screen; it is cloned and tagged before each order action.
	 */
	private DataCollectInfo collectInfo = null;
	
	@Override
	protected void initCenterView()
	{
		setCenterView(R.layout.web_detail_layout);
		collectInfo = BaseCollectManager.getCollectInfo(this);
		// Required extra: eventName sets the title and eventContent is the base URL.
		info = (EventInfo)getIntent().getSerializableExtra("EVENT_INFO");
		titleBarView.setTitle(info.eventName);
		titleBarView.setRightVisibility();
		webview = (WebView)findViewById(R.id.web_detail_wv);
		
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webview.getSettings().setDomStorageEnabled(true);
		webview.setWebViewClient(new MyWebViewClient());
		webview.setDownloadListener(new WebViewDownloadListener());
		webview.setWebChromeClient(new MyWebChromeClient());
		
		webview.addJavascriptInterface(new SpecialInterface(), "superWeb");
		// The query is joined with "&" when the URL already contains "?", otherwise with "?"; so
		// "host/p?id=5" gets "&VERSIONCODE=…&CHANNEL=…".
		String query = "VERSIONCODE=" + DataCollectUtil.getVersionCode() + "&CHANNEL="
		               + Constants.getChannelId();
		if (info.eventContent.contains("?"))
		{
			info.eventContent = info.eventContent + "&" + query;
		}
		else
		{
			info.eventContent = info.eventContent + "?" + query;
		}
		
		
		// Adding the query leaves the host unchanged; isStartHost compares against this value.
		startHost = Uri.parse(info.eventContent.trim()).getHost();
		webview.loadUrl(info.eventContent.trim());
		// Paired with the removal in onDestroy so that LoginManager stops calling onUserChange
		// once the activity is gone.
		LoginManager.getInstance().addUserChangeListener(this);
	}
	
	@Override
	protected void onDestroy()
	{
		LoginManager.getInstance().removeUserChangeListener(this);
		super.onDestroy();
	}
	
	@Override
	protected boolean initData(Integer... params)
	{
		// Content comes through the WebView, so the base data load does nothing.
		return false;
	}
	
	@Override
	protected void refreshView(boolean initSuccess, Integer... params)
	{
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first walks the WebView history; only a first press with history is consumed.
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
		
		// Reloads the last URL seen in onPageStarted, which for the first page includes the
		// appended query.
		webview.loadUrl(info.eventContent.trim());
	}
	
	private class MyWebViewClient extends WebViewClient
	{
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Same-host links load in place; any other URL, including one with no host such as a
			// tel: link, goes out as a view intent.
			if (isStartHost(url))
			{
				webview.loadUrl(url);
			}
			else
			{
				try
				{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				catch (ActivityNotFoundException e)
				{
					DLog.e(TAG, "无法打开：url：" + url, e);
				}
			}
			// Returning true in both branches means the WebView never follows a link by itself.
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			DLog.d(TAG, "开始加载网页：url：" + url);
			super.onPageStarted(view, url, favicon);
			// A new URL starting before the previous page finished counts as a redirect; otherwise
			// both flags reset.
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
			// Keeps the latest URL for tryAgain.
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
			// User data is sent again after every finished page, since each new page starts
			// without it.
			getloadUrl();
			hasfinish = true;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
			DLog.d(TAG, "网页加载出错：failingUrl：" + failingUrl);
		}
	}
	
	private boolean isStartHost(String url)
	{
		// A null URL or a URL without a host never matches; case is ignored, so "Shop.Example.com"
		// equals "shop.example.com".
		String host = url == null ? null : Uri.parse(url).getHost();
		return host != null && host.equalsIgnoreCase(startHost);
	}
	
	private void getloadUrl()
	{
		// Checks the WebView's current URL, so nothing is sent while the view shows a page on
		// another host.
		if (!isStartHost(webview.getUrl()))
		{
			return;
		}
		try
		{
			JSONObject json = new JSONObject();
			UserInfo info = LoginManager.getInstance().getUserInfo(SuperSpecialActivity.this);
			// The id is sent only when it is non-empty and the state is STATE_LOGINED; otherwise
			// an empty id is sent, with type, IMEI and model still included.
			if (!info.userId.equals("") && info.loginState == LoginManager.STATE_LOGINED)
			{
				json.put("USER_ID", info.userId);
			}
			else
			{
				json.put("USER_ID", "");
			}
			json.put("USER_TYPE", info.userType);
			json.put("IMEI", DataCollectUtil.getImei());
			json.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));
			// evaluateJavascript exists only from API 19, so older devices go through a
			// javascript: URL; the returned value is ignored.
			if (Build.VERSION.SDK_INT < 19)
			{
				webview.loadUrl("javascript:getUserInfo('" + json.toString() + "')");
			}
			else
			{
				webview.evaluateJavascript("javascript:getUserInfo('" + json.toString() + "')",
				                           new ValueCallback<String>()
				                           {
					                           @Override
					                           public void onReceiveValue(String value)
					                           {
					                           
					                           }
				                           });
			}
		}
		catch (JSONException e)
		{
			DLog.e(TAG, "web、android交互", e);
		}
	}
	
	public class SpecialInterface
	{
		@JavascriptInterface
		public void goOderActivity()
		{
			// Records action "9" on a clone of the screen's collect info, passes another clone to
			// the order screen, then closes this page.
			DataCollectInfo tmp = collectInfo.clone();
			tmp.setAction("9");
			BaseCollectManager.addRecord(tmp);
			SubmitOrderActivity.startSubmitOrderActivity(
							SuperSpecialActivity.this, tmp.clone());
			finish();
		}
		
		
		@JavascriptInterface
		public void goDiscountcoupon()
		{
			// Opening coupons also closes this page, whereas login and register keep it open so
			// that onUserChange can update it.
			Intent intent = new Intent(SuperSpecialActivity.this, CouponActivity.class);
			startActivity(intent);
			finish();
		}
		
		@JavascriptInterface
		public void goLogin()
		{
			Intent intent = new Intent(SuperSpecialActivity.this, LoginNewActivity.class);
			startActivity(intent);
		}
		
		@JavascriptInterface
		public void goRegister()
		{
			Intent intent = new Intent(SuperSpecialActivity.this, RegisterActivity.class);
			startActivity(intent);
		}
		
		@JavascriptInterface
		public void goClose()
		{
			finish();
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
	
	public static void startSuperSpecialActivity(Context context, EventInfo info,
	                                             DataCollectInfo collectInfo)
	{
		// The "EVENT_INFO" key must match the one read in initCenterView.
		Intent intent = new Intent(context, SuperSpecialActivity.class);
		intent.putExtra("EVENT_INFO", info);
		intent.putExtra("DATACOLLECT_INFO", collectInfo);
		context.startActivity(intent);
	}
	
	@Override
	public void onUserChange(UserInfo info)
	{
		// A login or logout sends the user data again, so the page sees the new id without a
		// reload.
		getloadUrl();
	}
}
