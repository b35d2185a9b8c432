package com.quanevan.tyty.inst.ui.course.courseDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.course.timetable.LeaveDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A lecture's detail, opened by its id as the lecture lists do, shows the lecture, its course and its place in the course. */
public class CourseDetailV3ActivityTest extends JobTest {
    private static final String DETAIL = "social/services/rest/course/lecture/detail/7";

    @Test
    public void showsTheLecture() throws Exception {
        reply(DETAIL, "{\"code\":0,\"lectureDetail\":{\"id\":7,\"title\":\"Scales\",\"courseTitle\":\"Piano basics\",\"lessonIndex\":\"3\","
                + "\"lectureType\":\"offline\",\"classPeriod\":2,\"startDateTime\":\"2020-01-06 10:00\",\"startTime\":\"2020-01-06 10:00\",\"endTime\":\"2020-01-06 11:00\","
                + "\"teacher\":{\"userId\":\"u1\",\"nickname\":\"Tester\"}},"
                + "\"courseDetail\":{\"id\":\"c1\",\"title\":\"Piano basics\",\"lecturesIds\":[5,6,7,8]}}");
        signIn();
        SLecture lecture = new SLecture();
        lecture.id = 7;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailV3Activity.class);
        AppUtils.putJsonExtra(intent, lecture);
        CourseDetailV3Activity a = Robolectric.buildActivity(CourseDetailV3Activity.class, intent).setup().get();
        awaitSent("GET /" + DETAIL);
        TextView name = a.findViewById(R.id.lesson_title);
        for (int i = 0; i < 50 && name.getText().length() == 0; i++) idle();
        assertEquals("Scales", name.getText().toString());
        assertEquals("3/4", ((TextView) a.findViewById(R.id.tv_lecture_index)).getText().toString());
        assertEquals("Course:Piano basics", ((TextView) a.findViewById(R.id.tv_course)).getText().toString());
        // a lecture costs two periods
        assertEquals("Class hour deduction: 2",
                ((TextView) a.findViewById(R.id.tv_reduce_lecture)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_reduce_lecture).getVisibility());
        View screen = a.getWindow().getDecorView();
        // the lecture's place in its course is a row the user taps, the lecture's actions stand below the detail
        assertTrue(ViewFinder.onScreen(ViewFinder.onScreenWithText(screen, "3/4")));
        assertTrue(ViewFinder.onScreen(ViewFinder.onScreenWithText(screen, "Attend class")));
        // a lecture without an assistant hides the assistant's row with its text
        assertEquals(null, ViewFinder.onScreenWithText(screen, "Assistant teacher:"));
    }

    /**
     * A user the profile grants the core functions deletes a lecture of a weekly course from its detail: Delete offers
     * this lesson only or it and the ones after it; this lesson only offers to remove or delete it, and deleting sends
     * the lecture's delete and closes the detail.
     */
    @Test
    public void deletesTheLecture() throws Exception {
        CourseDetailV3Activity a = openDeletableLecture();
        ViewFinder.tap(awaitOnScreen(a.getWindow().getDecorView(), "Delete"), "Delete");

        Dialog which = ViewFinder.shownDialogWith("Only this lesson");
        assertNotNull(which);
        View choice = which.getWindow().getDecorView();
        awaitOnScreen(choice, "This lesson and all after it");
        ViewFinder.tap(awaitOnScreen(choice, "Only this lesson"), "Only this lesson");
        Dialog how = ViewFinder.shownDialogWith("Remove this lesson, or delete it?");
        assertNotNull(how);
        View panel = how.getWindow().getDecorView();
        awaitOnScreen(panel, "Remove this lesson, or delete it?");
        awaitOnScreen(panel, "Remove this lesson");
        ViewFinder.tap(awaitOnScreen(panel, "Delete this lesson"), "Delete this lesson");
        ViewFinder.tap(awaitOnScreen(panel, "OK"), "OK");
        awaitSent("DELETE /social/services/rest/course/V2/Lecture/7 ");
        for (int i = 0; i < 50 && !a.isFinishing(); i++) idle();
        assertTrue("the deleted lecture's detail stays open", a.isFinishing());
    }

    /**
     * Delete's other choice, this lesson and all after it, asks to confirm with its question; OK sends the batch delete
     * of this lecture and the ones after it in the course, and closes the detail.
     */
    @Test
    public void deletesTheLectureAndThoseAfterIt() throws Exception {
        CourseDetailV3Activity a = openDeletableLecture();
        ViewFinder.tap(awaitOnScreen(a.getWindow().getDecorView(), "Delete"), "Delete");
        Dialog which = ViewFinder.shownDialogWith("This lesson and all after it");
        assertNotNull(which);
        ViewFinder.tap(awaitOnScreen(which.getWindow().getDecorView(), "This lesson and all after it"), "This lesson and all after it");
        Dialog confirm = ViewFinder.shownDialogWith("Delete this lesson and all the lessons after it?");
        assertNotNull("no question before deleting the lessons", confirm);
        View panel = confirm.getWindow().getDecorView();
        awaitOnScreen(panel, "Delete this lesson and all the lessons after it?");
        ViewFinder.tap(awaitOnScreen(panel, "OK"), "OK");
        String batch = awaitSent("POST /social/services/rest/course/lecture/batchDel");
        assertTrue(batch, batch.contains("[\"7\",\"8\"]"));
        for (int i = 0; i < 50 && !a.isFinishing(); i++) idle();
        assertTrue("the deleted lecture's detail stays open", a.isFinishing());
    }

    /**
     * A student's lecture to come (a timetable card opens its detail): a finger on Leave opens the leave request for that
     * lecture, which the request screen shows.
     */
    @Test
    public void aStudentsLeaveOpensTheRequestForTheLecture() throws Exception {
        reply("user/services/rest/permission/Institution/100", "{\"code\":0,\"institution\":{\"id\":\"100\",\"title\":\"School\","
                + "\"instExtendConfig\":{\"hasLeaveIndependently\":true}}}");
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":" + USER.replace("groupTeacher", "groupMember") + "}");
        reply(DETAIL, "{\"code\":0,\"lectureDetail\":{\"id\":7,\"title\":\"Scales\",\"courseTitle\":\"Piano basics\",\"lessonIndex\":\"1\",\"lectureType\":\"offline\","
                + "\"startDateTime\":\"2099-01-05 09:00\",\"startTime\":\"2099-01-05 09:00:00\",\"endTime\":\"2099-01-05 10:00:00\","
                + "\"studentLectureTime\":\"2099-01-05 09:00:00\"},\"courseDetail\":{\"id\":\"c1\",\"title\":\"Piano basics\",\"lecturesIds\":[7]}}");
        signIn();
        loadProfile();
        // the student's timetable card (StuTimetableFragment.onLectureClick)
        BaseActivity timetable = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SLecture card = new SLecture();
        card.id = 7;
        CourseDetailV3Activity.Companion.startForResultWithLecture(timetable.getHostActivity2(), card, null);
        CourseDetailV3Activity a = Robolectric.buildActivity(CourseDetailV3Activity.class, parcelled(nextScreen(timetable))).setup().get();
        awaitSent("GET /" + DETAIL);
        ViewFinder.tap(awaitOnScreen(a.getWindow().getDecorView(), "Leave"), "Leave");
        Intent request = nextScreen(a);
        assertEquals(LeaveDetailActivity.class.getName(), request.getComponent().getClassName());
        LeaveDetailActivity form = Robolectric.buildActivity(LeaveDetailActivity.class, parcelled(request)).setup().get();
        View shown = form.getWindow().getDecorView();
        awaitOnScreen(shown, "Scales");
        assertTrue(ViewFinder.onScreen(form.findViewById(R.id.et_reason)));
    }

    /** A lecture in progress, started an hour ago: its action offers to attend the class, not to prepare it. */
    @Test
    public void aLectureInProgressOffersToAttend() throws Exception {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        String start = f.format(new java.util.Date(now - 3600000L)), end = f.format(new java.util.Date(now + 3600000L));
        reply(DETAIL, "{\"code\":0,\"lectureDetail\":{\"id\":7,\"title\":\"Scales\",\"courseTitle\":\"Piano basics\",\"lessonIndex\":\"1\",\"lectureType\":\"offline\","
                + "\"startDateTime\":\"" + start + "\",\"startTime\":\"" + start + "\",\"endTime\":\"" + end + "\","
                + "\"teacher\":{\"userId\":\"u1\",\"nickname\":\"Tester\"}},\"courseDetail\":{\"id\":\"c1\",\"title\":\"Piano basics\",\"lecturesIds\":[7]}}");
        signIn();
        SLecture lecture = new SLecture();
        lecture.id = 7;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailV3Activity.class);
        AppUtils.putJsonExtra(intent, lecture);
        CourseDetailV3Activity a = Robolectric.buildActivity(CourseDetailV3Activity.class, intent).setup().get();
        awaitSent("GET /" + DETAIL);
        View screen = a.getWindow().getDecorView();
        awaitOnScreen(screen, "Scales");
        assertTrue(ViewFinder.onScreen(awaitOnScreen(screen, "Attend class")));
        assertEquals(null, ViewFinder.onScreenWithText(screen, "Prepare lesson"));
    }

    /** The detail of lecture 7 of a weekly course, opened by a user the profile grants the core functions. */
    private CourseDetailV3Activity openDeletableLecture() throws Exception {
        reply(DETAIL, "{\"code\":0,\"lectureDetail\":{\"id\":7,\"title\":\"Scales\",\"courseTitle\":\"Piano basics\",\"lessonIndex\":\"3\","
                + "\"lectureType\":\"offline\",\"startDateTime\":\"2020-01-06 10:00\",\"startTime\":\"2020-01-06 10:00\",\"endTime\":\"2020-01-06 11:00\","
                + "\"teacher\":{\"userId\":\"u1\",\"nickname\":\"Tester\"}},\"courseDetail\":{\"id\":\"c1\",\"title\":\"Piano basics\","
                + "\"lecturesIds\":[5,6,7,8],\"arrangeTimeType\":\"cycle_week\",\"arrangeTimes\":[{\"weekday\":1,\"startTime\":\"10:00\",\"endTime\":\"11:00\"}]}}");
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":" + USER + ",\"userFunctionPermission\":{\"coreFeature\":true}}");
        signIn();
        // the log-in's follow-up loads the user's profile, with the functions the server grants
        loadProfile();
        SLecture lecture = new SLecture();
        lecture.id = 7;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailV3Activity.class);
        AppUtils.putJsonExtra(intent, lecture);
        CourseDetailV3Activity a = Robolectric.buildActivity(CourseDetailV3Activity.class, intent).setup().get();
        awaitSent("GET /" + DETAIL);
        return a;
    }
}
