package com.quanevan.tyty.inst.ui.course.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.course.courseDetail.CourseDetailV3Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.util.GsonUtils;

/** J096: an arranged course's progress lists its lectures; a tap on one opens that lecture's detail. */
public class CourseDetailActivityV2Test extends JobTest {
    private static final String COURSE = "{\"id\":9,\"title\":\"Piano A\",\"lectureType\":\"offline\","
            + "\"teacher\":{\"userId\":\"u1\",\"nickname\":\"Tester\"}";

    @Test
    public void listsTheLecturesAndOpensOne() throws Exception {
        reply("social/services/rest/course/V2/Arrangement/9", "{\"code\":0,\"total\":1,\"course\":" + COURSE + ",\"lectures\":[{\"id\":5,"
                + "\"title\":\"Lesson 1\",\"lectureStatus\":\"not_start\",\"startTime\":\"2026-12-16 09:00:00\",\"endTime\":\"2026-12-16 10:00:00\"}]}}");
        signIn();
        // a course list opens it with the course it shows
        Activity courses = Robolectric.buildActivity(Activity.class).setup().get();
        CourseDetailActivityV2.launch(courses, GsonUtils.fromJson(COURSE + "}", SArrangedCourse.class));
        CourseDetailActivityV2 detail = Robolectric.buildActivity(CourseDetailActivityV2.class, shadowOf(courses).getNextStartedActivity()).setup().get();
        awaitSent("GET /social/services/rest/course/V2/Arrangement/9");

        // the lecture's row, numbered; a tap on it opens the lecture
        TextView lecture = awaitOnScreen(detail.findViewById(R.id.list), "1");
        assertTrue(ViewFinder.onScreen(lecture));
        // the course's teacher also sees the way to its attendance sheet
        awaitOnScreen(detail.getWindow().getDecorView(), "Attendance sheet");
        ViewFinder.tap(lecture, "1");
        assertEquals(CourseDetailV3Activity.class.getName(), nextScreen(detail).getComponent().getClassName());
    }
}
