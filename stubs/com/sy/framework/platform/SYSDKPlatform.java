/*
 * Stand-in for the login/pay SDK's platform (com.sy.framework.platform.SYSDKPlatform). Sign-in and
 * billing are not rebuilt: doLogin answers code 3 for this install's user with a fresh token,
 * doAccountSwitch code 3 for a new user, doPay code 8 (unpaid) unless a test's own call to
 * setPaid(true) made it answer code 7, doExit code 10, doAntiAddictionQuery code 14 (no server
 * here). Answers reach the listener through the main looper.
 */
package com.sy.framework.platform;

import android.content.SharedPreferences;
import android.util.Log;

import com.sy.framework.SYSDK;
import com.sy.framework.SYSDKListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SYSDKPlatform {
    private static final String TAG = "SYSDKPlatform";
    private static final String KEY_USER_ID = "userId";
    private static SYSDKPlatform sInstance;

    private SYSDKListener mListener;
    private boolean mLogined;
    private boolean mPaid;

    public static synchronized SYSDKPlatform getInstance() {
        if (sInstance == null) {
            sInstance = new SYSDKPlatform();
        }
        return sInstance;
    }

    public void setListener(SYSDKListener listener) {
        Log.d(TAG, "setListener " + listener);
        mListener = listener;
    }

    public boolean isLogined() {
        return mLogined;
    }

    public void doLogin() {
        Log.d(TAG, "doLogin");
        String userId = prefs().getString(KEY_USER_ID, null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            prefs().edit().putString(KEY_USER_ID, userId).apply();
        }
        login(userId);
    }

    public void doAccountSwitch() {
        Log.d(TAG, "doAccountSwitch");
        String userId = UUID.randomUUID().toString();
        prefs().edit().putString(KEY_USER_ID, userId).apply();
        login(userId);
    }

    /** A test's own call: true makes doPay answer paid (code 7), false unpaid (code 8). */
    public void setPaid(boolean paid) {
        Log.d(TAG, "setPaid " + paid);
        mPaid = paid;
    }

    public void doPay(Map<String, String> order) {
        Log.d(TAG, "doPay " + order);
        Map<String, String> result = new HashMap<String, String>();
        result.put("productId", order.get("productId"));
        answer(mPaid ? 7 : 8, result);
    }

    public void doExit() {
        Log.d(TAG, "doExit");
        answer(10, null);
    }

    public void doAntiAddictionQuery() {
        Log.d(TAG, "doAntiAddictionQuery");
        answer(14, null);
    }

    public void setRoleInfo(Map<String, String> roleInfo) {
        Log.d(TAG, "setRoleInfo " + roleInfo);
    }

    public void onRoleLevelUpgrade(int level) {
        Log.d(TAG, "onRoleLevelUpgrade " + level);
    }

    /** Posts code and result to the listener that is set when the answer runs. */
    public void answer(final int code, final Map<String, String> result) {
        SYSDK.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "answer " + code + " " + result);
                if (mListener != null) {
                    mListener.onCallBack(code, result);
                }
            }
        });
    }

    /** Ends the session, as SYSDK.release does. */
    public void logout() {
        mLogined = false;
    }

    private void login(String userId) {
        mLogined = true;
        Map<String, String> result = new HashMap<String, String>();
        result.put("userId", userId);
        result.put("token", UUID.randomUUID().toString());
        result.put("platformId", "local");
        answer(3, result);
    }

    private SharedPreferences prefs() {
        return SYSDK.getInstance().getContext().getSharedPreferences("sysdk_stand_in", 0);
    }
}
