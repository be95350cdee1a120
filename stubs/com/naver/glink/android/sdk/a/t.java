/*
 * Stand-in for the community SDK's list helpers (com.naver.glink.android.sdk.a.t), with the two
 * filters that its preferences (m) use.
 */
package com.naver.glink.android.sdk.a;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class t {

    /** The items that are not empty, as m reads a stored list back. */
    public static List<String> b(List<String> items) {
        return a(items);
    }

    /** The items that are neither null nor empty, as m writes a list. */
    public static List<String> a(List<String> items) {
        List<String> kept = new ArrayList<>();
        for (String item : items) {
            if (!TextUtils.isEmpty(item)) {
                kept.add(item);
            }
        }
        return kept;
    }
}
