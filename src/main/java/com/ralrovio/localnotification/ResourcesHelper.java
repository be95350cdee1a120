/*
 * Looks up resource ids by name at run time, through reflection on the host app's generated R
 * inner classes, which it finds from the package name. The constructor loads the drawable, layout,
 * string and raw classes one at a time, so a class that is missing stays null without stopping the
 * others. A lookup then throws IllegalArgumentException for a class that failed to load, and
 * returns -1 for a name with no matching field.
 */
package com.ralrovio.localnotification;

import android.content.Context;
import android.util.Log;

public class ResourcesHelper {
	private final static String TAG = ResourcesHelper.class.getCanonicalName();

	/**
	 * These are static but set by the constructor, so they stay null until getInstance first runs.
	 */
	private static Class<?> mString;
	private static Class<?> mDrawable;
	private static Class<?> mLayout;
	private static Class<?> mRaw;

	private static ResourcesHelper mResourcesHelper = null;
	private Context mContext = null;

	private ResourcesHelper(Context context) {
		mContext = context;

		String pkgName = mContext.getPackageName();

		try {
			mDrawable = Class.forName(pkgName + ".R$drawable");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		try {
			mLayout = Class.forName(pkgName + ".R$layout");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		try {
			mString = Class.forName(pkgName + ".R$string");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		try {
			mRaw = Class.forName(pkgName + ".R$raw");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first context passed builds the instance and fixes the package name; later arguments are
	 * ignored.
	 */
	public static ResourcesHelper getInstance(Context context) {
		if (mResourcesHelper == null) {
			mResourcesHelper = new ResourcesHelper(context);
		}

		return mResourcesHelper;
	}

	public int GetDrawable(String drawableString) {
		return getResourceId(mDrawable, drawableString);
	}

	public int GetLayout(String layoutString) {
		return getResourceId(mLayout, layoutString);
	}

	public int GetRaw(String rawString) {
		return getResourceId(mRaw, rawString);
	}

	public int GetString(String stringString) {
		return getResourceId(mString, stringString);
	}

	private int getResourceId(Class<?> resClass, String field) {
		if (resClass == null) {
			throw new IllegalArgumentException(
					"ResClass is not initialized. Please make sure you have added neccessary resources."
							+
							" Also make sure you have "
							+ mContext.getPackageName()
							+ ".R$* configured in obfuscation. field=" + field);
		}
		try {
			// The R fields are static, so getInt ignores its object argument.
			return resClass.getField(field).getInt(field);
		} catch (Exception e) {
			Log.e(TAG, "getRes("
					+ resClass.getName() + ", " + field + ")");
			Log.e(TAG,
					"Error getting resource. Make sure you have copied all resources (res/) from SDK to your project. ");
			Log.e(TAG, e.getMessage());
		}
		return -1;
	}

}
