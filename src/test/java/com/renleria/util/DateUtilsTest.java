/*
 * Tests DateUtils.calculatePostAge, which turns a date into an age text from the app's strings,
 * such as a count of hours or weeks. The method reads the real clock in the default time zone, so
 * the test shifts the default zone until local "now" falls at a fixed point of the month. Each
 * date is then built by subtracting from that now, and the result is compared with the formatted
 * resource string. The earlier default zone is restored after each test.
 */
package com.renleria.util;

import com.renleria.R;
import com.renleria.RenleriaApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/** The age texts of a post's date, for dates in each unit before now. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    /**
     * Captured when the test instance is built, before the test changes it, so tearDown can put it
     * back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void ageIsTheLargestUnitThatDiffers() {
        // DateUtils reads the real clock in the default zone: pick a zone whose local "now" is the
        // 15th of this month, 12:30, so the cases below cross no boundary they don't mean to.
        long real = System.currentTimeMillis();
        // In UTC, this is the current instant moved to the 15th at 12:30 of the same month.
        Calendar target = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        target.setTimeInMillis(real);
        target.set(Calendar.DAY_OF_MONTH, 15);
        target.set(Calendar.HOUR_OF_DAY, 12);
        target.set(Calendar.MINUTE, 30);
        target.set(Calendar.SECOND, 0);
        // The offset is target minus real, so in the new zone the real instant reads as the 15th,
        // 12:30. It is at most about 16 days (from the 31st back to the 15th), about 1.4e9 ms,
        // which still fits in an int. SimpleTimeZone has no daylight saving, so the offset stays
        // fixed.
        TimeZone.setDefault(new SimpleTimeZone((int) (target.getTimeInMillis() - real), "test"));
        // The same instant as real, read in the shifted default zone, so its fields show the 15th
        // at 12:30.
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(real);

        assertAge(R.string.age_years, 3, now, Calendar.YEAR, -3);
        // A unit is counted when its time has passed, not only when its field differs by two.
        assertAge(R.string.age_year, 1, now, Calendar.MONTH, -12);
        // 40 days before the 15th lands in an earlier month, more than a month ago, so the text is
        // one month.
        assertAge(R.string.age_month, 1, now, Calendar.DAY_OF_MONTH, -40);
        // 26 hours back is 10:30 on the 14th: more than a day, so the text is one day and not a
        // count of hours.
        assertAge(R.string.age_day, 1, now, Calendar.HOUR_OF_DAY, -26);
        // 90 minutes back is 11:00, so the text is one hour.
        assertAge(R.string.age_hour, 1, now, Calendar.MINUTE, -90);
        // Before a new year the months wrap: e.g. October to February is 4 months.
        assertAge(R.string.age_months, 3, now, Calendar.MONTH, -3);
        assertAge(R.string.age_months, 6, now, Calendar.MONTH, -6);
        // 14 days back gives two weeks, while 8 days below gives only one.
        assertAge(R.string.age_weeks, 2, now, Calendar.DAY_OF_MONTH, -14);
        assertAge(R.string.age_week, 1, now, Calendar.DAY_OF_MONTH, -8);
        assertAge(R.string.age_days, 4, now, Calendar.DAY_OF_MONTH, -4);
        assertAge(R.string.age_hours, 3, now, Calendar.HOUR_OF_DAY, -3);
        // 22:30 the day before: the hours wrap at midnight.
        assertAge(R.string.age_hours, 14, now, Calendar.HOUR_OF_DAY, -14);
        assertAge(R.string.age_minutes, 25, now, Calendar.MINUTE, -25);
        // 11:40: the minutes wrap at the full hour.
        assertAge(R.string.age_minutes, 50, now, Calendar.MINUTE, -50);
        assertAge(R.string.age_minute, 1, now, Calendar.MINUTE, -1);
    }

    private static void assertAge(int text, int count, Calendar now, int field, int amount) {
        // The clone leaves now untouched for the next case; add rolls over into larger fields,
        // e.g. 40 days back from the 15th moves into an earlier month.
        Calendar start = (Calendar) now.clone();
        start.add(field, amount);
        // The date itself is the failure message, so a failing case names the date it used;
        // getString fills the count into the expected text.
        assertEquals(start.getTime().toString(), RenleriaApplication.getContext().getString(text, count),
                DateUtils.calculatePostAge(start.getTime()));
    }
}
