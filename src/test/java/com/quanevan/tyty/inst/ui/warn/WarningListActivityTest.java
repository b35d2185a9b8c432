package com.quanevan.tyty.inst.ui.warn;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quanevan.tyty.inst.JobTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J074: the renewal warnings ask for the course-period warnings at the institution's thresholds and list the students near the end of their periods. */
public class WarningListActivityTest extends JobTest {
    private static final String PERIODS = "GET /social/services/rest/warn/classPeriod";

    @Test
    public void listsCoursePeriodWarnings() throws Exception {
        reply("social/services/rest/group/getInstWarnValue/100", "{\"code\":0,\"coursePeriodWarnValue\":\"3\",\"courseDayWarnValue\":\"10\",\"courseCardPeriodWarnValue\":\"2\"}");
        reply("social/services/rest/warn/classPeriod", "{\"code\":0,\"users\":[{\"userId\":\"s1\",\"nickname\":\"Sam Pupil\",\"courseTitle\":\"Piano\",\"availableClassPeriod\":\"2\",\"availableClassDuration\":\"20\",\"exceedClassPeriod\":\"0\",\"exceedClassDuration\":\"0\",\"courseId\":\"c5\"}]}");
        signIn();
        WarningListActivity a = Robolectric.buildActivity(WarningListActivity.class).setup().get();
        String line = awaitSent(PERIODS);
        assertTrue(line, line.contains("coursePeriodWarnValue=3") && line.contains("courseDayWarnValue=10"));
        View root = a.getWindow().getDecorView();
        awaitOnScreen(root, "Sam Pupil");
    }
}
