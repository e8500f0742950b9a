/*
 * Schedules the notification service and builds event notifications. startNotifyService arms a
 * repeating wake-up alarm that starts NotifyService; showNotify, given an EventInfo, checks the
 * preference switches, loads the event image and, once it arrives, posts a notification whose
 * layout carries the intro, the time and the image. A tap replays an intent stack chosen by
 * eventType, usually MainNewActivity with a detail screen on top.
 */
package com.pelromex.business.control;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.pelromex.base.control.EmuPreferences;
import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.util.DLog;
import com.pelromex.business.R;
import com.pelromex.business.gui.detail.ShopDetailNewActivity;
import com.pelromex.business.gui.enevt.SpecialDetailActivity;
import com.pelromex.business.gui.forum.ForumDetailActivity;
import com.pelromex.business.gui.main.MainNewActivity;
import com.pelromex.business.gui.special.SuperSpecialActivity;
import com.pelromex.business.module.EventInfo;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 通知管理类
 */

public class NotifyManager {

	/**
	 * 60 * 60 * 1000 * 2 = 7,200,000 ms, so the alarm repeats every two hours.
	 */
	public static final long NOTIFY_TIME = 60 * 60 * 1000 * 2;
	/**
	 * 60,000 ms: the first run comes one minute after scheduling.
	 */
	public static final long NOTIFY_DELAY_TIME = 60 * 1000;

