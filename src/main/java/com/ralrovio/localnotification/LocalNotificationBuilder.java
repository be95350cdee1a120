/*
 * Holds the look of one local notification (icon names, sound, lights, vibration, color, screen
 * wake) and posts it as an Android notification. The same fields travel three ways: out to
 * ContentValues columns and back in from a Cursor using matching column names, and through a
 * Parcel in a fixed write/read order. ShowNotification reads LNMessageSharedPrefs to decide
 * whether to post at all, whether the do-not-disturb window mutes the alerts, and which
 * notification id to use. Resource names are resolved only at show time, with fallbacks to default
 * resource names and, for the small icon, to the app icon.
 */
package com.ralrovio.localnotification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;
import java.util.Random;

public class LocalNotificationBuilder implements Parcelable {

	private static final String TAG = LocalNotificationBuilder.class.getName();

	private String mId;
	private String mLocalNotificationId;

	private String mSIcon;
	private String mLIcon;

	private boolean mEnableSound;
	private String mSoundName;

	private boolean mEnableLights;
	private boolean mEnableVibration;

	private int mColor = 0;

	private boolean mScreenOn = false;

	LocalNotificationBuilder() {
		// Only this constructor assigns a generated id. The other two leave mId null until SetId
		// is called.
		mId = LocalNotificationHelper.GenUUID();
	}

	LocalNotificationBuilder(String localNotificationId) {
		// A null or empty id is stored as "", the same normalization SetLocalNotificationId
		// applies.
		if (!TextUtils.isEmpty(localNotificationId)) {
			mLocalNotificationId = localNotificationId;
		} else {
			mLocalNotificationId = "";
		}
	}

	/**
	 * The cursor must already sit on a row, and its column names must match the keys written by
	 * GetContentValues. Flags are stored as integers, and any value other than 1 reads as false.
	 */
	LocalNotificationBuilder(Cursor cursor) {
		if (cursor != null) {
			mId = cursor.getString(cursor.getColumnIndex("id"));
			mLocalNotificationId = cursor.getString(cursor
					.getColumnIndex("localnotification_id"));

			mSIcon = cursor
					.getString(cursor.getColumnIndex("s_icon"));
			mLIcon = cursor
					.getString(cursor.getColumnIndex("l_icon"));

			mEnableSound = cursor
					.getInt(cursor.getColumnIndex("sound")) == 1;
			mSoundName = cursor
					.getString(cursor.getColumnIndex("sound_name"));

			mEnableLights = cursor
					.getInt(cursor.getColumnIndex("light")) == 1;
			mEnableVibration = cursor
					.getInt(cursor.getColumnIndex("vibration")) == 1;

			mColor = cursor.getInt(cursor.getColumnIndex("color"));

			mScreenOn = cursor
					.getInt(cursor.getColumnIndex("screen_on")) == 1;
		}
	}

	public ContentValues GetContentValues() {

		ContentValues values = new ContentValues();
		values.put("id", mId);
		values.put("localnotification_id", mLocalNotificationId);

		values.put("s_icon", mSIcon);
		values.put("l_icon", mLIcon);

		// Flags become 1 or 0 so that the Cursor constructor's == 1 test restores them.
		values.put("sound", mEnableSound ? 1 : 0);
		values.put("sound_name", mSoundName);

		values.put("light", mEnableLights ? 1 : 0);
		values.put("vibration", mEnableVibration ? 1 : 0);

		values.put("color", mColor);

		values.put("screen_on", mScreenOn ? 1 : 0);

		return values;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// This write order must match createFromParcel read for read. Adding a field on only one
		// side shifts every later value.
		out.writeString(GetId());
		out.writeString(GetLocalNotificationId());

		out.writeString(GetSIcon());
		out.writeString(GetLIcon());

		out.writeInt(IsEnableSound() ? 1 : 0);
		out.writeString(GetSoundName());

		out.writeInt(IsEnableLight() ? 1 : 0);
		out.writeInt(IsEnableVibration() ? 1 : 0);

		out.writeInt(GetColor());

		out.writeInt(IsScreenOn() ? 1 : 0);
	}

