/*
 * A fragment counterpart of the base screen, which builds the same loading, error, title and
 * center areas from base_main2 each time its view is created. Flags kept across view recreation
 * decide what a new view shows. hadLoadData makes it call setDataAgain instead of loading again,
 * and loadingData shows the loading view while a task is still running. doLoadData runs initData
 * off the UI thread and passes the result to refreshView only while the fragment is attached to an
 * activity. The error panel and retry flow match the activity version.
 */
package com.pelromex.base.gui.main;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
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

public abstract class MarketBaseFragment extends Fragment{
	private static final String TAG  = "BaseFragment";

	protected View errorView = null;
	public RelativeLayout baseView = null;
	protected RelativeLayout loadingView = null;
	protected LoadingNewView1 loadingNewView1 = null;
	protected RelativeLayout errorViewLayout = null;
	protected RelativeLayout centerViewLayout = null;
	protected MainTitleView titleBarView = null;
	protected boolean loadingData = false;
	protected boolean loadingDataEnd = false;
	/**
	 * Set after a successful post-load pass when isLoadDataOnce is true. The next onCreateView
	 * then reuses data through setDataAgain.
	 */
	protected boolean hadLoadData = false;

	protected boolean isActivityCreated = false;
	protected boolean isOnCreateFinish = false;
	protected boolean isLoadDataOnce = true;
	/**
	 * When false, onCreateView stops the loading animation and switches it off right after
	 * initView.
	 */
	protected boolean isHaveLoadingView = true;
	
