package com.quanevan.tyty.inst.ui.course.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.activity.main.MainPagePresenter;
import com.quanevan.tyty.inst.ui.course.CourseActivity;
import com.quanevan.tyty.inst.ui.course.courseDetail.CourseDetailV3Activity;
import com.quanevan.tyty.qpinst.ui.course.CoursePortActivity;
import com.quanevan.tyty.qpinst.ui.course.timetable.MyTimetableActivityQP;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.dialog.CalendarPopupWindow;

/**
 * My timetable asks for the teacher's own lectures of the week that holds today and lists today's, a tapped lecture opens its
 * detail; the home's schedule item opens the user's timetable, which shows the day's lectures; the month's box above the week
 * reads this month and opens the date picker.
 */
public class MyTimetableActivityTest extends JobTest {
    /** The timetables the test opened: each reloads itself every 30 s on a timer of its own until its screen ends. */
    private final List<ActivityController<?>> timetables = new ArrayList<>();

    /** The user leaves each timetable: its end stops its reload, which would show its loading dialog over later tests' screens. */
    @After
    public void closeTimetables() {
        for (ActivityController<?> timetable : timetables) timetable.pause().stop().destroy();
    }

    /** Opens a timetable screen as the app starts it. */
    private <T extends Activity> T open(ActivityController<T> timetable) {
        timetables.add(timetable);
        return timetable.setup().get();
    }

