package com.quanevan.tyty.qpinst.ui.course.stucourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.course.progress.CourseDetailStudentActivityV2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The students' lesson costs list each student's lessons; the second tab lists the arranged courses, and a course
 * tapped lists its lessons, each of which opens its record.
 */
public class StuCourseLessonActivityTest extends JobTest {
    private static final String PERIODS = "social/services/rest/course/V2/Inst/PeriodRecord";
    private static final String ARRANGED = "social/services/rest/course/Inst/User/Arrangements";
    private static final String LESSONS = "social/services/rest/course/V2/User/Period";
    private static final String RECORDS = "social/services/rest/period/class/period/record/user/s1/arranged/7";

    @Test
    public void listsLessonCostsThenArrangedCoursesAndALessonsRecord() throws Exception {
        reply(PERIODS, "{\"code\":0,\"userPeriods\":[{\"userId\":\"21\",\"user\":{\"userId\":\"21\",\"nickname\":\"Sam\",\"role\":\"student\"},"
                + "\"consuming\":3,\"total\":20,\"available\":17}]}");
        signIn();
        // as the home's and the course screen's entries start it (the screen for the app's orientation)
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        StuCourseLessonActivity.start(home);
        Intent next = nextScreen(home);
        Activity a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        awaitSent("GET /" + PERIODS);
        // the stand-in ignores the page asked for: the next page is empty
        reply(PERIODS, "{\"code\":0,\"userPeriods\":[]}");
        View root = a.getWindow().getDecorView();
        awaitOnScreen(root, "Sam");
        awaitOnScreen(root, "17.00");

        // Add lesson: the row's edit mark opens the dialog; 1.5 typed in its count field is sent as it reads
        // the dialog reads top to bottom: the Add and Reduce choices side by side, the count field, the remark
        addsOneAndAHalf(a, root, R.id.edit_course_time, "OK", R.id.edit_course_time_add, R.id.edit_course_time, R.id.edit_course_time_desc_et);
        // opened again, a finger on Reduce: the count typed is taken off
        reducesOne(a, root);

        // the app loads one list at a time: the lesson list has stopped paging before the tab opens
        Object probe = new Object();
        for (int i = 0; i < 50 && !AppBootstrap.appSettings.openLock.tryLock(probe); i++) idle();
        AppBootstrap.appSettings.openLock.unlock(probe);
        reply(ARRANGED, "{\"code\":0,\"courses\":[{\"id\":7,\"courseId\":\"c1\",\"title\":\"Violin group\",\"doneNumber\":\"2\",\"number\":\"10\",\"user\":{\"userId\":\"s1\",\"nickname\":\"Sam\"}}]}");
        ViewFinder.tap(awaitOnScreen(root, "Student courses"), "Student courses");
        awaitSent("GET /" + ARRANGED);
        reply(ARRANGED, "{\"code\":0,\"courses\":[]}");
        awaitOnScreen(root, "Violin group");
        awaitOnScreen(root, "2/10");

        // the course's lesson records, for the student the row names
        reply("user/services/rest/user/User/s1", "{\"code\":0,\"user\":{\"userId\":\"s1\",\"nickname\":\"Sam\",\"role\":\"student\"}}");
        reply(RECORDS, "{\"code\":0,\"attendence\":1,\"records\":[{\"lectureId\":\"31\",\"userId\":\"s1\",\"lectureTitle\":\"Bowing\","
                + "\"lectureStatus\":\"done\",\"classPeriod\":1,\"exceedPeriod\":0,\"message\":\"Came late\","
                + "\"lectureStartTime\":\"2026-03-02 10:00:00\",\"lectureEndTime\":\"2026-03-02 11:00:00\"}]}");
        ViewFinder.tapRow(awaitOnScreen(root, "Violin group"));
        Intent toRecords = nextScreen(a);
        assertEquals(CourseDetailStudentActivityV2.class.getName(), toRecords.getComponent().getClassName());
        CourseDetailStudentActivityV2 records = Robolectric.buildActivity(CourseDetailStudentActivityV2.class, toRecords).setup().get();
        awaitSent("GET /" + RECORDS);
        reply(RECORDS, "{\"code\":0,\"records\":[]}");
        View lessons = records.getWindow().getDecorView();
        // the lesson's row shows its status; a finger on it taps the row, which opens its roll call with the record's note
        View lesson = (View) awaitOnScreen(lessons, "Attendance").getParent();
        assertTrue("the lesson's row takes no tap", lesson.hasOnClickListeners() && ViewFinder.onScreen(lesson) && lesson.isEnabled());
        lesson.performClick();
        idle();
        Dialog roll = ViewFinder.shownDialogWith("Came late");
        assertNotNull("the lesson's record did not open", roll);
        awaitOnScreen(roll.getWindow().getDecorView(), "Came late");
    }

