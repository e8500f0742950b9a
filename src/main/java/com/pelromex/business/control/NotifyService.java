/*
 * Service run by the repeating alarm: it holds a partial wake lock from onCreate to onDestroy,
 * fetches one EventInfo through NotifyNet with the stored notify value on a background task, hands
 * it to NotifyManager.showNotify when present, and then stops itself, which releases the lock.
 */
package com.pelromex.business.control;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import com.pelromex.base.control.EmuPreferences;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.EAsyncTask;
import com.pelromex.business.module.EventInfo;
import com.pelromex.business.net.NotifyNet;

/**
 * 通知服务
 */
public class NotifyService extends Service {
	private static final String TAG = "NotifyService";

	private PowerManager.WakeLock wakelock = null;
	private EventInfo info = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		DLog.d(TAG, "启动服务...onCreate");
		super.onCreate();
		PowerManager mgr = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		wakelock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
		wakelock.acquire();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		wakelock.release();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DLog.d(TAG, "启动服务...onStartCommand  " + flags);
		// A start flagged only START_FLAG_REDELIVERY skips the fetch; START_NOT_STICKY keeps a
		// killed service from being recreated until the alarm starts it again.
		if (flags == 0 || flags == Service.START_FLAG_RETRY) { // 非重发启动操作
			new NotifyAsyncTask().doExecutor();
		}
		return Service.START_NOT_STICKY;
	}

	// 加载通知服务
	class NotifyAsyncTask extends EAsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			// Kept in a field so onPostExecute can read it on the main thread.
			info = NotifyNet.notifyInfo(EmuPreferences.getInstance(NotifyService.this).getNotify());
			return info != null ? true : false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			DLog.d(TAG, "加载通知栏数据..." + result);
			if (result) {
				NotifyManager.showNotify(NotifyService.this, info);
			}
			// 请求结束即停止服务，释放唤醒锁；下次由闹钟再启动
			stopSelf();
		}

	}
}