	// 开启服务
	public static void startNotifyService(Context context) {
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, NotifyService.class);
		// Request code 0 and the same intent give the same PendingIntent on each call, so cancel
		// clears any earlier alarm and repeated calls leave a single schedule.
		PendingIntent sender = PendingIntent.getService(context.getApplicationContext(), 0, intent, 0);
		alarm.cancel(sender);
		// RTC_WAKEUP fires on wall-clock time and wakes the device if it is asleep.
		alarm.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + NOTIFY_DELAY_TIME,
				NOTIFY_TIME,
				sender);
		DLog.d("denglh", "启动－－－－－－干么");
	}

	// 通知
	@SuppressLint("NewApi")
	public static void showNotify(final Context context, final EventInfo info) {
		// Both the global notify switch and the per-event check on info.Id must pass, else nothing
		// is loaded or shown.
		if (EmuPreferences.getInstance(context).getNotifySwitch() && EmuPreferences.getInstance(context).getNotify(info.Id)) {

			// All the work happens in onLoadingComplete, so if the image fails to load no
			// notification is posted and setNotify is not called.
			ImageLoaderManager.getInstance().
				loadImage(info.eventImage, ImageLoaderManager.getInstance().getImageLoaderOptions(), new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						EmuPreferences.getInstance(context).setNotify(info.Id);
						Date date = new Date(System.currentTimeMillis());
						// Shows the posting time as hours and minutes, for example 09:05.
						SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
						String datestr = sdf.format(date);
						Notification notify = new Notification();
						notify.icon = R.drawable.icon;
						notify.contentView = new RemoteViews(context.getPackageName(), R.layout.notify_content_layout);
						notify.contentView.setTextViewText(R.id.notification_title, info.eventIntro);
						notify.contentView.setTextViewText(R.id.notification_date, datestr);
						notify.contentView.setImageViewBitmap(R.id.notification_icon, loadedImage);
						notify.tickerText = info.eventName;
						notify.defaults = Notification.DEFAULT_SOUND;
						// Auto-cancel removes the notification once it is tapped.
						notify.flags = notify.flags | Notification.FLAG_AUTO_CANCEL;
						// Stays null for any eventType outside 1 to 9, in which case nothing is
						// posted.
						Intent[] jumpintent = null;
						// 分发通知栏点击
						switch (info.eventType) {
						// 商户
						case 1:
							// Two-intent stack with MainNewActivity underneath and the detail on
							// top, so Back from the detail lands in the main tabs. The first
							// intent needs FLAG_ACTIVITY_NEW_TASK to start from a notification.
							jumpintent = new Intent[2];
							jumpintent[0] = new Intent(context, MainNewActivity.class);
							jumpintent[0].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							jumpintent[1] = new Intent(context, ShopDetailNewActivity.class);
							jumpintent[1].putExtra("SHOP_ID", info.eventId);
							break;
						// 优惠
						case 2:
							// Same target as type 3: SpecialDetailActivity with Event_type 2.
							jumpintent = new Intent[2];
							jumpintent[0] = new Intent(context, MainNewActivity.class);
							jumpintent[0].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							jumpintent[1] = new Intent(context, SpecialDetailActivity.class);
							jumpintent[1].putExtra("Event_type", 2);
							jumpintent[1].putExtra("Event_id", info.eventId);
							break;
						// 预订
						case 3:
							jumpintent = new Intent[2];
							jumpintent[0] = new Intent(context, MainNewActivity.class);
							jumpintent[0].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							jumpintent[1] = new Intent(context, SpecialDetailActivity.class);
							jumpintent[1].putExtra("Event_type", 2);
							jumpintent[1].putExtra("Event_id", info.eventId);
							break;
						// 活动
						case 4:
						case 5:
							// Types 4 and 5 share SpecialDetailActivity with Event_type 1.
							jumpintent = new Intent[2];
							jumpintent[0] = new Intent(context, MainNewActivity.class);
							jumpintent[0].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							jumpintent[1] = new Intent(context, SpecialDetailActivity.class);
							jumpintent[1].putExtra("Event_type", 1);
							jumpintent[1].putExtra("Event_id", info.eventId);
							break;
						// 连接
						case 6:
							jumpintent = new Intent[1];
							jumpintent[0] = new Intent();
							jumpintent[0].setAction(Intent.ACTION_VIEW);
							// For this type eventContent holds a URI, and no MainNewActivity sits
							// underneath.
							Uri content_url = Uri.parse(info.eventContent);
							jumpintent[0].setData(content_url);
							break;
						// 论坛
						case 7:
							jumpintent = new Intent[2];
							jumpintent[0] = new Intent(context, MainNewActivity.class);
							jumpintent[0].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							jumpintent[1] = new Intent(context, ForumDetailActivity.class);
							jumpintent[1].putExtra("FORUMINFO", info.eventFInfo);
							break;
						// 栏目
						case 8:
							// A single intent that opens MainNewActivity itself, passing
							// eventContent as CURRENT_FLAG and eventId as CLASSID.
							jumpintent = new Intent[1];
							jumpintent[0] = new Intent(context, MainNewActivity.class);
							jumpintent[0].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							jumpintent[0].putExtra("CURRENT_FLAG", info.eventContent);
							jumpintent[0].putExtra("CLASSID", info.eventId);
							break;
						// 特价专场
						case 9:
							jumpintent = new Intent[2];
							jumpintent[0] = new Intent(context, MainNewActivity.class);
							jumpintent[0].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							jumpintent[1] = new Intent(context, SuperSpecialActivity.class);
							// The whole EventInfo is passed as the extra rather than an id.
							jumpintent[1].putExtra("EVENT_INFO", info);
							break;
						default:
							break;
						}

						if (jumpintent != null) {
							PendingIntent pi = null;
							// From API 11 getActivities starts the whole stack; older versions get
							// only the last intent, so for type 1 just ShopDetailNewActivity opens
							// without the main screen below it.
							if (Build.VERSION.SDK_INT >= 11) {
								// Request code 0 with FLAG_UPDATE_CURRENT means each new
								// notification replaces the extras of the previous PendingIntent.
								pi = PendingIntent.getActivities(context, 0, jumpintent,
										PendingIntent.FLAG_UPDATE_CURRENT);
							} else {
								pi = PendingIntent.getActivity(context, 0, jumpintent[jumpintent.length - 1],
										PendingIntent.FLAG_UPDATE_CURRENT);
							}
							// The notification is then posted under the fixed id 421, so a new one
							// replaces any earlier one still showing.
							notify.contentIntent = pi;
							((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(421, notify);
						}
					}
				}
			);
			
		}
	}

}
