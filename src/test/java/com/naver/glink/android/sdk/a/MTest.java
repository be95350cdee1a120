/*
 * Checks that values written through m's overloads read back from the same context. These are a
 * generated UUID that stays fixed, a query history capped at 20, a game user record and its check
 * against a synced id, a point, and two int lists. The last test moves c.init between cafe and
 * plug ids and expects each setting to see its own lists.
 */
package com.naver.glink.android.sdk.a;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Point;

import com.naver.glink.android.sdk.c;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.UUID;

/** The SDK's preferences, with the SDK set up for cafe 10 and no plug. */
@RunWith(RobolectricTestRunner.class)
public class MTest {
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        c.init(ctx, 10, 0);
    }

    @Test
    public void keepsWhatTheSdkStores() {
        // Before anything is stored the point reads as (-1, -1), and a null context gives an empty
        // string.
        assertEquals(new Point(-1, -1), m.i(ctx));
        assertEquals("", m.a(null));
        String uuid = m.a(ctx);
        // Throws unless the stored value parses as a UUID.
        UUID.fromString(uuid);
        m.a(ctx, "cats");
        m.a(ctx, new m.a("u1"));
        m.a(ctx, 7);
        m.a(ctx, 30, 40);
        // Writing the other values must leave the UUID as it was.
        assertEquals(uuid, m.a(ctx));
        assertEquals(asList("cats"), m.b(ctx));
        assertEquals("u1", m.c(ctx).a);
        assertEquals(asList(7), m.k(ctx));
        assertEquals(new Point(30, 40), m.i(ctx));
    }

    @Test
    public void queryHistoryKeeps20NewestFirstWithoutRepeats() {
        // After q0..q24 newest first, only q24..q5 fit in 20; the repeated q10 moves to the front
        // rather than appearing twice, so the list runs q10, q24, q23 and ends at q5.
        for (int i = 0; i < 25; i++) m.a(ctx, "q" + i);
        m.a(ctx, "q10");
        List<String> h = m.b(ctx);
        assertEquals(20, h.size());
        assertEquals(20, new HashSet<>(h).size());
        assertEquals(asList("q10", "q24", "q23"), h.subList(0, 3));
        assertEquals("q5", h.get(19));
        // Given a query text, m.b removes just that entry.
        m.b(ctx, "q24");
        h = m.b(ctx);
        assertEquals(19, h.size());
        assertFalse(h.contains("q24"));
    }

    @Test
    public void gameUserIdIsSyncedOnceStoredAsSynced() {
        // The stored user reads as synced only once m.c has been given the same id; a different id
        // leaves it unsynced.
        m.a(ctx, new m.a("u1"));
        assertFalse(m.c(ctx).a(ctx));
        m.c(ctx, "u2");
        assertFalse(m.c(ctx).a(ctx));
        m.c(ctx, "u1");
        assertTrue(m.c(ctx).a(ctx));
    }

    @Test
    public void noticesAndMenusAreKeptPerCafeAndPerPlug() {
        // Lists written under cafe 10, plug 0 must not show under cafe 20 or under a nonzero plug.
        m.a(ctx, 1);
        m.b(ctx, 2);
        c.init(ctx, 20, 0);
        assertTrue(m.k(ctx).isEmpty() && m.l(ctx).isEmpty());
        m.a(ctx, 3);
        m.b(ctx, 4);
        c.init(ctx, 10, 5);
        assertTrue(m.k(ctx).isEmpty() && m.l(ctx).isEmpty());
        m.a(ctx, 5);
        m.b(ctx, 6);
        c.init(ctx, 10, 6);
        assertTrue(m.k(ctx).isEmpty() && m.l(ctx).isEmpty());
        // With a nonzero plug the lists follow the plug alone: cafe 20 plug 5 reads what cafe 10
        // plug 5 wrote, while plug 0 keeps separate lists per cafe.
        c.init(ctx, 20, 5);
        assertEquals(asList(5), m.k(ctx));
        assertEquals(asList(6), m.l(ctx));
        c.init(ctx, 10, 0);
        assertEquals(asList(1), m.k(ctx));
        assertEquals(asList(2), m.l(ctx));
        c.init(ctx, 20, 0);
        assertEquals(asList(3), m.k(ctx));
        assertEquals(asList(4), m.l(ctx));
    }
}
