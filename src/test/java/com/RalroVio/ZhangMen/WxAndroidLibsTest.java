/*
 * Exercises the static helpers that Unity scripts call, against a game activity started as at app
 * launch so that UnityPlayer.currentActivity is set. Each test covers one group of helpers: the
 * clipboard, asset reading, package info and permissions, and saving and restoring screen
 * brightness. Others cover external-storage paths, screenshots saved to disk and registered in the
 * media store, and opening a link, a toast and a delayed restart. Most helpers take no context, so
 * they depend on the activity recorded in start.
 */
package com.RalroVio.ZhangMen;

import static com.RalroVio.ZhangMen.WxAndroidLibs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.seltetro.jhbtl.AppStartTest;
import com.seltetro.jhbtl.R;
import com.unity3d.player.UnityPlayer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The helpers as Unity scripts call them: static, with the game activity started as the app starts. */
@RunWith(RobolectricTestRunner.class)
public class WxAndroidLibsTest {
    /**
     * The started game activity, which is also Unity's current activity for every test.
     */
    Activity game;

    @Before
    public void start() throws Exception {
        // Starts the game the way a normal launch does; the assert guards that the helpers will
        // see this same activity.
        game = AppStartTest.startGame(null);
        assertSame(game, UnityPlayer.currentActivity);
    }

    @Test
    public void clipboardRoundTrip() {
        // The clipboard starts empty in each test, so the first read is null; the text mixes
        // Chinese and ASCII to show it comes back unchanged.
        assertNull(GetTextFromClipboard());
        assertTrue(CopyTextToClipboard("剪切 text"));
        assertEquals("剪切 text", GetTextFromClipboard());
    }

    @Test
    public void assets() {
        // The asset holds the channel class name; missing assets give null instead of throwing.
        assertEquals("com.seltetro.jhbtl.PlatformGooglePlay", ReadStringFromAssetsFile("channel_class_name.txt"));
        assertNull(ReadStringFromAssetsFile("none.txt"));
        assertNull(GetImageFromAssetsFile(game, "none.png"));
    }

    @Test
    public void appInfo() {
        assertEquals("com.seltetro.jhbtl", GetPackageName());
        assertEquals(game.getString(R.string.app_name), GetApplicationName());
        assertEquals("1.0", GetVersionName());
        assertEquals(1, GetVersionCode());
        assertTrue(HasPermission("android.permission.WRITE_SETTINGS"));
        assertFalse(HasPermission("android.permission.CAMERA"));
    }

    @Test
    public void brightness() throws Exception {
        ContentResolver cr = game.getContentResolver();
        // Seeds automatic mode with level 200 so the reset can be seen putting both back.
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 200);
        // InitialBrightness is expected to remember the mode and level, then switch to manual mode
        // (0).
        InitialBrightness();
        assertEquals(0, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE));
        SetBrightness(0.5f);
        // 0.5 of 255 is 127.5, stored as the int 127; GetBrightness divides back by 255.
        assertEquals(127, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(127 / 255f, GetBrightness(), 0f);
        // ResetBrightness restores the automatic mode and level 200 saved by InitialBrightness.
        ResetBrightness();
        assertEquals(1, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(200, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void storage() {
        // Path helpers give paths only while external storage reads as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String dir = GetSDCardPath("a/b");
        // The subpath is joined under the storage root and ends with a slash, ready for a file
        // name.
        assertEquals(root + "/a/b/", dir);
        assertFalse(IsDirectoryExisted(dir));
        assertTrue(CreateDirectory(dir));
        assertTrue(IsDirectoryExisted(dir) && new File(dir).isDirectory());
        // The screenshot folder sits under the root at com/RalroVio/ZhangMen/Screenshots.
        assertEquals(root + "/com/RalroVio/ZhangMen/Screenshots/", GetScreenshotsPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // With storage unmounted, both path helpers return null.
        assertNull(GetSDCardPath("a/b"));
        assertNull(GetScreenshotsPath());
    }

    @Test
    public void screenshot() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The second argument picks the format; the returned path is the screenshot folder plus
        // the given name.
        String path = Screenshot("a.png", "png");
        assertEquals(GetScreenshotsPath() + "a.png", path);
        View decor = game.getWindow().getDecorView();
        assertTrue(decor.getWidth() > 0 && decor.getHeight() > 0);
        byte[] png = Files.readAllBytes(new File(path).toPath());
        // The first eight bytes must be the PNG signature, and the decoded size must equal the
        // decor view's, so the whole window was drawn.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, Arrays.copyOf(png, 8));
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(png));
        assertEquals(decor.getWidth(), img.getWidth());
        assertEquals(decor.getHeight(), img.getHeight());
        // The saved file is also registered: the first insert goes to external images with the
        // file path and MIME type.
        ShadowContentResolver.InsertStatement row =
                shadowOf(game.getApplication().getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
        assertEquals(path, row.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        assertEquals("image/png", row.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        String jpg = Screenshot("b.jpg", "jpg");
        byte[] head = Arrays.copyOf(Files.readAllBytes(new File(jpg).toPath()), 2);
        // A JPEG file begins with the bytes FF D8.
        assertArrayEquals(new byte[] {(byte) 0xff, (byte) 0xd8}, head);
    }

    @Test
    public void urlRestartToast() {
        // OpenURL must start a VIEW intent carrying the link unchanged.
        OpenURL("https://example.com/x");
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/x", view.getDataString());

        ToastShort("hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());

        // Restart(50) must schedule an RTC alarm 200 ms after the call; clock readings before and
        // after bracket that moment.
        long before = System.currentTimeMillis();
        Restart(50);
        long after = System.currentTimeMillis();
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(game.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 200 && alarm.getTriggerAtMs() <= after + 200);
        Intent launch = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(game.getPackageManager().getLaunchIntentForPackage(game.getPackageName()).getComponent(),
                launch.getComponent());
        // The activity is finished and the process killed after scheduling, leaving the relaunch
        // to the alarm.
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
