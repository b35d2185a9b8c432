package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.quanevan.service.user.model.SUser;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.qpinst.ui.homework.AllTasksActivityPort;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

/**
 * A student's homework screen asks for today's homework and the week's homework days; the next-week button
 * moves both a week on.
 */
public class AllTasksActivityTest extends JobTest {
    @Test
    public void todaysHomeworkAndTheWeeksDays() throws Exception {
        signIn();
        SUser student = new SUser();
        student.userId = "st1";
        student.nickname = "Lily";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllTasksActivity.class);
        AppUtils.putJsonExtra(intent, student);
        AllTasksActivity screen = Robolectric.buildActivity(AllTasksActivity.class, intent).setup().get();
        LocalDate today = LocalDate.now();

        String tasks = awaitSent("GET /social/services/rest/assignment/V3/Tasks/Query/st1 ");
        assertTrue(tasks, tasks.contains("date=" + today));
        assertWeekHolds(awaitSent("GET /social/services/rest/assignment/redpoint/st1/userId "), today);

        // the week's arrows stand beside the week's days in the header, where the user taps them
        View nextWeekButton = screen.findViewById(com.quanevan.tyty.common.R.id.homeworklist_next_week_btn);
        assertTrue("the next-week arrow is not on screen", ViewFinder.onScreen(nextWeekButton));
        assertTrue("the last-week arrow is not on screen", ViewFinder.onScreen(screen.findViewById(com.quanevan.tyty.common.R.id.homeworklist_lastweek_btn)));
        awaitOnScreen(screen.findViewById(com.quanevan.tyty.common.R.id.homeworklist_calendar_view), String.valueOf(today.getDayOfMonth()));
        awaitLoaded();
        nextWeekButton.performClick();
        LocalDate nextWeek = today.plusDays(7);
        String days = null;
        for (int i = 0; i < 300 && (days == null || !days.contains("endDate=" + nextWeek.plusDays(7 - nextWeek.getDayOfWeek().getValue()))); i++) {
            idle();
            days = sent("GET /social/services/rest/assignment/redpoint/st1/userId ");
        }
        assertWeekHolds(days, nextWeek);
        tasks = awaitSent("GET /social/services/rest/assignment/V3/Tasks/Query/st1 ");
        for (int i = 0; i < 300 && !tasks.contains("date=" + nextWeek); i++) {
            idle();
            tasks = sent("GET /social/services/rest/assignment/V3/Tasks/Query/st1 ");
        }
        assertTrue(tasks, tasks.contains("date=" + nextWeek));
    }

    /** Opened as the student's completeness card opens it, the week's day with homework is marked; a day without isn't. */
    @Test
    public void aDayWithHomeworkIsMarked() throws Exception {
        signIn();
        LocalDate monday = LocalDate.now().minusDays(LocalDate.now().getDayOfWeek().getValue() - 1);
        reply("social/services/rest/assignment/redpoint/st1/userId", "{\"code\":0,\"points\":[\"" + monday + "\"]}");
        SUser student = new SUser();
        student.userId = "st1";
        student.nickname = "Lily";
        BaseActivity card = Robolectric.buildActivity(BaseActivity.class).setup().get();
        AllTasksActivity.start(card, student);
        Intent intent = nextScreen(card);
        assertEquals(AllTasksActivity.class.getName(), intent.getComponent().getClassName());
        AllTasksActivity screen = Robolectric.buildActivity(AllTasksActivity.class, intent).setup().get();
        awaitSent("GET /social/services/rest/assignment/redpoint/st1/userId ");
        awaitLoaded();

        View week = screen.findViewById(com.quanevan.tyty.common.R.id.homeworklist_calendar_view);
        View marked = ((View) awaitOnScreen(week, String.valueOf(monday.getDayOfMonth())).getParent()).findViewById(R.id.item_day_flag);
        assertTrue("the day with homework shows no mark", ViewFinder.onScreen(marked));
        View unmarked = ((View) awaitOnScreen(week, String.valueOf(monday.plusDays(1).getDayOfMonth())).getParent()).findViewById(R.id.item_day_flag);
        assertFalse("a day without homework is marked", ViewFinder.onScreen(unmarked));
    }

    /**
     * On the phone: opened as the student's card opens it, the week strip, Today, Previous and Next stand in the
     * window above the list; a finger on another day, then on Next and Previous, loads that day's and week's tasks.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void phoneWeekStripLoadsTheTappedDay() throws Exception {
        AppBootstrap.setPortraitApp(true);
        try {
            signIn();
            LocalDate today = LocalDate.now();
            LocalDate other = today.getDayOfWeek().getValue() == 1 ? today.plusDays(1) : today.minusDays(1);
            replyTask("Today's reading");
            SUser student = new SUser();
            student.userId = "st1";
            student.nickname = "Lily";
            BaseActivity card = Robolectric.buildActivity(BaseActivity.class).setup().get();
            AllTasksActivity.start(card, student);
            Intent intent = nextScreen(card);
            assertEquals(AllTasksActivityPort.class.getName(), intent.getComponent().getClassName());
            AllTasksActivityPort screen = Robolectric.buildActivity(AllTasksActivityPort.class, intent).setup().get();
            View root = screen.getWindow().getDecorView();
            awaitOnScreen(root, "Today's reading");
            awaitLoaded();

            View week = screen.findViewById(com.quanevan.tyty.common.R.id.homeworklist_calendar_view);
            assertTrue("the week strip is not on screen", ViewFinder.onScreen(week));
            awaitOnScreen(root, "Today");
            replyTask("The other day's words");
            fingerTap(screen, awaitOnScreen(week, String.valueOf(other.getDayOfMonth())));
            awaitDay(other);
            awaitOnScreen(root, "The other day's words");
            awaitLoaded();

            replyTask("Next week's words");
            fingerTap(screen, awaitOnScreen(root, "Next"));
            awaitDay(other.plusDays(7));
            awaitOnScreen(root, "Next week's words");
            awaitLoaded();

            replyTask("Last week's words");
            fingerTap(screen, awaitOnScreen(root, "Previous"));
            awaitDay(other);
            awaitOnScreen(root, "Last week's words");
        } finally {
            AppBootstrap.setPortraitApp(false);
        }
    }

    /** The stand-in answers the day's tasks with one task of this title. */
    private void replyTask(String title) throws Exception {
        reply("social/services/rest/assignment/V3/Tasks/Query/st1", "{\"code\":0,\"assignments\":[{\"assignmentId\":\"a1\",\"elements\":[{\"taskStatus\":\"no_start\","
                + "\"task\":{\"taskId\":\"t1\",\"taskType\":\"read\",\"title\":\"" + title + "\"}}]}]}");
    }

    /** Runs the main looper until the last request for the tasks asks for this day. */
    private void awaitDay(LocalDate day) throws Exception {
        String tasks = awaitSent("GET /social/services/rest/assignment/V3/Tasks/Query/st1 ");
        for (int i = 0; i < 300 && !tasks.contains("date=" + day); i++) {
            idle();
            tasks = sent("GET /social/services/rest/assignment/V3/Tasks/Query/st1 ");
        }
        assertTrue(tasks, tasks.contains("date=" + day));
    }

    /** The request asks for the Monday-to-Sunday week of the day. */
    private static void assertWeekHolds(String request, LocalDate day) {
        LocalDate monday = day.minusDays(day.getDayOfWeek().getValue() - 1);
        assertTrue(request, request.contains("startDate=" + monday) && request.contains("endDate=" + monday.plusDays(6)));
    }
}
