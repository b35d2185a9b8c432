package com.quanevan.tyty.inst.ui.course.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.course.courseDetail.CourseDetailV3Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import app.util.GsonUtils;

/**
 * An arranged course's progress counts and lists its lectures; a tap on one opens that lecture's detail; its
 * attendance sheet turns its pages of lessons from a strip of pages, which ends at its last page.
 */
public class CourseDetailActivityV2Test extends JobTest {
    private static final String COURSE = "{\"id\":9,\"title\":\"Piano A\",\"lectureType\":\"offline\",\"number\":\"200\","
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

        // the attendance sheet: 200 lessons, 9 a page, in a strip of pages that lie side by side
        reply("social/services/rest/course/Arrangement/Attendance/Meta/9", "{\"code\":0,\"attendances\":[{\"user\":{\"userId\":\"s1\","
                + "\"nickname\":\"Amy\"},\"attendanceStatus\":[\"done\"]}]}");
        ViewFinder.tap(awaitOnScreen(detail.getWindow().getDecorView(), "Attendance sheet"), "Attendance sheet");
        LectureAttendActivity sheet = Robolectric.buildActivity(LectureAttendActivity.class, nextScreen(detail)).setup().get();
        awaitOnScreen(sheet.findViewById(R.id.attend_contain), "Amy");
        // the sheet asks for its students page after page (each reply holds fewer than asked) under the loading dialog; a
        // page of lessons asked for meanwhile is dropped: the user waits for the dialog to go
        awaitLoaded();
        View pages = sheet.findViewById(R.id.recycler_view);
        awaitOnScreen(pages, "Page 1");
        int last = 1;
        while (ViewFinder.onScreenWithText(pages, "Page " + (last + 1)) != null) last++;
        assertTrue("pages on screen: " + last, last >= 3 && last < 23);
        // Next turns the strip a screen on: the first page leaves it, the page after the last seen comes in, and a tap
        // on that page asks for its lessons
        ViewFinder.tap(awaitOnScreen(sheet.getWindow().getDecorView(), "Next"), "Next");
        for (int i = 0; i < 10; i++) idle();
        assertNull(ViewFinder.onScreenWithText(pages, "Page 1"));
        ViewFinder.tap(awaitOnScreen(pages, "Page " + (last + 1)), "Page " + (last + 1));
        String start = "lectureStartPos=" + last * 9;
        for (int i = 0; i < 300 && !sent("GET /social/services/rest/course/Arrangement/Attendance/Meta/9").contains(start); i++) idle();
        assertTrue(sent("GET /social/services/rest/course/Arrangement/Attendance/Meta/9").contains(start));
        // Next turns the strip on to its end: the 23 pages, filled out to whole weeks (28), are held once, so the strip
        // stops at its last cell and grows no further
        for (int i = 0; i < 12; i++) {
            ViewFinder.tap(awaitOnScreen(sheet.getWindow().getDecorView(), "Next"), "Next");
            for (int j = 0; j < 10; j++) idle();
        }
        assertNotNull("the strip does not reach its last page", ViewFinder.onScreenWithText(pages, "Page 28"));
        assertNull("the strip grew past its last page", ViewFinder.withText(pages, "Page 29"));
    }

    /**
     * A course of 30 lessons has a strip of 4 pages, filled out to a week, that fits the screen and can't scroll: the
     * first finger tap on a page asks for its lessons and moves the selection to it.
     */
    @Test
    public void firstTapOnAPageLoadsItsLessons() throws Exception {
        String course = COURSE.replace("\"number\":\"200\"", "\"number\":\"30\"");
        reply("social/services/rest/course/V2/Arrangement/9", "{\"code\":0,\"total\":1,\"course\":" + course + ",\"lectures\":[]}}");
        reply("social/services/rest/course/Arrangement/Attendance/Meta/9", "{\"code\":0,\"attendances\":[{\"user\":{\"userId\":\"s1\","
                + "\"nickname\":\"Amy\"},\"attendanceStatus\":[\"done\"]}]}");
        signIn();
        Activity courses = Robolectric.buildActivity(Activity.class).setup().get();
        CourseDetailActivityV2.launch(courses, GsonUtils.fromJson(course + "}", SArrangedCourse.class));
        CourseDetailActivityV2 detail = Robolectric.buildActivity(CourseDetailActivityV2.class, shadowOf(courses).getNextStartedActivity()).setup().get();
        TextView attendance = awaitOnScreen(detail.getWindow().getDecorView(), "Attendance sheet");
        // the way to the sheet opens once the course's reply is in
        for (int i = 0; i < 100 && !attendance.hasOnClickListeners(); i++) idle();
        ViewFinder.tap(attendance, "Attendance sheet");
        LectureAttendActivity sheet = Robolectric.buildActivity(LectureAttendActivity.class, nextScreen(detail)).setup().get();
        awaitOnScreen(sheet.findViewById(R.id.attend_contain), "Amy");
        awaitLoaded();
        View pages = sheet.findViewById(R.id.recycler_view);
        assertTrue(selected(awaitOnScreen(pages, "Page 1")));

        fingerTap(sheet, awaitOnScreen(pages, "Page 4"));
        String lastPage = "lectureStartPos=27&lectureEndPos=29";
        for (int i = 0; i < 300 && !String.valueOf(sent("GET /social/services/rest/course/Arrangement/Attendance/Meta/9")).contains(lastPage); i++) idle();
        assertTrue(sent("GET /social/services/rest/course/Arrangement/Attendance/Meta/9").contains(lastPage));
        awaitOnScreen(sheet.getWindow().getDecorView(), "Lesson 28");
        assertTrue(selected(awaitOnScreen(pages, "Page 4")));
        assertFalse(selected(awaitOnScreen(pages, "Page 1")));
    }

    /** A page of the strip shown as the selected one: on its highlight, not on the plain cell's clear colour. */
    private static boolean selected(TextView page) {
        Drawable background = page.getBackground();
        return background != null && !(background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == Color.TRANSPARENT);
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
        loadProfile();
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
