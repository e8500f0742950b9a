/*
 * A base screen that inflates base_main with title, loading, error and center areas, then hands
 * the center area to a subclass through initCenterView. doLoadData runs the subclass's initData on
 * a background thread, then hides the loading and error areas and passes the result to refreshView
 * on the UI thread. A failed load can show an error panel whose tap checks the network, then
 * either offers system settings or shows loading and calls tryAgain. Every instance also listens
 * for the COSE_ACTIVITY_ACTIVITY broadcast and finishes itself when it arrives. It reports resume
 * and pause to TCAgent.
 */
package com.pelromex.base.gui.main;

import android.support.v4.app.FragmentActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelromex.base.R;
import com.pelromex.base.gui.view.LoadingNewView1;
import com.pelromex.base.gui.view.MainTitleView;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.EAsyncTask;
import com.pelromex.base.util.EDialogBuilder;
import com.pelromex.base.util.NetUtil;
import com.tendcloud.tenddata.TCAgent;

public abstract class MarketBaseActivity extends FragmentActivity {

	private static final String TAG = "MarketBaseActivity";

    protected View errorView = null;
    protected RelativeLayout titleView = null;
    protected RelativeLayout loadingView = null;
    protected LoadingNewView1 loadingNewView1 = null;
    protected RelativeLayout errorViewLayout = null;
    protected RelativeLayout centerViewLayout = null;
    protected MainTitleView titleBarView = null;

    /**
     * When false, the loading view stays visible after a load finishes, because doLoadData hides
     * it only when this is true.
     */
    protected boolean isLoadDataOnce = true;
    /**
     * Set true on the background thread when initData starts and false as soon as its result
     * reaches the UI thread.
     */
    protected boolean loadingData = false;
    protected boolean loadingDataEnd = false;
    
    /**
     * Set first thing in onDestroy so a load finishing later skips all view changes.
     */
    private boolean isDestory = false;
    
    private CloseActivityBroadcastReceiver closeReceiver = null;
    /**
     * Action name every instance registers for, so one broadcast of it closes all live subclasses
     * at once.
     */
    protected static final String COSE_ACTIVITY_ACTIVITY = "com.pelromex.base.gui.main.MarketBaseActivity.COSE_ACTIVITY_ACTIVITY";
    
    public boolean isDestory() {
		return isDestory;
	}
    
	public void setLoadDataOnce(boolean isLoadDataOnce) {
		this.isLoadDataOnce = isLoadDataOnce;
	}
	
	@Override
    protected void onDestroy() {
		// Marked before unregistering so the in-flight task check in onPostExecute sees the
		// activity as gone.
		isDestory = true;
    	if(closeReceiver!=null){
	    	unregisterReceiver(closeReceiver);
    	}
    	super.onDestroy();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// The receiver is registered before the layout is built and unregistered in onDestroy only
    	// when non-null, pairing one register with one unregister.
    	closeReceiver = new CloseActivityBroadcastReceiver();
    	IntentFilter filter = new IntentFilter(COSE_ACTIVITY_ACTIVITY);
    	registerReceiver(closeReceiver, filter);
		// initLayout calls the subclass's initCenterView, so that hook runs inside super.onCreate,
		// before any code the subclass places after its super call.
		initLayout();
	}
    
	/**
	 * Fills the shared view fields from base_main; the show, hide and load methods below assume
	 * these lookups succeeded.
	 */
	private void initLayout() {
		setContentView(R.layout.base_main);
		titleView = (RelativeLayout) findViewById(R.id.baseTitleBarView);
		loadingView = (RelativeLayout) findViewById(R.id.baseLoadingView);
		loadingNewView1 = (LoadingNewView1) findViewById(R.id.base_view_loading_view);
		errorViewLayout = (RelativeLayout) findViewById(R.id.baseErrorView);
		centerViewLayout = (RelativeLayout) findViewById(R.id.baseCenterView);
		titleBarView = (MainTitleView) findViewById(R.id.baseMarketTitleBarView);
		initCenterView();
	}

	protected void setCenterView(int layoutId) {
		View view = View.inflate(this, layoutId, null);
		setCenterView(view);
	}

