/*
 * Turns an ISO-8601 timestamp into a short relative or absolute label, chosen by how long ago it
 * was. a(String) runs an ordered chain of formatters and returns the first non-null result:
 * minutes, yesterday, hours, date and time within 30 days, then date only. The chain is cached in
 * static fields and rebuilt when the system language code changes, because each label's text is
 * resolved once, when the chain is built. Rule objects form a small tree: a group applies only
 * below its last child's threshold, and then tries each child in order.
 */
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

public class n {

    /**
     * Built lazily by a(String) and null until the first call.
     */
    private static List<Formatter> formatters;

    private static String langCode;

    private static final SimpleDateFormat ISO_8601_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz",
            Locale.getDefault());

    public static String a(String iso8601String) {
        // Rules are rebuilt when the system language changes
        if (!TextUtils.equals(langCode, RequestHelper.getSystemLangCode()) || formatters == null) {
            langCode = RequestHelper.getSystemLangCode();

            formatters = new ArrayList<>();
            // Order matters, because the first non-null formatter wins. A time 30 minutes ago that
            // falls on yesterday's date still reads as minutes, while one 5 hours ago on
            // yesterday's date reads as yesterday rather than as hours.
            formatters.add(a());
            formatters.add(new YesterdayFormatter());
            formatters.add(b());
            formatters.add(a(TimeUnit.DAYS.toMillis(30), DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)));
            // Long.MAX_VALUE makes this last rule match any elapsed time not caught earlier.
            formatters.add(a(Long.MAX_VALUE, DateFormat.getDateInstance(DateFormat.MEDIUM)));
        }

        try {
            Date date = ISO_8601_FORMAT.parse(iso8601String);
            Date currentDate = new Date();
            // This is negative for a future date, which falls below the first one-minute threshold
            // and shows as just now.
            long relativeTime = currentDate.getTime() - date.getTime();
            for (Formatter formatter : formatters) {
                String string = formatter.format(date, relativeTime);
                if (string != null) {
                    return string;
                }
            }
        } catch (Exception ignore) {}
        // A parse failure returns the input string unchanged.
        return iso8601String;
    }

    private static class YesterdayFormatter implements Formatter {

        final DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

        @Override
        public String format(Date date, long relativeTime) {
            Calendar dateCalendar = Calendar.getInstance();
            dateCalendar.setTime(date);

            Calendar yesterdayCalendar = Calendar.getInstance();
            // Compares calendar dates rather than a 24-hour window, so at 00:10 today, 23:50 on
            // the previous day counts as yesterday.
            yesterdayCalendar.add(Calendar.DAY_OF_MONTH, -1);

            if (dateCalendar.get(Calendar.YEAR) == yesterdayCalendar.get(Calendar.YEAR)
                    && dateCalendar.get(Calendar.MONTH) == yesterdayCalendar.get(Calendar.MONTH)
                    && dateCalendar.get(Calendar.DAY_OF_MONTH) == yesterdayCalendar.get(Calendar.DAY_OF_MONTH)) {
                return com.naver.glink.android.sdk.c.a(R.string.date_format_yesterday) + " " + timeFormat.format(date);
            }

            return null;
        }
    }

    static Formatter a() {
        List<Rule> rules = new ArrayList<>();
        rules.add(a(TimeUnit.MINUTES.toMillis(1), com.naver.glink.android.sdk.c.a(R.string.date_format_just_now)));
        // Rule i has a threshold of i minutes and shows i-1. For example, 150 seconds fails the 1-
        // and 2-minute rules and matches i=3, giving 2 minutes, so values are rounded down.
        for (int i = 2; i <= 60; i++) {
            rules.add(a(TimeUnit.MINUTES.toMillis(i),
                    com.naver.glink.android.sdk.c.a(R.string.date_format_mins, new Object[]{i - 1})));
        }

        return a(rules);
    }

    static Formatter b() {
        List<Rule> rules = new ArrayList<>();
        // Uses the same scheme in hours: 90 minutes matches i=2 and shows 1, and the group ends at
        // 24 hours.
        for (int i = 2; i <= 24; i++) {
            rules.add(a(TimeUnit.HOURS.toMillis(i),
                    com.naver.glink.android.sdk.c.a(R.string.date_format_hrs, new Object[]{i - 1})));
        }

        return a(rules);
    }

    static Rule a(long limitTime, String text) {
        return new Rule(limitTime, text, null);
    }

    static Rule a(long limitTime, DateFormat dateFormat) {
        return new Rule(limitTime, null, dateFormat);
    }

    static Rule a(List<Rule> rules) {
        return new Rule(rules);
    }

    private interface Formatter {

        String format(Date date, long relativeTime);
    }

    // Applies when the elapsed time is below the threshold; a group uses its last child's threshold
    private static class Rule implements Formatter {
        final long threshold;

        final String text;

        final DateFormat dateFormat;

        final List<Rule> children;

        Rule(long threshold, String text, DateFormat dateFormat) {
            this.threshold = threshold;
            this.text = text;
            this.dateFormat = dateFormat;
            this.children = Collections.emptyList();
        }

        Rule(List<Rule> children) {
            // Takes the last child's threshold, so the children must be in ascending order and the
            // list must not be empty.
            this.threshold = children.get(children.size() - 1).threshold;
            this.text = null;
            this.dateFormat = null;
            this.children = children;
        }

        @Override
        public String format(Date date, long relativeTime) {
            // At or above the threshold, this returns null so the caller moves on to the next
            // formatter; a leaf with neither text nor format also returns null.
            if (relativeTime < threshold) {
                if (children.isEmpty()) {
                    if (text != null) {
                        return text;
                    } else if (dateFormat != null) {
                        return dateFormat.format(date);
                    }
                } else {
                    for (Rule rule : children) {
                        String string = rule.format(date, relativeTime);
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
