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

/**
 * SDK state kept in the private "cafeSdk" SharedPreferences file.
 */
public class m {

    private static final String c_3 = "pref_plug_uuid";
    private static final String d = "pref_game_user_id";
    private static final String e = "pref_synced_game_user_id";
    private static final String f = "pref_transparentable";
    private static final String g = "pref_widget_show";
    private static final String h = "pref_widget_position_x";
    private static final String i = "pref_widget_position_y";
    private static final String j = "pref_use_record";
    private static final String k = "pref_use_screenshot";
    private static final String l = "pref_last_new_article";

    public static final String a_4 = "pref_widget_first_position_isleft";
    public static final String b = "pref_widget_first_position_percent";

    /**
     * List keys are computed on every access, so switching plug or cafe switches to a separate
     * list. Query history holds 20 entries, closed notices 100 and recent menus 20.
     */
    private static final b m_2 = new b(20) {
        @Override
        String a() {
            return c("pref_query_histories");
        }
    };

    private static final b n = new b(100) {
        @Override
        String a() {
            return d("pref_closed_notice_ids");
        }
    };

    private static final b o = new b(20) {
        @Override
        String a() {
            return d("pref_recently_menu_ids");
        }
    };

    private static SharedPreferences o(Context context) {
        return context.getSharedPreferences("cafeSdk", Context.MODE_PRIVATE);
    }

    /**
     * The id is created once and then reused. A null context returns "" and stores nothing.
     */
    public static String a(Context context) {
        if (context == null) return "";
        String uuid = o(context).getString(c_3, null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            o(context).edit().putString(c_3, uuid).apply();
        }
        return uuid;
    }

    public static List<String> b(Context context) {
        return m_2.a(context);
    }

    public static void a(Context context, String query) {
        m_2.a(context, query);
    }

    /**
     * Removes this query from the history rather than adding it.
     */
    public static void b(Context context, String query) {
        m_2.a(context, Collections.singletonList(query));
    }

    /**
     * Storing null clears the key, so a later read gives the "" default.
     */
    public static void a(Context context, a userId) {
        o(context).edit().putString(d, userId == null ? null : userId.a).apply();
    }

    /**
     * Never returns null. A missing id gives an empty one, which a(Context) treats as synced.
     */
    public static a c(Context context) {
        String gameUserId = o(context).getString(d, "");
        return new a(gameUserId);
    }

    public static void c(Context context, String gameUserId) {
        if (context == null) return;
        o(context).edit().putString(e, gameUserId).apply();
    }

    private static String p(Context context) {
        if (context == null) return null;
        return o(context).getString(e, null);
    }

    public static void a(Context context, boolean transparentable) {
        o(context).edit().putBoolean(f, transparentable).apply();
    }

    /**
     * These flags read as true until they are first written.
     */
    public static boolean d(Context context) {
        return o(context).getBoolean(f, true);
    }

    public static void b(Context context, boolean widgetShow) {
        o(context).edit().putBoolean(g, widgetShow).apply();
    }

    public static boolean e(Context context) {
        return o(context).getBoolean(g, true);
    }

    public static void c(Context context, boolean useRecord) {
        o(context).edit().putBoolean(j, useRecord).apply();
    }

    public static boolean f(Context context) {
        return o(context).getBoolean(j, true);
    }

    public static void d(Context context, boolean useScreenshot) {
        o(context).edit().putBoolean(k, useScreenshot).apply();
    }

    public static boolean g(Context context) {
        return o(context).getBoolean(k, true);
    }

    /**
     * The timestamp is scoped to plug or cafe plus the extra suffix from d, and reads 0 when
     * unset.
     */
    public static void a(Context context, long lastNewArticle) {
        o(context).edit().putLong(d(l), lastNewArticle).apply();
    }

    public static long h(Context context) {
        return o(context).getLong(d(l), 0);
    }

    public static void a(Context context, int x, int y) {
        o(context).edit().putInt(h, x)
                .putInt(i, y).apply();
    }

