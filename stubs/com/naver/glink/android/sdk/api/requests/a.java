/*
 * Stand-in for the community SDK's request parameters (com.naver.glink.android.sdk.api.requests.a):
 * b() is the current channel code, the system language code.
 */
package com.naver.glink.android.sdk.api.requests;

import com.naver.plug.android.core.api.request.RequestHelper;

public class a {
    public static String b() {
        return RequestHelper.getSystemLangCode();
    }
}
