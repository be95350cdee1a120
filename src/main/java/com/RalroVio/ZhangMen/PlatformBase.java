/*
 * Defines what a channel platform class must provide so the manager can drive it. Activity
 * lifecycle hooks, intent and result forwarding, login, logout, payment and exit are required.
 * Server, account, sharing and token calls default to doing nothing, and the getters default to 0
 * or null.
 */
package com.RalroVio.ZhangMen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

public abstract class PlatformBase {

    public abstract void ShowFloatingWindow();

    public abstract void HideFloatingWindow();

    public abstract void OnResume(Context context);

    public abstract void OnStart(Context context);

    public abstract void OnStop(Context context);

    public abstract void OnRestart(Context context);

    public abstract void OnPause(Context context);

    /**
     * Casts the given context to Activity and keeps it in mActivity. A non-Activity context throws
     * ClassCastException, and a subclass that overrides this without calling super leaves
     * mActivity null.
     */
    public void OnCreate(Context context) { mActivity = (Activity)context; }

    public abstract void OnDestroy(Context context);

    public abstract void OnActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void HandleIntent(Intent intent);

    public abstract void OnConfigurationChanged(Configuration config);

    public abstract void Login(String json);

    public void Register() {

    };

    public void SelectServer() {

    }

    public void CheckServer() {

    }

    public void EnterMemberCenter() {

    }

    public void RefreshAccessToken() {

    }

    public void QueryUserInfo(String json) {

    }

    public abstract void LoginOut();

    public abstract void Pay(String json);

    public abstract void Exit();

    public void CommitExtendData(String json) {

    }

    public void ShareFacebook(String json) {

    }

    public int GetAccessTokenLiveTime() {
        return 0;
    }

    public int GetChannelID() {
        return 0;
    }

    public String GetPlatform() {
        return null;
    }

    protected Activity mActivity;
}
