package com.quanevan.tyty.inst.ui.group.homework;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The serial homework's portrait detail: a day picked on the week calendar lists the serial's tasks of that
 * day from the server, and "today" lists today's.
 */
public class SerialDetailActivity_VTest extends JobTest {
    private static final String TASKS = "GET /social/services/rest/assignment/V3/Personal/Share/s1";

    @Test
    public void aPickedDayAndTodayListTheirTasks() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SerialDetailActivity_V.class)
                .putExtra("shareId", "s1").putExtra("groupId", "g1").putExtra("nameId", "Reading serial")
                .putExtra("initDate", "2026-12-01");
        Activity screen = Robolectric.buildActivity(SerialDetailActivity_V.class, intent).setup().get();
        idle();
        // the calendar opens on the week of the serial's start (Monday 30 November); Wednesday is the 2nd
        ViewFinder.tap(screen.findViewById(R.id.homeworklist_calendar_view), "2");
        String picked = awaitSent(TASKS);
        assertTrue(picked, picked.contains("startDate=2026-12-02&endDate=2026-12-02"));
        awaitLoaded();

        String today = DateUtils.dateOnlyFormatter.today();
        screen.findViewById(R.id.homeworklist_backtoday).performClick();
        for (int i = 0; i < 300 && !sent(TASKS).contains("startDate=" + today); i++) idle();
        assertTrue(sent(TASKS), sent(TASKS).contains("startDate=" + today + "&endDate=" + today));
    }
}
