/*
 * Checks that Util turns an HH:mm string into today's date at that time, and that canClick refuses
 * a second tap too soon after the first.
 */
package com.dradenix.wallpaper.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

public class UtilTest {

    @Test
    public void dateByTimeIsTodayAtThatTime() {
        Calendar today = Calendar.getInstance();
        Calendar result = Calendar.getInstance();
        // The result is today's date with that hour and minute, and seconds reset to zero.
        result.setTime(Util.getDateByTime("07:05"));
        assertEquals(today.get(Calendar.YEAR), result.get(Calendar.YEAR));
        assertEquals(today.get(Calendar.DAY_OF_YEAR), result.get(Calendar.DAY_OF_YEAR));
        assertEquals(7, result.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, result.get(Calendar.MINUTE));
        assertEquals(0, result.get(Calendar.SECOND));
    }

    @Test
    public void aSecondTapRightAfterTheFirstIsIgnored() throws Exception {
        // Waiting 600 ms first clears a tap left by another test. The same wait later also shows
        // canClick's refusal interval is shorter than 600 ms.
        Thread.sleep(600);
        assertTrue(Util.canClick());
        assertFalse(Util.canClick());
        Thread.sleep(600);
        assertTrue(Util.canClick());
    }
}