	public static final Parcelable.Creator<LocalNotificationBuilder> CREATOR = new Parcelable.Creator<LocalNotificationBuilder>() {
		@Override
		public LocalNotificationBuilder createFromParcel(Parcel in) {
			LocalNotificationBuilder builder = new LocalNotificationBuilder();
			// The no-arg constructor generates a UUID, and the parceled id then overwrites it.
			builder.SetId(in.readString());
			builder.SetLocalNotificationId(in.readString());

			builder.SetSIcon(in.readString());
			builder.SetLIcon(in.readString());

			builder.SetEnableSound(in.readInt() == 1);
			builder.SetSoundName(in.readString());

			builder.SetEnableLight(in.readInt() == 1);
			builder.SetEnableVibration(in.readInt() == 1);

			builder.SetColor(in.readInt());

			builder.SetScreenOn(in.readInt() == 1);

			return builder;
		}

		@Override
		public LocalNotificationBuilder[] newArray(int size) {
			return new LocalNotificationBuilder[size];
		}
	};

	public String GetId() {
		return mId;
	}

	public void SetId(String id) {
		mId = id;
	}

	public String GetLocalNotificationId() {
		return mLocalNotificationId;
	}

	public void SetLocalNotificationId(String localNotificationId) {
		if (!TextUtils.isEmpty(localNotificationId)) {
			mLocalNotificationId = localNotificationId;
		} else {
			mLocalNotificationId = "";
		}
	}

	public String GetSIcon() {
		return mSIcon;
	}

	public void SetSIcon(String sIcon) {
		mSIcon = sIcon;
	}

	public String GetLIcon() {
		return mLIcon;
	}

	public void SetLIcon(String lIcon) {
		mLIcon = lIcon;
	}

	public void SetEnableSound(boolean enableSound) {
		mEnableSound = enableSound;
	}

	public boolean IsEnableSound() {
		return mEnableSound;
	}

	public String GetSoundName() {
		return mSoundName;
	}

	public void SetSoundName(String sound) {
		mSoundName = sound;
	}

	public void SetEnableLight(boolean enableLight) {
		mEnableLights = enableLight;
	}

	public boolean IsEnableLight() {
		return mEnableLights;
	}

	public void SetEnableVibration(boolean enableVibration) {
		mEnableVibration = enableVibration;
	}

	public boolean IsEnableVibration() {
		return mEnableVibration;
	}

	public void SetColor(int color) {
		mColor = color;
	}

	public int GetColor() {
		return mColor;
	}

	public boolean IsScreenOn() {
		return mScreenOn;
	}

	public void SetScreenOn(boolean isScreenOn) {
		mScreenOn = isScreenOn;
	}

