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

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void deniedPermissionIsAskedAgainInsteadOfStartingTheGame() throws Exception {
        // launch() answers the first request with a denial; the answer makes a new request.
        Activity main = AppStartTest.launch(null, false);
        assertEquals(4, shadowOf(main).getLastRequestedPermission().requestedPermissions.length);
        assertTrue(AppStartTest.answerPermissions(main, false));
        assertTrue(AppStartTest.answerPermissions(main, true));
        assertFalse(AppStartTest.answerPermissions(main, true));
        assertTrue(main.isFinishing());
    }

    @Test
    public void launchExtrasReachTheGameActivity() throws Exception {
        Intent extras = new Intent().putExtra("from", "push");
        Activity game = AppStartTest.startGame(extras);
        Bundle args = game.getIntent().getExtras();
        assertEquals("push", args.getString("from"));
    }
}
