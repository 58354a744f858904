/*
 * Checks that the day, week, month and year ranges built from one calendar instant run from
 * midnight at their start to the last millisecond of their end. Both ends are formatted to
 * millisecond precision for comparison.
 */
package com.zendeno.gesture.util;

import static org.junit.Assert.assertEquals;

import android.support.v4.util.Pair;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtilsTest {

    @Test
    public void rangesRunFromTheFirstToTheLastMillisecondOfTheirPeriod() {
        // The US locale starts weeks on Sunday, which the expected week range relies on. The time
        // of day set on the next line must be dropped by every range.
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.set(2024, Calendar.FEBRUARY, 14, 15, 30, 5);
        assertEquals("2024-02-14 00:00:00.000 - 2024-02-14 23:59:59.999", text(DateUtils.getDayRange(calendar)));
        assertEquals("2024-02-11 00:00:00.000 - 2024-02-17 23:59:59.999", text(DateUtils.getWeekRange(calendar)));
        // The month range ends on the 29th because the chosen year is a leap year.
        assertEquals("2024-02-01 00:00:00.000 - 2024-02-29 23:59:59.999", text(DateUtils.getMonthRange(calendar)));
        assertEquals("2024-01-01 00:00:00.000 - 2024-12-31 23:59:59.999", text(DateUtils.getYearRange(calendar)));
    }

    private static String text(Pair<Date, Date> range) {
        // The SSS field shows the .999 end of each range.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        return format.format(range.first) + " - " + format.format(range.second);
    }
}
