package com.ralrovio.localnotification;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.Calendar;

/**
 * One scheduled notification: its id, the texts ShowNotification displays, the local date and
 * time to show it (month 1-12) and the LocalNotificationBuilder that styles it. The builder's
 * local notification id always follows this action's id.
 */
public class NotificationAction {

	private String mId;

	private String mTitle;
	private String mMessage;
	private String mTicker;

	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	private int mSecond;

	private LocalNotificationBuilder mBuilder;

	/**
	 * Starts with a fresh builder (with its own generated UUID); style it through GetBuilder().
	 */
	public NotificationAction() {
		mBuilder = new LocalNotificationBuilder();
		mBuilder.SetLocalNotificationId(mId);
	}

	/**
	 * Reads a row of the notification table. Column names must match GetContentValues. Only the
	 * builder's id ("builder_id") comes from this row; the builder row itself is read by
	 * LocalNotificationStore and attached with SetBuilder. A null cursor leaves every field at its
	 * default.
	 */
	NotificationAction(Cursor cursor) {
		mBuilder = new LocalNotificationBuilder();
		if (cursor != null) {
			mId = cursor.getString(cursor.getColumnIndex("id"));

			mTitle = cursor.getString(cursor.getColumnIndex("title"));
			mMessage = cursor.getString(cursor.getColumnIndex("message"));
			mTicker = cursor.getString(cursor.getColumnIndex("ticker"));

			mYear = cursor.getInt(cursor.getColumnIndex("year"));
			mMonth = cursor.getInt(cursor.getColumnIndex("month"));
			mDay = cursor.getInt(cursor.getColumnIndex("day"));
			mHour = cursor.getInt(cursor.getColumnIndex("hour"));
			mMinute = cursor.getInt(cursor.getColumnIndex("minute"));
			mSecond = cursor.getInt(cursor.getColumnIndex("second"));

			mBuilder.SetId(cursor.getString(cursor.getColumnIndex("builder_id")));
		}
		mBuilder.SetLocalNotificationId(mId);
	}

	/**
	 * Keys must stay in step with the Cursor constructor. "builder_id" links the row to the
	 * builder row (the builder's own id).
	 */
	public ContentValues GetContentValues() {

		ContentValues values = new ContentValues();
		values.put("id", mId);

		values.put("title", mTitle);
		values.put("message", mMessage);
		values.put("ticker", mTicker);

		values.put("year", mYear);
		values.put("month", mMonth);
		values.put("day", mDay);
		values.put("hour", mHour);
		values.put("minute", mMinute);
		values.put("second", mSecond);

		values.put("builder_id", mBuilder.GetId());

		return values;
	}

	public String GetID() {
		return mId;
	}

	/**
	 * Also becomes the builder's local notification id.
	 */
	public void SetID(String id) {
		mId = id;
		mBuilder.SetLocalNotificationId(id);
	}

	public String GetTitle() {
		return mTitle;
	}

	public void SetTitle(String title) {
		mTitle = title;
	}

	public String GetMessage() {
		return mMessage;
	}

	public void SetMessage(String message) {
		mMessage = message;
	}

	public String GetTicker() {
		return mTicker;
	}

	public void SetTicker(String ticker) {
		mTicker = ticker;
	}

	public int GetYear() {
		return mYear;
	}

	public void SetYear(int year) {
		mYear = year;
	}

	/**
	 * 1 for January to 12 for December.
	 */
	public int GetMonth() {
		return mMonth;
	}

	public void SetMonth(int month) {
		mMonth = month;
	}

	public int GetDay() {
		return mDay;
	}

	public void SetDay(int day) {
		mDay = day;
	}

	/**
	 * 0-23.
	 */
	public int GetHour() {
		return mHour;
	}

	public void SetHour(int hour) {
		mHour = hour;
	}

	public int GetMinute() {
		return mMinute;
	}

	public void SetMinute(int minute) {
		mMinute = minute;
	}

	public int GetSecond() {
		return mSecond;
	}

	public void SetSecond(int second) {
		mSecond = second;
	}

	public LocalNotificationBuilder GetBuilder() {
		return mBuilder;
	}

	/**
	 * The builder's local notification id is set to this action's id. A null builder is replaced
	 * by a fresh one, and a builder without an id is given a new UUID, so the action always has a
	 * builder that its table row can link to.
	 */
	public void SetBuilder(LocalNotificationBuilder builder) {
		if (builder == null) {
			builder = new LocalNotificationBuilder();
		} else if (TextUtils.isEmpty(builder.GetId())) {
			builder.SetId(LocalNotificationHelper.GenUUID());
		}
		builder.SetLocalNotificationId(mId);
		mBuilder = builder;
	}

	/**
	 * The show time in milliseconds since the epoch, reading the date and time fields as local
	 * time (month 1-12). Out-of-range fields are rolled over, so check ValidateDateTime first.
	 */
	public long GetTimeInMillis() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(mYear, mMonth - 1, mDay, mHour, mMinute, mSecond);
		return calendar.getTimeInMillis();
	}
}
