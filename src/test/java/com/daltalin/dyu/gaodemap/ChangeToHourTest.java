/*
 * Checks ChangeToHour's static formatters: seconds as an H:MM:SS clock and as an Xh Ymin Zs text,
 * and epoch milliseconds as a date, a weekday and date-time strings in 24- and 12-hour form. It
 * also checks whether the phone's clock setting reads as 12-hour.
 */
package com.daltalin.dyu.gaodemap;

import android.app.Application;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChangeToHourTest {

    @Test
    public void secondsAsClockAndAsText() {
        assertEquals("0:00:00", ChangeToHour.changeTomin(0));
        // 3725 s is 1 h, 2 min (120 s) and 5 s. 99999 s shows 27 hours, so the hour field does not
        // wrap at 24.
        assertEquals("1:02:05", ChangeToHour.changeTomin(3725));
        assertEquals("27:46:39", ChangeToHour.changeTomin(99999));
        assertEquals("0h 0min 59s", ChangeToHour.change(59));
        assertEquals("1h 2min 5s", ChangeToHour.change(3725));
    }

    @Test
    public void datesIn24And12HourFormAndThePhonesClock() {
        TimeZone zone = TimeZone.getDefault();
        // The date strings follow the default zone, so it is pinned to UTC and put back in finally
        // even if an assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            long ms = 1709647620000L; // 2024-03-05 14:07 UTC, a Tuesday
            assertEquals("2024-03-05", ChangeToHour.changeTimeToDate(ms));
            assertEquals("Tuesday", ChangeToHour.changeTimeToWeek(ms));
            assertEquals("2024-03-05 14:07", ChangeToHour.changeTimeToDetailDate(ms));
            assertEquals("2024-03-05 02:07 PM", ChangeToHour.changeTimeToDetailDate2(ms));
        } finally {
            TimeZone.setDefault(zone);
        }
        Application app = RuntimeEnvironment.getApplication();
        // Writes the system TIME_12_24 setting through the test application's resolver: 12 reads
        // as true and 24 as false.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
        assertTrue(ChangeToHour.getTime_12_24(app));
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        assertFalse(ChangeToHour.getTime_12_24(app));
    }
}