	public void ShowNotification(Context context, String title, String message, String ticker) {
		// Nothing is posted when notifications are disabled, or when no small icon id above zero
		// can be found.
		if (!LNMessageSharedPrefs.getInstance(context).IsEnabled()) {
			return;
		}

		PackageManager pm = context.getPackageManager();
		// Tapping opens this package's launch activity. FLAG_UPDATE_CURRENT with request code 0
		// makes an existing matching PendingIntent take the new intent's extras.
		Intent resultIntent = pm.getLaunchIntentForPackage(context.getPackageName());

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

		stackBuilder.addNextIntent(resultIntent);

		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

		int smallIconId = GetSmallIconId(context);
		if (smallIconId > 0) {
			builder.setSmallIcon(smallIconId);

			Bitmap largeBitmap = GetLargeIconBitmap(context);
			if (largeBitmap != null) {
				builder.setLargeIcon(largeBitmap);
			}

			builder.setContentIntent(resultPendingIntent).setContentTitle(title).setContentText(message)
					.setTicker(ticker).setAutoCancel(true);

			// The expanded view shows the full title and message instead of a single truncated
			// line.
			NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
			bigStyle.setBigContentTitle(title);
			bigStyle.bigText(message);
			builder.setStyle(bigStyle);

			// Inside the do-not-disturb window the sound is cleared, and lights, vibration and
			// screen wake are skipped. Outside it, a sound plays only when enabled.
			if (!IsNoDisturb(context)) {
				if (mEnableSound) {
					Uri soundUri = GetSoundUri(context);
					if (soundUri != null) {
						builder.setSound(soundUri);
					} else {
						// When no sound resource resolves, the system default notification sound
						// is used.
						builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
					}
				}

				if (mEnableLights) {
					// A color of 0 counts as unset. Green is written back into mColor, so later
					// calls and GetContentValues see green. The light then blinks 3000 ms on and
					// 3000 ms off.
					if (mColor == 0) {
						mColor = Color.GREEN;
					}
					builder.setLights(mColor, 3000, 3000);
				}

				if (mEnableVibration) {
					// The pattern waits 1000 ms and then vibrates for 1000 ms.
					builder.setVibrate(new long[] { 1000, 1000 });
				}

				if (mScreenOn) {
					DoScreenOn(context);
				}
			} else {
				builder.setSound(null);
			}

			Notification notification = builder.build();

			try {
				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// With display number 1, every notification shares this id. Each new one replaces
				// the last, and cancel first removes the old one under the same condition that
				// guards notify below. Any other value gives each notification its own random id,
				// so they stack. An exception while choosing the id is logged and the fixed id is
				// kept.
				int id = 20100401;
				try {
					if (LNMessageSharedPrefs.getInstance(context).GetDisplayNotificationNumber() != 1) {
						id = new Random().nextInt();
					} else {
						if (!LocalNotificationHelper.CheckGetTasksPermission(context)
								|| !LocalNotificationHelper.IsRunningActivity(context)
								|| LNMessageSharedPrefs.getInstance(context).GetNotificaitonOnForeground()) {
							notificationManager.cancel(id);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Posts when CheckGetTasksPermission fails, when IsRunningActivity returns false,
				// or when foreground display is on. With foreground display off and a running
				// activity, nothing is shown.
				if (!LocalNotificationHelper.CheckGetTasksPermission(context)
						|| !LocalNotificationHelper.IsRunningActivity(context)
						|| LNMessageSharedPrefs.getInstance(context).GetNotificaitonOnForeground()) {
					notificationManager.notify(id, notification);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	private int GetSmallIconId(Context context) {
		// The lookup tries mSIcon first, then the default resource name, then the app's own icon
		// from PackageInfo. A negative result counts as not found. If the lookups throw, -1 comes
		// back. A result of 0 skips both fallbacks, which test < 0, and the caller then treats it
		// as no icon.
		int smallIconId = -1;
		try {
			if (!TextUtils.isEmpty(mSIcon)) {
				smallIconId = ResourcesHelper.getInstance(context).GetDrawable(mSIcon);
			}

			if (smallIconId < 0) {
				smallIconId = ResourcesHelper.getInstance(context).GetDrawable(
						"hq_ln_push_notification_default_small_icon");
			}

			if (smallIconId < 0) {
				PackageManager pkgManager = context.getPackageManager();
				PackageInfo pkgInfo = pkgManager.getPackageInfo(context.getPackageName(), 0);
				smallIconId = pkgInfo.applicationInfo.icon;
			}

			if (smallIconId <= 0) {
				Log.e(TAG,
						"Cann't find appropriate icon for notification, please make sure you have specified an icon for this notification or the app has defined an icon.");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return smallIconId;
	}

	@SuppressLint("InlinedApi")
	private Bitmap GetLargeIconBitmap(Context context) {
		try {
			Bitmap bitmap = null;
			int largeIconResId = -1;
			if (!TextUtils.isEmpty(mLIcon)) {
				largeIconResId = ResourcesHelper.getInstance(context).GetDrawable(mLIcon);
				if (largeIconResId < 0) {
					largeIconResId = ResourcesHelper.getInstance(context).GetDrawable(
							"hq_ln_push_notification_default_large_icon");
					if (largeIconResId > 0) {
						bitmap = BitmapFactory.decodeResource(context.getResources(), largeIconResId);
					}
				} else if (largeIconResId > 0) {
					bitmap = BitmapFactory.decodeResource(context.getResources(), largeIconResId);
				}
			} else {
				largeIconResId = ResourcesHelper.getInstance(context).GetDrawable(
						"hq_ln_push_notification_default_large_icon");
				if (largeIconResId > 0) {
					bitmap = BitmapFactory.decodeResource(context.getResources(), largeIconResId);
				}
			}
			if (bitmap != null) {
				int width = 64;
				int height = 64;

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					width = (int) context.getResources().getDimension(android.R.dimen.notification_large_icon_width);
					height = (int) context.getResources().getDimension(android.R.dimen.notification_large_icon_height);
				}

				return Bitmap.createScaledBitmap(bitmap, width, height, true);
			} else {
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	private Uri GetSoundUri(Context context) {
		try {
			int soundResId = -1;
			if (!TextUtils.isEmpty(mSoundName)) {
				soundResId = ResourcesHelper.getInstance(context).GetDrawable(mSoundName);
				if (soundResId < 0) {
					soundResId = ResourcesHelper.getInstance(context).GetDrawable(
							"hq_ln_push_notification_default_sound");
				}
			} else {
				soundResId = ResourcesHelper.getInstance(context).GetDrawable(
						"hq_ln_push_notification_default_sound");
			}
			String uriPath = null;
			if (soundResId > 0) {
				uriPath = "android.resource://" + context.getPackageName() + "/" + soundResId;
			}
			if (uriPath != null) {
				return Uri.parse(uriPath);
			}
		} catch (Throwable ex) {
		}
		return null;
	}

	@SuppressWarnings("deprecation")
	private boolean IsNoDisturb(Context context) {
		Calendar nowCalendar = Calendar.getInstance();
		int nowHour = nowCalendar.get(Calendar.HOUR_OF_DAY);
		int nowMinutes = nowCalendar.get(Calendar.MINUTE);

		int startHour = LNMessageSharedPrefs.getInstance(context).GetNoDisturbStartHour();
		int startMinutes = LNMessageSharedPrefs.getInstance(context).GetNoDisturbStartMinutes();
		int endHour = LNMessageSharedPrefs.getInstance(context).GetNoDisturbEndHour();
		int endMinutes = LNMessageSharedPrefs.getInstance(context).GetNoDisturbEndMinutes();

		int totalMinutes = nowHour * 60 + nowMinutes;
		int beginMinutes = startHour * 60 + startMinutes;
		int finalMinutes = endHour * 60 + endMinutes;

		boolean judge = false;

		boolean insame = false;
		if (totalMinutes >= beginMinutes && totalMinutes <= finalMinutes) {
			insame = true;
		}
		if (insame) {
			judge = true;
		} else {
			// the period spans midnight when it ends before it starts
			boolean across = false;
			if (finalMinutes < beginMinutes) {
				across = true;
			}
			if (!across) {
				judge = false;
			} else {
				if (totalMinutes >= beginMinutes || totalMinutes <= finalMinutes) {
					judge = true;
				} else {
					judge = false;
				}
			}
		}

		return judge;
	}

	private void DoScreenOn(Context context) {
		// A wake lock is taken only when the screen reports off. Below ECLAIR_MR1 isScreenOn stays
		// true, so nothing happens. The lock wakes the screen dimmed and releases itself after
		// 10000 ms, and ON_AFTER_RELEASE keeps the screen on a little longer after release.
		try {
			PowerManager pManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			boolean isScreenOn = true;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
				isScreenOn = pManager.isScreenOn();
			}
			if (!isScreenOn) {
				WakeLock wl = pManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyLock");
				wl.acquire(10000);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
