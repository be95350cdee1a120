/*
 * Stand-in for the community SDK core's request helper
 * (com.naver.plug.android.core.api.request.RequestHelper): the system language code.
 */
package com.naver.plug.android.core.api.request;

import java.util.Locale;

public class RequestHelper {
    public static String getSystemLangCode() {
        return Locale.getDefault().getLanguage();
    }
}
