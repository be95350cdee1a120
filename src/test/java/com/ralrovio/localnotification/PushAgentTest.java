/*
 * Drives local notifications end to end: settings kept in preferences, a store of
 * NotificationAction records, alarms set by HQLocalNotificationService, and posting through
 * LocalNotificationBuilder. setUp nulls four static singletons by reflection so each test starts
 * with new instances that reread stored state. PushAgent changes only request service starts;
 * runServices replays them through the real service, which then sets one alarm per stored action.
 * Firing an alarm is simulated by running the service with that alarm's saved intent.
 */
package com.ralrovio.localnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/** Local notifications as Unity scripts use them, through PushAgent.getInstance(context). */
@RunWith(RobolectricTestRunner.class)
public class PushAgentTest {
	/**
	 * Next year, so every scheduled time is still in the future.
	 */
	private static final int Y = Calendar.getInstance().get(Calendar.YEAR) + 1;
	private Application app;
	private PushAgent agent;

	@Before
	public void setUp() throws Exception {
		// Each entry names a class in this package and its static field; clearing them drops
		// cached instances while stored data stays.
		for (String f : new String[] { "PushAgent.mInstance", "LNMessageSharedPrefs.mLNMessageSharedPrefs",
				"LocalNotificationStore.mInstance", "ResourcesHelper.mResourcesHelper" }) {
			clear(f);
		}
		app = RuntimeEnvironment.getApplication();
		agent = PushAgent.getInstance(app);
	}

	private static void clear(String name) throws Exception {
		String[] p = name.split("\\.");
		// The name is split at the dot into class and field, and the field is set to null, so it
		// must be static.
		Field f = Class.forName("com.ralrovio.localnotification." + p[0]).getDeclaredField(p[1]);
		f.setAccessible(true);
		f.set(null, null);
	}

	/**
	 * Builds an action at Y-month-day hour:30:15, with message and ticker derived from the title.
	 */
	private static NotificationAction action(String id, String title, int month, int day, int hour) {
		NotificationAction a = new NotificationAction();
		a.SetID(id);
		a.SetTitle(title);
		a.SetMessage(title + " text");
		a.SetTicker(title + "!");
		a.SetYear(Y);
		a.SetMonth(month);
		a.SetDay(day);
		a.SetHour(hour);
		a.SetMinute(30);
		a.SetSecond(15);
		return a;
	}

	private static long at(NotificationAction a) {
		// Calendar months count from 0, so the action's 1-based month is lowered by one; this is
		// the alarm time expected for the action.
		return new GregorianCalendar(a.GetYear(), a.GetMonth() - 1, a.GetDay(), a.GetHour(),
				a.GetMinute(), a.GetSecond()).getTimeInMillis();
	}

	private static List<String> ids(List<NotificationAction> actions) {
		List<String> ids = new ArrayList<>();
		for (NotificationAction a : actions) ids.add(a.GetID());
		return ids;
	}

	/** Runs every service start that PushAgent made through the real service; returns how many. */
	private int runServices() {
		int n = 0;
		// Each intent is taken off the started-service queue as it is run, so a later call counts
		// only new starts.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; n++) run(i);
		return n;
	}

	private static void run(Intent intent) {
		Robolectric.buildService(HQLocalNotificationService.class, intent).create().startCommand(0, 1);
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private List<Long> alarmTimes() {
		List<Long> times = new ArrayList<>();
		// Sorted so comparisons do not depend on the order alarms were set.
		for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) times.add(a.triggerAtTime);
		times.sort(null);
		return times;
	}

	private NotificationManager manager() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private ShadowNotificationManager posted() {
		return shadowOf(manager());
	}

	private static String extra(Notification n, String key) {
		// String.valueOf turns a missing extra into the text "null" instead of throwing.
		return String.valueOf(n.extras.getCharSequence(key));
	}

	private int[] window() {
		return new int[] { agent.GetNoDisturbStartHour(), agent.GetNoDisturbStartMinutes(),
				agent.GetNoDisturbEndHour(), agent.GetNoDisturbEndMinutes() };
	}

