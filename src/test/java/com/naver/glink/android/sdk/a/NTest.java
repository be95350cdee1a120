/*
 * Checks the relative-time text n.a gives for ISO timestamps written in a +09:00 zone, pinning the
 * default zone so that local time now falls at a chosen hour. After each zone change n's static
 * formatters field is nulled by reflection. tearDown does the same once the saved zone is back, so
 * no test inherits another's zone.
 */
package com.naver.glink.android.sdk.a;

import static org.junit.Assert.assertEquals;

import com.naver.glink.android.sdk.c;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Relative time text; the default zone is set so that now is at a known hour. */
@RunWith(RobolectricTestRunner.class)
public class NTest {
    private static final long MIN = 60_000, HOUR = 60 * MIN;
    private TimeZone saved;

    @Before
    public void setUp() {
        saved = TimeZone.getDefault();
        c.init(RuntimeEnvironment.getApplication(), 10, 0);
    }

    @After
    public void tearDown() throws Exception {
        TimeZone.setDefault(saved);
        resetRules();
    }

    /** Now is hour:00 local; n rebuilds its rules (and their formats) in that zone. */
    private static void nowAt(int hour) throws Exception {
        // Minutes past midnight UTC right now, from 0 to 1439.
        long utc = System.currentTimeMillis() / MIN % 1440;
        // Offset that makes local time hour:00, folded into -720..719 to keep the zone within
        // twelve hours; e.g. hour 12 at 03:20 UTC gives 720 - 200 = 520, so +8:40.
        long off = ((hour * 60 - utc) % 1440 + 1440 + 720) % 1440 - 720;
        TimeZone.setDefault(new SimpleTimeZone((int) (off * MIN), "T"));
        resetRules();
    }

    private static void resetRules() throws Exception {
        Field rules = n.class.getDeclaredField("formatters");
        rules.setAccessible(true);
        // With the field null, n builds new formatters in whatever default zone is current.
        rules.set(null, null);
    }

    private static Date before(long ms) {
        return new Date(System.currentTimeMillis() - ms);
    }

    private static String iso(Date date) {
        // Timestamps carry a +09:00 zone suffix, so the texts checked depend on n converting them
        // to the local zone.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.getDefault());
        f.setTimeZone(TimeZone.getTimeZone("GMT+09:00"));
        return f.format(date);
    }

    @Test
    public void saysHowLongAgo() throws Exception {
        nowAt(12);
        // At noon, 30 s reads as just now, 5 min 10 s rounds down to whole minutes, 3 h 10 min to
        // whole hours, and unparseable text comes back unchanged.
        assertEquals("Just now", n.a(iso(before(30_000))));
        assertEquals("5 min ago", n.a(iso(before(5 * MIN + 10_000))));
        assertEquals("3 hours ago", n.a(iso(before(3 * HOUR + 10 * MIN))));
        assertEquals("not a date", n.a("not a date"));
    }

    @Test
    public void threeHoursAgoIsYesterdayAcrossMidnight() throws Exception {
        // At 01:00 local, 3 h 10 min back is 21:50 the day before, so the text switches to
        // Yesterday with a short time.
        nowAt(1);
        Date date = before(3 * HOUR + 10 * MIN);
        assertEquals("Yesterday " + DateFormat.getTimeInstance(DateFormat.SHORT).format(date),
                n.a(iso(date)));
    }

    @Test
    public void aDateFrom30DaysOn() throws Exception {
        // Forty days back is beyond the 30-day mark, so just a medium-style date is shown.
        nowAt(12);
        Date date = before(40 * 24 * HOUR);
        assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(date), n.a(iso(date)));
    }

}
