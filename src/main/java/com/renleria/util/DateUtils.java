/*
 * Turns the time since a post's date into a localized age string in years, months, weeks, days,
 * hours or minutes. calculatePostAge tries each unit from largest to smallest and keeps the first
 * non-null result, so each helper returns null when its unit does not apply. The helpers compare
 * calendar fields from the deprecated Date getters in the device's time zone. Some also use the
 * elapsed milliseconds to tell a full unit from a mere field change.
 */
package com.renleria.util;

import com.renleria.RenleriaApplication;
import com.renleria.R;

import java.util.Date;

public class DateUtils {
    /**
     * Example: start in November of one year and now in October of the next gives years 1 and
     * months 11. The year helper returns null, and the month helper wraps 9 - 10 to 11 months.
     */
    public static String calculatePostAge(Date start) {
        Date now = new Date(System.currentTimeMillis());
        String result = getYearsAgeOrNull(start, now);
        if (result == null) {
            result = getMonthsAgeOrNull(start, now);
            if (result == null) {
                result = getWeeksAgeOrNull(start, now);
                if (result == null) {
                    result = getDaysAgeOrNull(start, now);
                    if (result == null) {
                        // The minutes helper assigns a formatted string on every branch, so the
                        // chain always ends with a result.
                        result = getHoursAgeOrNull(start, now);
                        //noinspection ConstantConditions
                        result = result != null ? result : getMinunesAgeOrNull(start, now);
                    }
                }
            }
        }
        return result;
    }

    private static String getMinunesAgeOrNull(Date start, Date now) {
        String result;
        // A negative minute difference wraps by 60. For example, start 50 and now 5 gives -45 + 60
        // = 15.
        int minutes = now.getMinutes() - start.getMinutes();
        if (minutes < 0) {
            minutes = 60 + minutes;
            if (minutes == 1) {
                result = RenleriaApplication.getContext().getString(R.string.age_minute, minutes);
            } else {
                result = RenleriaApplication.getContext().getString(R.string.age_minutes, minutes);
            }
        } else if (minutes == 1) {
            result = RenleriaApplication.getContext().getString(R.string.age_minute, minutes);
        } else {
            result = RenleriaApplication.getContext().getString(R.string.age_minutes, minutes);
        }
        return result;
    }

    private static String getHoursAgeOrNull(Date start, Date now) {
        String result = null;
        // A negative hour difference wraps by 24. For example, start 22 and now 3 gives -19 + 24 =
        // 5. A difference of 0 or 1 returns null, so minutes are used, unless a full hour has passed.
        int hours = now.getHours() - start.getHours();
        // Whole minutes elapsed, used to report one hour when the hour fields differ by 0 or 1.
        // For example, 10:50 to 11:20 gives hours 1 and minutes 30, so null is returned and the
        // post reads as 30 minutes.
        int minutes = (int) ((now.getTime() - start.getTime()) / 60000);
        if (hours > 1) {
            result = RenleriaApplication.getContext().getString(R.string.age_hours, hours);
        } else if (hours < 0) {
            hours = 24 + hours;
            if (hours == 1) {
                result = RenleriaApplication.getContext().getString(R.string.age_hour, hours);
            } else {
                result = RenleriaApplication.getContext().getString(R.string.age_hours, hours);
            }
        } else if (minutes > 59) {
            result = RenleriaApplication.getContext().getString(R.string.age_hour, 1);
        }
        return result;
    }

    private static String getDaysAgeOrNull(Date start, Date now) {
        String result = null;
        // Date.getDate() is the day of the month. A negative difference is wrapped by 30. A
        // difference of 0 or 1 gives a day only when a full day has passed.
        int days = now.getDate() - start.getDate();
        // Whole hours elapsed; over 23 means at least a full day, even when the day fields differ
        // by 0 or 1.
        int hours = (int) ((now.getTime() - start.getTime()) / 3600000);
        if (days > 1) {
            result = RenleriaApplication.getContext().getString(R.string.age_days, days);
        } else if (days < 0) {
            // Example: start on the 29th and now on the 2nd gives -27 + 30 = 3 days.
            int daysCount = 30 + days;
            if (daysCount == 1) {
                result = RenleriaApplication.getContext().getString(R.string.age_day, daysCount);
            } else {
                if (days < 7) {
                    result = RenleriaApplication.getContext().getString(R.string.age_days, daysCount);
                }
            }
        } else if (hours > 23) {
            result = RenleriaApplication.getContext().getString(R.string.age_day, 1);
        }
        return result;
    }

    private static String getWeeksAgeOrNull(Date start, Date now) {
        String result = null;
        // Day-of-month difference, turned into whole weeks. Start on the 3rd and now on the 17th
        // gives 14, so 2 weeks; differences of 0 to 6 give null.
        int weeks = now.getDate() - start.getDate();
        if (weeks > 6) {
            weeks = weeks / 7;
            int stringId = R.string.age_weeks;
            if (weeks == 1) {
                stringId = R.string.age_week;
            }
            result = RenleriaApplication.getContext().getString(stringId, weeks);
        } else if (weeks < 0) {
            // Example: start on the 25th and now on the 5th gives -20 + 30 = 10, so 1 week; a
            // wrapped value under 7 gives 0 weeks and null.
            weeks = 30 + weeks;
            weeks = weeks / 7;
            if (weeks == 1) {
                result = RenleriaApplication.getContext().getString(R.string.age_week, weeks);
            } else if (weeks > 1) {
                result = RenleriaApplication.getContext().getString(R.string.age_weeks, weeks);
            }
        }
        return result;
    }

    private static String getMonthsAgeOrNull(Date start, Date now) {
        String result = null;
        // Date.getMonth() runs 0 to 11. A negative difference wraps by 12, so start 10 and now 2
        // gives 4. A difference of 0 or 1 falls through to smaller units, unless 31 days have passed.
        int months = now.getMonth() - start.getMonth();
        // Whole days elapsed, at 86,400,000 ms per day.
        int days = (int) ((now.getTime() - start.getTime()) / 86400000L);
        if (months > 1) {
            result = RenleriaApplication.getContext().getString(R.string.age_months, months);
        } else if (months < 0) {
            months = 12 + months;
            if (months == 1) {
                result = RenleriaApplication.getContext().getString(R.string.age_month, months);
            } else {
                result = RenleriaApplication.getContext().getString(R.string.age_months, months);
            }
        } else if (days > 30) {
            result = RenleriaApplication.getContext().getString(R.string.age_month, 1);
        }
        return result;
    }

    private static String getYearsAgeOrNull(Date start, Date now) {
        String result = null;
        // A year difference of 0 or 1 returns null here, unless twelve months have passed.
        int years = now.getYear() - start.getYear();
        // Month count across the year boundary; getYear's offset from 1900 cancels out in the
        // difference.
        int months = 12 * years + now.getMonth() - start.getMonth();
        if (years > 1) {
            result = RenleriaApplication.getContext().getString(R.string.age_years, years);
        } else if (months >= 12) {
            result = RenleriaApplication.getContext().getString(R.string.age_year, 1);
        }
        return result;
    }
}
