/*
 * Stores the notification settings in one SharedPreferences file, reached through a singleton
 * created on first use. The settings are an on/off switch, a do-not-disturb window given as start
 * and end hour and minute, a flag for showing notifications while the app is running, and a
 * display-number setting. Each setter writes synchronously with commit. Each getter supplies a
 * default when its key has never been written, so callers can read before any setter has run.
 */
package com.ralrovio.localnotification;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class LNMessageSharedPrefs {

	private static LNMessageSharedPrefs mLNMessageSharedPrefs;

	/**
	 * The first Context passed creates the instance, and later Contexts are ignored. The method is
	 * synchronized so that two threads racing here cannot build two instances.
	 */
	public static synchronized LNMessageSharedPrefs getInstance(Context context) {
		if (mLNMessageSharedPrefs == null) {
			mLNMessageSharedPrefs = new LNMessageSharedPrefs(context);
		}
		return mLNMessageSharedPrefs;
	}

	private final static String KEY_SET_NOTIFICATION_ENABLE = "KEY_SET_NOTIFICATION_ENABLE";
	private final static String KEY_NO_DISTURB_START_HOUR = "KEY_NO_DISTURB_START_HOUR";
	private final static String KEY_NO_DISTURB_START_MINUTE = "KEY_NO_DISTURB_START_MINUTE";
	private final static String KEY_NO_DISTURB_END_HOUR = "KEY_NO_DISTURB_END_HOUR";
	private final static String KEY_NO_DISTURB_END_MINUTE = "KEY_NO_DISTURB_END_MINUTE";
	private final static String KEY_SET_NOTIFICATION_ON_FOREGROUND = "KEY_SET_NOTIFICATION_ON_FOREGROUND";
	private final static String KEY_NOTIFICATION_NUMBER = "KEY_NOTIFICATION_NUMBER";

	private SharedPreferences mSharedPreferences;
	private int mMode = Context.MODE_PRIVATE;

	private LNMessageSharedPrefs(Context context) {
		// Above HONEYCOMB, MODE_MULTI_PROCESS is OR-ed into MODE_PRIVATE so that the file is
		// re-checked for writes made by other processes.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			mMode |= Context.MODE_MULTI_PROCESS;
		}
		mSharedPreferences = context.getSharedPreferences("hq_ln_message_state", mMode);
	}

	public void Enable() {
		mSharedPreferences.edit().putBoolean(KEY_SET_NOTIFICATION_ENABLE, true).commit();
	}

	public void Disable() {
		mSharedPreferences.edit().putBoolean(KEY_SET_NOTIFICATION_ENABLE, false).commit();
	}

	public boolean IsEnabled() {
		// The default is true, so notifications stay enabled until Disable is called.
		return mSharedPreferences.getBoolean(KEY_SET_NOTIFICATION_ENABLE, true);
	}

	/**
	 * All four values go into one commit, so a reader never sees a half-updated window. No range
	 * check is made: IsNoDisturb simply computes hour*60+minute from whatever is stored.
	 */
	public void SetNoDisturbMode(int start_hour, int start_minute, int end_hour, int end_minute) {
		mSharedPreferences.edit().putInt(KEY_NO_DISTURB_START_HOUR, start_hour)
				.putInt(KEY_NO_DISTURB_START_MINUTE, start_minute).putInt(KEY_NO_DISTURB_END_HOUR, end_hour)
				.putInt(KEY_NO_DISTURB_END_MINUTE, end_minute).commit();
	}

	public int GetNoDisturbStartHour() {
		// Together with the defaults below, an unset window runs from 23:00 to 07:00 and so
		// crosses midnight.
		return mSharedPreferences.getInt(KEY_NO_DISTURB_START_HOUR, 23);
	}

	public int GetNoDisturbStartMinutes() {
		return mSharedPreferences.getInt(KEY_NO_DISTURB_START_MINUTE, 0);
	}

	public int GetNoDisturbEndHour() {
		return mSharedPreferences.getInt(KEY_NO_DISTURB_END_HOUR, 7);
	}

	public int GetNoDisturbEndMinutes() {
		return mSharedPreferences.getInt(KEY_NO_DISTURB_END_MINUTE, 0);
	}

	public boolean GetNotificaitonOnForeground() {
		return mSharedPreferences.getBoolean(KEY_SET_NOTIFICATION_ON_FOREGROUND, true);
	}

	public void SetNotificaitonOnForeground(boolean flag) {
		mSharedPreferences.edit().putBoolean(KEY_SET_NOTIFICATION_ON_FOREGROUND, flag).commit();
	}

	public void SetDisplayNotificationNumber(int number) {
		mSharedPreferences.edit().putInt(KEY_NOTIFICATION_NUMBER, number).commit();
	}

	public int GetDisplayNotificationNumber() {
		// The default is 1. ShowNotification reuses one fixed notification id when this value is 1
		// and picks a random id for any other value.
		return mSharedPreferences.getInt(KEY_NOTIFICATION_NUMBER, 1);
	}
}
