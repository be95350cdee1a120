/*
 * Connects the game's platform layer to a third-party SDK. OnCreate initializes the SDK and
 * registers a listener that turns its numbered callback codes into PlatformMsgParser messages for
 * PlatformManager's login, logout and pay callbacks. The activity lifecycle hooks are passed on to
 * SPluginWrapper. Login requests are dropped until the SDK reports code 1, and a cached login
 * result is replayed instead of asking the SDK again. Pay records the pending order and shows a
 * blocking spinner until code 7 or 8 clears it. Role info goes to the SDK once per login, and that
 * upload also starts an anti-addiction query.
 */
package com.seltetro.jhbtl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;

import com.RalroVio.ZhangMen.PlatformBase;
import com.RalroVio.ZhangMen.PlatformManager;
import com.RalroVio.ZhangMen.PlatformMsgParser;
import com.sy.framework.SPluginWrapper;
import com.sy.framework.SYSDK;
import com.sy.framework.SYSDKListener;
import com.sy.framework.platform.SYSDKPlatform;
import com.sy.framework.share.SYSDKShare;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Extends PlatformBase and uses the inherited mActivity for every UI-thread post, dialog and SDK
 * init call, so that field must be set before OnCreate reaches initHeiTaoSdk.
 */
public class PlatformGooglePlay extends PlatformBase{



    static final int RC_REQUEST =	10001;
    static int RC_SIGN_IN =		990625;

    //Unity唤醒锁
    private PowerManager.WakeLock mWakeLock = null;

