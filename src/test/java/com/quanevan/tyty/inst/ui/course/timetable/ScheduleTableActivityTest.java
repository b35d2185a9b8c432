package com.quanevan.tyty.inst.ui.course.timetable;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The schedule table's institution tab shows the week's calendar and the selected day's lessons. */
public class ScheduleTableActivityTest extends JobTest {
    private static final String LECTURES = "social/services/rest/course/lecture/list";

    @Test
    public void institutionTabShowsTheDaysLessons() throws Exception {
        signIn();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        reply("social/services/rest/course/lecture/statistics", "{\"code\":0,\"statistics\":[{\"date\":\"" + today + "\",\"lecture\":1}]}");
        reply(LECTURES, "{\"code\":0,\"lectureList\":[{\"date\":\"" + today + "\",\"list\":[{\"id\":5,\"title\":\"Piano basics\",\"lectureType\":\"offline\",\"startDateTime\":\""
                + today + " 09:00:00\",\"startTime\":\"09:00\",\"endTime\":\"10:00\",\"teacher\":{\"userId\":\"u1\",\"nickname\":\"Tester\"}}]}]}");
        // the main screen's "my schedule" action
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleTableActivity.class)
                .putExtra("KEY_FROM_TYPE", 3).putExtra("fromCourse", 1).putExtra("showCourseTab", "");
        ActivityController<ScheduleTableActivity> screen = Robolectric.buildActivity(ScheduleTableActivity.class, intent).setup();
        ScheduleTableActivity a = screen.get();
        View root = a.getWindow().getDecorView();
        ViewFinder.tap(root, "Institution timetable");
        awaitSent("POST /" + LECTURES);
        awaitOnScreen(root, "Piano basics");
        awaitOnScreen(root, "Today");
        // the timetable's tabs (CourseScheduleFragment) show the bar's back, which closes the timetable
        View back = a.findViewById(R.id.title_left_back_btn);
        assertTrue("the timetable shows no back", ViewFinder.onScreen(back));
        back.performClick();
        assertTrue(a.isFinishing());
        // the finished screen ends, as on a device: its end stops the timetable's reload every 30 s, which would show its
        // loading dialog over later tests' screens
        screen.pause().stop().destroy();
    }
}
