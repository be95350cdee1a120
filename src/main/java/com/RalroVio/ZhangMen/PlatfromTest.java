/*
 * Implements PlatformBase by logging each call at error level under the tag "Unity" and doing
 * nothing else, so calls routed through PlatformManager show up in the log. Its implicit
 * parameterless constructor is what PlatformManager.Initialize looks for when this class is the
 * one named in the channel asset. Calls it does not override keep the base defaults, so its
 * getters return 0 or null.
 */
package com.RalroVio.ZhangMen;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

public class PlatfromTest extends PlatformBase {

    @Override
    public void OnCreate(Context context) {
        // Overrides without calling super, so mActivity is never set for this class.
        Log.e("Unity", "PlatfromTest.OnCreate");
    }

    @Override
    public void OnDestroy(Context context) {
        Log.e("Unity", "PlatfromTest.OnDestroy");
    }

    @Override
    public void OnPause(Context context) {
        Log.e("Unity", "PlatfromTest.OnPause");
    }

    @Override
    public void OnResume(Context context) {
        Log.e("Unity", "PlatfromTest.OnResume");
    }

    @Override
    public void OnRestart(Context context) {
        Log.e("Unity", "PlatfromTest.OnRestart");
    }

    @Override
    public void OnStop(Context context) {
        Log.e("Unity", "PlatfromTest.OnStop");
    }

    @Override
    public void OnStart(Context context) {
        Log.e("Unity", "PlatfromTest.OnStart");
    }

    @Override
    public void HandleIntent(Intent data) {
        Log.e("Unity", "PlatfromTest.HandleIntent");
    }

    @Override
    public void OnConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("Unity", "PlatfromTest.OnActivityResult");
    }

    @Override
    public void Register() {
        Log.e("Unity", "PlatfromTest." + "Register");
    }

    @Override
    public void Login(String json) {
        Log.e("Unity", "PlatfromTest." + "Login");
    }

    @Override
    public void LoginOut() {
        Log.e("Unity", "PlatfromTest." + "LoginOut");
    }

    @Override
    public void Pay(String json) {
        Log.e("Unity", "PlatfromTest." + "Pay");
    }

    @Override
    public void QueryUserInfo(String json) {
        Log.e("Unity", "PlatfromTest." + "QueryUserInfo");
    }

    @Override
    public void Exit() {

    }

    @Override
    public void CommitExtendData(String json) {
        Log.e("Unity", "PlatfromTest." + "CommitExtendData");
    }

    @Override
    public void ShowFloatingWindow() {
        Log.e("Unity", "PlatfromTest." + "ShowFloatingWindow");
    }

    @Override
    public void HideFloatingWindow() {
        Log.e("Unity", "PlatfromTest." + "HideFloatingWindow");
    }
}
