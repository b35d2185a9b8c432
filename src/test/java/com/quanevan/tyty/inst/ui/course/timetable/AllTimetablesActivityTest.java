package com.quanevan.tyty.inst.ui.course.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.webview.main.ActionParameter;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.qpinst.activity.main.MainPortActivity;
import com.quanevan.tyty.qpinst.ui.course.timetable.AllTimetablesActivityQP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.attainment.books.MainItemActionHandler;

/**
 * The teacher's today's lessons open the school timetable, which shows the institution's lessons of the day and
 * asks for the days with lectures in the week on show, and for the next week's when the user turns to it.
 */
public class AllTimetablesActivityTest extends JobTest {
    private static final String DATES = "GET /social/services/rest/course/Timetable/User/Date/";
    private static final String LESSONS = "social/services/rest/course/Timetable/Inst/100";
    private static final Pattern RANGE = Pattern.compile("Date/([0-9-]+)/([0-9-]+)");

    @Test
    public void showsTheDaysLessonsAndTurnsToTheNextWeek() throws Exception {
        signIn();
        reply(LESSONS, "{\"code\":0,\"lectures\":[{\"id\":5,\"title\":\"Piano basics\",\"lectureType\":\"offline\",\"groupName\":\"Class Seven\","
                + "\"teacher\":{\"userId\":\"u2\",\"nickname\":\"Ms Lee\"}}]}");
        TeacherTimeableActivity today = Robolectric.buildActivity(TeacherTimeableActivity.class).setup().get();
        // today's lessons list the lesson first (its list holds the app's one-list-load lock until then)
        awaitOnScreen(today.getWindow().getDecorView(), "Piano basics");
        awaitOnScreen(today.getWindow().getDecorView(), "Today's lessons (institution)");
        ViewFinder.tap(today.getWindow().getDecorView(), "Timetable");
        Intent next = nextScreen(today);
        assertEquals(AllTimetablesActivity.class.getName(), next.getComponent().getClassName());
        AllTimetablesActivity a = Robolectric.buildActivity(AllTimetablesActivity.class, next).setup().get();
        View root = a.getWindow().getDecorView();
        awaitOnScreen(root, "Piano basics");
        awaitOnScreen(root, "Class Seven");
        awaitOnScreen(root, "Ms Lee");

        Matcher m = RANGE.matcher(awaitSent(DATES));
        assertTrue(m.find());
        LocalDate start = LocalDate.parse(m.group(1));
        LocalDate day = LocalDate.now();
        assertTrue(m.group(0), !day.isBefore(start) && !day.isAfter(LocalDate.parse(m.group(2))));
        assertTrue("no next-week button", ViewFinder.onScreen(a.findViewById(R.id.homeworklist_next_week_btn)));
        a.findViewById(R.id.homeworklist_next_week_btn).performClick();
        String week = null;
        for (int i = 0; i < 300 && week == null; i++) {
            idle();
            String line = sent(DATES);
            if (line != null && line.contains("Date/" + start.plusDays(7) + "/")) week = line;
        }
        assertNotNull("no request for the next week's lecture days: " + sent(DATES), week);
    }

    /** On the phone: the institution's portrait home opens its timetable, which lists the day's lesson below its title, with its type. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void phoneListsTheDaysLessonBelowTheTitle() throws Exception {
        AppBootstrap.setPortraitApp(true);
        ActivityController<?>[] screens = new ActivityController<?>[2];
        try {
            signIn();
            String today = LocalDate.now().toString();
            reply(LESSONS, "{\"code\":0,\"lectures\":[{\"id\":5,\"title\":\"Piano basics\",\"lectureType\":\"live\",\"groupName\":\"Class Seven\","
                    + "\"startTime\":\"" + today + " 09:00:00\",\"endTime\":\"" + today + " 10:00:00\",\"teacher\":{\"userId\":\"u2\",\"nickname\":\"Ms Lee\"}}]}");
            screens[0] = Robolectric.buildActivity(MainPortActivity.class).setup();
            MainPortActivity main = (MainPortActivity) screens[0].get();
            idle();
            new MainItemActionHandler(main).onMainItemAction(eMainItemActionType.school_schedule, new ActionParameter.Builder().setTitle("Timetable").build());
            Intent next = nextScreen(main);
            assertEquals(AllTimetablesActivityQP.class.getName(), next.getComponent().getClassName());
            screens[1] = Robolectric.buildActivity(AllTimetablesActivityQP.class, next).setup();
            View root = ((AllTimetablesActivityQP) screens[1].get()).getWindow().getDecorView();
            int[] title = new int[2], lesson = new int[2];
            TextView heading = awaitOnScreen(root, "Institution timetable");
            heading.getLocationInWindow(title);
            View row = awaitOnScreen(root, "Piano basics");
            row.getLocationInWindow(lesson);
            assertTrue("the lesson stands above the title", lesson[1] >= title[1] + heading.getHeight());
            // the live lesson's row reads its type (at the row's foot: the list is scrolled down to it)
            while (row.getId() != R.id.ls_container) row = (View) row.getParent();
            scrollIntoView(row.findViewById(R.id.tv_type));
            awaitOnScreen(row, "Online");
        } finally {
            // the phone's screens close before the flag goes back to the tablet
            for (ActivityController<?> screen : screens) if (screen != null) screen.pause().stop().destroy();
            AppBootstrap.setPortraitApp(false);
        }
    }

    /** On the phone, a day the reply gives no lecture list: the timetable reads that there are no lessons. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void phoneDayWithoutALectureListReadsNoLessons() throws Exception {
        AppBootstrap.setPortraitApp(true);
        ActivityController<?>[] screens = new ActivityController<?>[2];
        try {
            signIn();
            reply(LESSONS, "{\"code\":0}");
            screens[0] = Robolectric.buildActivity(MainPortActivity.class).setup();
            MainPortActivity main = (MainPortActivity) screens[0].get();
            idle();
            new MainItemActionHandler(main).onMainItemAction(eMainItemActionType.school_schedule, new ActionParameter.Builder().setTitle("Timetable").build());
            screens[1] = Robolectric.buildActivity(AllTimetablesActivityQP.class, nextScreen(main)).setup();
            View root = ((AllTimetablesActivityQP) screens[1].get()).getWindow().getDecorView();
            awaitSent("GET /" + LESSONS);
            for (int i = 0; i < 10; i++) idle();
            awaitOnScreen(root, "No lessons today");
        } finally {
            for (ActivityController<?> screen : screens) if (screen != null) screen.pause().stop().destroy();
            AppBootstrap.setPortraitApp(false);
        }
    }
}
