/*
 * Screen for applying for famous status. It loads the rules page named in the AkiraInfo passed as
 * "AKIRA_INFO" into a WebView, and turns a text view into an apply button or a status label based
 * on famousState. A tap sends the application through doLoadData; initData stores the AkiraNet
 * response in result. refreshView toasts the server's message, or a network-error text when no
 * response came, and locks the button on success. Clicked links stay inside the WebView, and
 * downloads are handed to any app that can view the URL.
 */
package com.pelromex.business.gui.me.seiyuu;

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
import android.widget.TextView;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.module.AkiraInfo;
import com.pelromex.business.net.AkiraNet;

/**
 * @ClassName: FamousActivity
 * @Description: 名优申请
 */
public class FamousActivity extends MarketBaseActivity{
	
	private static final String TAG = "FamousActivity";
	
	private WebView webview = null;								/** 浏览器 **/
	private TextView aithenticatetv = null;						/** 认证提示 **/						
	
	private AkiraInfo info = null;								/** 声优信息额 **/	
	private UserInfo uinfo = null;								/** 登陆信息 **/	
	
	/**
	 * result[0] is a status code where "0" means success, and result[1] is the message to show;
	 * initData writes it and refreshView reads it.
	 */
	private String[] result	= null; 									/** 请求服务端的结果 **/
	
	@Override
	protected void initCenterView() {
		// Nothing is fetched on entry, only on tap, so the loading view is hidden at once.
		loadingView.setVisibility(View.GONE);
		setCenterView(R.layout.famous_layout);					/** 设置内容区域的布局 **/
		// The rules URL and famousState are read from this object right away, so the caller must
		// supply it in the intent.
		info = (AkiraInfo) getIntent().getSerializableExtra("AKIRA_INFO");
		uinfo = LoginManager.getInstance().getUserInfo(this);
		
		titleBarView.setTitle("名优申请");						//设置标题名
		titleBarView.setRightVisibility();
		
		webview = (WebView) findViewById(R.id.famous_rule);
		aithenticatetv = (TextView) findViewById(R.id.famous_aithenticate);
		
		webview.setWebViewClient(new MyWebViewClient());
		webview.setDownloadListener(new WebViewDownloadListener());
		webview.setWebChromeClient(new MyWebChromeClient());
		webview.loadUrl((info.famousExplainUrl).trim());
		
		/** 0、3：可申请；1：审核中；2：已通过 **/
		if(info.famousState==0||info.famousState==3){
			aithenticatetv.setText("立即申请");
			aithenticatetv.setClickable(true);
			aithenticatetv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					doLoadData();
				}
			});
		}else if(info.famousState==1){
			aithenticatetv.setText("审核中");
			aithenticatetv.setClickable(false);
		}else if(info.famousState==2){
			aithenticatetv.setText("已通过");
			aithenticatetv.setClickable(false);
		}
	}

	@Override
	protected boolean initData(Integer... params) {
		// Only uinfo varies between calls; the other arguments are fixed values.
		result = AkiraNet.authenticationAkira(uinfo, 2, 0, "", 0, "");
		
		if(result!=null){
			// Only a response whose first entry is "0" counts as success; any other code, or no
			// response, is a failure.
			if(result[0].equals("0")){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		String msg = "网络错误请检查网络";
		// On success the button switches to the under-review text and stops taking taps, so the
		// application can't be sent again from this screen.
		if(initSuccess){
			aithenticatetv.setText("审核中");
			aithenticatetv.setClickable(false);
		}
		// The server message is shown whenever a response arrived, success or not; a rejected
		// application toasts result[1] and leaves the button active.
		if(result!=null){
			msg = result[1];
		}
		StringUtil.ToastMsg(this, msg);
	}
	
	private class WebViewDownloadListener implements DownloadListener{

		@Override
		public void onDownloadStart(String url, String userAgent,
		                                String contentDisposition, String mimetype,
		                                long contentLength) {
		    // Download links open as a view intent for the URL. If no app can handle it, the
		    // exception is caught and only logged, so the page stays open.
		    Intent intent= new Intent("android.intent.action.VIEW",Uri.parse(url));
		    try {
		        startActivity(intent);
		    } catch (ActivityNotFoundException e) {
		        DLog.d(TAG, "无法打开下载链接：url：" + url);
		    }
		}
	}
	
	private class MyWebChromeClient extends WebChromeClient{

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
	
	private class MyWebViewClient extends WebViewClient{
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view,
				String url) {
			// Every clicked link loads in this same WebView, and returning true keeps navigation
			// on this screen instead of passing it elsewhere.
			webview.loadUrl(url);
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			
			DLog.d(TAG,"开始加载网页：url："+url);
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
			DLog.d(TAG,"网页加载完成：url："+url);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			
			DLog.d(TAG,"网页加载出错：failingUrl："+failingUrl);
		}
	}
}