	@Test
	public void settingsRoundTrip() throws Exception {
		assertTrue(agent.IsEnabled());
		// Defaults: enabled, quiet from 23:00 to 07:00, shown while in the foreground, one
		// notification displayed.
		assertEquals("[23, 0, 7, 0]", Arrays.toString(window()));
		assertTrue(agent.GetNotificaitonOnForeground());
		assertEquals(1, agent.GetDisplayNotificationNumber());

		agent.Disable();
		agent.SetNoDisturbMode(22, 15, 6, 45);
		agent.SetNotificaitonOnForeground(false);
		agent.SetDisplayNotificationNumber(5);
		// Clearing the singletons again means these values are read back from stored preferences.
		setUp(); // new instances read the same preferences file
		assertFalse(agent.IsEnabled());
		assertEquals("[22, 15, 6, 45]", Arrays.toString(window()));
		assertFalse(agent.GetNotificaitonOnForeground());
		assertEquals(5, agent.GetDisplayNotificationNumber());
		agent.Enable();
		assertTrue(agent.IsEnabled());
	}

	@Test
	public void store() throws Exception {
		NotificationAction a = action("a", "Chest", 4, 30, 9), b = action("b", "Boss", 12, 31, 23);
		LocalNotificationBuilder style = a.GetBuilder();
		style.SetSIcon("app_icon");
		style.SetEnableSound(true);
		style.SetEnableLight(true);
		style.SetColor(0xFF336699);
		style.SetEnableVibration(true);
		style.SetScreenOn(true);
		b.GetBuilder().SetLIcon("big_icon");
		assertTrue(agent.AddLocalNotification(a));
		assertTrue(agent.AddLocalNotification(b));
		assertEquals(Arrays.asList("a", "b"), ids(agent.FindAllLocalNotifications()));
		// Looking up by b's builder id returns only b.
		assertEquals(Arrays.asList("b"), ids(agent.FindLocalNotifications(b.GetBuilder().GetId())));

		// Dropping the store instance makes the finds below read from storage, so both the
		// action's and its builder's content values must survive a reload.
		clear("LocalNotificationStore.mInstance");
		for (NotificationAction x : new NotificationAction[] { a, b }) {
			NotificationAction found = agent.FindLocalNotification(x.GetID());
			assertEquals(x.GetContentValues(), found.GetContentValues());
			assertEquals(x.GetBuilder().GetContentValues(), found.GetBuilder().GetContentValues());
		}

		// April 31 does not exist, an empty title and a repeated id are each refused, and the
		// store is left as it was.
		assertFalse(agent.AddLocalNotification(action("c", "April", 4, 31, 9)));
		assertFalse(agent.AddLocalNotification(action("d", "", 5, 1, 9)));
		assertFalse(agent.AddLocalNotification(action("a", "Again", 5, 1, 9)));
		assertEquals(Arrays.asList("a", "b"), ids(agent.FindAllLocalNotifications()));
		assertEquals("Chest", agent.FindLocalNotification("a").GetTitle());

		a.SetTitle("Chest ready");
		a.SetDay(29);
		style.SetEnableSound(false);
		// Update rewrites the stored action with the same id, including its builder settings.
		assertTrue(agent.UpdateLocalNotification(a));
		NotificationAction updated = agent.FindLocalNotification("a");
		assertEquals(a.GetContentValues(), updated.GetContentValues());
		assertEquals(style.GetContentValues(), updated.GetBuilder().GetContentValues());

		assertTrue(agent.DeleteLocalNotification("b"));
		assertNull(agent.FindLocalNotification("b"));
		assertEquals(Arrays.asList("a"), ids(agent.FindAllLocalNotifications()));
		assertTrue(agent.DeleteAllLocalNotifications());
		assertTrue(agent.FindAllLocalNotifications().isEmpty());
	}

	@Test
	public void alarmsAndShowing() {
		NotificationAction a = action("a", "Chest", 4, 30, 9), b = action("b", "Boss", 12, 31, 23);
		agent.AddLocalNotification(a);
		agent.AddLocalNotification(b);
		// Each add requests one service start; running them leaves one alarm per action at its
		// time.
		assertEquals(2, runServices());
		assertEquals(Arrays.asList(at(a), at(b)), alarmTimes());

		a.SetHour(10);
		agent.UpdateLocalNotification(a);
		// The update runs one start, which moves a's alarm instead of adding another.
		assertEquals(1, runServices());
		assertEquals(Arrays.asList(at(a), at(b)), alarmTimes());
		agent.DeleteLocalNotification("b");
		runServices();
		assertEquals(Arrays.asList(at(a)), alarmTimes());
		assertTrue(agent.AddLocalNotification(b));
		runServices();

		while (alarms().getNextScheduledAlarm() != null) ; // alarms lost, as after a reboot
		// ResetLocalNotifications requests a start per stored action, so both alarms are rebuilt
		// at their times.
		agent.ResetLocalNotifications();
		assertEquals(2, runServices());
		assertEquals(Arrays.asList(at(a), at(b)), alarmTimes());

		// The earliest alarm is a's; running its saved intent posts a with the stored title and
		// message.
		Intent fire = shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent();
		run(fire);
		assertEquals(1, posted().size());
		Notification n = posted().getAllNotifications().get(0);
		assertEquals("Chest", extra(n, Notification.EXTRA_TITLE));
		assertEquals("Chest text", extra(n, Notification.EXTRA_TEXT));

		manager().cancelAll();
		// While disabled, a fired alarm posts nothing.
		agent.Disable();
		run(fire);
		assertEquals(0, posted().size());
		agent.Enable();
		agent.DeleteAllLocalNotifications();
		// Deleting all requests a single start, which clears every alarm; a's old intent then
		// finds no stored action.
		assertEquals(1, runServices());
		assertTrue(alarmTimes().isEmpty());
		run(fire); // no longer stored: nothing shown
		assertEquals(0, posted().size());
	}

