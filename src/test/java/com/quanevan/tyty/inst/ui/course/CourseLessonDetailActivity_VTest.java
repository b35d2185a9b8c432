package com.quanevan.tyty.inst.ui.course;

import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
        awaitOnScreen(root, "Standard narration");
        awaitOnScreen(root, "Classroom layout:");
        // the HD/SD choice is shown only where the institution offers HD lessons
        assertNull(ViewFinder.onScreenWithText(root, "HD"));
    }
}
