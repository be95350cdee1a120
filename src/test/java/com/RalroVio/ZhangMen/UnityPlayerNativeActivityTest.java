/*
 * Drives the game activity through its whole lifecycle under Robolectric. It then checks, through
 * log lines, that each lifecycle hook is forwarded to the channel wrapper and that key and touch
 * input is injected into the Unity player. The activity is built from the intent that the launch
 * step starts, so the channel picked at app start is already in place when the activity is set up.
 */
package com.RalroVio.ZhangMen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.seltetro.jhbtl.AppStartTest;
import com.seltetro.jhbtl.PlatformGooglePlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerNativeActivityTest {

    @Test
    public void lifecycleReachesTheChannelAndInputReachesThePlayer() throws Exception {
        // Takes the intent that the launch step started, so the activity is built as the app
        // itself would start it.
        Intent started = shadowOf(AppStartTest.launch(null, true)).getNextStartedActivity();
        ActivityController<UnityPlayerNativeActivity> game =
                Robolectric.buildActivity(UnityPlayerNativeActivity.class, started).setup();
        UnityPlayerNativeActivity activity = game.get();

        assertTrue(PlatformManager.mPlatform instanceof PlatformGooglePlay);
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Each controller step calls its matching hook; the new intent's action and the landscape
        // change feed the texts checked below.
        game.pause().stop().restart().resume()
                .newIntent(new Intent("again"))
                .configurationChange(landscape);
        activity.onActivityResult(7, Activity.RESULT_OK, null);
        // Each text is the start of a line the wrapper logs under SPluginWrapper; -1 is
        // Activity.RESULT_OK.
        for (String hook : new String[] {"onStart", "onResume", "onPause", "onStop", "onRestart",
                "onNewIntent Intent { act=again", "onConfigurationChanged", "onActivityResult 7 -1"}) {
            assertTrue(hook, wrapperGot(hook));
        }

        long now = SystemClock.uptimeMillis();
        // These three inputs (a key down, a multi-character key event carrying "ab", and a touch)
        // must leave at least three injectEvent lines under the UnityPlayer tag.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        activity.dispatchKeyEvent(new KeyEvent(now, "ab", 0, 0));
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(ShadowLog.getLogsForTag("UnityPlayer").stream()
                .filter(item -> item.msg.startsWith("injectEvent")).count() >= 3);

        // Destroy is checked last because it ends the activity the other hooks need.
        game.destroy();
        assertTrue(wrapperGot("onDestroy"));
    }

    /**
     * Matches by prefix, since the wrapper's lines carry more after the hook name, such as the
     * intent's details or the result code.
     */
    private static boolean wrapperGot(String text) {
        return ShadowLog.getLogsForTag("SPluginWrapper").stream().anyMatch(item -> item.msg.startsWith(text));
    }
}
