/*
 * Stand-in for the push SDK's agent (com.umeng.message.PushAgent). There is no push server here:
 * register answers onFailure on the main looper, and onAppStart only logs.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class PushAgent {
    private static final String TAG = "UmengPushAgent";
    private static PushAgent sInstance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void register(final IUmengRegisterCallback callback) {
        Log.d(TAG, "register");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("-1", "no push server");
            }
        });
    }

    public void onAppStart() {
        Log.d(TAG, "onAppStart");
    }
}
