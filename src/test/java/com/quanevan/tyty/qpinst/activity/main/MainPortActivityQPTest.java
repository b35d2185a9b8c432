package com.quanevan.tyty.qpinst.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.ngbook.NGMainActivity;
import com.quanevan.tyty.qpinst.ui.course.timetable.AllMyTimetableActivityQP;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The portrait home gives a teacher the home, teaching, work table and mine tabs, and no student tabs; the
 * institution's portrait home its management tabs; a student who logs in the study and homework tabs.
 */
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class MainPortActivityQPTest extends JobTest {

    @Test
    public void teacherGetsTeacherTabs() throws Exception {
        signIn();
        reply(REVIEWS.substring(5), lectures(1, 20)); // the after-class review's first page, asked for below
        Activity main = Robolectric.buildActivity(MainPortActivityQP.class).setup().get();
        idle();
        View root = main.getWindow().getDecorView();
        for (String tab : new String[]{"Homepage", "Teaching", "Workbench", "Mine"}) {
            assertNotNull("no tab " + tab, ViewFinder.withText(root, tab));
        }
        assertNull("a teacher has the study tab", ViewFinder.withText(root, "Study"));
        assertNull("a teacher has the homework tab", ViewFinder.withText(root, "Homework"));
        // the home's start-up load ends in a rebuild of its tabs, back on the first one, and then asks for the message
        // dots; after that, the mine tab lists the teacher's menu rows: share the app, settings
        awaitSent("GET /message/services/rest/message/Dots");
        ViewFinder.tap(root, "Mine");
        awaitOnScreen(root, "Share the app");
        awaitOnScreen(root, "Settings");
        // above the rows, the user's card: the name and the settings button
        awaitOnScreen(root, "Tester");
        assertTrue("the settings button", ViewFinder.onScreen(main.findViewById(R.id.iv_setting)));

        // the institution (not QiPei) portrait home: work table, management, data and mine; its own start-up load ends,
        // as the first home's, in a rebuild of its tabs back on the first one and then the message dots
        long dots = requests("GET /message/services/rest/message/Dots");
        View port = Robolectric.buildActivity(MainPortActivity.class).setup().get().getWindow().getDecorView();
        for (int i = 0; i < 100 && requests("GET /message/services/rest/message/Dots") <= dots; i++) idle();
        for (String tab : new String[]{"Workbench", "Manage", "Data", "Mine"}) {
            assertNotNull("no tab " + tab, ViewFinder.withText(port, tab));
        }
        // its Manage tab opens on the timetable tabs: today's timetable and the after-class review (tapped again
        // while the home rebuilds its tabs, as on the Mine tab above)
        for (int i = 0; i < 50 && ViewFinder.onScreenWithText(port, "Today's timetable") == null; i++) {
            ViewFinder.tap(port, "Manage");
            idle();
        }
        awaitOnScreen(port, "Today's timetable");
        View tab = awaitOnScreen(port, "After-class review");

        // the after-class review lists its first 20 lessons; the user swipes to the list's end, which brings the next
        // 5 (the server's last), and pulls up at their end: the page after them is asked for, and the rows stay
        while (!(tab instanceof TabLayout.TabView)) tab = (View) tab.getParent();
        tab.performClick();
        for (int i = 0; i < 100 && requests(REVIEWS) < 2; i++) idle(); // the tab's own load, besides the page's start
        View refresh = awaitShown(port, "Lesson 1");
        while (!(refresh instanceof SmartRefreshLayout)) refresh = (View) refresh.getParent();
        reply(REVIEWS.substring(5), lectures(21, 25));
        for (int i = 0; i < 40 && !sent(REVIEWS).contains("startPos=1&"); i++) drag(refresh);
        for (int i = 0; i < 100 && ViewFinder.withText(refresh, "Lesson 21") == null; i++) idle();
        reply(REVIEWS.substring(5), lectures(26, 25)); // no lessons after the 25th
        for (int i = 0; i < 40 && !sent(REVIEWS).contains("startPos=2&"); i++) drag(refresh);
        assertTrue(sent(REVIEWS), sent(REVIEWS).contains("startPos=2&"));
        idle();
        awaitOnScreen(refresh, "Lesson 25");
        assertNull(ViewFinder.onScreenWithText(refresh, "No content shared by teachers"));
    }

    /** Runs the main looper, and the page turn of the pager that holds the text, until the text is on screen. */
    private static View awaitShown(View root, String text) throws InterruptedException {
        for (int i = 0; i < 100 && ViewFinder.onScreenWithText(root, text) == null; i++) {
            idle();
            for (View v = ViewFinder.withText(root, text); v != null && v.getParent() instanceof View; v = (View) v.getParent()) v.computeScroll();
        }
        return awaitOnScreen(root, text);
    }

    private static final String REVIEWS = "GET /social/services/rest/evaluate/getPreviousCourseLesson";

    /** The review list's reply: the lessons numbered from first to last. */
    private static String lectures(int first, int last) {
        StringBuilder b = new StringBuilder("{\"code\":0,\"lectures\":[");
        for (int n = first; n <= last; n++) {
            b.append(n > first ? "," : "").append("{\"id\":").append(n).append(",\"title\":\"Lesson ").append(n)
                    .append("\",\"lectureType\":\"offline\",\"groupName\":\"Class A\",\"startTime\":\"2026-03-02 09:00:00\",\"endTime\":\"2026-03-02 10:00:00\"}");
        }
        return b.append("]}").toString();
    }

    /** A finger's slow drag up the view, and its lift. */
    private static void drag(View on) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        on.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int k = 1; k <= 10; k++) on.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * k, MotionEvent.ACTION_MOVE, 100, 400 - 30 * k, 0));
        on.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, 100, 0));
        idle();
    }

    /** A student logs in on the phone: their home gives the study and homework tabs, and none of the staff's. */
    @Test
    public void studentGetsStudyAndHomeworkTabs() throws Exception {
        AppBootstrap.setPortraitApp(true); // the QiPei builds are the portrait app
        // the study home's clock-in card: today's study time
        Calendar now = Calendar.getInstance();
        reply("social/services/rest/achievements/StudyClockRecord/u1/" + now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1), "{\"code\":0,\"learnDays\":3,\"today\":{\"learnTimeDur\":25}}");
        // and its timetable: a lesson today
        String today = String.format("%04d-%02d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        reply("social/services/rest/course/Timetable/User/u1", "{\"code\":0,\"lectures\":[{\"id\":9,\"title\":\"Piano class\",\"lectureType\":\"offline\","
                + "\"startTime\":\"" + today + " 09:00:00\",\"endTime\":\"" + today + " 10:00:00\"}]}");
        logInAsStudentOnPhone();
        assertTrue("the log-in didn't leave a student", AppBootstrap.userSession.isStudent());

        // the study tab's recent books (a HaiMa knight book opens in the book reader)
        reply("social/services/rest/achievements/UsageRecord/All", "{\"code\":0,\"records\":[{\"mediaId\":\"m7\",\"mediaTitle\":\"Dolphins\",\"openType\":\"open_2\",\"paidBookType\":\"HaiMaKnight\"}]}");

        // the phone home of the QiPei builds (the main screen they open)
        Activity home = Robolectric.buildActivity(MainPortActivityQP.class).setup().get();
        View root = home.getWindow().getDecorView();
        for (String tab : new String[]{"Homepage", "Study", "Homework", "Mine"}) awaitOnScreen(root, tab);
        assertNull("a student has the work table", ViewFinder.withText(root, "Workbench"));
        assertNull("a student has the teaching tab", ViewFinder.withText(root, "Teaching"));

        // the home's start-up load (the institution, the profile, the main page's template) ends in a rebuild of its
        // tabs, back on the first one, and then asks for the message dots: the student opens the study tab after that
        awaitSent("GET /message/services/rest/message/Dots");
        // the study tab shows the book the student read last in its card, below the study card; a tap on it opens the
        // book
        ViewFinder.tap(root, "Study");
        TextView card = null;
        for (int i = 0; i < 50 && card == null; i++) {
            idle();
            RecyclerView cards = root.findViewById(R.id.recycler_view_middle);
            if (ViewFinder.onScreen(cards)) cards.scrollBy(0, 1000); // the user swipes past the study card
            idle();
            card = ViewFinder.onScreenWithText(root, "Dolphins");
        }
        assertNotNull("the recent book's card is not on screen", card);
        ViewFinder.tap(root, "Dolphins");
        Intent book = nextScreen(home);
        assertEquals(NGMainActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("m7", book.getStringExtra("kContentId"));
        // below the cards, the today's timetable tab with its More, which opens all the student's timetables
        View more = root.findViewById(R.id.layout_more);
        assertTrue("the timetable's More", ViewFinder.onScreen(more));
        more.performClick();
        Intent timetable = nextScreen(home);
        assertEquals(AllMyTimetableActivityQP.class.getName(), timetable.getComponent().getClassName());
        // the full timetable lists today's lesson below its title
        View all = Robolectric.buildActivity(AllMyTimetableActivityQP.class, timetable).setup().get().getWindow().getDecorView();
        int[] title = new int[2], lesson = new int[2];
        TextView heading = awaitOnScreen(all, "My timetable");
        heading.getLocationInWindow(title);
        awaitOnScreen(all, "Piano class").getLocationInWindow(lesson);
        assertTrue("the lesson stands above the title", lesson[1] >= title[1] + heading.getHeight());
        // the timetable shows today's lesson; the student swipes it up to read the lesson's hours
        awaitOnScreen(root, "Piano class");
        scrollIntoView(ViewFinder.withText(root, "09:00-10:00"));
        awaitOnScreen(root, "09:00-10:00");
        assertTrue(sent("GET /social/services/rest/course/Timetable/User/u1 ").contains("startDate=" + today));
        // the homework tab: the task statuses stand above the task list
        ViewFinder.tap(root, "Homework");
        awaitOnScreen(root, "In progress");
    }
}
