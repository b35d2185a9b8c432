package com.quanevan.tyty.inst.ui.course.timetable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J089: the school timetable asks for the days with lectures in the week on show, and for the next week's when the user turns to it. */
public class AllTimetablesActivityTest extends JobTest {
    private static final String DATES = "GET /social/services/rest/course/Timetable/User/Date/";
    private static final Pattern RANGE = Pattern.compile("Date/([0-9-]+)/([0-9-]+)");

    @Test
    public void turnsToTheNextWeek() throws Exception {
        signIn();
        AllTimetablesActivity a = Robolectric.buildActivity(AllTimetablesActivity.class).setup().get();
        Matcher m = RANGE.matcher(awaitSent(DATES));
        assertTrue(m.find());
        LocalDate start = LocalDate.parse(m.group(1));
        LocalDate today = LocalDate.now();
        assertTrue(m.group(0), !today.isBefore(start) && !today.isAfter(LocalDate.parse(m.group(2))));

        a.findViewById(R.id.homeworklist_next_week_btn).performClick();
        String next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            idle();
            String line = sent(DATES);
            if (line != null && line.contains("Date/" + start.plusDays(7) + "/")) next = line;
        }
        assertNotNull("no request for the next week's lecture days: " + sent(DATES), next);
    }
}
