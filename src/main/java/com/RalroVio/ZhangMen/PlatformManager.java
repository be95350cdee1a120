/*
 * Bridges Unity-side calls and activity lifecycle events to one channel platform object chosen at
 * startup, and relays channel results back to Unity. Initialize reads a class name from an asset
 * and constructs that class. Every later call looks up the matching public method on that instance
 * by name and parameter types and invokes it. Initialize must run first: until it succeeds,
 * mPlatform is null and each forwarder does nothing. Lookup and invocation failures are printed
 * and swallowed, so callers never see an exception. The On...Callback methods push a string to the
 * Unity object WxPlatformEvt under a fixed method name.
 */
package com.RalroVio.ZhangMen;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class PlatformManager
{
    /**
     * The asset text is used directly as the fully qualified class name, so it must name a
     * loadable class with a usable constructor. Any failure here leaves mPlatform null.
     */
    public static void Initialize() {
        try {
            String className = WxAndroidLibs.ReadStringFromAssetsFile("channel_class_name.txt");
            Constructor[] cs = Class.forName(className).getDeclaredConstructors();
            Constructor c = null;
            // Stops at the first constructor with no parameters. If none exists, c ends as the
            // last one declared and the argument-less newInstance throws. If there are no
            // constructors at all, c stays null and setAccessible throws NullPointerException.
            // Both are caught below.
            for (int i = 0; i < cs.length; i++)
            {
                c = cs[i];
                if (c.getGenericParameterTypes().length == 0) break;
            }
            // Lets a non-public no-argument constructor be called.
            c.setAccessible(true);
            // The new instance is kept whatever its type; it need not extend PlatformBase, since
            // every later call goes by method name.
            mPlatform = c.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void OnCreate(Context context) {
        try {
            // Each forwarder below repeats this pattern: skip when no platform was built,
            // otherwise look up and invoke, with errors caught and printed.
            if (mPlatform != null) {
                // getMethod finds only public methods, including those inherited from
                // PlatformBase, so a platform's overrides must stay public.
                Method m = mPlatform.getClass().getMethod("OnCreate", Context.class);
                m.invoke(mPlatform, context);
            }
        } catch (Exception e) {
            // Exceptions thrown inside the platform method arrive wrapped in
            // InvocationTargetException and are printed here, not rethrown to the activity.
            e.printStackTrace();
        }
    }

    public static void OnDestroy(Context context) {
        try {
            if (mPlatform != null) {
                Method m = mPlatform.getClass().getMethod("OnDestroy", Context.class);
                m.invoke(mPlatform, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void OnPause(Context context) {
        try {
            if (mPlatform != null) {
                Method m = mPlatform.getClass().getMethod("OnPause", Context.class);
                m.invoke(mPlatform, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void OnStart(Context context) {
        try {
            if (mPlatform != null) {
                Method m = mPlatform.getClass().getMethod("OnStart", Context.class);
                m.invoke(mPlatform, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void OnResume(Context context) {
        try {
            if (mPlatform != null) {
                Method m = mPlatform.getClass().getMethod("OnResume", Context.class);
                m.invoke(mPlatform, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void OnRestart(Context context) {
        try {
            if (mPlatform != null) {
                Method m = mPlatform.getClass().getMethod("OnRestart", Context.class);
                m.invoke(mPlatform, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void OnStop(Context context) {
        try {
            if (mPlatform != null) {
                Method m = mPlatform.getClass().getMethod("OnStop", Context.class);
                m.invoke(mPlatform, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void HandleIntent(Intent intent) {
        try {
            if (mPlatform != null) {
                Method m = mPlatform.getClass().getMethod("HandleIntent", Intent.class);
                m.invoke(mPlatform, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void OnActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (mPlatform != null) {
                // Primitive parameters must be named as int.class; invoke unboxes the boxed
                // request and result codes.
                Method m = mPlatform.getClass().getMethod("OnActivityResult", int.class, int.class, Intent.class);
                m.invoke(mPlatform, requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void OnConfigurationChanged(Configuration config) {
        try {
            if (mPlatform != null) {
                Method m = mPlatform.getClass().getMethod("OnConfigurationChanged", Configuration.class);
                m.invoke(mPlatform, config);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void Register(String gameObjName, String callBackMethod) {
        try {
            if (mPlatform != null) {
                // gameObjName and callBackMethod are ignored; only the no-argument Register is
                // looked up.
                Method m = mPlatform.getClass().getMethod("Register");
                m.invoke(mPlatform);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void SelectServer(String gameObjName, String callBackMethod) {
        try {
            if (mPlatform != null) {
                Method m = mPlatform.getClass().getMethod("SelectServer");
                m.invoke(mPlatform);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void CheckServer(String gameObjName, String callBackMethod) {
        try {
            if (mPlatform != null) {
                Method m = mPlatform.getClass().getMethod("CheckServer");
                m.invoke(mPlatform);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void EnterMemberCenter(String gameObjName, String callBackMethod) {
        try {
            if (mPlatform != null) {
                Method m = mPlatform.getClass().getMethod("EnterMemberCenter");
                m.invoke(mPlatform);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Invokes the platform getter and discards its value; the String-returning overload further
     * down is the one that hands the id back.
     */
    public static void GetChannelID(String gameObjName, String callBackMethod) {
        try {
            if (mPlatform != null) {
                Method m = mPlatform.getClass().getMethod("GetChannelID");
                m.invoke(mPlatform);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void Login(String json, String gameObjName, String callBackMethod) {
        try {
            if (mPlatform != null) {
                Method m = mPlatform.getClass().getMethod("Login", String.class);
                // Passes the JSON unchanged; as in the other Unity-facing forwarders, the game
                // object and callback names are dropped.
                m.invoke(mPlatform, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void LoginOut(String gameObjName, String callBackMethod) {
        try {
            if (mPlatform != null) {
                Method m = mPlatform.getClass().getMethod("LoginOut");
                m.invoke(mPlatform);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void SwitchAccount(String gameObjName, String callBackMethod) {
        try {
            if (mPlatform != null) {
                // PlatformBase declares no SwitchAccount, so this works only when the loaded class
                // declares a public no-argument one. Otherwise NoSuchMethodException is caught and
                // printed.
                Method m = mPlatform.getClass().getMethod("SwitchAccount");
                m.invoke(mPlatform);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void Pay(String json, String gameObjName, String callBackMethod) {
        try {
            if (mPlatform != null) {
                Method m = mPlatform.getClass().getMethod("Pay", String.class);
                // The JSON is handed over as is; its fields are read only by the platform class.
                m.invoke(mPlatform, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void CommitExtendData(String json) {
        try {
            if (mPlatform != null) {
                Method m = mPlatform.getClass().getMethod("CommitExtendData", String.class);
                m.invoke(mPlatform, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void ShareFacebook(String json) {
        try {
            if (mPlatform != null) {
                Method m = mPlatform.getClass().getMethod("ShareFacebook", String.class);
                m.invoke(mPlatform, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void ShowFloatingWindow(){
        try {
            if(mPlatform != null){
                Method m = mPlatform.getClass().getMethod("ShowFloatingWindow");
                m.invoke(mPlatform);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void HideFloatingWindow(){
        try {
            if(mPlatform != null){
                Method m = mPlatform.getClass().getMethod("HideFloatingWindow");
                m.invoke(mPlatform);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void Exit() {
        try {
            if(mPlatform != null){
                Method m = mPlatform.getClass().getMethod("Exit");
                m.invoke(mPlatform);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void RefreshAccessToken() {
        try {
            if(mPlatform != null){
                Method m = mPlatform.getClass().getMethod("RefreshAccessToken");
                m.invoke(mPlatform);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int GetAccessTokenLiveTime() {
        int value = 0;
        try {
            if (mPlatform != null) {
                Method m = mPlatform.getClass().getMethod("GetAccessTokenLiveTime");
                // invoke returns a boxed value that this cast unboxes. A platform keeping the base
                // default yields 0, as do a null platform and any failure, including a non-Integer
                // result.
                value = (int) m.invoke(mPlatform);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Gives the channel's id as text. Any failure is caught and yields null.
     */
    public static String GetChannelID() {
        String value = null;
        try {
            if (mPlatform != null) {
                Method m = mPlatform.getClass().getMethod("GetChannelID");
                // String.valueOf turns the boxed id into text: an id of 12 becomes "12", and the
                // base default becomes "0".
                value = String.valueOf(m.invoke(mPlatform));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String GetPlatform() {
        String value = null;
        try {
            if (mPlatform != null) {
                Method m = mPlatform.getClass().getMethod("GetPlatform");
                // A non-String result makes the cast throw, which is caught and leaves null; the
                // base default also gives null.
                value = (String) m.invoke(mPlatform);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void OnLoginCallback(String json) {
        // Delivers json as the string argument of OnChannelLoginBack on the Unity object
        // WxPlatformEvt. The other sending callbacks follow the same pattern with their own method
        // names.
        UnityPlayer.UnitySendMessage("WxPlatformEvt", "OnChannelLoginBack", json);
    }

    public static void OnLoginOutCallback(String json) {
        UnityPlayer.UnitySendMessage("WxPlatformEvt", "OnChannelLoginOutBack", json);
    }

    public static void OnPayCallback(String json) {
        UnityPlayer.UnitySendMessage("WxPlatformEvt", "OnChannelPayResult", json);
    }

    public static void OnSelectServerCallback(String json) {
        UnityPlayer.UnitySendMessage("WxPlatformEvt", "OnSelectServer", json);
    }

    public static void OnCheckServerCallback(String json) {
        UnityPlayer.UnitySendMessage("WxPlatformEvt", "OnCheckServer", json);
    }

    public static void OnEnterMemberCallback(String json) {
        UnityPlayer.UnitySendMessage("WxPlatformEvt", "OnChannelEnterMemberBack", json);
    }

    public static void OnGetChannelIDCallback(String channelID) {
        UnityPlayer.UnitySendMessage("WxPlatformEvt", "OnGetChannelIDCallback", channelID);
    }

    public static void OnRegisterCallback(String json) {
    }

    public static void OnSwitchAccountCallback(String json) {
        UnityPlayer.UnitySendMessage("WxPlatformEvt", "OnChannelSwitchAccountBack", json);
    }

    public static void OnQueryUserInfoCallback(String json) {
    }

    /**
     * Typed as Object, so the forwarders reach its methods by reflection rather than through
     * PlatformBase. It is static and package-private, and only Initialize assigns it.
     */
    static Object mPlatform;
}
