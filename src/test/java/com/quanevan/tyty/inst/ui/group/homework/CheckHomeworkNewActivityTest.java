package com.quanevan.tyty.inst.ui.group.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.Columns;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.group.homework.status.CheckHomeworkDetailActivity;
import com.quanevan.tyty.inst.ui.homework.CheckHomeworkActivity_V;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Checking one class homework loads its submissions; "remind all" urges every student of the homework and the
 * button then says they were reminded today (and takes no more taps); the one-tap check opens the scores to set.
 */
public class CheckHomeworkNewActivityTest extends JobTest {
    @Test
    public void loadsSubmissionsAndRemindsAll() throws Exception {
        signIn();
        reply("social/services/rest/assignment/V3/Inst/Share/SerialAssignmentsV2/s1", "{\"code\":0,\"assignments\":[{\"assignmentId\":\"a1\","
                + "\"toUser\":{\"userId\":\"st1\",\"nickname\":\"Lily\"},\"done\":\"1\",\"total\":\"1\",\"elements\":[{\"taskStatus\":\"done\",\"task\":{\"taskId\":\"t1\",\"taskType\":\"read\",\"title\":\"Read page two\"}}]}]}");
        reply("social/services/rest/assignment/UrgeV2/Workcell/s1", "{\"code\":0,\"message\":\"sent\"}");
        DataItem homework = new DataItem("s1", "Poem recital", eWorkcellType.plan, null, null, "Tester", null);
        homework.teamId = "g1";
        // as the class's homework list opens it
        BaseActivity list = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CheckHomeworkNewActivity.start(list, homework);
        CheckHomeworkNewActivity screen = Robolectric.buildActivity(CheckHomeworkNewActivity.class, nextScreen(list)).setup().get();

        String load = awaitSent("GET /social/services/rest/assignment/V3/Inst/Share/SerialAssignmentsV2/s1 ");
        assertTrue(load, load.contains("teamId=g1"));
        TextView remind = screen.findViewById(R.id.btn_yjdc);
        View root = screen.getWindow().getDecorView();
        for (int i = 0; i < 50 && ViewFinder.withText(root, "Lily") == null; i++) idle();
        assertNotNull("the student is not listed", ViewFinder.withText(root, "Lily"));
        // her row lies across: her rank, name and completion side by side, her tasks after them
        View name = awaitOnScreen(root, "Lily");
        View row = name;
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        View rank = awaitOnScreen(row, "1");
        View done = awaitOnScreen(row, "1/1");
        View tasks = row.findViewById(R.id.rv_right_content);
        int[] a = new int[2], b = new int[2], c = new int[2], d = new int[2];
        rank.getLocationOnScreen(a);
        name.getLocationOnScreen(b);
        done.getLocationOnScreen(c);
        tasks.getLocationOnScreen(d);
        assertTrue("rank " + a[0] + "," + a[1] + " name " + b[0] + "," + b[1] + " done " + c[0] + "," + c[1] + " tasks " + d[0] + "," + d[1] + " are not side by side",
                a[0] + rank.getWidth() <= b[0] && b[0] + name.getWidth() <= c[0] && c[0] + done.getWidth() <= d[0] && Math.abs(a[1] - c[1]) < 10 && Math.abs(b[1] - c[1]) < 10);
        // each heading of the table's title row stands over its column: her rank, name and completion, then her tasks'
        // cells (the tasks' completion, then the read task's status)
        View table = screen.findViewById(R.id.check_homework_main_view);
        Columns.assertUnder(awaitOnScreen(table, "Rank"), rank);
        Columns.assertUnder(awaitOnScreen(table, "Student"), name);
        Columns.assertUnder(awaitOnScreen(table, "Homework completion"), done);
        Columns.assertUnder(awaitOnScreen(table, "Completion"), awaitOnScreen(tasks, "1/1"));
        Columns.assertUnder(awaitOnScreen(table, "Reading\n（Read page two）"), awaitOnScreen(tasks, "To be checked"));
        // the class has a submission, so the bulk buttons show
        assertEquals(View.VISIBLE, remind.getVisibility());
        assertEquals("Urge all", remind.getText().toString());

        remind.performClick();
        String urge = awaitSent("POST /social/services/rest/assignment/UrgeV2/Workcell/s1");
        assertFalse(urge, urge.contains("student="));
        // once the urge's reply is in, the button reads so
        awaitOnScreen(remind, "Urged today");
        assertFalse(remind.isEnabled());

        // the one-tap check checks the homework and opens its score screen: each student's score goes down and up
        String check = "social/services/rest/assignment/Share/Workcell/Check/s1";
        reply(check, "{\"code\":0,\"recordCount\":\"1\",\"evaluationScores\":[{\"mediaId\":\"md1\",\"contentType\":\"picture\","
                + "\"score\":\"8\",\"title\":\"Read page two\",\"cacheUser\":{\"nickname\":\"Lily\"}}]}");
        ViewFinder.tap(awaitOnScreen(root, "One-tap check"), "One-tap check");
        awaitSent("PUT /" + check);
        OnKeyCheckWorkcellListActivity scoring = Robolectric.buildActivity(OnKeyCheckWorkcellListActivity.class, nextScreen(screen)).setup().get();
        lastPageAfterFirst(check, "{\"code\":0,\"evaluationScores\":[]}");
        View scores = scoring.getWindow().getDecorView();
        awaitOnScreen(scores, "Read page two");
        TextView score = awaitOnScreen(scores, "8");
        ViewFinder.tap(awaitOnScreen(scores, "-"), "-");
        assertEquals("7", score.getText().toString());
        ViewFinder.tap(awaitOnScreen(scores, "+"), "+");
        ViewFinder.tap(awaitOnScreen(scores, "+"), "+");
        assertTrue(ViewFinder.onScreen(awaitOnScreen(scores, "9")));
        ViewFinder.tap(awaitOnScreen(scores, "Submit"), "Submit");
        // the scores go in the body, with the homework's id
        String submitted = awaitSent("PUT /social/services/rest/assignment/Share/Workcell/Check ");
        assertTrue(submitted, submitted.contains("\"shareId\":\"s1\"") && submitted.contains("\"mediaId\":\"md1\"") && submitted.contains("\"score\":\"9\""));
        // the server takes them: the user reads so, and the score screen closes back to the check
        for (int i = 0; i < 50 && !scoring.isFinishing(); i++) idle();
        assertTrue("the score screen stays open", scoring.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scoring).getResultCode());
        assertEquals("Submitted", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A plan homework's Task details opens the task's page, whose Details shows the task (HomeworkDetailDialog):
     * its title and who assigned it; a plan task has no day count.
     */
    @Test
    public void taskDetailsShowWhoAssignedIt() throws Exception {
        signIn();
        DataItem homework = new DataItem("s1", "Poem recital", eWorkcellType.plan, "2099-01-01 08:00:00", "2099-01-10 20:00:00", "Tester", null);
        homework.setStartDate("2099-01-02 08:00:00");
        homework.teamId = "g1";
        reply("social/services/rest/assignment/V3/Inst/ShareV2/s1", "{\"code\":0,\"assignment\":{\"assignmentId\":\"a1\",\"elements\":["
                + "{\"task\":{\"taskId\":\"t1\",\"taskType\":\"read\",\"title\":\"Read page two\",\"lessonId\":\"l1\",\"contentIndexs\":[1]}}]}}");
        // as the class's homework list opens it
        BaseActivity list = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CheckHomeworkNewActivity.start(list, homework);
        CheckHomeworkNewActivity screen = Robolectric.buildActivity(CheckHomeworkNewActivity.class, nextScreen(list)).setup().get();
        ViewFinder.tap(awaitOnScreen(screen.getWindow().getDecorView(), "Task details"), "Task details");

        Intent next = nextScreen(screen);
        assertEquals(CheckHomeworkDetailActivity.class.getName(), next.getComponent().getClassName());
        CheckHomeworkDetailActivity detail = Robolectric.buildActivity(CheckHomeworkDetailActivity.class, next).setup().get();
        // the list has the room under the header: the task's row shows its title
        awaitOnScreen(detail.getWindow().getDecorView(), "Read page two");
        // the task set on chosen pages of its lesson carries the tag that says so
        awaitOnScreen(detail.getWindow().getDecorView(), "Selected pages");
        ViewFinder.tap(awaitOnScreen(detail.getWindow().getDecorView(), "Details"), "Details");
        Dialog shown = null;
        for (int i = 0; i < 20 && shown == null; i++) {
            idle();
            shown = ViewFinder.shownDialogWith("Plan task details");
        }
        assertNotNull("no task details", shown);
        View dialog = shown.getWindow().getDecorView();
        awaitOnScreen(dialog, "Poem recital");
        awaitOnScreen(dialog, "Tester");
        assertFalse("a plan task shows a day count", ViewFinder.onScreen(shown.findViewById(R.id.tv_serial_days)));
    }

    /**
     * A class's serial homework (as the class's homework list opens an ongoing one) checks today's submissions;
     * a finger on the week bar's Next moves the check a week on: the days shown and the day asked for are next week's,
     * and the header's Task details beside it opens nothing.
     */
    @Test
    public void nextMovesTheSerialCheckAWeekOn() throws Exception {
        signIn();
        reply("social/services/rest/assignment/V3/Inst/Share/SerialAssignmentsV2/s1", "{\"code\":0,\"assignments\":[]}");
        DataItem homework = new DataItem("s1", "Summer reading", eWorkcellType.serial, null, "2099-01-10 20:00:00", null, "Tester", "u1");
        homework.teamId = "g1";
        BaseActivity list = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CheckHomeworkNewActivity.start(list, homework);
        CheckHomeworkNewActivity screen = Robolectric.buildActivity(CheckHomeworkNewActivity.class, nextScreen(list)).setup().get();
        View root = screen.getWindow().getDecorView();
        Calendar day = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String today = String.valueOf(day.get(Calendar.DAY_OF_MONTH));
        day.add(Calendar.DAY_OF_MONTH, 7);
        String nextWeek = String.valueOf(day.get(Calendar.DAY_OF_MONTH));
        View calendar = screen.findViewById(R.id.header_data_view);
        awaitOnScreen(calendar, today);
        awaitOnScreen(root, "Task details");
        // today's list, asked for as the screen opens, is in before the user goes on a week
        awaitOnScreen(root, "The class has no homework yet");

        View next = awaitOnScreen(root, "Next");
        fingerTap(screen, next);
        String asked = "GET /social/services/rest/assignment/V3/Inst/Share/SerialAssignmentsV2/s1 ";
        String week = "queryDate=" + format.format(day.getTime());
        for (int i = 0; i < 300 && !String.valueOf(sent(asked)).contains(week); i++) idle();
        assertTrue(sent(asked), String.valueOf(sent(asked)).contains(week));
        awaitOnScreen(calendar, nextWeek);
        assertNull("this week's days are still shown", ViewFinder.onScreenWithText(calendar, today));
        assertNull("the tap opened another screen", shadowOf(screen).getNextStartedActivity());
    }

    /** On a phone (the portrait app's header): a finger on Next moves the check a week on, as on the tablet. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void nextMovesTheSerialCheckAWeekOnAPhone() throws Exception {
        AppBootstrap.setPortraitApp(true);
        try {
            nextMovesTheSerialCheckAWeekOn();
        } finally {
            AppBootstrap.setPortraitApp(false);
        }
    }

    /**
     * On a phone: a serial homework's outline (as the phone's manage page opens an ongoing homework) shows the
     * tasks of the day the calendar selects; another day picked shows that day's own tasks, asked for by the
     * homework's plan and the day's number in it.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void serialOutlineShowsThePickedDaysTasks() throws Exception {
        signIn();
        // the homework started on this week's Monday; today is its day (index + 1), the other day picked its own
        Calendar monday = Calendar.getInstance();
        int today = (monday.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        monday.add(Calendar.DAY_OF_MONTH, -today);
        Calendar other = (Calendar) monday.clone();
        int otherIndex = today == 0 ? 1 : 0;
        other.add(Calendar.DAY_OF_MONTH, otherIndex);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String preview = "social/services/rest/assignment/V3/Workcell/s1/p1/Preview/";
        reply(preview + (today + 1), "{\"code\":0,\"assignments\":[{\"assignmentId\":\"a1\",\"elements\":[{\"task\":{\"taskId\":\"t1\","
                + "\"taskType\":\"read\",\"title\":\"Read page one\"}}]}]}");
        reply(preview + (otherIndex + 1), "{\"code\":0,\"assignments\":[{\"assignmentId\":\"a2\",\"elements\":[{\"task\":{\"taskId\":\"t2\","
                + "\"taskType\":\"read\",\"title\":\"Sing the song\"}}]}]}");
        // an ongoing homework as the manage page makes it from the share (no initial date: the calendar opens on today)
        DataItem homework = new DataItem("s1", "Summer reading", eWorkcellType.serial, null, "2099-01-10 20:00:00", null, "Tester", "u1").withMediaId("p1");
        homework.setStartDate(day.format(monday.getTime()) + " 08:00:00");
        AppBootstrap.setPortraitApp(true);
        try {
            BaseActivity manage = Robolectric.buildActivity(BaseActivity.class).setup().get();
            CheckHomeworkActivity_V.start(manage, homework);
            CheckHomeworkActivity_V screen = Robolectric.buildActivity(CheckHomeworkActivity_V.class, nextScreen(manage)).setup().get();
            View root = screen.getWindow().getDecorView();
            awaitOnScreen(root, "Read page one");

            View calendar = screen.findViewById(R.id.homeworklist_calendar_view);
            TextView otherDay = awaitOnScreen(calendar, String.valueOf(other.get(Calendar.DAY_OF_MONTH)));
            ViewFinder.tap(otherDay, otherDay.getText());
            awaitSent("GET /" + preview + (otherIndex + 1) + " ");
            awaitOnScreen(root, "Sing the song");
            assertNull("the first day's task is still listed", ViewFinder.onScreenWithText(root, "Read page one"));
        } finally {
            AppBootstrap.setPortraitApp(false);
        }
    }
}
