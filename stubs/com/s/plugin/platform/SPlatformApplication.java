/*
 * Stand-in for the login/pay SDK's application base class
 * (com.s.plugin.platform.SPlatformApplication): a plain Application that logs its start.
 */
package com.s.plugin.platform;

import android.app.Application;
import android.util.Log;

public class SPlatformApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("SPlatformApplication", "onCreate");
    }
}
