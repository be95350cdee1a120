/*
 * Starts the app the way the Android host does and records what it logs, as static helpers that
 * other tests reuse. `launch` resolves the launcher activity from the package's launch intent and
 * drives it through setup, when it makes its permission request; `answerPermissions` then takes
 * that pending request and returns the user's answer to it. `startGame` chains a fully granted
 * `launch` with building the activity that the launcher started, then idles the main looper so
 * that posted work runs. `logged` searches the messages that `ShadowLog` captured during the
 * current test.
 */
package com.seltetro.jhbtl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.RalroVio.ZhangMen.UnityPlayerNativeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/**
 * The host's part of a start, as Android does it: the application from the manifest, the launcher
 * activity from the launch intent, the permissions granted by the user, then the activity that the
 * launcher started, taken through resume. The app's log goes to standard output.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void logToStandardOutput() {
        // Log calls are still recorded for `ShadowLog.getLogs`, which `logged` reads; this line
        // only echoes them to standard output as well.
        ShadowLog.stream = System.out;
    }

    /** Launches the app; its permission requests are answered with the given grant. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent extras, boolean grant) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent names the manifest's launcher activity; if no activity were declared
        // as launcher, this would be null and the next lines would throw.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (extras != null) intent.putExtras(extras);
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // `setup()` takes the launcher through create, start, resume and visible; a permission
        // request made in those steps is left pending for `answerPermissions`.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        answerPermissions(activity, grant);
        return activity;
    }

    /**
     * Answers the activity's pending permission request as the user and the system would; false
     * when none is pending.
     */
    public static boolean answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        if (ask == null || !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(ask.intent.getAction())) {
            return false;
        }
        // The request is also queued as an ordinary started activity, and taking it off here
        // leaves the launcher's next started activity to be the game, which `startGame` and the
        // tests read.
        shadowOf(activity).getNextStartedActivity();
        String[] names = ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        System.out.println("Host: " + activity.getLocalClassName() + " requests " + Arrays.toString(names)
                + (grant ? ", granted" : ", denied"));
        int[] results = new int[names.length];
        // Each name gets the same result, so four requested names with a denial give four
        // `PERMISSION_DENIED` entries.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Only a grant changes the application's permission state, so later permission checks see
        // it; a denial leaves the state as it was.
        if (grant) shadowOf(activity.getApplication()).grantPermissions(names);
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // This who-string routes the result through `Activity.dispatchActivityResult` to
        // `onRequestPermissionsResult`, the same path a real system answer takes.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                ask.requestCode, Activity.RESULT_OK, answer);
        return true;
    }

    /** Launches the app with every permission granted and brings up the activity that it started. */
    @SuppressWarnings("unchecked")
    public static Activity startGame(Intent extras) throws Exception {
        Activity main = launch(extras, true);
        Intent started = shadowOf(main).getNextStartedActivity();
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        Activity game = Robolectric.buildActivity(cls, started).setup().get();
        // Idling runs tasks posted to the main looper during setup, such as deferred callbacks,
        // before the caller inspects the game.
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    @Test
    public void startsTheGameWithItsChannel() throws Exception {
        Activity main = launch(null, true);
        // Once every permission is granted, the launcher finishes itself after starting the game.
        assertTrue(main.isFinishing());
        assertEquals(Arrays.asList("android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO",
                        "android.permission.READ_PHONE_STATE"),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(UnityPlayerNativeActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(UnityPlayerNativeActivity.class, started).setup();
        // Without idling, messages that come from posted work would not yet be in the log that the
        // following assertions search.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(logged("GlobalApplication onCreate"));
        assertTrue(logged("PlatformGooglePlay OnCreate"));
        assertTrue(logged("HeiTao init ok"));
    }

    public static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Matches a substring of any recorded message so far in this test, skipping entries
            // whose message is null.
            if (item.msg != null && item.msg.contains(text)) return true;
        }
        return false;
    }
}
