package com.quanevan.tyty.inst.ui.course.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.course.courseDetail.CourseDetailV3Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import app.util.GsonUtils;

/** J096: an arranged course's progress counts and lists its lectures; a tap on one opens that lecture's detail. */
public class CourseDetailActivityV2Test extends JobTest {
    private static final String COURSE = "{\"id\":9,\"title\":\"Piano A\",\"lectureType\":\"offline\","
            + "\"teacher\":{\"userId\":\"u1\",\"nickname\":\"Tester\"}";

    @Test
    public void listsTheLecturesAndOpensOne() throws Exception {
        // none of the course's lessons is over yet (the count is left out), three wait
        reply("social/services/rest/course/V2/Arrangement/9", "{\"code\":0,\"total\":1,\"course\":" + COURSE + ",\"waitingClass\":3,\"lectures\":[{\"id\":5,"
                + "\"title\":\"Lesson 1\",\"lectureStatus\":\"not_start\",\"startTime\":\"2026-12-16 09:00:00\",\"endTime\":\"2026-12-16 10:00:00\"}]}}");
        signIn();
        // a course list opens it with the course it shows
        Activity courses = Robolectric.buildActivity(Activity.class).setup().get();
        CourseDetailActivityV2.launch(courses, GsonUtils.fromJson(COURSE + "}", SArrangedCourse.class));
        CourseDetailActivityV2 detail = Robolectric.buildActivity(CourseDetailActivityV2.class, shadowOf(courses).getNextStartedActivity()).setup().get();
        awaitSent("GET /social/services/rest/course/V2/Arrangement/9");

        // the lecture's row, numbered; a tap on it opens the lecture
        TextView lecture = awaitOnScreen(detail.findViewById(R.id.list), "1");
        assertTrue(ViewFinder.onScreen(lecture));
        // the header counts the lessons over and waiting
        awaitOnScreen(detail.findViewById(R.id.ll_end_lecture), "0");
        awaitOnScreen(detail.findViewById(R.id.ll_wait_lecture), "3");
        // the course's teacher also sees the way to its attendance sheet
        awaitOnScreen(detail.getWindow().getDecorView(), "Attendance sheet");
        ViewFinder.tap(lecture, "1");
        assertEquals(CourseDetailV3Activity.class.getName(), nextScreen(detail).getComponent().getClassName());
    }

    /**
     * A user the server grants lecture management (the profile's function featureP) deletes a lecture from the row's
     * menu: the dialog asks whether to finish the lecture or cancel it, and cancelling sends the lecture's delete.
     */
    @Test
    public void cancelsALectureFromItsMenu() throws Exception {
        reply("social/services/rest/course/V2/Arrangement/9", "{\"code\":0,\"total\":1,\"course\":" + COURSE + ",\"arrangeTimeType\":\"cycle_week\","
                + "\"arrangeTimes\":[{\"weekday\":3,\"startTime\":\"09:00\",\"endTime\":\"10:00\"}],\"lectures\":[{\"id\":5,"
                + "\"title\":\"Lesson 1\",\"lectureStatus\":\"not_start\",\"startTime\":\"2026-12-16 09:00:00\",\"endTime\":\"2026-12-16 10:00:00\"}]}}");
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":" + USER + ",\"userFunctionPermission\":{\"featureP\":true}}");
        signIn();
        // the log-in's follow-up loads the user's profile, with the functions the server grants
        boolean[] loaded = {false};
        AppBootstrap.userSession.loadProfile((r, e) -> loaded[0] = true);
        for (int i = 0; i < 100 && !loaded[0]; i++) idle();
        Activity courses = Robolectric.buildActivity(Activity.class).setup().get();
        CourseDetailActivityV2.launch(courses, GsonUtils.fromJson(COURSE + "}", SArrangedCourse.class));
        CourseDetailActivityV2 detail = Robolectric.buildActivity(CourseDetailActivityV2.class, shadowOf(courses).getNextStartedActivity()).setup().get();
        View list = detail.findViewById(R.id.list);
        awaitOnScreen(list, "1");

        ViewFinder.tap(awaitOnScreen(list, "More"), "More");
        idle();
        // (Robolectric keeps the shown menu without a getter)
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewFinder.tapRow(awaitOnScreen(menu.getContentView(), "Delete"));
        idle();

        Dialog choice = ViewFinder.shownDialogWith("Finish this lesson, or cancel it?");
        assertNotNull(choice);
        View panel = choice.getWindow().getDecorView();
        awaitOnScreen(panel, "Finish this lesson, or cancel it?");
        awaitOnScreen(panel, "Finish this lesson");
        ViewFinder.tap(awaitOnScreen(panel, "Cancel this lesson"), "Cancel this lesson");
        ViewFinder.tap(awaitOnScreen(panel, "OK"), "OK");
        awaitSent("DELETE /social/services/rest/course/V2/Lecture/5 ");
    }
}
