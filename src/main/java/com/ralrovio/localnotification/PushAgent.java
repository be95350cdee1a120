/*
 * Serves as the single entry point for local notifications. Settings calls pass straight through
 * to LNMessageSharedPrefs. Add, update and delete calls validate the action, change
 * LocalNotificationStore, and then start HQLocalNotificationService with the affected id and an
 * operation type. The singleton holds the application context of the first caller. The CRUD
 * methods are synchronized on the one instance, so a check such as the duplicate test in
 * AddLocalNotification and the store write that follows it run with no other CRUD call in between.
 * Store and service exceptions inside the try blocks are printed and reported as false or null
 * rather than thrown.
 */
package com.ralrovio.localnotification;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

public class PushAgent {
	private static String TAG = PushAgent.class.getCanonicalName();

	private static PushAgent mInstance;

	private Context mContext;

	private PushAgent(Context context) {
		try {
			mContext = context;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Synchronized so that concurrent first calls create one instance; later calls ignore their
	 * context argument.
	 */
	synchronized public static PushAgent getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PushAgent(context.getApplicationContext());
		}
		return mInstance;
	}

	// System level manage
	public void Enable() {
		LNMessageSharedPrefs.getInstance(mContext).Enable();
	}

	public void Disable() {
		LNMessageSharedPrefs.getInstance(mContext).Disable();
	}

	public boolean IsEnabled() {
		return LNMessageSharedPrefs.getInstance(mContext).IsEnabled();
	}

	public void SetNoDisturbMode(int startHour, int startMinutes, int endHour,
			int endMinutes) {
		LNMessageSharedPrefs.getInstance(mContext).SetNoDisturbMode(startHour,
				startMinutes, endHour, endMinutes);
	}

	public int GetNoDisturbStartHour() {
		return LNMessageSharedPrefs.getInstance(mContext)
				.GetNoDisturbStartHour();
	}

	public int GetNoDisturbStartMinutes() {
		return LNMessageSharedPrefs.getInstance(mContext)
				.GetNoDisturbStartMinutes();
	}

	public int GetNoDisturbEndHour() {
		return LNMessageSharedPrefs.getInstance(mContext).GetNoDisturbEndHour();
	}

	public int GetNoDisturbEndMinutes() {
		return LNMessageSharedPrefs.getInstance(mContext)
				.GetNoDisturbEndMinutes();
	}

	public boolean GetNotificaitonOnForeground() {
		return LNMessageSharedPrefs.getInstance(mContext)
				.GetNotificaitonOnForeground();
	}

	public void SetNotificaitonOnForeground(boolean bShow) {
		LNMessageSharedPrefs.getInstance(mContext).SetNotificaitonOnForeground(
				bShow);
	}

	public void SetDisplayNotificationNumber(int number) {
		LNMessageSharedPrefs.getInstance(mContext)
				.SetDisplayNotificationNumber(number);
	}

	public int GetDisplayNotificationNumber() {
		return LNMessageSharedPrefs.getInstance(mContext)
				.GetDisplayNotificationNumber();
	}

	// CRUD
	synchronized public NotificationAction FindLocalNotification(String id) {
		NotificationAction action = null;
		try {
			// Any exception from the store is printed and turned into null.
			action = LocalNotificationStore.getInstance(mContext)
					.FindLocalNotification(id);
		} catch (Exception ex) {
			action = null;
			ex.printStackTrace();
		}
		return action;
	}

	synchronized public List<NotificationAction> FindLocalNotifications(
			String uuid) {
		List<NotificationAction> actions = null;
		try {
			actions = LocalNotificationStore.getInstance(mContext)
					.FindLocalNotifications(uuid);
		} catch (Exception ex) {
			actions = null;
			ex.printStackTrace();
		}
		return actions;
	}

	synchronized public List<NotificationAction> FindAllLocalNotifications() {
		List<NotificationAction> actions = null;
		try {
			actions = LocalNotificationStore.getInstance(mContext)
					.FindAllLocalNotifications();
		} catch (Exception ex) {
			actions = null;
			ex.printStackTrace();
		}
		return actions;
	}

	synchronized public boolean AddLocalNotification(NotificationAction action) {
		if (action == null) {
			return false;
		}

		// Validate
		if (!LocalNotificationHelper.ValidateDateTime(action)) {
			return false;
		}
		if (!LocalNotificationHelper.ValidateData(mContext, action)) {
			return false;
		}

		try {
			// Calling the synchronized finder from here does not block, because Java monitors are
			// reentrant. An existing id makes the add fail rather than overwrite.
			NotificationAction existingAction = this
					.FindLocalNotification(action.GetID());
			if (existingAction != null) {
				return false;
			}
			Log.e(TAG, "AddLocalNotification:" + action.GetID());
			LocalNotificationStore.getInstance(mContext).AddLocalNotification(
					action);

			// The service is told only after the store write succeeds; an exception in either step
			// returns false.
			NotifyServices(action.GetID(), "add_local_notification");

			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}

	synchronized public boolean UpdateLocalNotification(
			NotificationAction action) {
		if (action == null) {
			return false;
		}

		// Validate
		if (!LocalNotificationHelper.ValidateDateTime(action)) {
			return false;
		}
		if (!LocalNotificationHelper.ValidateData(mContext, action)) {
			return false;
		}

		try {
			// Unlike the add, no existence check is made before updating.
			Log.e(TAG, "UpdateLocalNotification:" + action.GetID());
			LocalNotificationStore.getInstance(mContext)
					.UpdateLocalNotification(action);

			NotifyServices(action.GetID(), "update_local_notification");

			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}

	synchronized public boolean DeleteLocalNotification(String id) {
		try {
			NotificationAction notification = this
					.FindLocalNotification(id);
			// A missing id returns false without contacting the service.
			if (notification == null) {
				return false;
			}
			Log.e(TAG, "DeleteLocalNotification:" + id);
			LocalNotificationStore.getInstance(mContext)
					.DeleteLocalNotification(id);

			NotifyServices(notification.GetID(), "delete_local_notification");
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}

		return true;
	}

	synchronized public boolean DeleteAllLocalNotifications() {
		try {
			List<NotificationAction> notifications = this
					.FindAllLocalNotifications();
			// An empty store returns false, which also keeps the substring below from running on
			// an empty string.
			if (notifications == null || notifications.size() == 0) {
				return false;
			}
			LocalNotificationStore.getInstance(mContext)
					.DeleteAllLocalNotifications();

			// The service receives all ids joined by ';'
			String id = "";
			for (NotificationAction notification : notifications) {
				id += notification.GetID() + ";";
			}

			// Drops the trailing ";": for example, ids a and b build "a;b;" and send "a;b".
			NotifyServices(id.substring(0, id.length() - 1),
					"clear_local_notification");
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}

	/**
	 * Not synchronized itself; it re-sends an update for every stored notification, and an empty
	 * list sends nothing.
	 */
	public void ResetLocalNotifications() {
		List<NotificationAction> notifications = this
				.FindAllLocalNotifications();
		// A store error gives null; there is nothing to re-send then.
		if (notifications == null) {
			return;
		}

		for (NotificationAction notification : notifications) {
			NotifyServices(notification.GetID(), "update_local_notification");
		}
	}

	private void NotifyServices(String id, String type) {
		// The id and type travel as the extras local_notification_id and local_notification_type,
		// and the service is started from the stored application context.
		Intent intent = new Intent();
		intent.setClass(mContext, HQLocalNotificationService.class);
		intent.putExtra("local_notification_id", id);
		intent.putExtra("local_notification_type", type);
		mContext.startService(intent);
	}
}
