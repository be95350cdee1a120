package com.ralrovio.localnotification;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite storage for notifications. Each notification is one row of the notification table, and
 * its builder is one row of the builder table (the columns of
 * LocalNotificationBuilder.GetContentValues), keyed by the notification id in
 * "localnotification_id". Several notifications may share one builder UUID; each still has its own
 * builder row.
 */
public class LocalNotificationStore {

	private static final String DATABASE_NAME = "hq_local_notification.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_NOTIFICATION = "local_notification";
	private static final String TABLE_BUILDER = "local_notification_builder";

	private static LocalNotificationStore mInstance;

	private final DatabaseHelper mDatabaseHelper;

	/**
	 * The first caller's context is turned into the application context and used for the life of
	 * the process.
	 */
	public static synchronized LocalNotificationStore getInstance(Context context) {
		if (mInstance == null) {
			Context appContext = context.getApplicationContext();
			mInstance = new LocalNotificationStore(appContext != null ? appContext : context);
		}
		return mInstance;
	}

	private LocalNotificationStore(Context context) {
		mDatabaseHelper = new DatabaseHelper(context);
	}

	/**
	 * The notification with this id, with its builder, or null when there is none.
	 */
	public synchronized NotificationAction FindLocalNotification(String id) {
		if (id == null) {
			return null;
		}
		SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
		List<NotificationAction> actions = QueryLocalNotifications(db, "id = ?", new String[] { id });
		return actions.isEmpty() ? null : actions.get(0);
	}

	/**
	 * The notifications whose builder's id is uuid, oldest first; an empty list when there are
	 * none.
	 */
	public synchronized List<NotificationAction> FindLocalNotifications(String uuid) {
		if (uuid == null) {
			return new ArrayList<NotificationAction>();
		}
		SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
		return QueryLocalNotifications(db, "builder_id = ?", new String[] { uuid });
	}

	/**
	 * Every stored notification, oldest first; an empty list when there are none.
	 */
	public synchronized List<NotificationAction> FindAllLocalNotifications() {
		SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
		return QueryLocalNotifications(db, null, null);
	}

	/**
	 * Inserts the notification row and its builder row in one transaction. Throws
	 * android.database.SQLException when either insert fails, for example for an id that is
	 * already stored; nothing is written then.
	 */
	public synchronized void AddLocalNotification(NotificationAction action) {
		SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.insertOrThrow(TABLE_NOTIFICATION, null, action.GetContentValues());
			db.insertOrThrow(TABLE_BUILDER, null, GetBuilderValues(action));
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Rewrites the stored notification with this action's id, and replaces its builder row.
	 * Returns false, and writes nothing, when no notification has that id.
	 */
	public synchronized boolean UpdateLocalNotification(NotificationAction action) {
		if (action.GetID() == null) {
			return false;
		}
		String[] args = new String[] { action.GetID() };
		SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			int rows = db.update(TABLE_NOTIFICATION, action.GetContentValues(), "id = ?", args);
			if (rows == 0) {
				return false;
			}
			db.delete(TABLE_BUILDER, "localnotification_id = ?", args);
			db.insertOrThrow(TABLE_BUILDER, null, GetBuilderValues(action));
			db.setTransactionSuccessful();
			return true;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Removes the notification and its builder row. Returns whether a notification was removed.
	 */
	public synchronized boolean DeleteLocalNotification(String id) {
		if (id == null) {
			return false;
		}
		String[] args = new String[] { id };
		SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(TABLE_BUILDER, "localnotification_id = ?", args);
			int rows = db.delete(TABLE_NOTIFICATION, "id = ?", args);
			db.setTransactionSuccessful();
			return rows > 0;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Removes every notification and every builder row.
	 */
	public synchronized void DeleteAllLocalNotifications() {
		SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(TABLE_BUILDER, null, null);
			db.delete(TABLE_NOTIFICATION, null, null);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The builder's row, keyed by the action's id even if the builder object has since been set on
	 * another action.
	 */
	private ContentValues GetBuilderValues(NotificationAction action) {
		ContentValues values = action.GetBuilder().GetContentValues();
		values.put("localnotification_id", action.GetID());
		return values;
	}

	private List<NotificationAction> QueryLocalNotifications(SQLiteDatabase db, String selection,
			String[] selectionArgs) {
		List<NotificationAction> actions = new ArrayList<NotificationAction>();
		Cursor cursor = db.query(TABLE_NOTIFICATION, null, selection, selectionArgs, null, null,
				"rowid ASC");
		try {
			while (cursor.moveToNext()) {
				actions.add(new NotificationAction(cursor));
			}
		} finally {
			cursor.close();
		}
		for (NotificationAction action : actions) {
			LocalNotificationBuilder builder = QueryBuilder(db, action);
			if (builder != null) {
				action.SetBuilder(builder);
			}
		}
		return actions;
	}

	/**
	 * The builder row of this notification, or null when it is missing (the action then keeps a
	 * default builder carrying the linked id).
	 */
	private LocalNotificationBuilder QueryBuilder(SQLiteDatabase db, NotificationAction action) {
		String builderId = action.GetBuilder().GetId();
		if (TextUtils.isEmpty(builderId)) {
			return null;
		}
		Cursor cursor = db.query(TABLE_BUILDER, null, "localnotification_id = ? AND id = ?",
				new String[] { action.GetID(), builderId }, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				return new LocalNotificationBuilder(cursor);
			}
		} finally {
			cursor.close();
		}
		return null;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NOTIFICATION + " ("
					+ "id TEXT PRIMARY KEY NOT NULL, "
					+ "title TEXT, "
					+ "message TEXT, "
					+ "ticker TEXT, "
					+ "year INTEGER, "
					+ "month INTEGER, "
					+ "day INTEGER, "
					+ "hour INTEGER, "
					+ "minute INTEGER, "
					+ "second INTEGER, "
					+ "builder_id TEXT)");
			db.execSQL("CREATE TABLE " + TABLE_BUILDER + " ("
					+ "id TEXT, "
					+ "localnotification_id TEXT PRIMARY KEY NOT NULL, "
					+ "s_icon TEXT, "
					+ "l_icon TEXT, "
					+ "sound INTEGER, "
					+ "sound_name TEXT, "
					+ "light INTEGER, "
					+ "vibration INTEGER, "
					+ "color INTEGER, "
					+ "screen_on INTEGER)");
			db.execSQL("CREATE INDEX " + TABLE_NOTIFICATION + "_builder_id ON "
					+ TABLE_NOTIFICATION + " (builder_id)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_BUILDER);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION);
			onCreate(db);
		}
	}
}
