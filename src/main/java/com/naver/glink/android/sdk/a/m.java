/*
 * Stores the SDK's per-device settings in the private "cafeSdk" SharedPreferences file, through
 * static getter and setter pairs that each read or write one key. Some keys are global: the device
 * UUID, the game user ids, and the widget flags and position. The recent-item lists and the
 * new-article timestamp instead build their key at call time from the current plug or cafe, and
 * for channel keys a further suffix, so a change of scope reads a different stored value. The
 * three RecentList instances keep ordered, capped, comma-joined string lists, and the integer
 * lists are converted to and from strings around them. Every write uses apply(), so it is
 * committed asynchronously, while later reads in the same process already see it.
 */
package com.naver.glink.android.sdk.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;

import com.naver.glink.android.sdk.c;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class m {

    private static final String KEY_PLUG_UUID = "pref_plug_uuid";
    private static final String KEY_GAME_USER_ID = "pref_game_user_id";
    private static final String KEY_SYNCED_GAME_USER_ID = "pref_synced_game_user_id";
    private static final String KEY_TRANSPARENTABLE = "pref_transparentable";
    private static final String KEY_WIDGET_SHOW = "pref_widget_show";
    private static final String KEY_WIDGET_POSITION_X = "pref_widget_position_x";
    private static final String KEY_WIDGET_POSITION_Y = "pref_widget_position_y";
    private static final String KEY_USE_RECORD = "pref_use_record";
    private static final String KEY_USE_SCREENSHOT = "pref_use_screenshot";
    private static final String KEY_LAST_NEW_ARTICLE = "pref_last_new_article";

    public static final String a_4 = "pref_widget_first_position_isleft";
    public static final String b = "pref_widget_first_position_percent";

    /**
     * Search queries, capped at 20 and scoped to the current plug or cafe but not to the channel
     * suffix.
     */
    private static final RecentList QUERY_HISTORIES = new RecentList(20) {
        @Override
        String key() {
            return scopedKey("pref_query_histories");
        }
    };

    /**
     * Up to 100 dismissed notice ids per plug or cafe and channel; k() and a(Context, int) read
     * and add them as integers.
     */
    private static final RecentList CLOSED_NOTICE_IDS = new RecentList(100) {
        @Override
        String key() {
            return scopedChannelKey("pref_closed_notice_ids");
        }
    };

    /**
     * Up to 20 recently used menu ids per plug or cafe and channel.
     */
    private static final RecentList RECENT_MENU_IDS = new RecentList(20) {
        @Override
        String key() {
            return scopedChannelKey("pref_recently_menu_ids");
        }
    };

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("cafeSdk", Context.MODE_PRIVATE);
    }

    /**
     * Returns the same random UUID on every call once created: the first call stores it, and later
     * calls find it non-empty and return it. A null context yields "" and stores nothing.
     */
    public static String a(Context context) {
        if (context == null) return "";
        String uuid = prefs(context).getString(KEY_PLUG_UUID, null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            prefs(context).edit().putString(KEY_PLUG_UUID, uuid).apply();
        }
        return uuid;
    }

    public static List<String> b(Context context) {
        return QUERY_HISTORIES.get(context);
    }

    public static void a(Context context, String query) {
        QUERY_HISTORIES.add(context, query);
    }

    public static void b(Context context, String query) {
        // Wraps the single query in a list; RecentList.remove then drops every stored copy of it.
        QUERY_HISTORIES.remove(context, Collections.singletonList(query));
    }

    public static void a(Context context, a userId) {
        // A null id stores null, which SharedPreferences treats as removing the key, so c()
        // afterwards returns an a holding "".
        prefs(context).edit().putString(KEY_GAME_USER_ID, userId == null ? null : userId.a).apply();
    }

    public static a c(Context context) {
        // Never returns null: an unset id becomes an a with an empty string, which a.a(Context)
        // counts as synced.
        String gameUserId = prefs(context).getString(KEY_GAME_USER_ID, "");
        return new a(gameUserId);
    }

    public static void c(Context context, String gameUserId) {
        // Records the last synced id that a.a(Context) compares against; a null context is
        // ignored.
        if (context == null) return;
        prefs(context).edit().putString(KEY_SYNCED_GAME_USER_ID, gameUserId).apply();
    }

    private static String getSyncedGameUserId(Context context) {
        if (context == null) return null;
        return prefs(context).getString(KEY_SYNCED_GAME_USER_ID, null);
    }

    public static void a(Context context, boolean transparentable) {
        prefs(context).edit().putBoolean(KEY_TRANSPARENTABLE, transparentable).apply();
    }

    public static boolean d(Context context) {
        // Unset flags here and in e, f and g default to true.
        return prefs(context).getBoolean(KEY_TRANSPARENTABLE, true);
    }

    public static void b(Context context, boolean widgetShow) {
        prefs(context).edit().putBoolean(KEY_WIDGET_SHOW, widgetShow).apply();
    }

    public static boolean e(Context context) {
        return prefs(context).getBoolean(KEY_WIDGET_SHOW, true);
    }

    public static void c(Context context, boolean useRecord) {
        prefs(context).edit().putBoolean(KEY_USE_RECORD, useRecord).apply();
    }

    public static boolean f(Context context) {
        return prefs(context).getBoolean(KEY_USE_RECORD, true);
    }

    public static void d(Context context, boolean useScreenshot) {
        prefs(context).edit().putBoolean(KEY_USE_SCREENSHOT, useScreenshot).apply();
    }

    public static boolean g(Context context) {
        return prefs(context).getBoolean(KEY_USE_SCREENSHOT, true);
    }

    /**
     * The timestamp is scoped to plug or cafe plus the channel code, and reads 0 when
     * unset.
     */
    public static void a(Context context, long lastNewArticle) {
        prefs(context).edit().putLong(scopedChannelKey(KEY_LAST_NEW_ARTICLE), lastNewArticle).apply();
    }

    public static long h(Context context) {
        return prefs(context).getLong(scopedChannelKey(KEY_LAST_NEW_ARTICLE), 0);
    }

    public static void a(Context context, int x, int y) {
        // Both coordinates are written in one edit, so they are applied together.
        prefs(context).edit().putInt(KEY_WIDGET_POSITION_X, x)
                .putInt(KEY_WIDGET_POSITION_Y, y).apply();
    }

    public static Point i(Context context) {
        Point point = new Point();
        // -1 in either coordinate means no position was saved.
        point.x = prefs(context).getInt(KEY_WIDGET_POSITION_X, -1);
        point.y = prefs(context).getInt(KEY_WIDGET_POSITION_Y, -1);
        return point;
    }

    public static void a(Context context, boolean isLeft, int percent) {
        prefs(context).edit().putBoolean(a_4, isLeft)
                .putInt(b, percent).apply();
    }

    public static Bundle j(Context context) {
        Bundle bundle = new Bundle();
        // When unset, the bundle holds true for the side flag and -1 for the percent.
        bundle.putBoolean(a_4,
                prefs(context).getBoolean(a_4, true));
        bundle.putInt(b,
                prefs(context).getInt(b, -1));
        return bundle;
    }

    public static List<Integer> k(Context context) {
        List<String> strings = CLOSED_NOTICE_IDS.get(context);

        return toIntegers(strings);
    }

    public static void a(Context context, int id) {
        // Has the same parameter shape as b(Context, int), which writes to the recent-menu list
        // instead; only the method name picks the list.
        CLOSED_NOTICE_IDS.add(context, String.valueOf(id));
    }

    public static List<Integer> l(Context context) {
        List<String> strings = RECENT_MENU_IDS.get(context);

        return toIntegers(strings);
    }

    public static void b(Context context, int id) {
        RECENT_MENU_IDS.add(context, String.valueOf(id));
    }

    public static void a(Context context, List<Integer> ids) {
        // Converts the ids with String.valueOf so they compare equal to the strings stored by add.
        RECENT_MENU_IDS.remove(context, toStrings(ids));
    }

    // Scopes the key to the current plug or cafe
    private static String scopedKey(String key) {
        // The branch is chosen on each call, so the same logical key maps to a ":plug:" or a
        // ":cafe:" variant with its own identifier, and data stored under one is not seen from the
        // other.
        if (c.a().f()) {
            return key + ":plug:" + c.a().e.a;
        } else {
            return key + ":cafe:" + c.a().d.a;
        }
    }

    private static String scopedChannelKey(String key) {
        // For example, "pref_closed_notice_ids" in cafe scope becomes the cafe-scoped key followed
        // by ":" and the value returned by requests.a.b().
        return scopedKey(key) + ":" + com.naver.glink.android.sdk.api.requests.a.b();
    }

    // Most recent first, comma separated, at most the given number of items
    private abstract static class RecentList {

        /**
         * Upper bound on the stored items, applied only in add.
         */
        private final int maxSize;

        RecentList(int maxSize) {
            this.maxSize = maxSize;
        }

        List<String> get(Context context) {
            // key() is called again on every access, so the scope current at call time decides
            // which list is read.
            String itemsString = prefs(context).getString(key(), "");
            // An empty or unset value splits into no items, which gives an empty list.
            String[] split = TextUtils.split(itemsString, ",");

            return t.b(Arrays.asList(split));
        }

        void add(Context context, String item) {
            // Works on a mutable copy of the stored list.
            List<String> items = new ArrayList<>(get(context));

            // Removing and then inserting at 0 moves an existing entry to the front instead of
            // duplicating it; for example, [b, a] plus a gives [a, b].
            items.remove(item);
            items.add(0, item);

            // With maxSize 20 and 20 items stored, a new item makes 21, and the last (oldest) item
            // is dropped.
            if (items.size() > maxSize) {
                List<String> kept = new ArrayList<>(items.subList(0, maxSize));
                items.clear();
                items = kept;
            }

            List<String> output = t.a(items);
            prefs(context).edit().putString(key(), TextUtils.join(",", output)).apply();
        }

        void remove(Context context, List<String> toRemove) {
            // Returns before touching storage when there is nothing to remove.
            if (toRemove.isEmpty()) return;

            List<String> items = new ArrayList<>(get(context));
            // removeAll drops every occurrence of each given item.
            items.removeAll(toRemove);

            List<String> output = t.a(items);
            prefs(context).edit().putString(key(), TextUtils.join(",", output)).apply();
        }

        abstract String key();
    }

    private static List<String> toStrings(List<Integer> ids) {
        List<String> strings = new ArrayList<>();

        for (Integer id : ids) {
            strings.add(String.valueOf(id));
        }
        return strings;
    }

    private static List<Integer> toIntegers(List<String> strings) {
        List<Integer> integers = new ArrayList<>();

        for (String s : strings) {
            // Throws NumberFormatException on a non-numeric entry; the setters here only store
            // values from String.valueOf(int).
            integers.add(Integer.parseInt(s));
        }
        return integers;
    }

    /**
     * Holds a game user id. a(Context) is true when the id is empty or equals the id stored by
     * c(Context, String), and false otherwise, including when no synced id exists or the context
     * is null.
     */
    public static class a {

        public final String a;

        public a(String gameUserId) {
            this.a = gameUserId;
        }

        public boolean a(Context context) {
            return TextUtils.isEmpty(a) || TextUtils.equals(a, getSyncedGameUserId(context));
        }
    }
}
