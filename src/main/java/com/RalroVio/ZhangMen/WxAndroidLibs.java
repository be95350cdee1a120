/*
 * Static helpers that a Unity player calls on Android. They read assets, query package info and
 * manage a folder on external storage. They also save a screenshot of the current window into that
 * folder and register it with the media gallery, show toasts, restart the app, and forward
 * clipboard and brightness calls. Most methods act on UnityPlayer.currentActivity, so they need a
 * live activity. A screenshot runs Screenshot, GetScreenshotsPath, GetSDCardPath and
 * GetSDCardRootPath in turn, then writes the bitmap and hands the file to SaveImageToGallery;
 * failures mostly end in null, false or 0.
 */
package com.RalroVio.ZhangMen;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.view.View;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class WxAndroidLibs {
	
	/**
	 * Decodes an asset into a bitmap; a missing asset or read error prints the trace and yields
	 * null.
	 */
	public static Bitmap GetImageFromAssetsFile(Context context, String path) {
		Bitmap bmp = null;
		AssetManager assets = context.getResources().getAssets();
		try {
			InputStream ins = assets.open(path);
			bmp = BitmapFactory.decodeStream(ins);
			ins.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmp;
	}
	
	public static void OpenURL(String url)
	{
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);  
			intent.setData(Uri.parse(url));  
			// Any failure here is swallowed, for example when no installed app can handle the URL.
			UnityPlayer.currentActivity.startActivity(intent);  
		} catch (Exception e) {
		} 		
	}
	
	public static String GetLibsPath() {
		try {
			// Looks up the activity named by the launching intent and returns the app's native
			// library directory; a failed lookup yields null.
			ActivityInfo info = UnityPlayer.currentActivity.getPackageManager().getActivityInfo(UnityPlayer.currentActivity.getIntent().getComponent(), PackageManager.GET_META_DATA);
			if (info != null) return info.applicationInfo.nativeLibraryDir;
		} catch (PackageManager.NameNotFoundException e) {
		} 
		return null;
	}
	
	public static String GetApplicationName() {
		PackageManager packageManager = null;  
		ApplicationInfo applicationInfo = null;  
		  
		try {  
			packageManager = UnityPlayer.currentActivity.getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(UnityPlayer.currentActivity.getPackageName(), 0);  
		} catch (PackageManager.NameNotFoundException e) {  
			applicationInfo = null;  
		}  
		// Returns the label shown for the app in the launcher and settings.
		return (String) packageManager.getApplicationLabel(applicationInfo);  
	}
	
	public static String GetVersionName() {
		PackageInfo pinfo = null;
		try {
			pinfo = UnityPlayer.currentActivity.getApplicationContext().getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			pinfo = null;
		}
		// Yields null when the package lookup fails.
		if (pinfo != null) return pinfo.versionName;
		return null;
	}
	
	public static int GetVersionCode() {
		PackageInfo pinfo = null;
		try {
			pinfo = UnityPlayer.currentActivity.getApplicationContext().getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			pinfo = null;
		}
		// Yields 0 when the package lookup fails.
		if (pinfo != null) return pinfo.versionCode;
		return 0;
	}
	
	public static String GetPackageName() {
		try {
			return UnityPlayer.currentActivity.getPackageName();
		} catch (Exception e) {
			return null;
		}
	}
	
	public static boolean IsSDCardExisted() {
		String sdstate = Environment.getExternalStorageState();  
		// Only a fully mounted state counts; a read-only mount returns false.
		if (!sdstate.equals(Environment.MEDIA_MOUNTED))  {  
			return false;   		
		}
		return true;
	}
	
	public static String GetSDCardRootPath() {
		if (IsSDCardExisted())
		{
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return null;
	}
	
	/**
	 * Wraps the relative path in separators under the storage root, so root R and "a/b" give
	 * "R/a/b/"; with no storage it returns null.
	 */
	public static String GetSDCardPath(String path) {
		String sd = GetSDCardRootPath();
		if (sd != null) {
			return sd + File.separator + path + File.separator;
		}
		return null;
	}
	
	public static boolean IsDirectoryExisted(String path) {
		File file = new File(path);
		if (file.exists() == false) {
			return false;
		}
		return true;
	}
	
	public static boolean CreateDirectory(String path) {
		try {
			File file = new File(path);
			if (file.exists() == false) {
				// True when the path already exists or every missing parent is created; a plain
				// file at the path also counts as existing.
				return file.mkdirs();
			}
			return true;
		} catch (Exception e) {	
			return false;
		}
	}
	
	static String CreateFileName() {
		GregorianCalendar GregCal = new GregorianCalendar();
		int year = GregCal.get(Calendar.YEAR);
	    int month = GregCal.get(Calendar.MONTH);
	    int day = GregCal.get(Calendar.DAY_OF_MONTH);
	    int hour = GregCal.get(Calendar.HOUR_OF_DAY);
	    int min = GregCal.get(Calendar.MINUTE);
	    int second = GregCal.get(Calendar.SECOND);
	    int millisecond = GregCal.get(Calendar.MILLISECOND);
		// Fields are joined with no padding or separators, and MONTH is zero-based, so March
		// contributes 2.
		return String.valueOf(year)+String.valueOf(month)+String.valueOf(day)+String.valueOf(hour)+String.valueOf(min)+String.valueOf(second)+String.valueOf(millisecond);
	}
		
	public static String GetScreenshotsPath() {
		if (IsSDCardExisted())
		{
			String path = GetSDCardPath("com/RalroVio/ZhangMen/Screenshots");
			if (IsDirectoryExisted(path) == false) {
				// The result of CreateDirectory is not checked, so the returned path may still be
				// missing.
				CreateDirectory(path);
			}
			return path;
		}
		return null;
	}
	
	public static String Screenshot(String name, String type)
	{
		if (IsSDCardExisted())
		{
			String path = GetScreenshotsPath();
			if (path != null) {
				try {
					// Captures the whole window through the root view's drawing cache.
					View currentView = UnityPlayer.currentActivity.getWindow().getDecorView();  
					currentView = currentView.getRootView();  
					// The previous cache setting is kept so it can be put back after capture.
					boolean isDrawingCacheEnabled = currentView.isDrawingCacheEnabled();
					currentView.setDrawingCacheEnabled(true);  
					currentView.buildDrawingCache();
					Bitmap bm = currentView.getDrawingCache();
					if (bm != null) {
						// The folder path already ends with a separator, so the name is appended
						// directly.
						String filename = path + name;
						File f = new File(filename);
						if (f.exists() == false) {
							f.createNewFile();
						}
						FileOutputStream out = new FileOutputStream(f);
						try {
							// Only the exact type "png" selects PNG; any other value, null
							// included, writes JPEG at quality 100.
							if ("png".equals(type)) {
								bm.compress(Bitmap.CompressFormat.PNG, 100, out);
							} else {
								bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
							}
							out.flush();
						} finally {
							out.close();
						}
						// The cache is freed and the flag restored only after a successful write.
						currentView.destroyDrawingCache();
						currentView.setDrawingCacheEnabled(isDrawingCacheEnabled);

						SaveImageToGallery(filename);
						return filename;
					}	
				} catch (Exception e) {
				}
			}
		}
		// Reached when storage is absent, the cache bitmap is null, or any step throws.
		return null;
	}

	/**
	 * Adds the file to the gallery: it inserts a MediaStore row pointing at the path, then asks
	 * the media scanner to index it. A missing file or any error does nothing.
	 */
	public static void SaveImagesToGallery(String fileName) {
		try {
			File file = new File(fileName);
			if (file.exists()) {
				ContentValues values = new ContentValues();			
				values.put(Images.Media.DATE_TAKEN, new Date().getTime());
				// The MIME type is chosen by ".png" appearing anywhere in the name; everything
				// else is marked as JPEG.
				if (fileName.contains(".png")) {
					values.put(Images.Media.MIME_TYPE, "image/png");
				} else {
					values.put(Images.Media.MIME_TYPE, "image/jpeg");
				}
				values.put(MediaStore.MediaColumns.DATA, fileName);
				
				UnityPlayer.currentActivity.getApplication().getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
				
				String[] files ={file.getAbsolutePath()};
				
				MediaScannerConnection.scanFile(UnityPlayer.currentActivity, files, null, null);
			} 
		} catch (Exception e) {
		}  
	} 	
	
	public static void SaveImageToGallery(String fileName) {
		WxAndroidLibs.SaveImagesToGallery(fileName);
	}
	
	public static String ReadStringFromAssetsFile(String fileName) {
		try {
			InputStream in = UnityPlayer.currentActivity.getAssets().open(fileName);
			// The buffer is sized from available() and filled by one read; the bytes are then
			// decoded with the platform default charset.
			int length = in.available();
			byte [] buffer = new byte[length];
			in.read(buffer);
			in.close();
			return new String(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void ToastLong(String text){
		Toast.makeText(UnityPlayer.currentActivity, text, Toast.LENGTH_LONG).show();
	}
	
	public static void ToastShort(String text){
		Toast.makeText(UnityPlayer.currentActivity, text, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Schedules the launch intent through AlarmManager, then finishes the activity and kills the
	 * process so the alarm starts a fresh one. Delays below 200 ms are raised to 200, so
	 * Restart(50) relaunches after about 200 ms.
	 */
	public static void Restart(int delay) {
		if (delay < 200) {
			delay = 200;
		}
		Intent i = UnityPlayer.currentActivity.getPackageManager().getLaunchIntentForPackage(UnityPlayer.currentActivity.getPackageName());		
		PendingIntent restartIntent = PendingIntent.getActivity(UnityPlayer.currentActivity, 0, i, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager mgr = (AlarmManager)UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delay, restartIntent);
		UnityPlayer.currentActivity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());	
	}
	
	/**
	 * 复制文本到剪切板
	 * @param text，要复制到剪切板的文本。
	 * @return 返回true为复制成功，否则为失败。
	 */
	public static boolean CopyTextToClipboard(String text) {
		try {
			WxClipboardManager.CopyTextToClipboard(UnityPlayer.currentActivity, text);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 从剪切板中获取文本
	 * @return 从剪切板中获取到的文本，如果获取失败为null。
	 */
	public static String GetTextFromClipboard() {
		try {
			return WxClipboardManager.GetTextFromClipboard(UnityPlayer.currentActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 记录并关闭自动亮度模式。
	 */
	public static void InitialBrightness()
	{
		// Pair with ResetBrightness, since the saved values live in static fields of WxBrightness.
		WxBrightness.Initial(UnityPlayer.currentActivity);
	}
	
	/**
	 * 恢复自动亮度模式
	 */
	public static void ResetBrightness()
	{
		WxBrightness.Reset(UnityPlayer.currentActivity);
	}
	
	/**
	 * 获取系统设置中保存的屏幕亮度。
	 * @return 设置中的亮度值除以255.
	 */
	public static float GetBrightness() {
		// A stored level of 128 gives about 0.502; a missing setting gives -1/255.
		return WxBrightness.GetScreenBrightness(UnityPlayer.currentActivity)/255f;
	}
	
	/**
	 * 设置系统设置中保存的屏幕亮度
	 * @param value，范围在0到1之间，会乘以255后写入
	 */
	public static void SetBrightness(float value) {
		// The product is truncated, so 0.5 writes 127 and 1.0 writes 255.
		WxBrightness.SetScreenBrightness(UnityPlayer.currentActivity, (int)(value*255));
	}
	
	/*获取指定名称的权限是否被允许*/
    public static boolean HasPermission(String permission) {
    	try {
    		String pkgName = UnityPlayer.currentActivity.getPackageName();
    		// Checks the permission against this app's own package.
    		return  (UnityPlayer.currentActivity.getPackageManager().checkPermission(permission, pkgName) == PackageManager.PERMISSION_GRANTED);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		return false;
    }
}
