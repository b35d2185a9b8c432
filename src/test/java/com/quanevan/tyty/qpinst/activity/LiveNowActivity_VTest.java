package com.quanevan.tyty.qpinst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.activity.main.MainPersonalizeActivity;
import com.quanevan.tyty.inst.ui.group.list.GroupListActivityNew;
import com.quanevan.tyty.qpinst.activity.main.MainPortActivityQP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import resource.SkinUtils;

/** A live class for the whole school starts now: a named public course is created and arranged at once; without a name nothing is created. */
public class LiveNowActivity_VTest extends JobTest {
    private static final String META = "social/services/rest/course/Course/Meta";
    private static final String ARRANGE = "social/services/rest/course/V2/Arrangement";

    /**
     * The phone: the teaching tab's Start live opens the form, which reads top to bottom in the order it is filled;
     * the finger fills it and taps Live now.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void startsASchoolLiveClass() throws Exception {
        // the school lets its teachers go live; it has 2 h 15 min of live time left
        reply("user/services/rest/permission/Institution/100", "{\"code\":0,\"institution\":{\"id\":\"100\",\"title\":\"School\",\"canLive\":true,"
                + "\"instExtendConfig\":{\"hasTeacherLiveNow\":true}}}");
        reply("social/services/rest/course/Live/Time", "{\"code\":0,\"available\":135}");
        AppBootstrap.setPortraitApp(true);
        signIn();
        MainPortActivityQP main = Robolectric.buildActivity(MainPortActivityQP.class).setup().get();
        View home = main.getWindow().getDecorView();
        // the home's start-up load ends in a rebuild of its tabs and then asks for the message dots
        awaitSent("GET /message/services/rest/message/Dots");
        for (int i = 0; i < 50 && ViewFinder.onScreenWithText(home, "Start live") == null; i++) {
            ViewFinder.tap(home, "Teaching");
            idle();
        }
        fingerTap(main, awaitOnScreen(home, "Start live"));
        Intent toLive = nextScreen(main);
        assertEquals(LiveNowActivity_V.class.getName(), toLive.getComponent().getClassName());
        LiveNowActivity_V a = Robolectric.buildActivity(LiveNowActivity_V.class, toLive).setup().get();
        View root = a.getWindow().getDecorView();
        awaitOnScreen(root, "Live class charges2 h 15 minLive lessons use the institution's live time");
        drawWindow(a);

        // the form's rows, top to bottom in the window, each row's views left to right
        int[][] rows = {{R.id.back_iv}, {R.id.live_now_create_course_title},
                {R.id.live_now_type, R.id.live_now_create_course_type_help},
                {R.id.live_now_stu_names_tv, R.id.live_now_edit_stu_iv},
                {R.id.del_lesson_num_btn, R.id.live_now_course_lesson_number, R.id.add_lesson_num_btn, R.id.live_now_create_course_lesson_help},
                {R.id.surplus_live_time_long_tv}, {R.id.btn_live_now}};
        int above = 0;
        for (int[] row : rows) {
            int left = 0, bottom = above;
            for (int id : row) {
                View v = a.findViewById(id);
                String name = a.getResources().getResourceEntryName(id);
                assertTrue(name + " is not on screen", ViewFinder.onScreen(v));
                int[] at = new int[2];
                v.getLocationInWindow(at);
                assertTrue(name + " stands above the row before it", at[1] >= above);
                assertTrue(name + " stands left of the view before it in its row", at[0] >= left);
                assertTrue(name + " is below the window", at[1] + v.getHeight() <= root.getHeight());
                left = at[0] + v.getWidth();
                bottom = Math.max(bottom, at[1] + v.getHeight());
            }
            above = bottom;
        }
        assertEquals("School live", ((TextView) a.findViewById(R.id.live_now_type)).getText().toString());

        // without a name nothing is created
        EditText title = a.findViewById(R.id.live_now_create_course_title);
        fingerTap(a, title);
        title.setText("");
        fingerTap(a, a.findViewById(R.id.btn_live_now));
        assertEquals("Enter a course name", ShadowToast.getTextOfLatestToast());
        assertNull(sent("POST /" + META));

        // the name and one lesson on the count, which opens at 0: − there gives -1, and + counts on from it; then Live
        // now: a public course of that name for the whole school
        reply(META, "{\"code\":0,\"courseDetail\":{\"id\":\"c5\",\"lectureType\":\"public_course\"}}");
        title.setText("Morning live");
        EditText lessons = a.findViewById(R.id.live_now_course_lesson_number);
        assertEquals("0", lessons.getText().toString());
        fingerTap(a, a.findViewById(R.id.del_lesson_num_btn));
        assertEquals("-1", lessons.getText().toString());
        fingerTap(a, a.findViewById(R.id.add_lesson_num_btn));
        assertEquals("0", lessons.getText().toString());
        // a cleared count: + and − leave it empty, and the form stays open
        lessons.setText("");
        fingerTap(a, a.findViewById(R.id.add_lesson_num_btn));
        fingerTap(a, a.findViewById(R.id.del_lesson_num_btn));
        assertEquals("", lessons.getText().toString());
        lessons.setText("0");
        // the count takes whole numbers: a point typed after it is not taken
        fingerTap(a, lessons);
        lessons.onCreateInputConnection(new EditorInfo()).commitText(".", 1);
        assertEquals("0", lessons.getText().toString());
        fingerTap(a, a.findViewById(R.id.add_lesson_num_btn));
        assertEquals("1", lessons.getText().toString());
        fingerTap(a, a.findViewById(R.id.btn_live_now));
        String meta = awaitSent("POST /" + META);
        assertTrue(meta, meta.contains("\"title\":\"Morning live\"") && meta.contains("\"lectureType\":\"public_course\""));
        String arrange = awaitSent("POST /" + ARRANGE);
        // the whole school: no class and no student named
        assertTrue(arrange, arrange.contains("\"courseId\":\"c5\"") && arrange.contains("\"classPeriod\":\"1\"")
                && !arrange.contains("groupIds") && !arrange.contains("destId"));
    }

    /**
     * The tablet: the home's live action opens the dialog for a teacher; the course types stand under their label,
     * picking one-to-one asks for students, and Enter classroom is there to start.
     */
    @Test
    public void homesLiveActionOpensTheDialog() throws Exception {
        // the school lets its teachers go live; the home's template holds the live module
        reply("user/services/rest/permission/Institution/100", "{\"code\":0,\"institution\":{\"id\":\"100\",\"title\":\"School\","
                + "\"instExtendConfig\":{\"hasTeacherLiveNow\":true}}}");
        MainPersonalizeActivity main = openHomeWith("liveNow", "Live now", "");
        Dialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            idle();
            dialog = ViewFinder.shownDialogWith("Course type");
        }
        assertNotNull("the live dialog is not shown", dialog);
        View root = dialog.getWindow().getDecorView();
        TextView label = awaitOnScreen(root, "Course type");
        TextView oneToOne = awaitOnScreen(root, "Online one-to-one");
        awaitOnScreen(root, "Online one-to-many");
        int[] at = new int[2];
        label.getLocationOnScreen(at);
        int labelBottom = at[1] + label.getHeight();
        oneToOne.getLocationOnScreen(at);
        assertTrue("the course types stand away from their label: " + (at[1] - labelBottom) + " px", at[1] >= labelBottom && at[1] - labelBottom < label.getHeight());
        ViewFinder.tap(root, "Online one-to-one");
        idle();
        awaitOnScreen(root, "Students");
        // the teacher enters the classroom from the dialog's own button, beside Cancel: with no student picked yet, it
        // asks for one
        awaitOnScreen(root, "Cancel");
        TextView enter = awaitOnScreen(root, "Enter classroom");
        ((EditText) dialog.findViewById(R.id.live_now_create_course_title)).setText("Morning live");
        enter.performClick();
        idle();
        assertEquals("Please select a class", ShadowToast.getTextOfLatestToast());

