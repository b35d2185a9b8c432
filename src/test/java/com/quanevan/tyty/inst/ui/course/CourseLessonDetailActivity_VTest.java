package com.quanevan.tyty.inst.ui.course;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.util.GsonUtils;

/** The portrait lesson detail (LessonDetailPage2): a lecture's title, teacher and time rows and its class settings. */
public class CourseLessonDetailActivity_VTest extends JobTest {

    @Test
    public void liveLectureShowsItsRowsAndSettings() throws Exception {
        signIn();
        SLecture lecture = GsonUtils.fromJson("{\"id\":7,\"title\":\"Scales\",\"lectureType\":\"one_to_many_live\","
                + "\"startTime\":\"2099-01-05 09:00:00\",\"endTime\":\"2099-01-05 10:00:00\",\"teacher\":{\"userId\":\"u1\",\"nickname\":\"Ms Lee\"}}", SLecture.class);
        // as a timetable's lecture opens it (CourseLessonDetailActivity_V.launch), by its teacher, who may edit it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseLessonDetailActivity_V.class)
                .putExtra(CourseLessonDetailActivity_V.canEditKey, true)
                .putExtra(CourseLessonDetailActivity_V.lessonIdKey, "7")
                .putExtra(CourseLessonDetailActivity_V.canAskLeaveKey, false);
        AppUtils.putJsonExtra(intent, lecture);
        CourseLessonDetailActivity_V a = Robolectric.buildActivity(CourseLessonDetailActivity_V.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        // the teacher's name in the teacher row that the teacher taps to change it
        awaitOnScreen(root, "Ms Lee");
        // a live class's colour and layout rows, each with its label and the lecture's choice
        awaitOnScreen(root, "Classroom colours:");
        awaitOnScreen(root, "Standard");
        awaitOnScreen(root, "Classroom layout:");
        // the HD/SD choice is shown only where the institution offers HD lessons
        assertNull(ViewFinder.onScreenWithText(root, "HD"));
    }

    /**
     * The lecture's assistant row asks what to do with the assistant (SimpleDialogWithClose); Delete assistant hides that
     * question and opens the teacher picker in removal mode, which offers no teacher to pick.
     */
    @Test
    public void assistantMenuOpensThePickerToRemoveTheAssistant() throws Exception {
        signIn();
        SLecture lecture = GsonUtils.fromJson("{\"id\":7,\"title\":\"Scales\",\"lectureType\":\"one_to_many_live\","
                + "\"startTime\":\"2099-01-05 09:00:00\",\"endTime\":\"2099-01-05 10:00:00\",\"teacher\":{\"userId\":\"u1\",\"nickname\":\"Ms Lee\"},"
                + "\"assistant\":{\"userId\":\"a1\",\"nickname\":\"Mr Wu\"}}", SLecture.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseLessonDetailActivity_V.class)
                .putExtra(CourseLessonDetailActivity_V.canEditKey, true)
                .putExtra(CourseLessonDetailActivity_V.lessonIdKey, "7")
                .putExtra(CourseLessonDetailActivity_V.canAskLeaveKey, false);
        AppUtils.putJsonExtra(intent, lecture);
        CourseLessonDetailActivity_V a = Robolectric.buildActivity(CourseLessonDetailActivity_V.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        awaitOnScreen(root, "Mr Wu");
        View assistantRow = a.findViewById(R.id.course_lesson_reset_teacher_info_parent);
        assertTrue("the assistant row is not on screen", ViewFinder.onScreen(assistantRow));
        assistantRow.performClick();

        Dialog menu = null;
        for (int i = 0; i < 20 && menu == null; i++) {
            idle();
            menu = ViewFinder.shownDialogWith("What would you like to do?");
        }
        assertNotNull("no assistant menu", menu);
        View menuRoot = menu.getWindow().getDecorView();
        View question = awaitOnScreen(menuRoot, "What would you like to do?");
        awaitOnScreen(menuRoot, "Change assistant");
        awaitOnScreen(menuRoot, "Delete assistant").performClick();

        Dialog picker = null;
        for (int i = 0; i < 20 && picker == null; i++) {
            idle();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d != menu && d.isShowing() && d.findViewById(R.id.course_public_teacher_container) != null) picker = d;
            }
        }
        assertNotNull("no teacher picker", picker);
        // removing: the picker's row that names the assistant to pick is not shown, nor the menu's question behind it
        assertNull(ViewFinder.onScreenWithText(picker.getWindow().getDecorView(), "Mr Wu"));
        assertFalse(ViewFinder.onScreen(question));
    }

    /**
     * The tablet's lesson detail (LessonDetailPage), as a lecture opens it for its teacher to edit
     * (CourseLessonDetailActivity_H.launch): a finger on the lesson time row opens the time picker.
     */
    @Test
    public void tabletLessonTimeRowOpensTheTimePicker() throws Exception {
        signIn();
        SLecture lecture = GsonUtils.fromJson("{\"id\":7,\"title\":\"Scales\",\"lectureType\":\"offline\","
                + "\"startTime\":\"2099-01-05 09:00:00\",\"endTime\":\"2099-01-05 10:00:00\",\"teacher\":{\"userId\":\"u1\",\"nickname\":\"Ms Lee\"}}", SLecture.class);
        BaseActivity timetable = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CourseLessonDetailActivity_H.launch(timetable.getResultDispatcher(), lecture, true, (code, data) -> { });
        CourseLessonDetailActivity_H a = Robolectric.buildActivity(CourseLessonDetailActivity_H.class, parcelled(nextScreen(timetable))).setup().get();
        View root = a.getWindow().getDecorView();
        awaitOnScreen(root, "Ms Lee");
        // the row's value, beside its title, is what the teacher taps
        View row = awaitOnScreen(root, "Lesson time:");
        while (row.findViewById(R.id.et_value) == null) row = (View) row.getParent();
        fingerTap(a, row.findViewById(R.id.et_value));

        TextView picker = null;
        for (int i = 0; i < 50 && picker == null; i++) {
            idle();
            Dialog shown = ViewFinder.shownDialogWith("Select time");
            picker = ViewFinder.onScreenWithText(shown != null ? shown.getWindow().getDecorView() : root, "Select time");
        }
        assertNotNull("the time picker does not open", picker);
    }
}
