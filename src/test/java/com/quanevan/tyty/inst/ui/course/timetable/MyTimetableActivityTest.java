package com.quanevan.tyty.inst.ui.course.timetable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quanevan.tyty.inst.JobTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J088: my timetable asks for the teacher's own lectures of the week that holds today. */
public class MyTimetableActivityTest extends JobTest {
    @Test
    public void asksForMyLecturesOfThisWeek() throws Exception {
        signIn();
        Robolectric.buildActivity(MyTimetableActivity.class).setup();
        String week = null;
        for (int i = 0; i < 100 && week == null; i++) {
            idle();
            String sent = sent("POST /social/services/rest/course/lecture/statistics ");
            if (sent != null && isThisWeek(sent)) week = sent;
        }
        assertNotNull("no request for this week's lectures: " + sent("POST /social/services/rest/course/lecture/statistics "), week);
        assertTrue(week, week.contains("\"teacherId\":\"u1\"") && week.contains("\"dateType\":\"week\""));
    }

    /** A request for the seven days that hold today. */
    private static boolean isThisWeek(String sent) {
        Matcher m = Pattern.compile("\"startDate\":\"([0-9-]+)\",\"endDate\":\"([0-9-]+)\"").matcher(sent);
        if (!m.find()) return false;
        LocalDate start = LocalDate.parse(m.group(1));
        LocalDate end = LocalDate.parse(m.group(2));
        LocalDate today = LocalDate.now();
        return !today.isBefore(start) && !today.isAfter(end) && end.equals(start.plusDays(6));
    }
}
