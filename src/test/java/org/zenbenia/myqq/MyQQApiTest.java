/*
 * Checks api helpers against MyqqEndpoints: the measured server time offset, when a chat row shows
 * a send-time label, and how voice lengths are written.
 */
package org.zenbenia.myqq;

import java.util.Date;

import org.junit.Test;

import server.MyqqEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MyQQApiTest extends ChatTest {

    @Test
    public void clockOffsetFollowsTheServerClock() throws Exception {
        // The skew is static and shared by every test, so it is reset to 0 in finally; the
        // measured offset may be off by up to 3000 ms.
        MyqqEndpoints.clockSkew = 3600000;
        try {
            api.createServerTimeOffset();
            await(() -> api.isServerTimeOffsetCreated());
            assertEquals(3600000, api.getServerTimeOffset(), 3000);
        } finally {
            MyqqEndpoints.clockSkew = 0;
        }
    }

    @Test
    public void timeLabelsEveryThreeMinutesAndVoiceLengths() {
        Date shown = new Date(0);
        assertTrue(api.canShowSendTime(new Date(0), null, null));
        // After a label shown at time 0, the next one appears only from 180000 ms, three minutes,
        // on; 125 seconds is written as 2'5" and 45 seconds as seconds only.
        assertFalse(api.canShowSendTime(new Date(179999), null, shown));
        assertTrue(api.canShowSendTime(new Date(180000), null, shown));
        assertEquals("2'5\"", Utils.newTimeLength(125));
        assertEquals("45\"", Utils.newTimeLength(45));
    }
}
