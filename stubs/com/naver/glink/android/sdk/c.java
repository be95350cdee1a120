/*
 * Stand-in for the community SDK's state (com.naver.glink.android.sdk.c), with only what its
 * preferences (a.m) and relative-time text (a.n) use: the cafe and plug ids that scope stored
 * lists, and string resources read from the context given at set-up.
 */
package com.naver.glink.android.sdk;

import android.content.Context;

public class c {
    private static final c INSTANCE = new c();

    private Context mContext;
    public final Cafe d = new Cafe();
    public final Plug e = new Plug();

    public static class Cafe {
        public int a;
    }

    public static class Plug {
        public int a;
    }

    /** Set-up: the context for resources, the cafe id and the plug id (0 for none). */
    public static void init(Context context, int cafeId, int plugId) {
        INSTANCE.mContext = context.getApplicationContext();
        INSTANCE.d.a = cafeId;
        INSTANCE.e.a = plugId;
    }

    public static c a() {
        return INSTANCE;
    }

    /** True when a plug id was set. */
    public boolean f() {
        return e.a != 0;
    }

    public static String a(int resId) {
        return INSTANCE.mContext.getString(resId);
    }

    public static String a(int resId, Object[] args) {
        return INSTANCE.mContext.getString(resId, args);
    }
}
