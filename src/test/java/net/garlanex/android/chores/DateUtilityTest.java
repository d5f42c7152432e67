/*
 * Pins DateUtility's outputs: end-of-day dates an offset of days away, relative due-date labels,
 * "time since" labels, and day-month-year strings, with a date-to-millis round trip.
 */
package net.garlanex.android.chores;

import net.garlanex.android.AppTest;
import net.garlanex.android.tools.helpers.DateUtility;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;

public class DateUtilityTest extends AppTest {
    /**
     * One hour in milliseconds; the due-label and time-since cases are built from it.
     */
    private static final long HOUR = 3600 * 1000L;

    @Test
    public void endOfDayInNDays() {
        // Covers today, a future day and a past day.
        for (int days : new int[]{0, 3, -1}) {
            Calendar expected = Calendar.getInstance();
            expected.add(Calendar.DATE, days);
            Calendar end = Calendar.getInstance();
            end.setTime(DateUtility.getDateEnd(days));
            assertEquals(expected.get(Calendar.DAY_OF_YEAR), end.get(Calendar.DAY_OF_YEAR));
            // 23:59:59 as seconds since midnight, 86399, so the hour, minute and second are
            // checked together.
            assertEquals(23 * 3600 + 59 * 60 + 59, end.get(Calendar.HOUR_OF_DAY) * 3600 + end.get(Calendar.MINUTE) * 60 + end.get(Calendar.SECOND));
        }
    }

    @Test
    public void dueLabels() {
        Date now = new GregorianCalendar(2024, Calendar.MARCH, 5, 10, 0).getTime();
        // Any offset under 24 hours either way reads "Today". Otherwise whole 24-hour spans are
        // counted and rounded down: 25 h gives 1 day, 72 h gives 3 days, and −50 h gives 2 days
        // ago.
        assertEquals("Today", DateUtility.formatDueDate(now, new Date(now.getTime() + 23 * HOUR)));
        assertEquals("Today", DateUtility.formatDueDate(now, new Date(now.getTime() - 23 * HOUR)));
        assertEquals("1 day", DateUtility.formatDueDate(now, new Date(now.getTime() + 25 * HOUR)));
        assertEquals("3 days", DateUtility.formatDueDate(now, new Date(now.getTime() + 72 * HOUR)));
        assertEquals("1 day ago", DateUtility.formatDueDate(now, new Date(now.getTime() - 24 * HOUR)));
        assertEquals("2 days ago", DateUtility.formatDueDate(now, new Date(now.getTime() - 50 * HOUR)));
    }

    @Test
    public void timeSinceShowsLargestUnit() {
        // Under a minute, or a negative span, reads "Just Now". Otherwise only the largest whole
        // unit is shown: 2 h 5 min gives "2h ago", and 40 days stays in days.
        assertEquals("Just Now", DateUtility.formatTimeSince(59 * 1000L));
        assertEquals("Just Now", DateUtility.formatTimeSince(-5 * HOUR));
        assertEquals("5m ago", DateUtility.formatTimeSince(5 * 60 * 1000L));
        assertEquals("2h ago", DateUtility.formatTimeSince(2 * HOUR + 5 * 60 * 1000L));
        assertEquals("1d ago", DateUtility.formatTimeSince(25 * HOUR));
        assertEquals("40d ago", DateUtility.formatTimeSince(40 * 24 * HOUR));
    }

    @Test
    public void dayMonthYear() {
        // A late-evening time checks that conversion keeps the calendar day and does not roll over
        // to the next one.
        Calendar calendar = new GregorianCalendar(2024, Calendar.MARCH, 5, 23, 30);
        assertEquals("5 Mar 2024", DateUtility.convertCalendarToString(calendar));
        assertEquals("5 Mar 2024", DateUtility.convertMillisToString(calendar.getTimeInMillis()));
        assertEquals("31 Dec 1999", DateUtility.convertDateInString(new GregorianCalendar(1999, Calendar.DECEMBER, 31).getTime()));
        assertEquals(calendar.getTime(), DateUtility.convertMillisToDate(calendar.getTimeInMillis()));
    }
}
