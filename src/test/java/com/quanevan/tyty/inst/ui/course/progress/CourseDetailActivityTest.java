package com.quanevan.tyty.inst.ui.course.progress;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J096: a lecture's course (from the lecture's detail) shows the course and its teacher in the left column. */
public class CourseDetailActivityTest extends JobTest {

    @Test
    public void showsTheCourseAndItsTeacher() throws Exception {
        reply("social/services/rest/course/V2/Arrangement/9", "{\"code\":0,\"course\":{\"id\":9,\"title\":\"Piano A\","
                + "\"lectureType\":\"offline\",\"teacher\":{\"userId\":\"u1\",\"nickname\":\"Tester\"}}}");
        signIn();
        Activity lecture = Robolectric.buildActivity(Activity.class).setup().get();
        CourseDetailActivity.start(lecture, "9");
        Activity course = Robolectric.buildActivity(CourseDetailActivity.class, shadowOf(lecture).getNextStartedActivity()).setup().get();
        View root = course.getWindow().getDecorView();
        awaitOnScreen(root, "Piano A");
        awaitOnScreen(root, "Tester");
        // a course with no times set hides the class row, its title with it
        assertNull(ViewFinder.onScreenWithText(root, "Course class:"));
    }
}
