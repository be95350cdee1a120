/*
 * Stand-in for the login/pay SDK's entry (com.sy.framework.SYSDK). Sign-in, billing and share
 * services are not rebuilt: init answers code 1 (success) to the platform listener, release logs
 * the user out. Every answer is posted to the main looper, never given inside the asking call.
 */
package com.sy.framework;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sy.framework.platform.SYSDKPlatform;

import java.util.HashMap;
import java.util.Map;

public class SYSDK {
    private static final String TAG = "SYSDK";
    private static SYSDK sInstance;

    private Context mContext;

    public static synchronized SYSDK getInstance() {
        if (sInstance == null) {
            sInstance = new SYSDK();
        }
        return sInstance;
    }

    public void setDebug(boolean debug) {
        Log.d(TAG, "setDebug " + debug);
    }

    public void init(Activity activity, Map<String, String> info) {
        Log.d(TAG, "init " + info);
        mContext = activity.getApplicationContext();
        SYSDKPlatform.getInstance().answer(1, new HashMap<String, String>(info));
    }

    public void release() {
        Log.d(TAG, "release");
        SYSDKPlatform.getInstance().logout();
    }

    /** The application context that init was given. */
    public Context getContext() {
        return mContext;
    }

    /** Runs an answer on the main looper, after the asking call has returned. */
    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
