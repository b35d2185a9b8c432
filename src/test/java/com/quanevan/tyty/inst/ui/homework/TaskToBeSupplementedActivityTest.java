package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.customView.LSCalendarView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The late-submission screen lists the tasks of a day that still takes them; a day that takes none shows the
 * empty state without asking the server.
 */
public class TaskToBeSupplementedActivityTest extends JobTest {
    @Test
    public void lateDayListsItsTasksOtherDaysShowNone() throws Exception {
        signIn();
        reply("social/services/rest/assignment/user/supportLateTaskDate", "{\"code\":0,\"dateList\":[\"2026-12-10\"]}");
        reply("social/services/rest/assignment/V3/user/supportLateTaskList", "{\"code\":0,\"assignment\":{\"assignmentId\":\"a1\",\"elements\":[{"
                + "\"task\":{\"taskId\":\"t1\",\"taskType\":\"listen\",\"title\":\"Morning song\",\"contentId\":\"c1\"},\"title\":\"Morning song\"}]}}");
        TaskToBeSupplementedActivity screen = Robolectric.buildActivity(TaskToBeSupplementedActivity.class).setup().get();
        awaitSent("GET /social/services/rest/assignment/user/supportLateTaskDate");
        for (int i = 0; i < 5; i++) idle();
        LSCalendarView calendar = screen.findViewById(R.id.homeworklist_calendar_view);

        ViewFinder.tap(calendar, "10");
        String request = awaitSent("GET /social/services/rest/assignment/V3/user/supportLateTaskList");
        assertTrue(request, request.contains("date=2026-12-10"));
        // the late day's task is shown in the list
        RecyclerView tasks = screen.findViewById(R.id.lessonlist_lessons_view);
        assertTrue(ViewFinder.onScreen(awaitOnScreen(tasks, "Morning song")));

        ViewFinder.tap(calendar, "9");
        idle();
        assertNotNull(ViewFinder.onScreenWithText(screen.getWindow().getDecorView(), "No tasks to complete"));
        assertFalse(sent("GET /social/services/rest/assignment/V3/user/supportLateTaskList").contains("2026-12-09"));
    }

    /** The late dates fail to come in (the reply can't be read): the screen stays, with its calendar and week buttons. */
    @Test
    public void failedDatesStillShowTheCalendar() throws Exception {
        signIn();
        reply("social/services/rest/assignment/user/supportLateTaskDate", "<html>busy</html>");
        TaskToBeSupplementedActivity screen = Robolectric.buildActivity(TaskToBeSupplementedActivity.class).setup().get();
        awaitSent("GET /social/services/rest/assignment/user/supportLateTaskDate");
        for (int i = 0; i < 5; i++) idle();
        assertFalse(screen.isFinishing());
        assertTrue(ViewFinder.onScreen(screen.findViewById(R.id.homeworklist_calendar_view)));
        assertTrue(ViewFinder.onScreen(screen.findViewById(R.id.homeworklist_next_week_btn)));
    }
}
