package com.naver.glink.android.sdk.a;

import android.text.TextUtils;

import com.naver.glink.android.sdk.R;
import com.naver.plug.android.core.api.request.RequestHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Turns a timestamp string into relative text. Input that cannot be parsed is returned unchanged.
 */
public class n {

    private static List<b> c_3;

    private static String b;

    private static final SimpleDateFormat a = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz",
            Locale.getDefault());

    public static String a(String iso8601String) {
        // Rules are rebuilt when the system language changes
        if (!TextUtils.equals(b, RequestHelper.getSystemLangCode()) || c_3 == null) {
            b = RequestHelper.getSystemLangCode();

            c_3 = new ArrayList<>();
            // Order matters because the first non-null rule wins. The yesterday check runs before
            // the hours rule, so 3 hours ago across midnight shows as "yesterday", not hours.
            c_3.add(a());
            c_3.add(new c());
            c_3.add(b());
            c_3.add(a(TimeUnit.DAYS.toMillis(30), DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)));
            c_3.add(a(Long.MAX_VALUE, DateFormat.getDateInstance(DateFormat.MEDIUM)));
        }

        try {
            Date date = a.parse(iso8601String);
            Date currentDate = new Date();
            // A future date gives a negative value, which is below every threshold and shows as
            // "just now".
            long relativeTime = currentDate.getTime() - date.getTime();
            for (b formatter : c_3) {
                String string = formatter.a(date, relativeTime);
                if (string != null) {
                    return string;
                }
            }
        } catch (Exception ignore) {}
        return iso8601String;
    }

    /**
     * Matches the previous calendar day, whatever the elapsed time. It is reached only from 60
     * minutes on.
     */
    private static class c implements b {

        final DateFormat a = DateFormat.getTimeInstance(DateFormat.SHORT);

        @Override
        public String a(Date date, long relativeTime) {
            Calendar dateCalendar = Calendar.getInstance();
            dateCalendar.setTime(date);

            Calendar yesterdayCalendar = Calendar.getInstance();
            yesterdayCalendar.add(Calendar.DAY_OF_MONTH, -1);

            if (dateCalendar.get(Calendar.YEAR) == yesterdayCalendar.get(Calendar.YEAR)
                    && dateCalendar.get(Calendar.MONTH) == yesterdayCalendar.get(Calendar.MONTH)
                    && dateCalendar.get(Calendar.DAY_OF_MONTH) == yesterdayCalendar.get(Calendar.DAY_OF_MONTH)) {
                return com.naver.glink.android.sdk.c.a(R.string.date_format_yesterday) + " " + a.format(date);
            }

            return null;
        }
    }

    static b a() {
        List<a> rules = new ArrayList<>();
        rules.add(a(TimeUnit.MINUTES.toMillis(1), com.naver.glink.android.sdk.c.a(R.string.date_format_just_now)));
        // Rule i covers elapsed time below i minutes and shows i-1. For example, 59m30s falls
        // under i=60 and shows 59.
        for (int i = 2; i <= 60; i++) {
            rules.add(a(TimeUnit.MINUTES.toMillis(i),
                    com.naver.glink.android.sdk.c.a(R.string.date_format_mins, new Object[]{i - 1})));
        }

        return a(rules);
    }

    static b b() {
        List<a> rules = new ArrayList<>();
        // Starts at 60 minutes, since the minute group covers less. For example, 5h10m falls under
        // i=6 and shows 5.
        for (int i = 2; i <= 24; i++) {
            rules.add(a(TimeUnit.HOURS.toMillis(i),
                    com.naver.glink.android.sdk.c.a(R.string.date_format_hrs, new Object[]{i - 1})));
        }

        return a(rules);
    }

    static a a(long limitTime, String text) {
        a rule =  new a(limitTime, text, null);
        return rule;
    }

    static a a(long limitTime, DateFormat dateFormat) {
        return new a(limitTime, null, dateFormat);
    }

    static a a(List<a> rules) {
        return new a(rules);
    }

    private interface b {

        String a(Date date, long relativeTime);
    }

    // Applies when the elapsed time is below the threshold; a group uses its last child's threshold
    private static class a implements b {
        final long a;

        final String b;

        final DateFormat c;

        final List<a> d;

        a(long threshold, String text, DateFormat dateFormat) {
            this.a = threshold;
            this.b = text;
            this.c = dateFormat;
            this.d = Collections.emptyList();
        }

        a(List<a> children) {
            // A group's limit is its last child's, so children must be in ascending order and the
            // list must not be empty.
            this.a = children.get(children.size() - 1).a;
            this.b = null;
            this.c = null;
            this.d = children;
        }

        @Override
        public String a(Date date, long relativeTime) {
            // A leaf with neither text nor format returns null, so the next rule is tried.
            if (relativeTime < a) {
                if (d.isEmpty()) {
                    if (b != null) {
                        return b;
                    } else if (c != null) {
                        return c.format(date);
                    }
                } else {
                    for (a rule : d) {
                        String string = rule.a(date, relativeTime);
                        if (string != null) {
                            return string;
                        }
                    }
                }
            }
            return null;
        }
    }
}
