package com.quanevan.tyty.inst.ui.course;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J075: the course manager asks for the courses of the type it opens on, and of the type tab the user picks. */
public class CourseManagerActivityTest extends JobTest {
    private static final String COURSES = "GET /social/services/rest/course/Courses serino=";

    @Test
    public void browsesCoursesByType() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseManagerActivity.class).putExtra("KEY_LECTURE_TYPE", "offline");
        Activity manager = Robolectric.buildActivity(CourseManagerActivity.class, intent).setup().get();
        assertNotNull(awaitSent(COURSES));
        for (int i = 0; i < 10; i++) idle();
        assertNotNull(sent(COURSES), find("type=offline&"));
        assertNull("one-to-one courses asked before their tab was picked", find("type=one_to_one_live"));

        View tab = ViewFinder.shownWithText(manager.getWindow().getDecorView(), "Online one-to-one");
        while (!tab.isClickable()) tab = (View) tab.getParent();
        tab.performClick();
        for (int i = 0; i < 50 && find("type=one_to_one_live") == null; i++) idle();
        assertNotNull("picking the one-to-one tab asked for no one-to-one courses", find("type=one_to_one_live"));
    }

    private String find(String part) throws Exception {
        String line = sent(COURSES);
        return line != null && line.contains(part) ? line : null;
    }
}
