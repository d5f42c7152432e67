/*
 * Static date helpers that compute end-of-day instants and whole-day differences through
 * Joda-Time, and turn them into short strings such as "Today", "3 days ago", "2h ago" or "5 Mar
 * 2016". Every method works in the default time zone and locale, and formatDueDate builds on
 * daysBetween.
 */
package net.garlanex.android.tools.helpers;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class DateUtility {

    /**
     * Adds days to the current date (a negative value goes back) and moves the clock to 23:59:59.
     * Milliseconds keep their current value, so the result is not exactly the last millisecond of
     * the day.
     */
    public static Date getDateEnd(int days) {

        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.DATE, days);

        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);

        return c.getTime();
    }

    /**
     * Changes the caller's Calendar in place to 23:59:59 of its own day, so the passed object
     * changes as well as the returned Date.
     */
    public static Date formatDateEnd(Calendar calendar) {

        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);

        return calendar.getTime();
    }

    /**
     * Joda-Time counts whole days and drops partial ones, so instants 23 hours apart give 0, and
     * the value is negative when endDate is earlier.
     */
    public static long daysBetween(Date startDate, Date endDate) {

        return Days.daysBetween(new DateTime(startDate), new DateTime(endDate)).getDays();
    }

    public static String formatDueDate(Date startDate, Date endDate) {

        String diff;

        long daysBetween = daysBetween(startDate, endDate);

        // For a long this range holds only 0, so any gap under 24 hours in either direction shows
        // "Today".
        if(daysBetween > -1 && daysBetween < 1) {
            diff = "Today";
        } else {
            // Non-zero differences: 1 gives "1 day", 3 gives "3 days", and -2 gives "2 days ago".
            if (endDate.getTime() > startDate.getTime()) {
                diff = daysBetween + " day";
                if(daysBetween > 1) diff+= "s";
            } else {
                diff = daysBetween*(-1) + " day";
                if(daysBetween*(-1) > 1) diff+= "s";
                diff += " ago";
            }
        }
        return diff;
    }

    public static String formatTimeSince(long duration) {

        String timeSince;
        int mm = 0;
        int hh = 0;
        int dd = 0;

        // Milliseconds become whole minutes; a negative or sub-minute duration leaves every unit
        // at zero and yields "Just Now".
        int diff = (int) (duration/1000);

        diff/=60;

        if(diff > 0) {

            mm = diff%60;
            diff/=60;

            if(diff > 0) {

                hh = diff%24;
                diff/=24;

                if(diff > 0) {
                    dd = diff;
                }
            }
        }

        timeSince = "";

        if(dd == 0 && hh == 0 && mm == 0) {
            timeSince += "Just Now";
        } else {

            // Only the largest non-zero unit is printed, because the length checks block smaller
            // units once one is written. Example: 90,061,000 ms is 1501 minutes, giving mm=1,
            // hh=1, dd=1 and "1d ago".
            if(dd > 0) {
                timeSince += dd + "d ago";
            }

            if(hh > 0 && timeSince.length() == 0) {
                timeSince += hh + "h ago";
            }

            if(mm > 0 && timeSince.length() == 0) {
                timeSince += mm + "m ago";
            }
        }

        return timeSince;
    }

    public static String convertCalendarToString(Calendar calendar) {

        // Date.getMonth is zero-based, which matches the getMonths array; its first three letters
        // give output like "5 Mar 2016" in an English locale.
        String nameOfMonth = new DateFormatSymbols().getMonths()[calendar.getTime().getMonth()].substring(0, 3);
        int checkedDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int checkedYear = calendar.get(Calendar.YEAR);

        return checkedDayOfMonth + " " + nameOfMonth + " " + checkedYear;
    }

    /**
     * Same format as convertCalendarToString, taking epoch milliseconds.
     */
    public static String convertMillisToString(long timeInMillis) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        String nameOfMonth = new DateFormatSymbols().getMonths()[calendar.getTime().getMonth()].substring(0, 3);
        int checkedDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int checkedYear = calendar.get(Calendar.YEAR);

        return checkedDayOfMonth + " " + nameOfMonth + " " + checkedYear;
    }

    /**
     * Same format as convertCalendarToString, taking a Date.
     */
    public static String convertDateInString(Date date) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String nameOfMonth = new DateFormatSymbols().getMonths()[calendar.getTime().getMonth()].substring(0, 3);
        int checkedDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int checkedYear = calendar.get(Calendar.YEAR);

        return checkedDayOfMonth + " " + nameOfMonth + " " + checkedYear;
    }

    /**
     * Gives the same instant as new Date(timeInMillis).
     */
    public static Date convertMillisToDate(long timeInMillis) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);

        return calendar.getTime();
    }
}
