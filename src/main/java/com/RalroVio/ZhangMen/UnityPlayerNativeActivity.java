/*
 * Hosts the Unity player as the fullscreen content of a native activity and forwards each
 * lifecycle step, new intent, activity result and configuration change to PlatformManager. Key and
 * touch input goes to the player. The platform is built and given its OnCreate during onCreate, so
 * the later forwarders find it. In pause, resume and configuration changes, the platform hook runs
 * after the superclass and before the player. Stop, restart, results and intents reach the
 * platform before the superclass. On destroy, the player quits first.
 */
package com.RalroVio.ZhangMen;

import android.app.NativeActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerNativeActivity extends NativeActivity
{
    protected UnityPlayer mUnityPlayer;

    // Setup activity layout
    @Override protected void onCreate (Bundle savedInstanceState)
    {
        // The title feature must be requested before content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // NativeActivity claims the window surface in super.onCreate; passing null releases that
        // claim so the UnityPlayer view can draw.
        getWindow().takeSurface(null);
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        getWindow().setFormat(PixelFormat.RGBX_8888);

        mUnityPlayer = new UnityPlayer(this);
        // The player's settings can turn fullscreen off; when the key is absent, the status bar is
        // hidden.
        if (mUnityPlayer.getSettings ().getBoolean ("hide_status_bar", true))
            getWindow ().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                   WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // Initialize must come before OnCreate, because the forwarder skips the call while no
        // platform instance exists.
        PlatformManager.Initialize();
        PlatformManager.OnCreate(this);
    }

    // Quit Unity
    @Override protected void onDestroy ()
    {
        mUnityPlayer.quit();

        PlatformManager.OnDestroy(this);

        super.onDestroy();
    }

    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
        PlatformManager.OnPause(this);
        mUnityPlayer.pause();
    }

    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();
        PlatformManager.OnResume(this);
        mUnityPlayer.resume();
    }

    @Override protected void onStart()
    {
        super.onStart();
        PlatformManager.OnStart(this);
    }

    @Override protected void onStop()
    {
        PlatformManager.OnStop(this);

        super.onStop();
    }

    @Override protected void onRestart() {
        PlatformManager.OnRestart(this);

        super.onRestart();
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        PlatformManager.OnConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        PlatformManager.OnActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Multiple-key events go straight to UnityPlayer
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only ACTION_MULTIPLE events bypass normal dispatch. Single presses go through the
        // superclass and can reach onKeyDown and onKeyUp below.
        if(event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override public void onNewIntent(Intent intent) {
        PlatformManager.HandleIntent(intent);
        super.onNewIntent(intent);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)     { return mUnityPlayer.injectEvent(event); }
    /**
     * Returning the player's injectEvent result tells Android whether the event was consumed.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)   { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)          { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event)  { return mUnityPlayer.injectEvent(event); }
}
