package com.RalroVio.ZhangMen;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The flat string map that every channel reply is serialized with. */
@RunWith(RobolectricTestRunner.class)
public class PlatformMsgParserTest {

    @Test public void typedReadsWritesParseAndSerialize() throws Exception {
        PlatformMsgParser p = new PlatformMsgParser();
        assertEquals("d", p.ReadValue("k", "d"));
        assertNull(p.Serialize());
        p.WriteValue(null, "x");
        p.WriteValue("k", null);
        assertNull(p.Serialize()); // nulls are not stored

        p.WriteInt("i", 7);
        p.WriteFloat("f", 12.5f);
        p.WriteDouble("d", 0.25);
        p.WriteBool("yes", true);
        p.WriteBool("no", false);
        p.WriteValue("t", "true");
        assertEquals(7, p.ReadInt("i", 0));
        assertEquals(3, p.ReadInt("f", 3)); // not a whole number
        assertEquals(12.5f, p.ReadFloat("f", 0), 0);
        assertEquals(0.25, p.ReadDouble("d", 0), 0);
        assertEquals(1.5, p.ReadDouble("t", 1.5), 0);
        assertEquals(2f, p.ReadFloat("missing", 2f), 0);
        assertEquals("1", p.ReadValue("yes", null));
        assertEquals("0", p.ReadValue("no", null));
        assertTrue(p.ReadBoolean("yes", false));
        assertFalse(p.ReadBoolean("no", true));
        assertTrue(p.ReadBoolean("i", false)); // any nonzero int
        assertTrue(p.ReadBoolean("t", true)); // "true" is not an int: the default
        assertFalse(p.ReadBoolean("t", false));

        p.Parse("{\"i\":\"8\",\"n\":5}");
        p.Parse("not json"); // leaves the map as it was
        assertEquals(8, p.ReadInt("i", 0)); // later value wins
        assertEquals("5", p.ReadValue("n", null));
        assertEquals("1", p.ReadValue("yes", null)); // merged, not replaced
        JSONObject json = new JSONObject(p.Serialize());
        assertEquals(7, json.length());
        assertEquals("5", json.get("n")); // every value as text
        assertEquals("12.5", json.get("f"));

        p.Parse("");
        assertNull(p.Serialize());
        assertEquals("d", p.ReadValue("i", "d"));
        p.WriteValue("a", "b");
        p.Parse(null);
        assertNull(p.Serialize());
    }
}
