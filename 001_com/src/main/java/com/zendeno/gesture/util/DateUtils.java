/*
 * Computes the first and last millisecond of the day, week, month or year that contains a given
 * Calendar moment. Each public getter clears the time of day on a copy through startOfDay, moves
 * that copy to the first day of its period, and range then adds one period and takes away one
 * millisecond. The caller's Calendar is never changed.
 */
package com.zendeno.gesture.util;

import android.support.v4.util.Pair;

import java.util.Calendar;
import java.util.Date;

/**
 * The day, week, month and year around a moment, each from its first to its last millisecond.
 */
public class DateUtils {

    public static Calendar getCalendar() {
        return Calendar.getInstance();
    }

    public static Pair<Date, Date> getDayRange(Calendar calendar) {
        return range(startOfDay(calendar), Calendar.DAY_OF_MONTH);
    }

    public static Pair<Date, Date> getWeekRange(Calendar calendar) {
        Calendar start = startOfDay(calendar);
        // The first day of the week comes from the calendar's own settings, so the week range
        // depends on its locale.
        start.set(Calendar.DAY_OF_WEEK, start.getFirstDayOfWeek());
        return range(start, Calendar.WEEK_OF_YEAR);
    }

    public static Pair<Date, Date> getMonthRange(Calendar calendar) {
        Calendar start = startOfDay(calendar);
        start.set(Calendar.DAY_OF_MONTH, 1);
        return range(start, Calendar.MONTH);
    }

    public static Pair<Date, Date> getYearRange(Calendar calendar) {
        Calendar start = startOfDay(calendar);
        start.set(Calendar.DAY_OF_YEAR, 1);
        return range(start, Calendar.YEAR);
    }

    private static Calendar startOfDay(Calendar calendar) {
        Calendar start = (Calendar) calendar.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return start;
    }

    private static Pair<Date, Date> range(Calendar start, int unit) {
        Calendar end = (Calendar) start.clone();
        end.add(unit, 1);
        // Going back one millisecond from the next period's start makes the end inclusive: a day
        // that starts at 00:00:00.000 ends at 23:59:59.999.
        end.add(Calendar.MILLISECOND, -1);
        return new Pair<>(start.getTime(), end.getTime());
    }
}