    @Test
    public void scheduleShowsTheDaysLectures() throws Exception {
        signIn();
        // a lecture five minutes ahead on the app's clock, in the zone the app reads lecture times in
        SimpleDateFormat zoned = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // a lecture of another day gets the later days' card (LectureCardHelper.bindLectureCardSimple): within five minutes of
        // midnight the test waits for the new day, so the lecture is today's
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        while (!day.format(new Date(AppBootstrap.appSettings.clock.now() + 300_000)).equals(day.format(new Date()))) Thread.sleep(1000);
        long now = AppBootstrap.appSettings.clock.now();
        reply("social/services/rest/course/Timetable/User/u1", "{\"code\":0,\"lectures\":[{\"id\":8,\"courseTitle\":\"Drum class\",\"title\":\"Rhythm\","
                + "\"lectureType\":\"offline\",\"startTime\":\"" + zoned.format(new Date(now + 300_000)) + "\",\"endTime\":\"" + zoned.format(new Date(now + 3_900_000)) + "\"},"
                + "{\"id\":9,\"courseTitle\":\"Piano class\","
                + "\"title\":\"Scales\",\"lectureType\":\"offline\",\"startTime\":\"2099-01-05 09:00:00\",\"endTime\":\"2099-01-05 10:00:00\"},"
                + "{\"id\":10,\"courseTitle\":\"Violin class\",\"title\":\"Bowing\",\"lectureType\":\"offline\",\"startTime\":\"2099-01-05 11:00:00\",\"endTime\":\"2099-01-05 12:00:00\"}]}");
        // the home's schedule item (MainPagePresenter.openAllTimetable)
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new MainPagePresenter(home).openAllTimetable();
        Intent next = nextScreen(home);
        Activity timetable = open(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next));
        awaitSent("GET /social/services/rest/course/Timetable/User/u1");
        View shown = timetable.getWindow().getDecorView();
        // the lecture that starts soon: its row, its clock blinking, stands within the window, its Attend class on screen
        View row = awaitOnScreen(shown, "Drum class");
        while (row.getId() != R.id.course_card_container) row = (View) row.getParent();
        ImageView clock = row.findViewById(R.id.stu_timetable_clock);
        for (int i = 0; i < 100 && (clock.getDrawable() == null || row.isLayoutRequested()); i++) idle();
        int[] at = new int[2];
        row.getLocationInWindow(at);
        assertTrue("the soon lecture's row is " + row.getHeight() + " px tall from y " + at[1] + " in the " + shown.getHeight() + "-px window",
                at[1] >= 0 && at[1] + row.getHeight() <= shown.getHeight());
        awaitOnScreen(row, "Attend class");
        // the other lectures, one under the other
        awaitOnScreen(shown, "Piano class");
        assertNotNull("the lecture's title isn't on screen", ViewFinder.onScreenWithText(shown, "Scales"));
        awaitOnScreen(shown, "Violin class");
        assertNotNull("the second lecture's title isn't on screen", ViewFinder.onScreenWithText(shown, "Bowing"));
    }

    @Test
    public void asksForMyLecturesOfThisWeekAndListsTodays() throws Exception {
        String today = LocalDate.now().toString();
        reply("social/services/rest/course/Timetable/User/u1", "{\"code\":0,\"lectures\":["
                + "{\"id\":9,\"courseTitle\":\"Piano class\",\"title\":\"Scales\",\"lectureType\":\"offline\",\"startTime\":\"" + today + " 09:00:00\",\"endTime\":\"" + today + " 10:00:00\"},"
                + "{\"id\":10,\"courseTitle\":\"Violin class\",\"title\":\"Bowing\",\"lectureType\":\"offline\",\"startTime\":\"" + today + " 11:00:00\",\"endTime\":\"" + today + " 12:00:00\"}]}");
        signIn();
        // as the course screen's and the schedule's entries start it
        BaseActivity courses = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MyTimetableActivity.start(courses);
        Activity timetable = open(Robolectric.buildActivity(MyTimetableActivity.class, nextScreen(courses)));
        String week = null;
        for (int i = 0; i < 100 && week == null; i++) {
            idle();
            String sent = sent("POST /social/services/rest/course/lecture/statistics ");
            if (sent != null && isThisWeek(sent)) week = sent;
        }
        assertNotNull("no request for this week's lectures: " + sent("POST /social/services/rest/course/lecture/statistics "), week);
        assertTrue(week, week.contains("\"teacherId\":\"u1\"") && week.contains("\"dateType\":\"week\""));

        // today's two lectures are listed, one under the other, each on screen
        View shown = timetable.getWindow().getDecorView();
        awaitOnScreen(shown, "Scales");
        awaitOnScreen(shown, "Bowing");

        // a tap on a lecture's card opens its detail, which shows the lecture
        reply("social/services/rest/course/lecture/detail/9", "{\"code\":0,\"lectureDetail\":{\"id\":9,\"title\":\"Scales\",\"courseTitle\":\"Piano class\","
                + "\"lectureType\":\"offline\",\"startTime\":\"" + today + " 09:00:00\",\"endTime\":\"" + today + " 10:00:00\"}}");
        ViewFinder.tap(shown, "Scales");
        Intent detail = nextScreen(timetable);
        assertEquals(CourseDetailV3Activity.class.getName(), detail.getComponent().getClassName());
        CourseDetailV3Activity lecture = Robolectric.buildActivity(CourseDetailV3Activity.class, detail).setup().get();
        awaitSent("GET /social/services/rest/course/lecture/detail/9");
        awaitOnScreen(lecture.getWindow().getDecorView(), "Course:Piano class");

        // the month's box above the week reads this month and opens the date picker
        View month = timetable.findViewById(R.id.cl_calendar);
        awaitOnScreen(month, LocalDate.now().toString().substring(0, 7));
        month.performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no date picker", picker instanceof CalendarPopupWindow && picker.isShowing());
    }

    /** The phone's my timetable (MyTimetableActivityQP, as the work table's More opens it): the day's lectures, the room under its filter bar theirs. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void phoneTimetableListsTheDaysLectures() throws Exception {
        String today = LocalDate.now().toString();
        reply("social/services/rest/course/Timetable/User/u1", "{\"code\":0,\"lectures\":["
                + "{\"id\":9,\"courseTitle\":\"Piano class\",\"title\":\"Scales\",\"lectureType\":\"offline\",\"startTime\":\"" + today + " 09:00:00\",\"endTime\":\"" + today + " 10:00:00\"},"
                + "{\"id\":10,\"courseTitle\":\"Violin class\",\"title\":\"Bowing\",\"lectureType\":\"offline\",\"startTime\":\"" + today + " 11:00:00\",\"endTime\":\"" + today + " 12:00:00\"}]}");
        signIn();
        AppBootstrap.setPortraitApp(true);
        try {
            BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
            MyTimetableActivityQP.start(home);
            Activity timetable = open(Robolectric.buildActivity(MyTimetableActivityQP.class, nextScreen(home)));
            View shown = timetable.getWindow().getDecorView();
            awaitOnScreen(shown, "Piano class");
            // the course buttons stand in the filter bar alone, as the user's role gives them: a teacher has no My courses
            assertNull("a teacher is given My courses", ViewFinder.onScreenWithText(shown, "My courses"));
            // the user swipes the list up, half its height at a time, to the second lecture
            RecyclerView list = timetable.findViewById(R.id.stu_timetable_rc);
            assertTrue(ViewFinder.onScreen(list));
            for (int i = 0; i < 10 && ViewFinder.onScreenWithText(shown, "Violin class") == null; i++) {
                list.scrollBy(0, list.getHeight() / 2);
                idle();
            }
            // a finger on the lecture's card opens its detail
            View card = awaitOnScreen(shown, "Violin class");
            while (!card.hasOnClickListeners()) card = (View) card.getParent();
            assertTrue("the card that takes the finger is not on screen", ViewFinder.onScreen(card));
            reply("social/services/rest/course/lecture/detail/10", "{\"code\":0,\"lectureDetail\":{\"id\":10,\"title\":\"Bowing\",\"courseTitle\":\"Violin class\","
                    + "\"lectureType\":\"offline\",\"startTime\":\"" + today + " 11:00:00\",\"endTime\":\"" + today + " 12:00:00\"}}");
            card.performClick();
            Intent detail = nextScreen(timetable);
            assertEquals(CourseDetailV3Activity.class.getName(), detail.getComponent().getClassName());
            CourseDetailV3Activity lecture = Robolectric.buildActivity(CourseDetailV3Activity.class, detail).setup().get();
            awaitOnScreen(lecture.getWindow().getDecorView(), "Course:Violin class");
        } finally {
            AppBootstrap.setPortraitApp(false);
        }
    }

    /** On the phone: each item of the filter bar's popups stands on screen, and a finger on each filters the list. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void phoneTimetableFiltersFromItsPopups() throws Exception {
        String lectures = "GET /social/services/rest/course/Timetable/User/u1";
        reply("social/services/rest/course/Timetable/User/u1", "{\"code\":0,\"lectures\":[]}");
        signIn();
        AppBootstrap.setPortraitApp(true);
        try {
            BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
            MyTimetableActivityQP.start(home);
            Activity timetable = open(Robolectric.buildActivity(MyTimetableActivityQP.class, nextScreen(home)));
            View shown = timetable.getWindow().getDecorView();
            awaitSent(lectures);
            // each filter shows its arrow beside its word
            for (int id : new int[]{R.id.course_status_view, R.id.time_filter_view}) assertTrue("a filter has no arrow on screen", ViewFinder.onScreen(timetable.findViewById(id).findViewById(R.id.spinner_arrow)));
            LocalDate today = LocalDate.now();
            // the course filter (All, Attend class, End class) and the time filter (Last 7 days, Last month, Today): each
            // item, picked by a finger in its popup, asks for its lectures and names the filter
            String[][][] filters = {{{"All", "Attend class", "End class"}, {"lectureType=teacherLecture", "lectureType=patrolLecture", "lectureType=all"}},
                    {{"Last 7 days", "Last month", "Today"}, {"endDate=" + today.plusDays(29) + "&", "startDate=" + today + "&lectureType", "endDate=" + today.plusDays(6) + "&"}}};
            for (String[][] filter : filters) {
                String[] items = filter[0];
                for (int pick = 1; pick <= items.length; pick++) {
                    String item = items[pick % items.length], asked = filter[1][pick - 1];
                    ViewFinder.tap(awaitOnScreen(shown, items[pick - 1]), items[pick - 1]);
                    View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
                    for (String each : items) awaitOnScreen(menu, each);
                    long before = requests(lectures);
                    fingerTap(menu.getRootView()::dispatchTouchEvent, awaitOnScreen(menu, item), 0.5f);
                    for (int i = 0; i < 50 && (requests(lectures) == before || !sent(lectures).contains(asked)); i++) idle();
                    assertTrue(item + " asked no lectures: " + sent(lectures), requests(lectures) > before && sent(lectures).contains(asked));
                    awaitOnScreen(shown, item);
                }
            }
        } finally {
            AppBootstrap.setPortraitApp(false);
        }
    }

    /** On the phone: a teacher's course list (CourseActivity.start(ctx, 2)) shows the day's lectures in its timetable. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void phoneCourseTimetableListsItsLectures() throws Exception {
        String today = LocalDate.now().toString();
        reply("social/services/rest/course/Timetable/User/u1", "{\"code\":0,\"lectures\":["
                + "{\"id\":9,\"courseTitle\":\"Piano class\",\"title\":\"Scales\",\"lectureType\":\"offline\",\"startTime\":\"" + today + " 09:00:00\",\"endTime\":\"" + today + " 10:00:00\","
                + "\"teacher\":{\"userId\":\"u1\",\"nickname\":\"Tester\"}}]}");
        signIn();
        AppBootstrap.setPortraitApp(true);
        try {
            BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
            CourseActivity.start(home, 2);
            Intent next = nextScreen(home);
            assertEquals(CoursePortActivity.class.getName(), next.getComponent().getClassName());
            Activity courses = open(Robolectric.buildActivity(CoursePortActivity.class, next));
            awaitSent("GET /social/services/rest/course/Timetable/User/u1");
            awaitOnScreen(courses.getWindow().getDecorView(), "Scales");
        } finally {
            AppBootstrap.setPortraitApp(false);
        }
    }

    /** A request for the seven days that hold today. */
    private static boolean isThisWeek(String sent) {
        Matcher m = Pattern.compile("\"startDate\":\"([0-9-]+)\",\"endDate\":\"([0-9-]+)\"").matcher(sent);
        if (!m.find()) return false;
        LocalDate start = LocalDate.parse(m.group(1));
        LocalDate end = LocalDate.parse(m.group(2));
        LocalDate today = LocalDate.now();
        return !today.isBefore(start) && !today.isAfter(end) && end.equals(start.plusDays(6));
    }
}