    /** On the phone: a student's edit mark opens Add lesson; 1.5 typed in its Add field is sent. */
    @Test
    public void phoneAddsOneAndAHalfLessons() throws Exception {
        reply(PERIODS, "{\"code\":0,\"userPeriods\":[{\"userId\":\"21\",\"user\":{\"userId\":\"21\",\"nickname\":\"Sam\",\"role\":\"student\"},"
                + "\"consuming\":3,\"total\":20,\"available\":17}]}");
        signIn();
        AppBootstrap.setPortraitApp(true);
        ActivityController<?>[] screens = new ActivityController<?>[2];
        try {
            screens[0] = Robolectric.buildActivity(BaseActivity.class).setup();
            StuCourseLessonActivity.start(screens[0].get());
            Intent next = nextScreen(screens[0].get());
            screens[1] = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            Activity a = (Activity) screens[1].get();
            awaitSent("GET /" + PERIODS);
            reply(PERIODS, "{\"code\":0,\"userPeriods\":[]}");
            View root = a.getWindow().getDecorView();
            awaitOnScreen(root, "17.00");
            // the dialog reads top to bottom: its title, Sam's name line, the Add field, Confirm
            addsOneAndAHalf(a, root, R.id.edit_add_course_time, "Confirm", R.id.s_title_tv, R.id.name_tv, R.id.edit_add_course_time, R.id.s_confirm);
        } finally {
            for (ActivityController<?> screen : screens) if (screen != null) screen.pause().stop().destroy();
            AppBootstrap.setPortraitApp(false);
        }
    }

    /**
     * Taps Sam's edit mark, types 1.5 by keys in the dialog's count field and confirms: the request adds 1.5 lessons to Sam (21).
     * The views of reading stand on screen, each below the one before; on the tablet the Add and Reduce choices share a line.
     */
    private void addsOneAndAHalf(Activity a, View root, int field, String confirm, int... reading) throws Exception {
        reply(LESSONS, "{\"code\":0}");
        View edit = ViewFinder.first((View) awaitOnScreen(root, "Sam").getParent(), ImageView.class);
        while (!edit.hasOnClickListeners()) edit = (View) edit.getParent();
        assertTrue("the row's edit mark is not on screen", ViewFinder.onScreen(edit));
        drawWindow(a);
        fingerTap(a, edit);
        Dialog add = ViewFinder.shownDialogWith("Add lesson");
        assertNotNull("Add lesson did not open", add);
        EditText count = add.findViewById(field);
        assertTrue("the count field is not on screen", ViewFinder.onScreen(count));
        View shown = add.getWindow().getDecorView();
        for (int i = 0; i < reading.length; i++) {
            View v = add.findViewById(reading[i]), before = i == 0 ? null : add.findViewById(reading[i - 1]);
            assertTrue("the dialog reads " + ViewFinder.texts(shown), ViewFinder.onScreen(v) && (before == null || top(before) + before.getHeight() <= top(v)));
        }
        if (field == R.id.edit_course_time) assertEquals("the tablet's Add and Reduce choices stand apart", top(add.findViewById(R.id.edit_course_time_add)), top(add.findViewById(R.id.edit_course_time_reduce)));
        fingerTap(add, count);
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("1.5".toCharArray())) add.dispatchKeyEvent(key);
        assertEquals("1.5", count.getText().toString());
        fingerTap(add, ViewFinder.onScreenWithText(add.getWindow().getDecorView(), confirm));
        String sent = awaitSent("PUT /" + LESSONS);
        assertTrue(sent, sent.contains("\"ids\":[21]") && sent.contains("\"period\":1.5") && sent.contains("\"append\""));
        for (long until = System.currentTimeMillis() + 10_000; add.isShowing() && System.currentTimeMillis() < until; ) idle();
        assertFalse("Add lesson stayed open", add.isShowing());
    }

    /** Opens Add lesson again from Sam's edit mark, a finger on Reduce, 1 typed and OK: the request takes 1 lesson off Sam (21). */
    private void reducesOne(Activity a, View root) throws Exception {
        View edit = ViewFinder.first((View) awaitOnScreen(root, "Sam").getParent(), ImageView.class);
        while (!edit.hasOnClickListeners()) edit = (View) edit.getParent();
        fingerTap(a, edit);
        Dialog reduce = ViewFinder.shownDialogWith("Add lesson");
        fingerTap(reduce, awaitOnScreen(reduce.findViewById(R.id.edit_course_time_reduce), "Drop course"));
        EditText count = reduce.findViewById(R.id.edit_course_time);
        fingerTap(reduce, count);
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("1".toCharArray())) reduce.dispatchKeyEvent(key);
        fingerTap(reduce, ViewFinder.onScreenWithText(reduce.getWindow().getDecorView(), "OK"));
        for (long until = System.currentTimeMillis() + 10_000; !sent("PUT /" + LESSONS).contains("\"reduce\"") && System.currentTimeMillis() < until; ) idle();
        String sent = sent("PUT /" + LESSONS);
        assertTrue(sent, sent.contains("\"ids\":[21]") && sent.contains("\"period\":1") && sent.contains("\"reduce\""));
    }

    private static int top(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[1];
    }
}
