package com.ralrovio.localnotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

/**
 * Keeps one AlarmManager alarm per notification id. PushAgent starts it with the extras
 * "local_notification_id" and "local_notification_type"; the alarm starts it again with the type
 * "show_local_notification", and the notification is then read from LocalNotificationStore and
 * shown.
 */
public class HQLocalNotificationService extends Service {

	private static final String TAG = HQLocalNotificationService.class.getName();

	private static final String EXTRA_ID = "local_notification_id";
	private static final String EXTRA_TYPE = "local_notification_type";

	private static final String TYPE_ADD = "add_local_notification";
	private static final String TYPE_UPDATE = "update_local_notification";
	private static final String TYPE_DELETE = "delete_local_notification";
	private static final String TYPE_CLEAR = "clear_local_notification";
	private static final String TYPE_SHOW = "show_local_notification";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Each command is handled at once on the main thread, after which the service stops itself
	 * unless a later start is pending.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			if (intent != null) {
				HandleCommand(intent.getStringExtra(EXTRA_ID), intent.getStringExtra(EXTRA_TYPE));
			}
		} catch (Exception ex) {
			Log.e(TAG, "onStartCommand failed", ex);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	private void HandleCommand(String id, String type) {
		Log.d(TAG, "HandleCommand:" + type + ":" + id);
		if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
			return;
		}

		if (TYPE_ADD.equals(type) || TYPE_UPDATE.equals(type)) {
			ScheduleAlarm(id);
		} else if (TYPE_DELETE.equals(type)) {
			CancelAlarm(id);
		} else if (TYPE_CLEAR.equals(type)) {
			for (String oneId : id.split(";")) {
				if (!TextUtils.isEmpty(oneId)) {
					CancelAlarm(oneId);
				}
			}
		} else if (TYPE_SHOW.equals(type)) {
			ShowLocalNotification(id);
		} else {
			Log.e(TAG, "Unknown local notification type: " + type);
		}
	}

	/**
	 * Sets the id's alarm at the stored notification's time, replacing any earlier alarm for the
	 * id. A time already past fires at once. If the notification is no longer stored, its alarm
	 * is cancelled instead.
	 */
	private void ScheduleAlarm(String id) {
		NotificationAction action = LocalNotificationStore.getInstance(this).FindLocalNotification(id);
		if (action == null) {
			Log.e(TAG, "ScheduleAlarm: no local notification " + id);
			CancelAlarm(id);
			return;
		}
		long triggerAtMillis = action.GetTimeInMillis();
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, GetShowPendingIntent(id));
		Log.d(TAG, "ScheduleAlarm:" + id + " at " + triggerAtMillis);
	}

	private void CancelAlarm(String id) {
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = GetShowPendingIntent(id);
		alarmManager.cancel(pendingIntent);
		pendingIntent.cancel();
		Log.d(TAG, "CancelAlarm:" + id);
	}

	/**
	 * A notification no longer stored shows nothing.
	 */
	private void ShowLocalNotification(String id) {
		NotificationAction action = LocalNotificationStore.getInstance(this).FindLocalNotification(id);
		if (action == null) {
			Log.d(TAG, "ShowLocalNotification: no local notification " + id);
			return;
		}
		action.GetBuilder().ShowNotification(this, action.GetTitle(), action.GetMessage(),
				action.GetTicker());
	}

	/**
	 * The same id always gives the same PendingIntent, so a new alarm replaces the old one and
	 * cancel finds it. The id is also put in the intent's data, so two ids whose hash codes collide
	 * still get separate PendingIntents.
	 */
	private PendingIntent GetShowPendingIntent(String id) {
		Intent intent = new Intent(this, HQLocalNotificationService.class);
		intent.setData(Uri.parse("hqln://local_notification/" + Uri.encode(id)));
		intent.putExtra(EXTRA_ID, id);
		intent.putExtra(EXTRA_TYPE, TYPE_SHOW);
		return PendingIntent.getService(this, id.hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
