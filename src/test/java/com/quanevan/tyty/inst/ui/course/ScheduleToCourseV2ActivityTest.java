package com.quanevan.tyty.inst.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.course.model.ScheduleCourseParam;
import com.quanevan.tyty.inst.ui.group.SelectCourseForScheduleActivity;
import com.quanevan.tyty.inst.ui.group.addUser.AddTeachersActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;

import app.dialog4.LoadingDialogManager;
import app.lecture2.ScheduleCourseHelper;
import app.util.GsonUtils;

/**
 * With a course, a class and times, confirming sends the arrangement and closes the screen; scheduling needs a
 * course and a class: without either, confirming says which is missing and nothing is arranged.
 */
public class ScheduleToCourseV2ActivityTest extends JobTest {

    private static void confirm(ScheduleCourseParam param, String message) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleToCourseV2Activity.class).putExtra("kParameter", param);
        ScheduleToCourseV2Activity a = Robolectric.buildActivity(ScheduleToCourseV2Activity.class, intent).setup().get();
        for (int i = 0; i < 10; i++) idle();
        // the confirm button takes one tap a second (a wall-clock throttle shared by the app's buttons)
        Thread.sleep(1000);
        ViewFinder.tap(a.getWindow().getDecorView(), "OK");
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private static void tapShown(View v) throws InterruptedException {
        assertTrue("not on screen: " + v, ViewFinder.onScreen(v) && v.isEnabled());
        v.performClick();
        idle();
    }

    @Test
    public void arrangesTheCourseForTheClass() throws Exception {
        signIn();
        reply("social/services/rest/course/Courses", "{\"code\":0,\"courses\":[{\"id\":\"c1\",\"title\":\"Piano basics\",\"lectureType\":\"offline\",\"number\":10}]}");
        reply("social/services/rest/course/check/priceStatus/c1", "{\"code\":0,\"courseId\":\"c1\"}");
        // a class's course list starts it with the class and the course (id before title, as its callers give them)
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SGroupInfo group = GsonUtils.fromJson("{\"id\":\"g1\",\"title\":\"Class A\"}", SGroupInfo.class);
        ScheduleToCourseV2Activity.startWithGroup(host, group, "c1", 3, "Piano basics", 10, false, eLectureType.offline, false);
        ScheduleToCourseV2Activity a = Robolectric.buildActivity(ScheduleToCourseV2Activity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 10; i++) idle();
        // the start date is today's; the times: Mondays, at the next start time the wheel offers
        Thread.sleep(600);
        RecyclerView form = ViewFinder.first(a.getWindow().getDecorView(), RecyclerView.class);
        ViewFinder.tap(awaitOnScreen(form, "Lesson time:"), "Lesson time:");
        a.findViewById(R.id.regular_day_btn1).performClick();
        a.findViewById(R.id.btnSubmit).performClick();
        idle();
        // the row shows the weekday picked
        TextView times = (TextView) ((ViewGroup) awaitOnScreen(form, "Lesson time:").getParent()).getChildAt(1);
        assertTrue(times.getText().toString(), ViewFinder.onScreen(times) && times.getText().toString().startsWith("Mon "));
        Thread.sleep(1000);
        ViewFinder.tap(a.getWindow().getDecorView(), "OK");
        String arranged = awaitSent("POST /social/services/rest/course/V2/Arrangement");
        assertTrue(arranged, arranged.contains("\"courseId\":\"c1\"") && arranged.contains("\"destId\":\"g1\"")
                && arranged.contains("\"teacherId\":\"u1\"") && arranged.contains("\"weekday\":1")
                && arranged.contains("\"startDate\":\"" + DateUtils.instance.formatDateWithPattern(new Date(), "yyyy-MM-dd") + "\""));
        for (int i = 0; i < 50 && !a.isFinishing(); i++) idle();
        assertEquals(171, shadowOf(a).getResultCode());
    }

    /** A class whose reply gives no student count schedules its first course: the picked course opens this screen for the class. */
    @Test
    public void schedulesTheFirstCourseOfAClassWithNoStudentCount() throws Exception {
        signIn();
        reply("social/services/rest/course/Courses", "{\"code\":0,\"courses\":[{\"id\":\"c1\",\"title\":\"Piano basics\",\"lectureType\":\"offline\",\"number\":10}]}");
        reply("social/services/rest/course/TeachingSchedule", "{\"code\":0,\"lectureDates\":[]}");
        // the class's course tab asks to schedule with a course picked first (ScheduleCourseHelper.showScheduleCourse)
        BaseActivity classPage = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SGroupInfo group = GsonUtils.fromJson("{\"id\":\"g1\",\"title\":\"Class A\"}", SGroupInfo.class);
        new ScheduleCourseHelper(classPage).showScheduleCourse(null, group, true, new ScheduleCourseParam(group));
        Activity pick = Robolectric.buildActivity(SelectCourseForScheduleActivity.class, nextScreen(classPage)).setup().get();
        ViewFinder.tapRow(awaitOnScreen(pick.getWindow().getDecorView(), "Piano basics"));
        awaitSent("GET /social/services/rest/course/TeachingSchedule/g1");
        Intent next = nextScreen(pick);
        assertEquals(ScheduleToCourseV2Activity.class.getName(), next.getComponent().getClassName());
        ScheduleCourseParam param = (ScheduleCourseParam) next.getSerializableExtra("kParameter");
        assertEquals("g1", param.groupInfo.id);
        assertEquals(0, param.mClassMemberCount);
    }

    @Test
    public void refusesWithoutCourseOrClass() throws Exception {
        signIn();
        SGroupInfo group = GsonUtils.fromJson("{\"id\":\"g1\",\"title\":\"Class A\"}", SGroupInfo.class);
        // a class picked (as the class's course tab opens it), no course yet
        confirm(new ScheduleCourseParam(group), "Please select a course");
        // a course picked (as the course list opens it; the screen looks it up by its name), no class yet
        reply("social/services/rest/course/Courses", "{\"code\":0,\"courses\":[{\"id\":\"c1\",\"title\":\"Piano basics\",\"lectureType\":\"offline\",\"number\":10}]}");
        reply("social/services/rest/course/check/priceStatus/c1", "{\"code\":0,\"courseId\":\"c1\"}");
        confirm(new ScheduleCourseParam("c1", "Piano basics", 10, eLectureType.offline), "Please select a class");
        assertNull(sent("POST /social/services/rest/course/V2/Arrangement"));
    }

    /**
     * A smart classroom's course: the courseware row asks for the course's lessons; when the server refuses, the loading
     * goes and the form stays open for the user, with no lesson picker.
     */
    @Test
    public void theFormIsUsableAgainWhenTheCoursesLessonsFailToLoad() throws Exception {
        signIn();
        reply("social/services/rest/course/Courses", "{\"code\":0,\"courses\":[{\"id\":\"c1\",\"title\":\"Piano basics\",\"lectureType\":\"offline\",\"number\":10,\"openType\":\"seriesCourses\"}]}");
        reply("social/services/rest/course/check/priceStatus/c1", "{\"code\":0,\"courseId\":\"c1\"}");
        reply("social/services/rest/course/c1/Lesson/Lock", "{\"code\":-1,\"message\":\"Server busy\"}");
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SGroupInfo group = GsonUtils.fromJson("{\"id\":\"g1\",\"title\":\"Class A\",\"studentCount\":\"3\"}", SGroupInfo.class);
        ScheduleToCourseV2Activity.startWithGroup(host, group, "c1", 3, "Piano basics", 10, false, eLectureType.offline, true);
        ScheduleToCourseV2Activity a = Robolectric.buildActivity(ScheduleToCourseV2Activity.class, parcelled(nextScreen(host))).setup().get();
        View screen = a.getWindow().getDecorView();
        for (int i = 0; i < 10; i++) idle();
        Thread.sleep(600);
        fingerTap(a, awaitOnScreen(screen, "Selected courseware:"));
        awaitSent("GET /social/services/rest/course/c1/Lesson/Lock");
        for (int i = 0; i < 10; i++) idle();
        assertFalse("the loading stays over the form", ((LoadingDialogManager) ReflectionHelpers.getField(a, "loadingHelper")).isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse("the form closed", a.isFinishing());
        awaitOnScreen(screen, "Selected courseware:");
    }

    /** A smart classroom's course confirmed with its times: when the course's lessons fail to load, the loading goes. */
    @Test
    public void theFormIsUsableAgainWhenConfirmingCannotLoadTheLessons() throws Exception {
        signIn();
        reply("social/services/rest/course/Courses", "{\"code\":0,\"courses\":[{\"id\":\"c1\",\"title\":\"Piano basics\",\"lectureType\":\"offline\",\"number\":10,\"openType\":\"seriesCourses\"}]}");
        reply("social/services/rest/course/check/priceStatus/c1", "{\"code\":0,\"courseId\":\"c1\"}");
        reply("social/services/rest/course/c1/Lesson/Lock", "{\"code\":-1,\"message\":\"Server busy\"}");
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SGroupInfo group = GsonUtils.fromJson("{\"id\":\"g1\",\"title\":\"Class A\",\"studentCount\":\"3\"}", SGroupInfo.class);
        ScheduleToCourseV2Activity.startWithGroup(host, group, "c1", 3, "Piano basics", 10, false, eLectureType.offline, true);
        ScheduleToCourseV2Activity a = Robolectric.buildActivity(ScheduleToCourseV2Activity.class, parcelled(nextScreen(host))).setup().get();
        for (int i = 0; i < 10; i++) idle();
        Thread.sleep(600);
        RecyclerView form = ViewFinder.first(a.getWindow().getDecorView(), RecyclerView.class);
        ViewFinder.tap(awaitOnScreen(form, "Lesson time:"), "Lesson time:");
        a.findViewById(R.id.regular_day_btn1).performClick();
        a.findViewById(R.id.btnSubmit).performClick();
        idle();
        Thread.sleep(1000);
        ViewFinder.tap(a.getWindow().getDecorView(), "OK");
        awaitSent("GET /social/services/rest/course/c1/Lesson/Lock");
        for (int i = 0; i < 10; i++) idle();
        // fails without the mend of CourseArrangeController: only a loaded lesson list took the loading away
        assertFalse("the loading stays over the form", ((LoadingDialogManager) ReflectionHelpers.getField(a, "loadingHelper")).isShowing());
        assertNull(sent("POST /social/services/rest/course/V2/Arrangement"));
        assertFalse("the form closed", a.isFinishing());
    }

    /**
     * Scheduling by calendar, as a class's schedule starts it: on the calendar page a finger picks the main teacher from
     * the class's teachers, and the page shows the teacher picked.
     */
    @Test
    public void picksTheMainTeacherOnTheCalendarPage() throws Exception {
        signIn();
        reply("social/services/rest/course/Courses", "{\"code\":0,\"courses\":[{\"id\":\"c1\",\"title\":\"Piano basics\",\"lectureType\":\"offline\",\"number\":10}]}");
        reply("social/services/rest/course/check/priceStatus/c1", "{\"code\":0,\"courseId\":\"c1\"}");
        reply("social/services/rest/social/Teachers/g1", "{\"code\":0,\"teachers\":[{\"userId\":\"t2\",\"nickname\":\"Tina Teacher\",\"role\":\"groupTeacher\"}]}");
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SGroupInfo group = GsonUtils.fromJson("{\"id\":\"g1\",\"title\":\"Class A\",\"studentCount\":\"3\"}", SGroupInfo.class);
        ScheduleToCourseV2Activity.startWithGroup(host, group, "c1", 3, "Piano basics", 10, false, eLectureType.offline, false);
        ScheduleToCourseV2Activity a = Robolectric.buildActivity(ScheduleToCourseV2Activity.class, parcelled(nextScreen(host))).setup().get();
        View screen = a.getWindow().getDecorView();
        for (int i = 0; i < 10; i++) idle();
        fingerTap(a, awaitOnScreen(screen, "Calendar scheduling"));
        Thread.sleep(600);
        fingerTap(a, awaitOnScreen(screen, "Main teacher:"));
        Intent pick = nextScreen(a);
        Activity teachers = Robolectric.buildActivity(AddTeachersActivity.class, parcelled(pick)).setup().get();
        ViewFinder.tapRow(awaitOnScreen(teachers.getWindow().getDecorView(), "Tina Teacher"));
        shadowOf(a).receiveResult(pick, shadowOf(teachers).getResultCode(), shadowOf(teachers).getResultIntent());
        idle();
        awaitOnScreen(screen, "Tina Teacher");
    }

    /**
     * Scheduling by calendar: the Lesson time row opens the calendar, a finger picks two days of next month and confirms
     * the times the wheels offer, and the row shows the days picked.
     */
    @Test
    public void picksLessonDatesOnTheCalendarPage() throws Exception {
        signIn();
        reply("social/services/rest/course/Courses", "{\"code\":0,\"courses\":[{\"id\":\"c1\",\"title\":\"Piano basics\",\"lectureType\":\"offline\",\"number\":10}]}");
        reply("social/services/rest/course/check/priceStatus/c1", "{\"code\":0,\"courseId\":\"c1\"}");
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SGroupInfo group = GsonUtils.fromJson("{\"id\":\"g1\",\"title\":\"Class A\",\"studentCount\":\"3\"}", SGroupInfo.class);
        ScheduleToCourseV2Activity.startWithGroup(host, group, "c1", 3, "Piano basics", 10, false, eLectureType.offline, false);
        ScheduleToCourseV2Activity a = Robolectric.buildActivity(ScheduleToCourseV2Activity.class, parcelled(nextScreen(host))).setup().get();
        View screen = a.getWindow().getDecorView();
        for (int i = 0; i < 10; i++) idle();
        fingerTap(a, awaitOnScreen(screen, "Calendar scheduling"));
        Thread.sleep(600);
        fingerTap(a, awaitOnScreen(screen, "Lesson time:"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View picker = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : screen;
        View calendar = picker.findViewById(R.id.study_clock_calendarview);
        assertTrue("the calendar is not on screen", ViewFinder.onScreen(calendar));
        tapShown(picker.findViewById(R.id.calendar_next_month));
        // the month slides in as the screen draws it
        Canvas canvas = new Canvas(Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            calendar.draw(canvas);
            idle();
        }
        ViewGroup pages = (ViewGroup) ((ViewGroup) calendar).getChildAt(0);
        View page = null;
        for (int i = 0; i < pages.getChildCount(); i++) if (ViewFinder.onScreen(pages.getChildAt(i))) page = pages.getChildAt(i);
        assertTrue("no month of the calendar is on screen", page != null);
        // a finger on the Monday and the Wednesday of the month's third week (under the weekdays' row)
        for (float column : new float[]{1.5f, 3.5f}) {
            float x = page.getWidth() * column / 7, y = page.getHeight() * 3.5f / 7;
            long t = SystemClock.uptimeMillis();
            calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            idle();
        }
        tapShown(picker.findViewById(R.id.btnSubmit));
        // the row shows the days picked: that week's Monday and Wednesday of next month
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(java.util.Calendar.DAY_OF_MONTH, 1);
        day.add(java.util.Calendar.MONTH, 1);
        day.add(java.util.Calendar.DAY_OF_MONTH, 14 + 1 - (day.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY));
        String monday = DateUtils.instance.formatDateWithPattern(day.getTime(), "yyyy-MM-dd");
        day.add(java.util.Calendar.DAY_OF_MONTH, 2);
        String wednesday = DateUtils.instance.formatDateWithPattern(day.getTime(), "yyyy-MM-dd");
        ViewGroup row = (ViewGroup) awaitOnScreen(screen, "Lesson time:").getParent();
        TextView shown = (TextView) row.getChildAt(1);
        assertTrue("the lesson times are not on screen: " + ViewFinder.texts(row), ViewFinder.onScreen(shown));
        assertTrue(shown.getText().toString(), shown.getText().toString().contains(monday) && shown.getText().toString().contains(wednesday));
    }
}
