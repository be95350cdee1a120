/*
 * Saves, changes and restores the system-wide brightness setting and its automatic mode, and reads
 * or sets the brightness of one activity window. Initial stores the current mode and level in two
 * static fields shared across calls, where -1 means nothing was saved, and turns automatic mode
 * off. Reset later writes back whatever was saved, mode first, then level.
 */
package com.RalroVio.ZhangMen;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

public class WxBrightness {
	/**
	 * Both fields use -1 to mean that no value was captured.
	 */
	static int _saveMode = -1;
	static int _saveBrightness = -1;
	public static void Initial(Activity activity) {
		// Only the mode is cleared here; the saved level keeps any value from an earlier call.
		// Both reads share one try, so a missing mode setting leaves the level unread.
		_saveMode = -1;
		try {
			_saveMode = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
			_saveBrightness = GetScreenBrightness(activity);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		// Automatic mode is switched off so manual brightness values take effect. Writing system
		// settings needs the WRITE_SETTINGS grant.
		if (_saveMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
			//先关闭自动调节
			Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		}
	}
	
	public static void Reset(Activity activity) {
		// Each value is written back only if it was captured.
		if (_saveMode != -1) setScreenMode(activity, _saveMode);
		if (_saveBrightness != -1) SetScreenBrightness(activity, _saveBrightness);
	}
	
	/**
	 * 获取Activity窗口自己的亮度，不是setting中保存的亮度。
	 * @param activity,指定的Activity
	 * @return，Activity窗口的亮度.
	 */
	public static float GetActivityBrightness(Activity activity) {
		WindowManager.LayoutParams lp=activity.getWindow().getAttributes();
		// A negative value means the window follows the system brightness instead of overriding
		// it.
		return lp.screenBrightness;		
	}
	
	/**
	 * 设置只是activity内自己的亮度，这个亮度只限自己的activity.
	 * @param activity,指定Activity
	 * @param value，自定义的亮度，亮度范围0f---1.0f,这个值是float
	 */
	public static void SetActivityBrightness(Activity activity, float value) {
		WindowManager.LayoutParams lp=activity.getWindow().getAttributes();
		lp.screenBrightness= value;
		activity.getWindow().setAttributes(lp);
	}
	
	/**
	 * 获取setting中保存的亮度参数，不是Activity自己的亮度值。
	 * @param activity,指定的Activity.
	 * @return activity亮度值，亮度范围0---255,这个值是int类型。
	 */
	public static int GetScreenBrightness(Activity activity) {
		// Stays -1 when the setting cannot be found.
		int light = -1;
		try {
			light = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return light;
	}
	
	/**
	 * 设置setting中保存的亮度参数，不是Activity自己的亮度。
	 * 这个亮度设置后，activity进入后台或重新启动还会有这个设置的亮度。
	 * @param activity,要指定的activity.
	 * @param value，自定义的亮度值，范围是0---255这个值是int类型。
	 */
	public static void SetScreenBrightness(Activity activity, int value) {
		// Writes the value as given; the 0 to 255 range is not checked here.
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
	}
	
	/**
		@param0 Activity activity 要指定的Activity
		@param1 int mode,0是关闭自动调节，1是开启自动调节
	*/
	public static void setScreenMode(Activity activity, int mode) {
		try {
			// Failures are printed and ignored, so Reset continues to the level.
			Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
