package com.quanevan.tyty.inst.ui.course.courselist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.GsonUtils;

/** A teacher opens a class for a course; the class is created with its name, the course and the teacher, and handed back. */
public class CreateClassNewActivityTest extends JobTest {
    private static final String CREATE = "POST /social/services/rest/group/V3";

    @Test
    public void createsAClassForACourse() throws Exception {
        reply("social/services/rest/group/V3", "{\"code\":0,\"groupId\":\"g9\",\"group\":{\"id\":\"g9\",\"title\":\"Piano A\"}}");
        signIn();
        SCourseArgu course = new SCourseArgu();
        course.id = "c5";
        course.title = "Piano";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateClassNewActivity.class).putExtra("KEY_COURSE", course);
        CreateClassNewActivity a = Robolectric.buildActivity(CreateClassNewActivity.class, intent).setup().get();
        EditText title = a.findViewById(R.id.create_class_title);
        assertEquals("PianoClass", title.getText().toString());
        // the signed-in teacher's card, in place of the add-teacher button
        awaitOnScreen(a.getWindow().getDecorView(), "Tester");
        assertNull(ViewFinder.onScreenWithText(a.getWindow().getDecorView(), "Add teacher"));
        // the class's cover, which the teacher taps to change it
        assertTrue("the class's cover is not on screen", ViewFinder.onScreen(a.findViewById(R.id.course_cover)));

        // a class needs a name
        title.setText("");
        a.findViewById(R.id.save_course_model).performClick();
        idle();
        assertEquals("Please enter the class name", ShadowToast.getTextOfLatestToast());
        assertNull("a class without a name was sent", sent(CREATE));

        title.setText("Piano A");
        a.findViewById(R.id.save_course_model).performClick();
        String line = awaitSent(CREATE);
        assertTrue(line, line.contains("Piano A") && line.contains("c5") && line.contains("u1"));
        for (int i = 0; i < 50 && !a.isFinishing(); i++) idle();
        assertTrue("the screen stayed after the class was created", a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("g9", ((SGroupInfo) shadowOf(a).getResultIntent().getSerializableExtra("after_create_group_info")).id);
    }

    /**
     * As a student's class picker opens it, for the student and a course: the class is created but the student is not
     * added; a second save adds the student to that class, with no second class, and hands the class back.
     */
    @Test
    public void aSecondSaveAddsTheStudentToTheClassAlreadyCreated() throws Exception {
        reply("social/services/rest/group/V3", "{\"code\":0,\"groupId\":\"g9\",\"group\":{\"id\":\"g9\",\"title\":\"SamPiano\"}}");
        reply("social/services/rest/group/batchAddUser", "{\"code\":-1,\"message\":\"Server busy\"}");
        signIn();
        BaseActivity picker = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SCourseArgu course = new SCourseArgu();
        course.id = "c5";
        course.title = "Piano";
        CreateClassNewActivity.startWithUserAndCourse(picker, GsonUtils.fromJson("{\"userId\":\"s7\",\"nickname\":\"Sam\"}", SUser.class), course, null);
        CreateClassNewActivity a = Robolectric.buildActivity(CreateClassNewActivity.class, parcelled(nextScreen(picker))).setup().get();
        View save = a.findViewById(R.id.save_course_model);
        assertTrue("the save button is not on screen", ViewFinder.onScreen(save));
        save.performClick();
        awaitSent("PUT /social/services/rest/group/batchAddUser");
        for (int i = 0; i < 10; i++) idle();
        assertFalse("the screen closed though the student was not added", a.isFinishing());

        reply("social/services/rest/group/batchAddUser", "{\"code\":0}");
        Thread.sleep(1000);
        save.performClick();
        for (int i = 0; i < 100 && !a.isFinishing(); i++) idle();
        assertEquals("a second class was created", 1, requests(CREATE));
        assertEquals(2, requests("PUT /social/services/rest/group/batchAddUser"));
        String added = sent("PUT /social/services/rest/group/batchAddUser");
        assertTrue(added, added.contains("g9") && added.contains("s7"));
        assertTrue("the screen stayed after the student was added", a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("g9", ((SGroupInfo) shadowOf(a).getResultIntent().getSerializableExtra("after_create_group_info")).id);
    }
}