    //唤醒Unity
    public void AcquireWakeLock()
    {
        try {
            // The null check means repeated calls hold at most one lock. ReleaseWakeLock nulls the
            // field so that a later call can acquire a new lock.
            if(null == mWakeLock) {
                PowerManager pm = (PowerManager)mActivity.getSystemService( Context.POWER_SERVICE );
                // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright while held. OnCreate
                // acquires it and OnDestroy releases it.
                mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "PlatformGooglePlay m_wakeLock!" );
                mWakeLock.acquire();
            }
        }
        catch(Exception e) {
            // Any exception is only logged, so the caller cannot tell that the screen-on lock is
            // missing.
            Log.e("Unity", "AcquireWakeLock Failed!");
        }
    }

    //释放唤醒
    public void ReleaseWakeLock()
    {
        try {
            if(null != mWakeLock) {
                mWakeLock.release();
                // Nulling after release keeps a second ReleaseWakeLock call from releasing the
                // same lock twice.
                mWakeLock = null;
            }
        }
        catch(Exception e) {
            Log.e("Unity", "ReleaseWakeLock Failed!");
        }
    }


    /**
     * Maps an SDK login result to the game's login message: userId becomes openId, token becomes
     * accessToken, and platformId is written under both _extrakey1 and extrakey1. It runs for SDK
     * callback code 3 and again when Login replays the cached _loginResult.
     */
    void onHTLoginOk(Map<String, String>  pResult)
    {
        // Re-arms the role-info gate, so the next CommitExtendDataOld after this login uploads
        // role info again.
        _bShouldCommitRoleInfo = true;
        final String openId = pResult.get("userId");
        final String token = pResult.get("token");
        final String extrakey1 = pResult.get("platformId");

        PlatformMsgParser pmp = new PlatformMsgParser();
        Log.e("Unity", "========onHTLoginOkResult==Success======:");

        pmp.WriteValue("ErrCode","Success");
        pmp.WriteValue("platform",  "HeiTao");
        pmp.WriteValue("accessToken", token);

        pmp.WriteValue("openId", openId);

        pmp.WriteValue("_extrakey1", extrakey1);
        pmp.WriteValue("extrakey1", extrakey1);

        // Login sets _isSwitchAccount just before doAccountSwitch. Only in that case does the
        // message carry extrakey3 = "switch"; otherwise the key is absent.
        if(_isSwitchAccount){
            Log.e("Unity", "extrakey3:switch");
            pmp.WriteValue("extrakey3", "switch");
        }
        else{
            Log.e("Unity", "extrakey3:false");
        }

        Log.e("Unity", "openId:" + openId);
        Log.e("Unity", "platformId:" + extrakey1);
        PlatformManager.OnLoginCallback(pmp.Serialize());

        // Cleared after the callback, so only the first login following a switch request carries
        // the switch marker.
        _isSwitchAccount = false;
    }

    void onHTLoginFailed(Map<String, String> map)
    {
        // A login failure reaches the game through the login callback with ErrCode "Failed".
        PlatformMsgParser pmp = new PlatformMsgParser();
        pmp.WriteValue("ErrCode", "Failed");
        PlatformManager.OnLoginCallback(pmp.Serialize());
    }

    public void OnCreate(Context ctx)
    {
        // _ctx is stored first because showMSGDialog and showMSGDialog2 build their AlertDialogs
        // from it.
        _ctx = ctx;
        super.OnCreate(ctx);


        Log.e("Unity", "PlatformGooglePlay OnCreate");
        // Static, so it points at the most recently created instance.
        mInstance = this;

        // SDK setup runs before the wake lock is taken. Login stays a no-op until the listener
        // registered here reports code 1.
        initHeiTaoSdk();

        AcquireWakeLock();
    }

    boolean mIsGooglePlay = false;
    boolean mIsGuest = false;
    boolean mIsFacebook = false;
    /**
     * Price of the pending payment, parsed in Pay and reset to zero by OnPaySuccess and
     * OnPayFailed.
     */
    float mLastPrice = 0.00f;

    /**
     * Called on SDK code 1. Until then Login returns early, so a Login made before init is
     * dropped, not queued.
     */
    public void onHeiTaoSdkInit(){
        _isSdkInitFinished = true;
    }

    /**
     * Passes an int level straight to the SDK. Unlike onLevelUpString, an exception from the SDK
     * call reaches the caller.
     */
    public void onLevelUp(int level)
    {
        Log.e("Unity", "调用了 onLevelUp");
        SYSDKPlatform.getInstance().onRoleLevelUpgrade(level);
    }

    /**
     * Converts the level text with Integer.parseInt, for example "12" becomes 12, and reports it
     * to the SDK. An exception thrown by the SDK call is only logged.
     */
    public void onLevelUpString(String levels) {
        Log.e("Unity", "调用了 onLevelUpString:" + levels);
        int level = Integer.parseInt(levels);
        try
        {
            SYSDKPlatform.getInstance().onRoleLevelUpgrade(level);
        }catch (Exception e){
            Log.e("Unity", e.toString());
        }

        Log.e("Unity", "调用了 onLevelUpString end :" + level);
    }

    public void Login(final String pf)
    {
        // Static counter of every Login call, including dropped ones. It only appears in the log.
        _loginCount++;
        Log.e("Unity", "Login is Call:" + _loginCount + "platform:" + pf);

        // Before init finishes the request ends here with no login callback to the game.
        if(!_isSdkInitFinished){
            return;
        }

        if(pf.equals("ChangeAccount")){
            Log.e("Unity", "platform == ChangeAccount");
        }
        else{
            Log.e("Unity", "platform != ChangeAccount");
        }

        // A login already cached from SDK callback code 3 is replayed without asking the SDK
        // again. Only "ChangeAccount" bypasses the replay. SDK callback code 5 (the account logged
        // out) clears _loginResult, so a later plain Login asks the SDK again.
        if(_loginResult != null && pf.equals("ChangeAccount") == false)
        {
            onHTLoginOk(_loginResult);
            return;
        }

        Log.e("Unity", "login--------s-----------");
        // The SDK calls are posted to the UI thread, so Login returns before the SDK starts. The
        // outcome arrives later through listener code 3 or 4.
        mActivity.runOnUiThread( new Runnable() 	{

            public void run() 		{
                Log.e("Unity", "start doLogin");

                // A switch happens only when the SDK is already logged in and pf is
                // "ChangeAccount". A "ChangeAccount" while logged out falls back to doLogin with
                // _isSwitchAccount left false, so no switch marker is sent.
                if(SYSDKPlatform.getInstance().isLogined() && pf.equals("ChangeAccount"))
                {
                    Log.e("Unity", "已登录 切换账号");
                    _isSwitchAccount = true;
                    SYSDKPlatform.getInstance().doAccountSwitch();
                }
                else{
                    Log.e("Unity", "未登录 第一次登录");
                    SYSDKPlatform.getInstance().doLogin();
                }
                Log.e("Unity", "end doLogin");
            }
        }
        );

        Log.e("Unity", "login--------e-----------");
    }

    /**
     * Static guard that pairs StartWaiting with StopWaiting so that at most one spinner is managed
     * at a time.
     */
    static boolean mIsWaiting;
    boolean mIsIPADone = false;
    boolean mIsStartPayOnIPADone = false;
    boolean mIsStartUpingPayOnIPA = false;
    boolean mIsPaySuccess = false;

    /**
     * Both values are written into the pay success message. Pay and both result handlers clear
     * them.
     */
    String mPurchaseData;
    String mDataSignature;

    Map<String, String> mResultDetails;

    /**
     * Pending-order state set in Pay. mLastCustomInfo and mLastOrderId both hold the request's
     * orderId.
     */
    String mLastPayId;
    String mLastCustomInfo;
    String mLastOrderId;

    static int _loginCount = 0;
    static PlatformGooglePlay mInstance;

    /**
     * Runs on SDK code 5 after the cached login is cleared, and reports Success to the game's
     * logout callback. It does not touch _loginResult itself.
     */
    public void LoginOut() {

        Log.e("Unity", "登出LoginOut");
        // The only place in this class that assigns these account-type flags.
        mIsGooglePlay = false;
        mIsFacebook = false;
        mIsGuest = false;

        PlatformMsgParser pmp = new PlatformMsgParser();
        pmp.WriteValue("ErrCode","Success");
        PlatformManager.OnLoginOutCallback(pmp.Serialize());
    }

    public void Register() {
    }

    public void OnStart(Context ctx)
    {
        SPluginWrapper.onStart();
    }

    public void QueryUserInfo(String pKey){
    }

    public void ShowFloatingWindow(){
    }

    public void HideFloatingWindow(){
    }

    /**
     * new Handler() binds to the looper of the thread that constructs this object. StartWaiting's
     * 120-second timeout therefore runs on that thread.
     */
    Handler mHandler = new Handler();

    /**
     * Timeout task that StartWaiting posts and StopWaiting removes.
     */
    Runnable mRunnable;

    /**
     * Only posts the exit request. The activity is finished from the listener: on code 9 directly,
     * or on code 10 after the player confirms in showMSGDialog2.
     */
    public void Exit(){
        mActivity.runOnUiThread( (new Runnable() 		{
            public void run(){
                SYSDKPlatform.getInstance().doExit();
            }
        }) );
        Log.e("Unity", "exittest....");

    }


    /**
     * Passes destroy to the plugin first, then cancels any spinner still open for this activity
     * and releases the wake lock.
     */
    public void OnDestroy(Context ctx){
        Log.e("Unity", "OnDestroy....");

        SPluginWrapper.onDestroy();

        if(null != mAutoLoginWaitingDlg)
        {
            mAutoLoginWaitingDlg.cancel();
            mAutoLoginWaitingDlg = null;
        }

        ReleaseWakeLock();


    }

    /**
     * Static spinner shown by StartWaiting during a payment and dismissed by StopWaiting or
     * OnDestroy.
     */
    public static ProgressDialog mAutoLoginWaitingDlg;

    /**
     * One-shot per instance. The flag is set before the query, so a failed query (code 14) is
     * never retried. Codes 13 and 14 are only logged.
     */
    public void checkAntiCm(){
        Log.e("Unity", "调用了 checkAntiCm");
        if(_finishCheckAntiCm){
            return;
        }

        _finishCheckAntiCm = true;

        SYSDKPlatform.getInstance().doAntiAddictionQuery();
    }
    /**
     * These hooks pass activity events unchanged to SPluginWrapper, so each must stay wired to the
     * activity's matching callback.
     */
    public void OnPause(Context ctx){
        SPluginWrapper.onPause();
    }
    public void OnResume(Context ctx){
        SPluginWrapper.onResume();
    }
    public void OnRestart(Context ctx){
        SPluginWrapper.onRestart();
    }

    public void OnStop(Context ctx){
        SPluginWrapper.onStop();
    }

    //HeiTao new intent
    public void HandleIntent(Intent intent){
        SPluginWrapper.onNewIntent(intent);
    }

    public void onWindowFocusChanged(boolean hasFocus){
        SPluginWrapper.onWindowFocusChanged(hasFocus);
    }

    /**
     * Unlike the neighboring hooks this one is protected, so only subclasses or classes in this
     * package can call it.
     */
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        SPluginWrapper.onSaveInstanceState(savedInstanceState);
    }

    public void onBackPressed(){
        SPluginWrapper.onBackPressed();
    }

    /**
     * Builds an alert with a single dismiss button on _ctx. Like any dialog, it has to be shown on
     * the UI thread.
     */
    private void showMSGDialog(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(_ctx);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setCancelable(true);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Quit confirmation. The positive button releases the SDK before finishing the activity, the
     * same order as code 9. The negative button only dismisses, and the game continues.
     */
    private void showMSGDialog2(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(_ctx);
        builder.setTitle("退出游戏");
        builder.setMessage(msg);
        builder.setCancelable(true);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SYSDK.getInstance().release();
                mActivity.finish();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
        SPluginWrapper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only logs its argument, as a call test from the game side.
     */
    public void TestIntface(String params){
        Log.e("Unity", "=======Hei Tao TestIntface==========:" + params);
    }

    /**
     * Accepts two formats. In "ex:<event>,<param>" the text splits at the first comma, so
     * "ex:onLevelUpString,15" calls onLevelUpString("15") and "ex:a,b,c" yields event "a" with
     * param "b,c". Only onLevelUpString is acted on. Text not starting with "ex:" is treated as a
     * key-value message for CommitExtendDataOld.
     */
    public void CommitExtendData(final String datas)
    {
        if(datas.substring(0, 3).equals("ex:")){
            int fs = datas.indexOf(",");
            String eventName = datas.substring(3, fs);
            String param = datas.substring(fs + 1);
            Log.e("Unity", "=======CommitExtendDataEx==========:" + eventName + " " + param);

            if(eventName.equals("onLevelUpString"))
            {
                onLevelUpString(param);
            }
        }
        else{
            CommitExtendDataOld(datas);
        }


    }

    /**
     * Static, so the switch marker is shared by every instance.
     */
    static boolean _isSwitchAccount;
    /**
     * Gate for the once-per-login role upload. onHTLoginOk sets it and CommitExtendDataOld clears
     * it.
     */
    boolean _bShouldCommitRoleInfo = true;
    Context _ctx = null;
    /**
     * Last successful SDK login map. Code 3 sets it, code 5 clears it, and Login replays it.
     */
    public Map<String, String> _loginResult = null;
    public boolean _finishCheckAntiCm = false;
    /**
     * _isSdkInit stops initHeiTaoSdk from running twice. _isSdkInitFinished becomes true only on
     * SDK code 1.
     */
    boolean _isSdkInit = false;
    boolean _isSdkInitFinished = false;
    /**
     * The message is parsed twice: once on the calling thread to read scene, and again inside the
     * UI-thread runnable. A "levelUp" scene is handled before the role-info gate, so level reports
     * are not limited to once per login.
     */
    public void CommitExtendDataOld(final String datas)
    {

        Log.e("Unity", "=======Hei Tao CommitExtendData==========:" + datas);
        PlatformMsgParser pmp = new PlatformMsgParser();
        pmp.Parse(datas);

        final String scene = pmp.ReadValue("scene",null);
        final String roleLevel = pmp.ReadValue("roleLevel",null);
        if(scene.equals("levelUp")){
            Log.e("Unity", "CommitExtendDataOld levelUp:" + roleLevel);

            mActivity.runOnUiThread( new Runnable() {

                @Override
                public void run() {
                    onLevelUpString(roleLevel);
                }
            });
            return;
        }


        if(_bShouldCommitRoleInfo == false){
            Log.e("Unity", "_bShouldCommitRoleInfo == false and return");
            return;
        }

        // Cleared before posting, so a second call made before the runnable runs is already
        // rejected. Because an empty roleId does not restore the flag, later commits in the same
        // login are also skipped until the next onHTLoginOk.
        _bShouldCommitRoleInfo = false;

        mActivity.runOnUiThread( new Runnable() {

            @Override
            public void run() {
                PlatformMsgParser pmp = new PlatformMsgParser();
                pmp.Parse(datas);

                pmp.ReadValue("scene",null);
                final String roleId = pmp.ReadValue("roleId", null);
                final String roleName = pmp.ReadValue("roleName", null);
                final String roleLevel = pmp.ReadValue("roleLevel", null);
                final String zoneId = pmp.ReadValue("zoneId", null);
                final String zoneName = pmp.ReadValue("zoneName", null);
                pmp.ReadValue("roleCTime", null);
                pmp.ReadValue("roleLevelMTime", null);
                final String balance = pmp.ReadValue("balance",null);
                final String vip = pmp.ReadValue("vip", null);
                // Reads the key "partyname" in lower case, while onSetRoleInfo and Pay read
                // "partyName". The game must use this spelling here.
                final String partyName = pmp.ReadValue("partyname",null);


                // A roleId of "" or "0" means no character exists yet. The upload and the
                // anti-addiction query are both skipped.
                if(roleId.isEmpty() || roleId.equals("0")){
                    Log.e("Unity", "尚未创建角色，不需要上传角色信息");
                    return;
                }

                Log.e("Unity", "=======Hei Tao set Role Info==========:");
                Map<String, String> map = new HashMap<String, String>();
                map.put("roleId", roleId);
                map.put("roleName", roleName);
                map.put("zoneId", zoneId);
                map.put("zoneName", zoneName);
                map.put("partyName", partyName);
                map.put("roleLevel", roleLevel);
                map.put("roleVipLevel", vip);
                map.put("balance", balance);
                // Every upload sends isNewRole as "0".
                map.put("isNewRole", "0");

                SYSDKPlatform.getInstance().setRoleInfo(map);

                // Runs only after a real role was sent, so the anti-addiction query follows the
                // first role upload of this instance.
                checkAntiCm();
            }
        });
    }

    /**
     * Uses the same field mapping as CommitExtendDataOld, but runs on every call with no
     * once-per-login gate and no anti-addiction query.
     */
    public void onSetRoleInfo(final String payInfo)
    {
        mActivity.runOnUiThread( new Runnable() {

            @Override
            public void run() {

                Log.e("Unity", "=======Hei Tao onSetRoleInfo==========:" + payInfo);
                PlatformMsgParser pmp = new PlatformMsgParser();
                pmp.Parse(payInfo);

                final String serverId = pmp.ReadValue("zoneId",null); // 服务器ID
                final String roleName = pmp.ReadValue("roleName",null);
                final String cpId = pmp.ReadValue("roleId",null);

                final String lvl = pmp.ReadValue("roleLevel",null);
                final String balance = pmp.ReadValue("balance",null);
                final String vip = pmp.ReadValue("vip",null);
                final String partyName = pmp.ReadValue("partyName",null);
                final String serverName = pmp.ReadValue("zoneName",null);
                pmp.ReadValue("openId",null);

                Log.e("Unity", "=======Hei Tao set Role Info==========:");
                Map<String, String> map = new HashMap<String, String>();
                map.put("roleId", cpId);
                map.put("roleName", roleName);
                map.put("zoneId", serverId);
                map.put("zoneName", serverName);
                map.put("partyName", partyName);
                map.put("roleLevel", lvl);
                map.put("roleVipLevel", vip);
                map.put("balance", balance);
                map.put("isNewRole", "0");

                SYSDKPlatform.getInstance().setRoleInfo(map);
            }
        });
    }

    /**
     * The whole request is parsed and sent on the UI thread. The SDK map combines product fields
     * with the player's role fields.
     */
    public void Pay(final String payInfo)
    {
        mActivity.runOnUiThread( new Runnable() {

            @Override
            public void run() {
                Log.e("Unity", "=======Hei Tao Pay==========:" + payInfo);
                PlatformMsgParser pmp = new PlatformMsgParser();
                pmp.Parse(payInfo);

                final String serverId = pmp.ReadValue("zoneId",null); // 服务器ID
                final String orderSn = pmp.ReadValue("orderId",null); // 订单号
                final String price = pmp.ReadValue("price",null);
                final String productName = pmp.ReadValue("name",null);
                final String productDesc = pmp.ReadValue("desc",null);
                pmp.ReadValue("icon",null);
                final String roleName = pmp.ReadValue("roleName",null);
                final String cpId = pmp.ReadValue("roleId",null); // 角色ID
                final String lvl = pmp.ReadValue("roleLevel",null);
                pmp.ReadValue("customInfo",null);
                pmp.ReadValue("payAddr",null);
                final String balance = pmp.ReadValue("balance",null);
                final String vip = pmp.ReadValue("vip",null);
                final String partyName = pmp.ReadValue("partyName",null);
                final String serverName = pmp.ReadValue("zoneName",null);
                pmp.ReadValue("openId",null);

                final String payId = pmp.ReadValue("payId",null); // 商品ID
                pmp.ReadValue("signMD5",null);
                pmp.ReadValue("payTime",null);
                pmp.ReadValue("orderNum",null);

                Log.e("Unity", "=======Hei Tao set Role Info==========:");
                Map<String, String> rmap = new HashMap<String, String>();
                rmap.put("roleId", cpId);
                rmap.put("roleName", roleName);
                rmap.put("zoneId", serverId);
                rmap.put("zoneName", serverName);
                rmap.put("partyName", partyName);
                rmap.put("roleLevel", lvl);
                rmap.put("roleVipLevel", vip);
                rmap.put("balance", balance);
                rmap.put("isNewRole", "0");

                Map<String, String> pmap = new HashMap<String, String>();
                pmap.put("productId", payId);
                pmap.put("productName", productName);
                pmap.put("productDesc", productDesc);
                pmap.put("productPrice", price);
                // Every product is sent with a count of 1, a type of 0 and the same coin name and
                // rate constants. The game's orderId travels in extendInfo.
                pmap.put("productCount", "1");
                pmap.put("productType", "0");
                pmap.put("coinName", "元宝");
                pmap.put("coinRate", "300");
                pmap.put("extendInfo", orderSn);

                pmap.put("roleId", cpId);
                pmap.put("roleName", roleName);
                pmap.put("zoneId", serverId);
                pmap.put("zoneName", serverName);
                pmap.put("partyName", partyName);
                pmap.put("roleLevel", lvl);
                pmap.put("roleVipLevel", vip);
                pmap.put("balance", balance);

                Log.e("Unity", "=======Hei Tao do Pay ==========:");

                SYSDKPlatform.getInstance().doPay(pmap);

                // Clears any leftover success data from an earlier payment before recording the
                // new pending order.
                mIsPaySuccess = false;
                mPurchaseData = null;
                mDataSignature = null;

                Log.e("Unity", "StartPay:" + payId);
                mLastPayId = payId;
                mLastCustomInfo = orderSn;
                // Float.parseFloat turns a price such as "6.00" into 6.0f. The value is only
                // stored.
                mLastPrice = Float.parseFloat(price);
                mLastOrderId = orderSn;

                // Blocks input with the spinner until code 7 or 8 calls OnPaySuccess or
                // OnPayFailed.
                StartWaiting();
            }
        });
    }

    /**
     * Runs on SDK code 8. It clears all pending-order state and hides the spinner before reporting
     * Failed to the game.
     */
    public void OnPayFailed()
    {
        Log.e("Unity", "========OnPayFailed====:");
        mLastCustomInfo = null;
        mLastPayId = null;
        mIsPaySuccess = false;
        mPurchaseData = null;
        mDataSignature = null;
        mLastPrice = 0.00f;
        mLastOrderId = null;

        StopWaiting();
        PlatformMsgParser pmp = new PlatformMsgParser();
        pmp.WriteValue("ErrCode", "Failed");
        PlatformManager.OnPayCallback(pmp.Serialize());
    }

    /**
     * Runs on SDK code 7. DataSignature and PurchaseData are serialized before the fields are
     * cleared, so the message carries the values held at callback time.
     */
    void OnPaySuccess(){

        Log.e("Unity", "========OnPaySuccess====:");
        Log.e("Unity", "========OnPaySuccess====mDataSignature!=null&&mPurchaseData!=null:");
        mLastCustomInfo = null;
        mLastPayId = null;

        StopWaiting();

        PlatformMsgParser pmp = new PlatformMsgParser();
        pmp.WriteValue("ErrCode","Success");
        pmp.WriteValue("DataSignature", mDataSignature);
        pmp.WriteValue("PurchaseData", mPurchaseData);

        PlatformManager.OnPayCallback(pmp.Serialize());
        mLastPrice = 0.00f;
        mLastOrderId = null;
        mIsPaySuccess = false;
        mPurchaseData = null;
        mDataSignature = null;
    }

    public void OnConfigurationChanged(Configuration newConfig){
        SPluginWrapper.onConfigurationChanged(newConfig);
    }



    /**
     * Grabs the root view's drawing cache and writes it as a PNG named "screenshot" plus the
     * current milliseconds into the app's internal files directory. It returns a file: URI string.
     * PNG is lossless, so the quality value 100 has no effect.
     */
    public String Screenshot(Activity activity)
    {
        View view = activity.getWindow().getDecorView().findViewById(android.R.id.content).getRootView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap bitmap = view.getDrawingCache(true);
        String fileName = "screenshot" + System.currentTimeMillis() + ".png";
        String fileUri = null;
        try {
            File file =  new File(activity.getFilesDir(), fileName);
            file.createNewFile();
            // fileUri is assigned right after creation. An IOException before this point returns
            // null, but one during writing still returns the URI.
            fileUri = file.toURI().toString();

            OutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        // Turning the cache off lets the view drop its cached bitmap. By this point the PNG has
        // already been written.
        view.setDrawingCacheEnabled(false);
        return fileUri;
    }

    /**
     * Opens an email compose intent (ACTION_SEND, text/plain) with a support recipient, a subject
     * and a body template that includes the device model and OS release.
     */
    public void EnterMemberCenter()
    {
        String osVersion = Build.VERSION.RELEASE;
        String deviceModel = Build.MODEL;
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("text/plain");
        String supportAddress = "support@company.example";
        String subject = "소년 강호전 문의사항";
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{supportAddress});
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        email.putExtra(Intent.EXTRA_TEXT, "회원번호 : \n 기기명 : "+ deviceModel + "\n OS : " + osVersion +"\n 문의내용 : ");
        mActivity.startActivity(email);
    }


    /**
     * Posts the 120000 ms (two-minute) timeout, then shows the spinner on the UI thread.
     * mIsWaiting becomes true only when that runnable runs.
     */
    public void StartWaiting()
    {
        if(mIsWaiting)
            return;

        mHandler.postDelayed(mRunnable, 120000);

        mActivity.runOnUiThread( (new Runnable() 		{
            public void run() 		{


                mIsWaiting = true;

                mAutoLoginWaitingDlg = new ProgressDialog(mActivity);
                mAutoLoginWaitingDlg.setTitle("waiting...");
                mAutoLoginWaitingDlg.setCancelable(false);
                // Neither the back key nor an outside touch dismisses it. Only StopWaiting or
                // OnDestroy in this class close it.
                mAutoLoginWaitingDlg.setCanceledOnTouchOutside(false);
                mAutoLoginWaitingDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mAutoLoginWaitingDlg.show();

            }
        }));
    }

    /**
     * Removes the timeout right away and again on the UI thread, then dismisses the spinner if it
     * is showing and clears mIsWaiting.
     */
    public void StopWaiting()
    {
        if(!mIsWaiting) {
            return;
        }

        mHandler.removeCallbacks(mRunnable);

        mActivity.runOnUiThread( (new Runnable() 		{
            public void run() 		{


                if( (null != mAutoLoginWaitingDlg) && mAutoLoginWaitingDlg.isShowing()) {
                    mAutoLoginWaitingDlg.dismiss();
                }

                mIsWaiting = false;

                mHandler.removeCallbacks(mRunnable);
            }
        }));
    }



    /**
     * Order of setup: share listener, debug off, SDK init with the app info, then the platform
     * listener. That listener is the single point where login, logout, pay and exit results enter
     * this class.
     */
    private void initHeiTaoSdk(){
        Log.e("Unity", "initHeiTaoSdk is Call");

        if(_isSdkInit){
            return;
        }

        _isSdkInit = true;

        Log.e("Unity", "Start HeiTao Sdk!");

        SYSDKShare.getInstance().setListener(new SYSDKListener() {
            @Override
            public void onCallBack(int code, Map<String, String> map) {
                // Share results (codes 0 and 1) are only logged.
                switch (code) {
                    case 0: // 分享成功
                        Log.d("Unity", "分享成功，socialId:" + Integer.parseInt(map.get("socialId")) + "\t" + map.toString());
                        break;
                    case 1: // 分享失败
                        Log.e("Unity", map.toString());
                        break;
                }
            }
        });
        // App info for SDK init. "direction" is passed as "1".
        Map<String, String> info = new HashMap<String, String>();
        info.put("name", "江湖不太冷");
        info.put("shortName", "jhbtl");
        info.put("direction", "1");

        // Debug mode is turned off before init.
        SYSDK.getInstance().setDebug(false);
        SYSDK.getInstance().init(mActivity, info);

        Log.e("Unity", "End HeiTao Sdk!");
        SYSDKPlatform.getInstance().setListener(new SYSDKListener() {

            @Override
            public void onCallBack(int code, Map<String, String> result) {
                String msg = null;
                switch (code) {

                    case 1: // 初始化成功回调
                        msg = "初始化成功回调";
                        Log.e("Unity", "HeiTao init ok 初始化成功回调!");
                        onHeiTaoSdkInit();
                        break;
                    case 2: // 初始化失败回调
                        msg = "初始化失败回调";
                        break;
                    case 3: // 登录成功回调
                        msg = "登录成功回调";
                        // Cached before onHTLoginOk so that later Login calls can replay it
                        // without the SDK.
                        _loginResult = result;
                        onHTLoginOk(_loginResult);
                        Log.e("Unity", "HeiTao Login Success 登录成功回调!");
                        break;
                    case 4: // 登录失败回调
                        msg = "登录失败回调";
                        onHTLoginFailed(result);
                        Log.e("Unity", "HeiTao Login Failed 登录失败回调!");
                        break;
                    case 5: // 账号注销成功回调
                        msg = "账号注销成功回调";
                        //触发登出回调
                        _loginResult = null;
                        LoginOut();
                        break;
                    case 6: // 帐号切换失败回调
                        msg = "帐号切换失败回调";
                        break;
                    case 7: // 支付成功回调
                        msg = "支付成功回调";
                        OnPaySuccess();
                        break;
                    case 8: // 支付失败回调
                        msg = "支付失败回调";
                        OnPayFailed();
                        break;
                    case 9: // 第三方平台退出，请直接退出游戏
                        msg = "第三方平台退出，请直接退出游戏";
                        Log.e("Unity", "第三方平台退出，请直接退出游戏!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                        // Releases the SDK before finishing the activity, as the quit dialog's
                        // positive button does.
                        SYSDK.getInstance().release();
                        mActivity.finish();
                        break;
                    case 10: // 游戏自己退出，请调起自己的退出框
                        msg = "确认退出游戏？";
                        Log.e("Unity", "游戏自己退出，请调起自己的退出框");
                        showMSGDialog2("确认退出游戏？");

                        break;
                    case 13: // 防沉迷查询成功回调
                        msg = "防成谜查询成功回调";
                        break;
                    case 14: // 防沉迷查询失败回调
                        msg = "防成谜查询失败回调";
                        break;
                    default:
                        break;
                }

                // Logged after every code. An unhandled code leaves msg null, and a null result is
                // logged as null.
                Log.e("Unity", "============HeiTao msg:" + msg + "\t result:" + (null == result ? null:result.toString()));
            }
        });
    }

    /**
     * Shares fixed placeholder text with request code 100. The outcome reaches the share listener
     * registered in initHeiTaoSdk.
     */
    public void share() {

        Map<String,Object> params = new HashMap<String,Object>();
        params.put("text","文字内容"); // 要分享的文字,取值为字符串
        params.put("title","标题<可选>"); // 分享的标题，取值为字符串
        params.put("description","描述<可选>"); // 描述，取值为字符串
        params.put("extend","扩展数据<可选>"); // 额外扩展数据，取值为字符串
        SYSDKShare.getInstance().doShare(params, 100);

    }

}
