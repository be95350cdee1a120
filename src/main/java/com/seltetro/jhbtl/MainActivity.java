/*
 * Launch activity that gathers four runtime permissions before handing off to the Unity player
 * activity. On API 23 and later, onCreate calls requestMultiPermissions, which asks only for what
 * getNoGrantedPermission reports as missing. The system answers in onRequestPermissionsResult,
 * which forwards to requestMultiResult; that either loops back into requestMultiPermissions or
 * starts the game. StartGameActivity copies the launch extras to the game activity and finishes
 * this one.
 */
package com.seltetro.jhbtl;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.RalroVio.ZhangMen.UnityPlayerNativeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback{

    private static final String TAG = "MainActivity";

    // 自定义申请的权限requestCode
    public static final int CODE_READ_EXTERNAL_STORAGE = 0;
    public static final int CODE_WRITE_EXTERNAL_STORAGE = 1;

    public static final int CODE_RECORD_AUDIO = 2;
    public static final int CODE_READ_PHONE_STATE = 3;

    // 需要用到的权限
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission
            .READ_EXTERNAL_STORAGE;
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission
            .WRITE_EXTERNAL_STORAGE;

    public static final String PERMISSION_RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;
    public static final String PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;

    public static final int CODE_MULTI_PERMISSION = 100;
    /**
     * Checked in this order by getNoGrantedPermission; every request in this class uses the single
     * code CODE_MULTI_PERMISSION.
     */
    private static final String[] requestPermissions = new String[]{
            PERMISSION_READ_EXTERNAL_STORAGE,
            PERMISSION_WRITE_EXTERNAL_STORAGE,
            PERMISSION_RECORD_AUDIO,
            PERMISSION_READ_PHONE_STATE
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runtime permission requests exist only from API 23 (M); below it the game starts at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestMultiPermissions();
        } else
         StartGameActivity();
    }


    /**
     * 首先会判断是否有下列的权限
     * {
     * PERMISSION_READ_EXTERNAL_STORAGE,
     * PERMISSION_WRITE_EXTERNAL_STORAGE,
     * PERMISSION_RECORD_AUDIO,
     * PERMISSION_READ_PHONE_STATE
     * }
     * 如果没有，那么会申请权限
     */
    void requestMultiPermissions() {
        List<String> noGrantedPermissionArr = getNoGrantedPermission(this);
        // Null means a permission check threw; nothing is requested and the game is not started
        // from here, so this activity stays on screen.
        if (noGrantedPermissionArr == null) return;
        if (noGrantedPermissionArr.size() > 0) {
            // Only the missing permissions are requested: with storage granted but audio and phone
            // state not, the array has two entries. The answer arrives later in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, noGrantedPermissionArr.toArray(new String[noGrantedPermissionArr.size()]), CODE_MULTI_PERMISSION);
        } else {
            // 已经同意过所有权限了，执行相关操作
            StartGameActivity();
        }
    }


    /**
     * 检查permissions中无权限的放到List<String>返回
     */
    public static ArrayList<String> getNoGrantedPermission(Activity activity) {
        ArrayList<String> needRequestPermissionList = new ArrayList<String>();
        for (int i = 0; i < requestPermissions.length; i++) {
            String permission = requestPermissions[i];
            int checkSelfPermission;
            try {
                // Any RuntimeException from a check discards the permissions already collected and
                // returns null.
                checkSelfPermission = ActivityCompat.checkSelfPermission(activity, permission);
            } catch (RuntimeException e) {
                return null;
            }
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                // Both branches add the permission, so the rationale answer does not change the
                // list.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    needRequestPermissionList.add(permission);
                } else {
                    needRequestPermissionList.add(permission);
                }
            }
        }
        return needRequestPermissionList;
    }

    /**
     * @api: 申请权限结果的回调函数
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        requestMultiResult(this, requestCode, permissions, grantResults);
    }


    /**
     * requestCode is not checked. A denial requests the still-missing permissions again while the
     * system would still ask the user about one of them; once all four are granted, or none can be
     * asked again (never ask again, or not grantable here), the game starts.
     */
    void requestMultiResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (activity == null)
            return;

        Map<String, Integer> perms = new HashMap<String, Integer>();
        ArrayList<String> notGranted = new ArrayList<String>();
        boolean canAskAgain = false;
        // permissions and grantResults are parallel arrays read with the same index.
        for (int i = 0; i < permissions.length; i++) {
            perms.put(permissions[i], grantResults[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permissions[i]);
                // True for any denied permission the system would still show a dialog for. With
                // audio denied normally and phone state denied with never ask again, this is true,
                // so another request follows.
                canAskAgain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }

        // With all four granted, notGranted is empty and the game starts. With one permission
        // denied permanently and no other askable one, canAskAgain stays false, so the game also
        // starts without it.
        if (notGranted.size() == 0 || !canAskAgain) {
            // All granted, or the system will not ask about the rest again: the game starts.
            StartGameActivity();
        } else {
            // Re-checks all four from scratch rather than reusing notGranted, so a permission
            // granted meanwhile is left out of the next request.
            requestMultiPermissions();
        }
    }


    private void StartGameActivity() {
        Intent i = new Intent(this, UnityPlayerNativeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // Extras that launched this activity are copied over so the game activity receives the
        // same launch arguments.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            i.putExtras(args);
        }

        startActivity(i);
        // Finishing removes this activity, so Back from the game does not return to it.
        finish();
    }
}
