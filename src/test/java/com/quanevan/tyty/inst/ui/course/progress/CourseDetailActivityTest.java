package com.quanevan.tyty.inst.ui.course.progress;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A lecture's course (from the lecture's detail) shows the course and its teacher in the left column. */
public class CourseDetailActivityTest extends JobTest {
    private static final String COURSE_PATH = "social/services/rest/course/V2/Arrangement/9";

    @Test
    public void showsTheCourseAndItsTeacher() throws Exception {
        reply(COURSE_PATH, "{\"code\":0,\"course\":{\"id\":9,\"title\":\"Piano A\","
                + "\"lectureType\":\"offline\",\"teacher\":{\"userId\":\"u1\",\"nickname\":\"Tester\"},"
                + "\"group\":{\"id\":\"g1\",\"title\":\"Class 3\"}}}");
        signIn();
        Activity lecture = Robolectric.buildActivity(Activity.class).setup().get();
        CourseDetailActivity.start(lecture, "9");
        Activity course = Robolectric.buildActivity(CourseDetailActivity.class, shadowOf(lecture).getNextStartedActivity()).setup().get();
        View root = course.getWindow().getDecorView();
        awaitOnScreen(root, "Piano A");
        awaitOnScreen(root, "Tester");
        // a course with no times set still shows its class, and hides the schedule row, its title with it
        awaitOnScreen(root, "Class 3");
        assertNull(ViewFinder.onScreenWithText(root, "Classroom"));
    }

    /**
     * The teacher deletes a lecture of their own weekly course from its lecture list: Delete turns on the rows' delete
     * buttons, a row's asks whether to delete only this lecture or it and the ones after it, and the second is sent.
     */
    @Test
    public void deletesALectureAndTheOnesAfterIt() throws Exception {
        reply(COURSE_PATH, "{\"code\":0,\"total\":1,\"course\":{\"id\":9,\"title\":\"Piano A\",\"lectureType\":\"offline\","
                + "\"teacher\":{\"userId\":\"u1\",\"nickname\":\"Tester\"},\"arrangeTimeType\":\"cycle_week\","
                + "\"arrangeTimes\":[{\"weekday\":3,\"startTime\":\"09:00\",\"endTime\":\"10:00\"}],\"lectures\":[{\"id\":5,"
                + "\"title\":\"Lesson 1\",\"lectureStatus\":\"not_start\",\"startTime\":\"2026-12-16 09:00:00\",\"endTime\":\"2026-12-16 10:00:00\"}]}}");
        signIn();
        Activity lecture = Robolectric.buildActivity(Activity.class).setup().get();
        CourseDetailActivity.start(lecture, "9");
        Activity course = Robolectric.buildActivity(CourseDetailActivity.class, shadowOf(lecture).getNextStartedActivity()).setup().get();
        View root = course.getWindow().getDecorView();
        awaitOnScreen(root, "Piano A");
        ListView lectures = ViewFinder.first(root, ListView.class);
        awaitOnScreen(lectures, "1");
        ViewFinder.tap(awaitOnScreen(root, "Delete"), "Delete");
        ViewFinder.tap(awaitOnScreen(lectures, "Delete"), "Delete");

        Dialog choice = ViewFinder.shownDialogWith("Delete which lessons?");
        assertNotNull(choice);
        View panel = choice.getWindow().getDecorView();
        awaitOnScreen(panel, "Delete which lessons?");
        awaitOnScreen(panel, "Only this lesson");
        ViewFinder.tap(awaitOnScreen(panel, "This lesson and all after it"), "This lesson and all after it");
        ViewFinder.tap(awaitOnScreen(panel, "OK"), "OK");
        awaitSent("DELETE /social/services/rest/course/V2/Lecture/All/5");
    }
}
