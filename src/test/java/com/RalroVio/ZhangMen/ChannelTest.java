/*
 * Robolectric tests that start the game activity the way the launcher does, then drive the channel
 * through PlatformManager's static calls. Most tests use PlatformGooglePlay; the last one loads
 * PlatfromTest by naming it in an asset. Results are read only from the log: replies from
 * UnitySendMessage lines under the UnityPlayer tag, and SDK calls from lines under SYSDK,
 * SYSDKPlatform and SYSDKShare. Many SDK answers are posted to the main looper, so tests call
 * idle() before checking them. The paid flag on the shared SYSDKPlatform is reset after each test.
 */
package com.RalroVio.ZhangMen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.seltetro.jhbtl.AppStartTest;
import com.seltetro.jhbtl.PlatformGooglePlay;
import com.sy.framework.platform.SYSDKPlatform;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The channel (PlatformGooglePlay, and PlatfromTest where the asset names it), with the app
 * started as AppStartTest starts it and Unity's calls made on PlatformManager's static methods. Unity's replies are read from what
 * UnityPlayer.UnitySendMessage received (its log); the SDK stand-in's calls from its log.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    /**
     * The receiver name passed to every PlatformManager call; sent() matches on it, so a message
     * addressed to any other receiver is not counted.
     */
    static final String U = "WxPlatformEvt";

    /** The game activity that the launcher starts, not yet created. */
    static ActivityController<UnityPlayerNativeActivity> game() throws Exception {
        // The intent that the launcher started is reused, so the game activity receives exactly
        // the extras the launcher passed.
        Intent started = shadowOf(AppStartTest.launch(null, true)).getNextStartedActivity();
        return Robolectric.buildActivity(UnityPlayerNativeActivity.class, started);
    }

    /**
     * Runs the main looper's queued tasks; SDK answers reach sent() and the logs only after this,
     * which is why several asserts check the state both before and after it.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /** What Unity's scripts received, one "method json" a message. */
    static List<String> sent() {
        List<String> out = new ArrayList<>();
        // The prefix "UnitySendMessage " is 17 chars, plus U and a space gives 18 + U.length() =
        // 31 chars, so "UnitySendMessage WxPlatformEvt OnPay {...}" becomes "OnPay {...}".
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("UnityPlayer"))
            if (i.msg.startsWith("UnitySendMessage " + U + " ")) out.add(i.msg.substring(18 + U.length()));
        return out;
    }

    /** The last reply that Unity's script method got. */
    static JSONObject reply(String method) throws Exception {
        String last = null;
        // Keeps overwriting so the latest matching message wins; cutting "method " off leaves only
        // the JSON text.
        for (String s : sent()) if (s.startsWith(method + " ")) last = s.substring(method.length() + 1);
        // Fails the test, naming the method, when that method never received anything.
        assertNotNull(method, last);
        return new JSONObject(last);
    }

    /** The messages that the stand-in's class (tag) logged and that contain text. */
    static List<String> sdk(String tag, String text) {
        List<String> out = new ArrayList<>();
        // A substring match, so a search for "doLogin" also counts any longer message that
        // contains it.
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) if (i.msg.contains(text)) out.add(i.msg);
        return out;
    }

    /**
     * SYSDKPlatform is one shared instance, so the paid flag that pay() turns on would otherwise
     * carry into later tests.
     */
    @After public void unpaid() { SYSDKPlatform.getInstance().setPaid(false); }

    @Test public void startInitsTheSdkAndHoldsTheWakeLockUntilDestroy() throws Exception {
        ActivityController<UnityPlayerNativeActivity> c = game().setup();
        idle();
        assertEquals(1, sdk("SYSDK", "init {").size());
        assertTrue(AppStartTest.logged("HeiTao init ok"));
        // The most recently created wake lock; it stays held through pause and stop and is
        // released only by destroy.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        c.pause().stop();
        assertTrue(lock.isHeld());
        c.destroy();
        assertFalse(lock.isHeld());
    }

    @Test public void login() throws Exception {
        ActivityController<UnityPlayerNativeActivity> c = game().create();
        // The activity is only created here, before the SDK's init answer; this Login is dropped
        // rather than queued, since after resuming and idling nothing has been sent and doLogin
        // never ran.
        PlatformManager.Login("", U, "OnLogin"); // before the SDK's init answer
        c.start().resume().visible();
        idle();
        assertTrue(sent().isEmpty());
        assertTrue(sdk("SYSDKPlatform", "doLogin").isEmpty());

        PlatformManager.Login("", U, "OnLogin");
        idle();
        // The reply goes to OnChannelLoginBack, not to the OnLogin name passed in, and its
        // accessToken and openId must match what the SDK answered with code 3.
        JSONObject r = reply("OnChannelLoginBack");
        String answer = sdk("SYSDKPlatform", "answer 3").get(0);
        assertEquals("Success", r.getString("ErrCode"));
        assertEquals("HeiTao", r.getString("platform"));
        assertTrue(answer.contains("token=" + r.getString("accessToken")));
        assertTrue(answer.contains("userId=" + r.getString("openId")));
        assertEquals("local", r.getString("extrakey1"));
        assertFalse(r.has("extrakey3"));

        PlatformManager.Login("", U, "OnLogin");
        idle();
        // A repeat Login while already logged in answers again with the same JSON and no second
        // doLogin, so sent() now holds two messages.
        assertEquals(2, sent().size());
        assertEquals(r.toString(), reply("OnChannelLoginBack").toString());
        assertEquals(1, sdk("SYSDKPlatform", "doLogin").size());

        // ChangeAccount goes through doAccountSwitch instead, giving a different openId and
        // extrakey3 "switch".
        PlatformManager.Login("ChangeAccount", U, "OnLogin");
        idle();
        JSONObject s = reply("OnChannelLoginBack");
        assertEquals(1, sdk("SYSDKPlatform", "doAccountSwitch").size());
        assertNotEquals(r.getString("openId"), s.getString("openId"));
        assertEquals("switch", s.getString("extrakey3"));

        int before = sent().size();
        // An SDK answer with code 4 and an empty map yields exactly one more message, a Failed
        // login reply.
        SYSDKPlatform.getInstance().answer(4, new HashMap<String, String>());
        idle();
        assertEquals(before + 1, sent().size());
        assertEquals("Failed", reply("OnChannelLoginBack").getString("ErrCode"));
    }

    @Test public void loginOut() throws Exception {
        AppStartTest.startGame(null);
        PlatformManager.LoginOut(U, "OnLoginOut");
        // LoginOut answers at once, with no idle needed.
        assertEquals("OnChannelLoginOutBack {\"ErrCode\":\"Success\"}", sent().get(0));
        PlatformManager.Login("", U, "OnLogin");
        idle();
        SYSDKPlatform.getInstance().logout(); // the user logs out in the SDK
        SYSDKPlatform.getInstance().answer(5, null);
        idle();
        // Messages so far are the logout reply, the login reply, then the reply caused by the
        // SDK's code 5 answer, which must equal the first logout reply.
        assertEquals(sent().get(0), sent().get(2));
        PlatformManager.Login("", U, "OnLogin"); // the SDK's session ended: it is asked again
        idle();
        // After that logout, Login calls doLogin again instead of replaying the earlier session.
        assertEquals(2, sdk("SYSDKPlatform", "doLogin").size());
    }

    @Test public void pay() throws Exception {
        AppStartTest.startGame(null);
        String order = "{\"payId\":\"gold60\",\"price\":\"6.00\",\"orderId\":\"ORD-7\",\"name\":\"60 gold\","
                + "\"desc\":\"gold\",\"roleId\":\"1001\",\"roleName\":\"Li\",\"roleLevel\":\"12\",\"zoneId\":\"3\","
                + "\"zoneName\":\"S3\",\"vip\":\"2\",\"balance\":\"50\",\"partyName\":\"Clan\"}";
        // Pay shows a ProgressDialog and calls doPay synchronously, mapping payId, price, orderId
        // and roleId to productId, productPrice, extendInfo and roleId. The result arrives only
        // after idle, which also dismisses the dialog.
        PlatformManager.Pay(order, U, "OnPay");
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof ProgressDialog && spinner.isShowing());
        String doPay = sdk("SYSDKPlatform", "doPay").get(0);
        for (String f : new String[] {"productId=gold60", "productPrice=6.00", "extendInfo=ORD-7", "roleId=1001"})
            assertTrue(f, doPay.contains(f));
        assertTrue(sent().isEmpty());
        idle();
        assertFalse(spinner.isShowing());
        // setPaid is still false here, so the SDK reports a failed payment.
        assertEquals("Failed", reply("OnChannelPayResult").getString("ErrCode"));

        SYSDKPlatform.getInstance().setPaid(true);
        PlatformManager.Pay(order, U, "OnPay");
        spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        idle();
        assertFalse(spinner.isShowing());
        assertEquals("Success", reply("OnChannelPayResult").getString("ErrCode"));
    }

    @Test public void commitExtendData() throws Exception {
        AppStartTest.startGame(null);
        // Level-ups are accepted in two forms, the "ex:onLevelUpString,level" string and JSON with
        // scene levelUp; each produces one onRoleLevelUpgrade with its level.
        PlatformManager.CommitExtendData("ex:onLevelUpString,25");
        PlatformManager.CommitExtendData("{\"scene\":\"levelUp\",\"roleLevel\":\"26\"}");
        idle();
        assertEquals(1, sdk("SYSDKPlatform", "onRoleLevelUpgrade 25").size());
        assertEquals(1, sdk("SYSDKPlatform", "onRoleLevelUpgrade 26").size());

        String role = "{\"scene\":\"enterGame\",\"roleId\":\"%s\",\"roleName\":\"Li\",\"roleLevel\":\"26\"}";
        PlatformManager.CommitExtendData(String.format(role, "0"));
        idle();
        // With roleId "0" and no login yet, enterGame uploads nothing.
        assertTrue(sdk("SYSDKPlatform", "setRoleInfo").isEmpty());

        PlatformManager.Login("", U, "OnLogin");
        idle();
        PlatformManager.CommitExtendData(String.format(role, "1001"));
        PlatformManager.CommitExtendData(String.format(role, "1001"));
        idle();
        List<String> uploads = sdk("SYSDKPlatform", "setRoleInfo");
        // Two identical enterGame commits upload only once, with one anti-addiction query and its
        // answer 14.
        assertEquals(1, uploads.size());
        assertTrue(uploads.get(0).contains("roleId=1001"));
        assertEquals(1, sdk("SYSDKPlatform", "doAntiAddictionQuery").size());
        assertEquals(1, sdk("SYSDKPlatform", "answer 14").size());

        PlatformManager.Login("", U, "OnLogin");
        idle();
        PlatformManager.CommitExtendData(String.format(role, "1001"));
        idle();
        // A new Login lets the same role be uploaded again.
        assertEquals(2, sdk("SYSDKPlatform", "setRoleInfo").size());
    }

    @Test public void exit() throws Exception {
        Activity game = AppStartTest.startGame(null);
        PlatformManager.Exit();
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        assertFalse(game.isFinishing());
        // Nothing closes until the positive button is pressed; then the SDK is released and the
        // game activity finishes.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(confirm.isShowing());
        assertEquals(1, sdk("SYSDK", "release").size());
        assertTrue(game.isFinishing());
    }

    @Test public void memberCenter() throws Exception {
        Activity game = AppStartTest.startGame(null);
        PlatformManager.EnterMemberCenter(U, "OnMember");
        Intent mail = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The callback's JSON is forwarded unchanged to OnChannelEnterMemberBack.
        PlatformManager.OnEnterMemberCallback("{}");
        assertEquals("OnChannelEnterMemberBack {}", sent().get(0));
    }

    /**
     * Native graphics mode is used so that drawing and PNG encoding actually run.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test public void screenshotShareAndGetters() throws Exception {
        Activity game = AppStartTest.startGame(null);
        PlatformGooglePlay channel = (PlatformGooglePlay) PlatformManager.mPlatform;
        // Screenshot returns a file URI string; the file must be a .png directly inside the
        // activity's files directory.
        File png = new File(new URI(channel.Screenshot(game)));
        assertEquals(game.getFilesDir(), png.getParentFile());
        assertTrue(png.getName().endsWith(".png"));
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(png)) { assertEquals(4, in.read(head)); }
        // ISO-8859-1 maps each byte to one char, so the first four bytes can be compared with the
        // start of the PNG signature.
        assertEquals("\u0089PNG", new String(head, "ISO-8859-1"));

        channel.share();
        // share logs doShare with 100 under SYSDKShare at once; the expected share text is logged
        // under the Unity tag only after idle.
        assertEquals(1, sdk("SYSDKShare", "doShare 100").size());
        idle();
        assertEquals(1, sdk("Unity", "文字内容").size());

        // After startGame alone, these getters give 0, "0" and null.
        assertEquals(0, PlatformManager.GetAccessTokenLiveTime());
        assertEquals("0", PlatformManager.GetChannelID());
        assertNull(PlatformManager.GetPlatform());
    }

    @Test public void platfromTestLoadsWhenTheAssetNamesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "channel.apk");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(apk))) {
            z.putNextEntry(new ZipEntry("assets/channel_class_name.txt"));
            // The asset holds the channel class name that the game start loads instead of the
            // default channel.
            z.write("com.RalroVio.ZhangMen.PlatfromTest".getBytes());
        }
        app.getAssets().addAssetPath(apk.getPath()); // its asset wins over the package's
        ActivityController<UnityPlayerNativeActivity> c = game().setup();
        assertTrue(PlatformManager.mPlatform instanceof PlatfromTest);
        PlatformManager.Register(U, "OnRegister");
        PlatformManager.Login("", U, "OnLogin");
        PlatformManager.LoginOut(U, "OnLoginOut");
        PlatformManager.Pay("{}", U, "OnPay");
        PlatformManager.CommitExtendData("{}");
        PlatformManager.ShowFloatingWindow();
        PlatformManager.HideFloatingWindow();
        // newIntent reaches PlatfromTest as HandleIntent. Each call and lifecycle step must log
        // "PlatfromTest.<name>" under the Unity tag, while nothing goes through UnitySendMessage.
        c.newIntent(new Intent()).pause().stop().restart().destroy();
        idle();
        for (String m : new String[] {"OnCreate", "OnStart", "OnResume", "Register", "Login", "LoginOut", "Pay",
                "CommitExtendData", "ShowFloatingWindow", "HideFloatingWindow", "HandleIntent", "OnPause", "OnStop",
                "OnRestart", "OnDestroy"})
            assertFalse(m, sdk("Unity", "PlatfromTest." + m).isEmpty());
        assertTrue(sent().isEmpty());
    }
}