	@Test
	public void noDisturbWindowAcrossMidnight() {
		LocalNotificationBuilder style = new NotificationAction().GetBuilder();
		style.SetEnableSound(true);
		style.SetEnableVibration(true);
		style.SetEnableLight(true);
		Calendar c = Calendar.getInstance();
		// Minutes since local midnight.
		int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
		// {start, end} in minutes from now, whether now is inside; the first three cross midnight
		// (unless now is within minutes of it); each result holds if the minute ticks meanwhile
		int[][] windows = { { -1, -3, 1 }, { 3, 1, 1 }, { 2, -1, 0 }, { -1, 1, 1 }, { 2, 4, 0 } };
		for (int[] w : windows) {
			// Offsets become clock minutes in 0..1439; e.g. at 00:00 the window {-1, -3} becomes
			// 1439 to 1437, which wraps past midnight and contains now.
			int s = (now + w[0] + 1440) % 1440, e = (now + w[1] + 1440) % 1440;
			agent.SetNoDisturbMode(s / 60, s % 60, e / 60, e % 60);
			checkQuiet(style, w[2] == 1, s + "-" + e + " at " + now);
		}
		style.SetEnableSound(false); // outside the window (the last one), no sound when disabled
		style.ShowNotification(app, "t", "m", "k");
		// The notification is read back by the id the builder is seen to post under.
		assertNull(posted().getNotification(20100401).sound);
	}

	private void checkQuiet(LocalNotificationBuilder style, boolean quiet, String what) {
		style.ShowNotification(app, "t", "m", "k");
		Notification n = posted().getNotification(20100401);
		// Inside the window, sound, vibration and lights are all dropped though the style enables
		// them; outside, all three are set.
		assertEquals(what, quiet, n.sound == null);
		assertEquals(what, quiet, n.vibrate == null);
		assertEquals(what, quiet, (n.flags & Notification.FLAG_SHOW_LIGHTS) == 0);
	}

	@Test
	public void displayNumberRule() {
		LocalNotificationBuilder style = new NotificationAction().GetBuilder();
		// With the default display number of 1, the second show replaces the first.
		style.ShowNotification(app, "one", "m", "k");
		style.ShowNotification(app, "two", "m", "k");
		assertEquals(1, posted().size());
		assertEquals("two", extra(posted().getNotification(20100401), Notification.EXTRA_TITLE));

		// Raising the number to 3 lets later shows add up to three posted notifications.
		agent.SetDisplayNotificationNumber(3);
		style.ShowNotification(app, "three", "m", "k");
		style.ShowNotification(app, "four", "m", "k");
		assertEquals(3, posted().size());
	}

	@Test
	public void foregroundRule() {
		// A running task topped by the game activity makes the app count as in the foreground.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, "com.RalroVio.ZhangMen.UnityPlayerNativeActivity");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		assertTrue(LocalNotificationHelper.CheckGetTasksPermission(app));
		assertTrue(LocalNotificationHelper.IsRunningActivity(app));

		LocalNotificationBuilder style = new NotificationAction().GetBuilder();
		// With foreground showing off, nothing is posted while the game is on top; turning it back
		// on posts again.
		agent.SetNotificaitonOnForeground(false);
		style.ShowNotification(app, "t", "m", "k");
		assertEquals(0, posted().size());
		agent.SetNotificaitonOnForeground(true);
		style.ShowNotification(app, "t", "m", "k");
		assertEquals(1, posted().size());
	}
}
