/*
 * Plain JUnit tests, with no Robolectric runner, that check three static SocketTouch.a overloads
 * against fixed expected strings. They cover a number input, a two-string input checked against a
 * substring of MD5.c's result, and a no-argument call read after a "difftime" value is written
 * through c.b().a.
 */
package com.xiaomi.gamecenter.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xiaomi.gamecenter.sdk.basetool.c;

import org.junit.Test;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SocketTouchTest {

    @Test
    public void centsBecomeYuanText() {
        // The default locale is fixed to US for the four expected strings and restored in finally,
        // so tests that follow keep their own.
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            assertEquals("15", SocketTouch.a(1500L));
            assertEquals("12.34", SocketTouch.a(1234L));
            assertEquals("0.05", SocketTouch.a(5L));
            assertEquals("-1.50", SocketTouch.a(-150L));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void orderParamsCutTheUidOrderDigest() {
        String digest = MD5.c("u1_o2".getBytes());
        // p1 must be hex and p2 must be "offset.count". For example, offset 3 with count 5
        // requires p1 to equal characters 3 to 7 of the MD5.c result for "u1_o2".
        Matcher m = Pattern.compile("&p1=([0-9a-f]+)&p2=(\\d+)\\.(\\d+)").matcher(SocketTouch.a("u1", "o2"));
        assertTrue(m.matches());
        int offset = Integer.parseInt(m.group(2));
        int count = Integer.parseInt(m.group(3));
        assertTrue(offset >= 1 && offset <= 20 && count >= 1);
        assertEquals(digest.substring(offset, offset + count), m.group(1));
        // null parts count as empty
        assertTrue(SocketTouch.a((String) null, null).startsWith("&p1="));
    }

    @Test
    public void timeSubtractsStoredDiffTime() {
        // "100000" is written under "difftime" before the call and blanked right after it.
        c.b().a("difftime", "100000");
        long t = Long.parseLong(SocketTouch.a());
        c.b().a("difftime", "");
        // The result must lie within 5000 ms of the current time minus 100000.
        assertTrue(Math.abs(System.currentTimeMillis() - 100000 - t) < 5000);
    }
}
