package com.ralrovio.localnotification;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.UUID;

/**
 * Static checks and small utilities shared by PushAgent, LocalNotificationBuilder and the service.
 */
public class LocalNotificationHelper {

	private static final String TAG = LocalNotificationHelper.class.getName();

	private LocalNotificationHelper() {
	}

	/**
	 * A new random UUID as a string.
	 */
	public static String GenUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * True only for a real date and time: year 1-9999, month 1-12, a day that exists in that
	 * month (leap years by the Gregorian rule), hour 0-23, minute and second 0-59. Whether the
	 * time is in the past is not checked.
	 */
	public static boolean ValidateDateTime(NotificationAction action) {
		if (action == null) {
			return false;
		}

		int year = action.GetYear();
		int month = action.GetMonth();
		int day = action.GetDay();

		if (year < 1 || year > 9999) {
			return false;
		}
		if (month < 1 || month > 12) {
			return false;
		}
		if (day < 1 || day > GetDaysInMonth(year, month)) {
			return false;
		}
		if (action.GetHour() < 0 || action.GetHour() > 23) {
			return false;
		}
		if (action.GetMinute() < 0 || action.GetMinute() > 59) {
			return false;
		}
		if (action.GetSecond() < 0 || action.GetSecond() > 59) {
			return false;
		}
		return true;
	}

	/**
	 * True only when the id, title and message are all non-empty.
	 */
	public static boolean ValidateData(Context context, NotificationAction action) {
		if (action == null) {
			return false;
		}
		if (TextUtils.isEmpty(action.GetID())) {
			return false;
		}
		if (TextUtils.isEmpty(action.GetTitle())) {
			return false;
		}
		if (TextUtils.isEmpty(action.GetMessage())) {
			return false;
		}
		return true;
	}

	/**
	 * Whether this package has been granted android.permission.GET_TASKS. Any error counts as not
	 * granted.
	 */
	public static boolean CheckGetTasksPermission(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			return pm.checkPermission("android.permission.GET_TASKS",
					context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
		} catch (Exception ex) {
			Log.e(TAG, "CheckGetTasksPermission failed", ex);
		}
		return false;
	}

	/**
	 * Whether the top activity of the most recent task belongs to this package. Any error, or no
	 * task information, counts as not running.
	 */
	@SuppressWarnings("deprecation")
	public static boolean IsRunningActivity(Context context) {
		try {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			if (am == null) {
				return false;
			}
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (tasks == null || tasks.isEmpty()) {
				return false;
			}
			ComponentName topActivity = tasks.get(0).topActivity;
			return topActivity != null
					&& context.getPackageName().equals(topActivity.getPackageName());
		} catch (Exception ex) {
			Log.e(TAG, "IsRunningActivity failed", ex);
		}
		return false;
	}

	private static int GetDaysInMonth(int year, int month) {
		switch (month) {
		case 2:
			boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
			return leap ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}
}
