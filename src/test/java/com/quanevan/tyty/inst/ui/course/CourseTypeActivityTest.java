package com.quanevan.tyty.inst.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.course.courselist.CreateAndUpdateCourseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J076: from the offline course type, "create" opens the course editor; a named course with a lesson count is created and returned with its new id. */
public class CourseTypeActivityTest extends JobTest {
    private static final String META = "POST /social/services/rest/course/Course/Meta";

    @Test
    public void createsCourseOfTheType() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseTypeActivity.class).putExtra("kIsOnlineCourse", eLectureType.offline);
        reply("social/services/rest/course/Courses", "{\"code\":0,\"courses\":[{\"id\":\"c1\",\"title\":\"Violin start\",\"lectureType\":\"offline\",\"number\":8}]}");
        CourseTypeActivity types = Robolectric.buildActivity(CourseTypeActivity.class, intent).setup().get();
        lastPageAfterFirst("social/services/rest/course/Courses", "{\"code\":0,\"courses\":[]}");
        // the type's courses are listed; a teacher, who may not manage courses, gets no edit actions on a card
        View list = types.getWindow().getDecorView();
        awaitOnScreen(list, "Violin start");
        for (String action : new String[]{"Schedule lessons", "Edit textbook", "Edit course"}) {
            assertNull(action, ViewFinder.onScreenWithText(list, action));
        }
        ViewFinder.tap(types.getWindow().getDecorView(), "Create");
        Intent editor = nextScreen(types);
        assertEquals(CreateAndUpdateCourseActivity.class.getName(), editor.getComponent().getClassName());

        Activity create = Robolectric.buildActivity(CreateAndUpdateCourseActivity.class, editor).setup().get();
        // a course without a name is not sent
        create.findViewById(R.id.save_course_model).performClick();
        idle();
        assertNull(sent(META));

        reply("social/services/rest/course/Course/Meta", "{\"code\":0,\"courseDetail\":{\"id\":\"c9\",\"lectureType\":\"offline\"}}");
        ((EditText) create.findViewById(R.id.create_course_title)).setText("Piano basics");
        ((EditText) create.findViewById(R.id.course_number_et)).setText("12");
        assertTrue("the lesson count's minus and plus are not on screen",
                ViewFinder.onScreen(create.findViewById(R.id.iv_reduce)) && ViewFinder.onScreen(create.findViewById(R.id.iv_add)));
        // each field beside its label, and the button that saves
        View form = create.getWindow().getDecorView();
        for (String label : new String[]{"Course name", "Course type", "Lessons", "Course description", "Save"}) {
            assertNotNull(label, ViewFinder.onScreenWithText(form, label));
        }
        ViewFinder.tap(form, "Save");
        String sent = awaitSent(META);
        assertTrue(sent, sent.contains("\"lectureType\":\"offline\",\"number\":12,\"title\":\"Piano basics\""));
        for (int i = 0; i < 50 && !create.isFinishing(); i++) idle();
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        assertTrue(shadowOf(create).getResultIntent().getStringExtra("Course").contains("\"id\":\"c9\""));
    }
}