        // one-to-many: the teacher picks the class in the class list, then enters the classroom: the course is created
        // and arranged for that class, the dialog closes and the lesson's live room is asked for
        ViewFinder.tap(root, "Online one-to-many");
        reply("social/services/rest/group/Groups/Mine/V2", "{\"code\":0,\"groups\":[{\"id\":\"g1\",\"title\":\"Class One\"}]}");
        reply("social/services/rest/course/TeachingSchedule/g1/one_to_many_live", "{\"code\":0,\"lectureDates\":[]}");
        ViewFinder.tap(awaitOnScreen(root, "Please select a class"), "Please select a class");
        Intent toClasses = nextScreen(main);
        Activity classes = Robolectric.buildActivity(GroupListActivityNew.class, toClasses).setup().get();
        ViewFinder.tap(awaitOnScreen(classes.getWindow().getDecorView(), "Class One"), "Class One");
        for (int i = 0; i < 50 && !classes.isFinishing(); i++) idle();
        shadowOf(main).receiveResult(toClasses, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
        awaitOnScreen(root, "Class One");
        reply(META, "{\"code\":0,\"courseDetail\":{\"id\":\"c5\",\"lectureType\":\"one_to_many_live\"}}");
        reply(ARRANGE, "{\"code\":0,\"course\":{\"id\":5,\"lectures\":[{\"id\":41,\"title\":\"Morning live\",\"lectureType\":\"one_to_many_live\","
                + "\"teacher\":{\"userId\":\"u1\",\"nickname\":\"Tester\"}}]}}");
        reply("user/services/rest/user/Startup", "{\"code\":0}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        ViewFinder.tap(root, "Enter classroom");
        String meta = awaitSent("POST /" + META);
        assertTrue(meta, meta.contains("\"title\":\"Morning live\"") && meta.contains("\"lectureType\":\"one_to_many_live\""));
        String arrange = awaitSent("POST /" + ARRANGE);
        assertTrue(arrange, arrange.contains("\"courseId\":\"c5\"") && arrange.contains("\"destId\":\"g1\""));
        awaitSent("GET /social/services/rest/course/V2/Live/Room/Lecture/41");
        assertFalse("the dialog stayed open", dialog.isShowing());
    }
}
