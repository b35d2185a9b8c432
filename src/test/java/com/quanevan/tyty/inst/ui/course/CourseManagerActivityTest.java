package com.quanevan.tyty.inst.ui.course;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

        // the type tabs are shown; the window draws as the device draws it (the tab row's indicator reads the picked
        // tab's title from each tab's container)
        View screen = manager.getWindow().getDecorView();
        assertNotNull("the offline tab is shown", ViewFinder.onScreenWithText(screen, "Offline"));
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));

        ViewFinder.tap(ViewFinder.onScreenWithText(screen, "Online one-to-one"), "Online one-to-one");
        for (int i = 0; i < 50 && find("type=one_to_one_live") == null; i++) idle();
        assertNotNull("picking the one-to-one tab asked for no one-to-one courses", find("type=one_to_one_live"));
    }

    private String find(String part) throws Exception {
        String line = sent(COURSES);
        return line != null && line.contains(part) ? line : null;
    }
}
