/*
 * Serves the second newest post with a date of the most recent 12:00 GMT, and moves the default
 * time zone so that local time reads 23:00. It then checks that the age in the post's detail
 * header matches DateUtils.calculatePostAge for that date. The default zone and backend are
 * restored in a finally block, because the changed zone would otherwise affect later tests.
 */
package com.renleria.ui;

import com.google.gson.JsonObject;
import com.renleria.R;
import com.renleria.Screens;
import com.renleria.backend.Backend;
import com.renleria.ui.activity.PostDetailListActivity;
import com.renleria.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static com.renleria.Screens.str;
import static org.junit.Assert.assertTrue;

/** The age in a post's header, from the server's date of the post (its own class: it changes the backend's newest post). */
@RunWith(RobolectricTestRunner.class)
public class PostDetailAgeTest {

    @Test
    public void aPostFromNoonIsAgedFromNoon() throws Exception {
        // The server's dates are GMT with a 24-hour clock: the latest 12:00:00 GMT.
        long now = System.currentTimeMillis();
        Calendar noon = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        noon.setTimeInMillis(now);
        // Moves back a day before noon so the post is never in the future: at 09:30 GMT the date
        // is yesterday 12:00, and at 15:00 GMT it is today 12:00.
        if (noon.get(Calendar.HOUR_OF_DAY) < 12) {
            noon.add(Calendar.DAY_OF_MONTH, -1);
        }
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        noon.set(Calendar.SECOND, 0);
        noon.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        JsonObject data = Backend.defaultData();
        JsonObject post = Screens.newest(data).get(1);
        // Formatted in GMT with HH (a 24-hour clock), which is the form the comment above gives
        // for the server's dates.
        post.addProperty("date", format.format(noon.getTime()));
        // Ages are read in the default zone: one whose "now" is 23:00, where a post taken for
        // twelve hours older shows another age.
        TimeZone zone = TimeZone.getDefault();
        // late is today's 23:00 GMT with the current seconds, so late minus now is a whole number
        // of minutes. For example, at 15:20 GMT the offset is +7h40m, and at 23:30 GMT it is −30
        // minutes.
        Calendar late = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        late.setTimeInMillis(now);
        late.set(Calendar.HOUR_OF_DAY, 23);
        late.set(Calendar.MINUTE, 0);
        // SimpleTimeZone takes the offset in milliseconds; with it, local time at this moment
        // reads 23:00.
        TimeZone.setDefault(new SimpleTimeZone((int) (late.getTimeInMillis() - now), "test"));
        // Started only after the data is changed, so the backend serves the noon date.
        Backend backend = Backend.start(Screens.hostUrl(), data);
        try {
            // Computed before the page is built, so together with the later value it covers any
            // minute that turns over while the page is built.
            String before = DateUtils.calculatePostAge(noon.getTime());
            PostDetailListActivity details = Screens.openDetails(str(post, "id"));
            String shown = Screens.text(Screens.currentPage(details).getView(), R.id.post_date);
            // The age as it was when the page was built (a minute may have turned since).
            assertTrue(shown, shown.equals(before) || shown.equals(DateUtils.calculatePostAge(noon.getTime())));
        } finally {
            backend.stop();
            TimeZone.setDefault(zone);
        }
    }
}
