/*
 * Checks the launcher's permission flow through `AppStartTest`'s helpers, covering two cases: a
 * denial the system would ask about again, and a denial that can no longer be asked. Each run
 * counts requests by whether `answerPermissions` found one pending. A further test checks that
 * extras on the launch intent reach the game activity's intent.
 */
package com.seltetro.jhbtl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.RalroVio.ZhangMen.UnityPlayerNativeActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String[] PERMISSIONS = {MainActivity.PERMISSION_READ_EXTERNAL_STORAGE,
            MainActivity.PERMISSION_WRITE_EXTERNAL_STORAGE, MainActivity.PERMISSION_RECORD_AUDIO,
            MainActivity.PERMISSION_READ_PHONE_STATE};

    @Test
    public void deniedPermissionIsAskedAgainInsteadOfStartingTheGame() throws Exception {
        // A plain denial: the system would still ask the user again.
        for (String p : PERMISSIONS) shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(p, true);
        // launch() answers the first request with a denial; the answer makes a new request.
        Activity main = AppStartTest.launch(null, false);
        assertEquals(4, shadowOf(main).getLastRequestedPermission().requestedPermissions.length);
        // Trace: `launch` already denied the first request, which made a second one. Denying that
        // one makes a third, granting the third makes no more, so the next call finds nothing
        // pending.
        assertTrue(AppStartTest.answerPermissions(main, false));
        assertTrue(AppStartTest.answerPermissions(main, true));
        assertFalse(AppStartTest.answerPermissions(main, true));
        assertTrue(main.isFinishing());
    }

    @Test
    public void deniedPermissionThatCannotBeAskedAgainStartsTheGame() throws Exception {
        // Never ask again: the system answers a new request with a denial at once, so none is made.
        Activity main = AppStartTest.launch(null, false);
        // Without a rationale flag the denial produces no new request, so there is nothing left to
        // answer.
        assertFalse(AppStartTest.answerPermissions(main, false));
        assertTrue(main.isFinishing());
        // The game is started even though the permissions were denied.
        assertEquals(UnityPlayerNativeActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launchExtrasReachTheGameActivity() throws Exception {
        Intent extras = new Intent().putExtra("from", "push");
        Activity game = AppStartTest.startGame(extras);
        Bundle args = game.getIntent().getExtras();
        // The launcher copies its launch extras onto the intent that starts the game, so the value
        // put here is read back from the game's own intent.
        assertEquals("push", args.getString("from"));
    }
}
