/*
 * Stand-in for the login/pay SDK's share module (com.sy.framework.share.SYSDKShare). There is no
 * share target here: doShare answers code 1 (failed) with the request's fields, on the main looper.
 */
package com.sy.framework.share;

import android.util.Log;

import com.sy.framework.SYSDK;
import com.sy.framework.SYSDKListener;

import java.util.HashMap;
import java.util.Map;

public class SYSDKShare {
    private static final String TAG = "SYSDKShare";
    private static SYSDKShare sInstance;

    private SYSDKListener mListener;

    public static synchronized SYSDKShare getInstance() {
        if (sInstance == null) {
            sInstance = new SYSDKShare();
        }
        return sInstance;
    }

    public void setListener(SYSDKListener listener) {
        Log.d(TAG, "setListener " + listener);
        mListener = listener;
    }

    public void doShare(Map<String, Object> params, int type) {
        Log.d(TAG, "doShare " + type + " " + params);
        final Map<String, String> result = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            result.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        SYSDK.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onCallBack(1, result);
                }
            }
        });
    }
}