    /**
     * Each coordinate is -1 when no position has been saved.
     */
    public static Point i(Context context) {
        Point point = new Point();
        point.x = o(context).getInt(h, -1);
        point.y = o(context).getInt(i, -1);
        return point;
    }

    public static void a(Context context, boolean isLeft, int percent) {
        o(context).edit().putBoolean(a_4, isLeft)
                .putInt(b, percent).apply();
    }

    /**
     * Defaults are isLeft true and percent -1.
     */
    public static Bundle j(Context context) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(a_4,
                o(context).getBoolean(a_4, true));
        bundle.putInt(b,
                o(context).getInt(b, -1));
        return bundle;
    }

    public static List<Integer> k(Context context) {
        List<String> strings = n.a(context);

        return b(strings);
    }

    public static void a(Context context, int id) {
        n.a(context, String.valueOf(id));
    }

    public static List<Integer> l(Context context) {
        List<String> strings = o.a(context);

        return b(strings);
    }

    public static void b(Context context, int id) {
        o.a(context, String.valueOf(id));
    }

    /**
     * This overload removes the given ids from the recent menus.
     */
    public static void a(Context context, List<Integer> ids) {
        o.a(context, a(ids));
    }

    // Scopes the key to the current plug or cafe
    private static String c(String key) {
        // For example, key "k" becomes "k:plug:" or "k:cafe:" followed by that object's a value.
        if (c.a().f()) {
            return key + ":plug:" + c.a().e.a;
        } else {
            return key + ":cafe:" + c.a().d.a;
        }
    }

    private static String d(String key) {
        return c(key) + ":" + com.naver.glink.android.sdk.api.requests.a.b();
    }

    // Most recent first, comma separated, at most the given number of items
    private abstract static class b {

        private final int a;

        b(int maxSize) {
            this.a = maxSize;
        }

        /**
         * An empty stored string splits into zero items.
         */
        List<String> a(Context context) {
            String itemsString = o(context).getString(a(), "");
            String[] split = TextUtils.split(itemsString, ",");

            return t.b(Arrays.asList(split));
        }

        void a(Context context, String item) {
            List<String> items = new ArrayList<>(a(context));

            // Removing the item first keeps it unique and moves it to the front. For example,
            // adding "y" to [x, y, z] gives [y, x, z].
            items.remove(item);
            items.add(0, item);

            if (items.size() > a) {
                // The sublist is copied before clear, because clearing the backing list would also
                // empty the view. The oldest entries beyond the limit are dropped.
                List<String> kept = new ArrayList<>(items.subList(0, a));
                items.clear();
                items = kept;
            }

            List<String> output = t.a(items);
            // Items are joined with ',', so an item containing a comma would come back as several
            // items.
            o(context).edit().putString(a(), TextUtils.join(",", output)).apply();
        }

        void a(Context context, List<String> toRemove) {
            // An empty removal list leaves the preference untouched.
            if (toRemove.isEmpty()) return;

            List<String> items = new ArrayList<>(a(context));
            items.removeAll(toRemove);

            List<String> output = t.a(items);
            o(context).edit().putString(a(), TextUtils.join(",", output)).apply();
        }

        abstract String a();
    }

    private static List<String> a(List<Integer> ids) {
        List<String> strings = new ArrayList<>();

        for (Integer id : ids) {
            strings.add(String.valueOf(id));
        }
        return strings;
    }

    private static List<Integer> b(List<String> strings) {
        List<Integer> integers = new ArrayList<>();

        for (String s : strings) {
            integers.add(Integer.parseInt(s));
        }
        return integers;
    }

    public static class a {

        public final String a;

        public a(String gameUserId) {
            this.a = gameUserId;
        }

        /**
         * True when there is no id, or when the id equals the last synced id.
         */
        public boolean a(Context context) {
            return TextUtils.isEmpty(a) || TextUtils.equals(a, p(context));
        }
    }
}
