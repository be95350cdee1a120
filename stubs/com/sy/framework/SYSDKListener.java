/*
 * Stand-in for the login/pay SDK's answer callback (com.sy.framework.SYSDKListener).
 */
package com.sy.framework;

import java.util.Map;

public interface SYSDKListener {
    void onCallBack(int code, Map<String, String> result);
}
