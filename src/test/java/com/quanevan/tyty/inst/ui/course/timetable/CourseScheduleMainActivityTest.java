package com.quanevan.tyty.inst.ui.course.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A free teacher's timetable opens from the free-teacher list on the teacher tab: the week, and the teacher's lessons of the day. */
public class CourseScheduleMainActivityTest extends JobTest {
    private static final String LECTURES = "social/services/rest/course/lecture/list";

    @Test
    public void freeTeachersTimetableShowsTheirLessons() throws Exception {
        reply("social/services/rest/course/lecture/inUseList", "{\"code\":0,\"inUse\":0,\"total\":1,\"result\":["
                + "{\"teacher\":{\"userId\":\"t1\",\"nickname\":\"Ann Free\"},\"status\":\"free\"}]}");
        reply(LECTURES, "{\"code\":0,\"lectureList\":[{\"teacherId\":\"t1\",\"teacherName\":\"Ann Free\",\"lectureList\":[{\"date\":\"2026-12-15\",\"list\":["
                + "{\"lectureId\":5,\"groupTitle\":\"Piano basics\",\"lectureType\":\"offline\",\"startDateTime\":\"2026-12-15 01:00:00\",\"startTime\":\"01:00\",\"endTime\":\"02:00\"}]}]}]}");
        signIn();
        Intent free = new Intent(RuntimeEnvironment.getApplication(), FreeTeacherClassroomActivity.class)
                .putExtra("KEY_TAB_TYPE", "teacher").putExtra("KEY_DATE_TIME", "2026-12-15");
        FreeTeacherClassroomActivity list = Robolectric.buildActivity(FreeTeacherClassroomActivity.class, free).setup().get();
        awaitOnScreen(list.getWindow().getDecorView(), "Ann Free");
        ViewFinder.tap(awaitOnScreen(list.getWindow().getDecorView(), "View course"), "View course");
        Intent next = nextScreen(list);
        assertEquals(CourseScheduleMainActivity.class.getName(), next.getComponent().getClassName());

        CourseScheduleMainActivity a = Robolectric.buildActivity(CourseScheduleMainActivity.class, next).setup().get();
        View root = a.getWindow().getDecorView();
        String asked = awaitSent("POST /" + LECTURES);
        assertTrue(asked, asked.contains("2026-12-15"));
        // the week of the day, the teacher's column and the lesson (early in the day, in the grid's first screen of hours)
        awaitOnScreen(root, "12-14~12-20");
        awaitOnScreen(root, "Ann Free");
        awaitOnScreen(root, "Piano basics");

        // the time tab: the day's lessons by time of day
        reply(LECTURES, "{\"code\":0,\"lectureList\":[{\"date\":\"2026-12-15\",\"list\":["
                + "{\"lectureId\":6,\"groupTitle\":\"Violin class\",\"lectureType\":\"offline\",\"startDateTime\":\"2026-12-15 14:00:00\",\"startTime\":\"14:00\",\"endTime\":\"15:00\"}]}]}");
        ViewFinder.tap(root, "Time");
        awaitOnScreen(root, "Violin class");
        awaitOnScreen(root, "Afternoon");
    }
}