	protected void setCenterView(View view) {
		setCenterView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Adds without removing earlier children, so repeated calls stack views in the center area.
	 */
	protected void setCenterView(View view, ViewGroup.LayoutParams params) {
		centerViewLayout.addView(view, params);
	}

	protected void setHeaderView(View view) {
		// Clears the title container first so the given view replaces, rather than joins, the
		// current header.
		titleView.removeAllViews();
		titleView.addView(view);
	}
	
	protected abstract void initCenterView();
	
	protected EAsyncTask<Integer, Void, Boolean> doLoadData(Integer... params) {
		EAsyncTask<Integer, Void, Boolean> task = new EAsyncTask<Integer, Void, Boolean>() {
			// onPostExecute does not receive the execute arguments, so doInBackground stores them
			// here for refreshView.
			Integer[] params;
			@Override
			protected Boolean doInBackground(Integer... params) {
				DLog.i(TAG, "MarketBaseActivity,doLoadData(),doInBackground() run!!!");
				this.params = params;
				loadingData = true;
				return initData(params);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				DLog.i(TAG, "MarketBaseActivity,doLoadData(),onPostExecute() run!!!");
				loadingData = false;
				// loadingData is cleared before this check so it does not stay true on a destroyed
				// activity.
				if(isDestory)return;
				// Stopping the animation is tied to hiding the loading view, so with
				// isLoadDataOnce false both stay running.
				if (loadingView != null&& isLoadDataOnce) {
					loadingView.setVisibility(View.GONE);
					loadingNewView1.stop();
				}
				if (errorViewLayout != null) {
					errorViewLayout.setVisibility(View.GONE);
				}
				refreshView(result, params);
			}
		};
		task.doExecutor(params);
		return task;
	}

	protected void setTitleBarViewVisibility(boolean isVisibility) {
		if (titleBarView != null) {
			if (isVisibility) {
				titleBarView.setVisibility(View.VISIBLE);
			} else {
				titleBarView.setVisibility(View.GONE);
			}
		}
	}

	protected abstract boolean initData(Integer... params);

	protected abstract void refreshView(boolean result, Integer... params);

	protected void showErrorView() {
		showErrorView(R.drawable.net_error, "网络不给力，请稍后刷新", true);
	}

	protected void showErrorView(int resId, String text,
			boolean isShowRetryButton) {
		// The error view is built once; later calls only make the panel visible again and ignore
		// the new image, text and retry flag.
		if (errorView == null) {
			errorView = getErrorView(resId, text, isShowRetryButton);
			// Only this first-time path also hides the loading view and stops its animation.
			errorViewLayout.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			loadingNewView1.stop();
			errorViewLayout.addView(errorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			errorViewLayout.setVisibility(View.VISIBLE);
		}
	}

	protected void showErrorView(int resId, String text,
			boolean isShowRetryButton, String text2) {
		// Same build-once rule as the three-argument form, but the loading view is left as it is.
		if (errorView == null) {
			errorView = getErrorView(resId, text, isShowRetryButton, text2);
			errorViewLayout.setVisibility(View.VISIBLE);
			errorViewLayout.addView(errorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			errorViewLayout.setVisibility(View.VISIBLE);
		}
	}
	
	protected void getEmptyView(int resId, String text,
			boolean isShowRetryButton) {
		
	}

	protected View getErrorView(int resId, String text,
			boolean isShowRetryButton) {
		View view = View.inflate(this, R.layout.show_error, null);
		ImageView img = (ImageView) view.findViewById(R.id.show_error_img);
		TextView textView = (TextView) view.findViewById(R.id.show_error_text);
		Button retryButton = (Button) view.findViewById(R.id.show_error_retry);
		RelativeLayout retry = (RelativeLayout) view.findViewById(R.id.retry_layout);
		// The listener is on the whole retry layout, so taps anywhere in it count, even after the
		// button is hidden.
		retry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no network, a dialog offers a button that opens system settings and then
				// closes the dialog; nothing is reloaded.
				if (!NetUtil.isNetworkConnected(MarketBaseActivity.this)) {
					EDialogBuilder.showDialog(MarketBaseActivity.this, "当前网络不可用，请设置新的网络", true, "设置网络",new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Settings.ACTION_SETTINGS);  
							startActivity(intent); 
							EDialogBuilder.cancelDialog();
						}
					});
				} else {
					// With no retry button, a tap while online does nothing. Otherwise loading is
					// shown again, the error panel is hidden and tryAgain is called.
					if (isShowRetryButton) {
						if (loadingView != null) {
							loadingView.setVisibility(View.VISIBLE);
							// Restarts the spinner that showErrorView stopped.
							loadingNewView1.start();
							if (errorViewLayout != null) {
								errorViewLayout.setVisibility(View.GONE);
							}
						}
						tryAgain();
					}
				}
			}
		});
		if (!isShowRetryButton) {
			retryButton.setVisibility(View.GONE);
		}
		img.setBackgroundResource(resId);
		textView.setText(text);
		return view;
	}

	protected View getErrorView(int resId, String text,
			boolean isShowRetryButton, String text2) {
		View view = View.inflate(this, R.layout.show_error, null);
		ImageView img = (ImageView) view.findViewById(R.id.show_error_img);
		TextView textView = (TextView) view.findViewById(R.id.show_error_text);
		Button retryButton = (Button) view.findViewById(R.id.show_error_retry);
		RelativeLayout retry = (RelativeLayout) view.findViewById(R.id.retry_layout);
		retry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!NetUtil.isNetworkConnected(MarketBaseActivity.this)) {
					EDialogBuilder.showDialog(MarketBaseActivity.this, "当前网络不可用，请设置新的网络", true, "设置网络",new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Settings.ACTION_SETTINGS);  
							startActivity(intent); 
							EDialogBuilder.cancelDialog();
						}
					});
				} else {

					// Unlike the three-argument form, this path does not restart the loading
					// animation.
					if (isShowRetryButton) {
						if (loadingView != null) {
							loadingView.setVisibility(View.VISIBLE);
							if (errorViewLayout != null) {
								errorViewLayout.setVisibility(View.GONE);
							}
						}
						tryAgain();
					}
				}
			}
		});
		if (!isShowRetryButton) {
			retryButton.setVisibility(View.GONE);
		}
		img.setBackgroundResource(resId);
		// text2 becomes the retry button's label.
		retryButton.setText(text2);
		textView.setText(text);
		return view;
	}
	
	/**
	 * Default does nothing; subclasses override it to reload after a retry tap.
	 */
	protected void tryAgain(){
		
	}
	
    class CloseActivityBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishes whichever instance received the COSE_ACTIVITY_ACTIVITY broadcast.
			finish();
		}
	}
	
}
