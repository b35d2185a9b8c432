package com.quanevan.tyty.inst.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.course.timetable.CourseChargeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Scheduling a course to a class (the course list's schedule button): the form shows the main fields and the lesson
 * times; Full entry shows the other fields (the assistant teacher, the recorded reply), which quick entry hides.
 */
public class ScheduleToCourseActivity_VTest extends JobTest {

    @Test
    public void fullEntryShowsTheOtherFields() throws Exception {
        signIn();
        CourseChargeActivity host = Robolectric.buildActivity(CourseChargeActivity.class).setup().get();
        ScheduleToCourseActivity_V.start(host, eLectureType.public_course, "Piano", "c1", 3);
        Intent intent = nextScreen(host);
        assertEquals(ScheduleToCourseActivity_V.class.getName(), intent.getComponent().getClassName());
        ScheduleToCourseActivity_V form = Robolectric.buildActivity(ScheduleToCourseActivity_V.class, intent).setup().get();
        View screen = form.getWindow().getDecorView();

        awaitOnScreen(screen, "Main teacher:");
        assertNotNull("the lesson times", ViewFinder.onScreenWithText(screen, "Lesson time:"));
        assertNull("quick entry hides the assistant teacher", ViewFinder.onScreenWithText(screen, "Assistant teacher:"));

        ViewFinder.tap(screen, "Full entry");
        awaitOnScreen(screen, "Assistant teacher:");
        assertNotNull("and the recorded reply of a live lecture", ViewFinder.onScreenWithText(screen, "Recorded reply:"));
        assertNotNull("the button now offers quick entry", ViewFinder.onScreenWithText(screen, "Quick entry"));
    }

    /** J087: a finger on the Manage scheduling tab shows that page, in the calendar page's place. */
    @Test
    public void manageSchedulingTabOpens() throws Exception {
        signIn();
        CourseChargeActivity host = Robolectric.buildActivity(CourseChargeActivity.class).setup().get();
        ScheduleToCourseActivity_V.start(host, eLectureType.public_course, "Piano", "c1", 3);
        ScheduleToCourseActivity_V form = Robolectric.buildActivity(ScheduleToCourseActivity_V.class, parcelled(nextScreen(host))).setup().get();
        View screen = form.getWindow().getDecorView();
        // the calendar page first: its count of the dates picked
        awaitOnScreen(screen, "0 lessons selected");
        SelectRoomLayoutActivityTest.fingerOn(form, awaitOnScreen(screen, "Manage scheduling"));
        awaitOnScreen(screen, "Main teacher:");
        assertNull("the calendar page stays", ViewFinder.onScreenWithText(screen, "0 lessons selected"));
    }
}