	public void setLoadDataOnce(boolean isLoadDataOnce) {
		this.isLoadDataOnce = isLoadDataOnce;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isOnCreateFinish = true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isActivityCreated = true;
		DLog.d(TAG, "onActivityCreated--- isActivityCreated = "+isActivityCreated+"---getActivity"+getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container the fragment returns no view and none of the view fields are filled.
		if (container != null) {
			// Inflated without a parent and returned, so the fragment manager attaches it to the
			// container.
			baseView = (RelativeLayout) inflater.inflate(R.layout.base_main2,null);

			loadingView = (RelativeLayout) baseView.findViewById(R.id.baseLoadingView);
			loadingNewView1 = (LoadingNewView1) baseView.findViewById(R.id.base_view_loading_view);
			errorViewLayout = (RelativeLayout) baseView.findViewById(R.id.baseErrorView);
			centerViewLayout = (RelativeLayout) baseView.findViewById(R.id.baseCenterView);
			titleBarView = (MainTitleView) baseView.findViewById(R.id.baseMarketTitleBarView);

			// initView runs before the state checks below, so setDataAgain can rely on views the
			// subclass set up.
			initView(baseView);
			if(!isHaveLoadingView){
				loadingNewView1.stop();
				loadingNewView1.setLoading(false);
			}
			// Runs before the loadingData check, so when a reload is still in flight the loading
			// view is shown again after being hidden here.
			if (hadLoadData) {
				loadingView.setVisibility(View.GONE);
				setDataAgain();
			}
			if(loadingData) {
				loadingView.setVisibility(View.VISIBLE);
			}
			
			return baseView;
		} else {
			return null;
		}
	}

	protected void setCenterView(int layoutId) {
		View view = View.inflate(getActivity(), layoutId, null);
		setCenterView(view);
	}

	protected void setCenterView(View view) {
		setCenterView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
	}

	protected void setCenterView(View view, ViewGroup.LayoutParams params) {
		centerViewLayout.addView(view, params);
	}

	protected abstract void initView(RelativeLayout content);
	
	protected abstract boolean initData(Integer... params);
	
	protected abstract void refreshView(boolean result, Integer... params);
	
	/**
	 * 在第二次加载时，只用重新设置数据的数据，不需要再次进行网络请求
	 */
	protected abstract void setDataAgain();
	
	protected void setTitleBarViewVisibility(boolean isVisibility) {
		if (titleBarView != null) {
			if (isVisibility) {
				titleBarView.setVisibility(View.VISIBLE);
			} else {
				titleBarView.setVisibility(View.GONE);
			}
		}
	}
	
	protected EAsyncTask<Integer, Void, Boolean> doLoadData(Integer... params) {
		DLog.d(TAG, "doLoadData ---isActivityCreated = "+isActivityCreated+"---getActivity ="+getActivity());

		EAsyncTask<Integer, Void, Boolean> task = new EAsyncTask<Integer, Void, Boolean>() {
			// Holds the execute arguments so onPostExecute can pass them to refreshView.
			Integer[] params;
			@Override
			protected Boolean doInBackground(Integer... params) {
				DLog.i(TAG, "BaseFragment,doLoadData(),doInBackground() run!!!");
				this.params = params;
				loadingData = true;
				return initData(params);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				DLog.i(TAG, "BaseFragment,doLoadData(),onPostExecute() run!!!");
				// When the fragment has no activity, no views are touched. loadingData then stays
				// true and hadLoadData is unchanged, so a later onCreateView shows the loading
				// view.
				if (getActivity() == null) {
					DLog.i(TAG, "getActivity = null");
				}else{
					if (loadingView != null&& isLoadDataOnce) {
						loadingView.setVisibility(View.GONE);
					}
					if (errorViewLayout != null) {
						errorViewLayout.setVisibility(View.GONE);
					}
	
					// Only single-load fragments remember the result, so fragments that reload
					// keep reloading on each new view.
					if(isLoadDataOnce){
						hadLoadData = true;
					}
					refreshView(result, params);
					// Cleared after refreshView, so refreshView still sees loadingData as true.
					loadingData = false;
				}
			}
		};
		task.doExecutor(params);
		return task;
	}

	
	protected void showErrorView() {
		showErrorView(R.drawable.net_error, "网络不给力，请稍后刷新", true);
	}

	protected void showErrorView(int resId, String text, boolean isShowRetryButton) {
		// Each call inflates and adds a new error view on top of any earlier one and leaves the
		// loading view as it is.
		errorView = getErrorView(resId, text, isShowRetryButton);
		errorViewLayout.setVisibility(View.VISIBLE);
		errorViewLayout.addView(errorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
	}

	protected void showErrorView(int resId, String text, boolean isShowRetryButton, String text2) {
		// Built only once; later calls just make the panel visible and ignore the new arguments.
		if (errorView == null) {
			errorView = getErrorView(resId, text, isShowRetryButton, text2);
			errorViewLayout.setVisibility(View.VISIBLE);
			errorViewLayout.addView(errorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			errorViewLayout.setVisibility(View.VISIBLE);
		}
	}

	protected View getErrorView(int resId, String text, boolean isShowRetryButton) {
		View view = View.inflate(getActivity(), R.layout.show_error, null);
		ImageView img = (ImageView) view.findViewById(R.id.show_error_img);
		TextView textView = (TextView) view.findViewById(R.id.show_error_text);
		Button retryButton = (Button) view.findViewById(R.id.show_error_retry);
		RelativeLayout retry = (RelativeLayout) view.findViewById(R.id.retry_layout);
		// The whole retry layout takes the tap, not only the button, so it stays active when the
		// button is hidden.
		retry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Offline taps open a dialog whose button launches system settings and then closes
				// the dialog.
				if (!NetUtil.isNetworkConnected(getActivity())) {
					EDialogBuilder.showDialog(getActivity(), "当前网络不可用，请设置新的网络", true, "设置网络",new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Settings.ACTION_SETTINGS);  
							startActivity(intent); 
							EDialogBuilder.cancelDialog();
						}
					});
				} else {
					// Online taps with a retry button show the loading view, hide the error panel
					// and call tryAgain; the animation is not restarted.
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
		textView.setText(text);
		return view;
	}

	protected View getErrorView(int resId, String text, boolean isShowRetryButton, String text2) {
		View view = View.inflate(getActivity(), R.layout.show_error, null);
		ImageView img = (ImageView) view.findViewById(R.id.show_error_img);
		TextView textView = (TextView) view.findViewById(R.id.show_error_text);
		Button retryButton = (Button) view.findViewById(R.id.show_error_retry);
		RelativeLayout retry = (RelativeLayout) view.findViewById(R.id.retry_layout);
		retry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!NetUtil.isNetworkConnected(getActivity())) {
					EDialogBuilder.showDialog(getActivity(), "当前网络不可用，请设置新的网络", true, "设置网络",new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Settings.ACTION_SETTINGS);  
							startActivity(intent); 
							EDialogBuilder.cancelDialog();
						}
					});
				} else {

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
}
