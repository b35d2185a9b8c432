package com.quanevan.tyty.inst.ui.course.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/**
 * From the roll-call overview, a lecture's Batch roll call lists its students with the lecture's lesson count
 * (1.5 hours) in each; marking one absent, stepping another's count up and down (minus stops short of zero), and
 * confirming sends one batch roll call.
 */
public class BatchRollCallActivityTest extends JobTest {
    private static final String LIST = "social/services/rest/course/lecture/called/list";
    private static final String USERS = "social/services/rest/course/V2/Lecture/User/7";
    private static final String STUDENTS = "{\"code\":0,\"lecture\":{\"id\":7,\"classPeriod\":1.5,\"sdutentNumber\":2,"
            + "\"leaveNumber\":\"0\",\"absentNumber\":\"0\",\"attendanceNumber\":0},\"lectureUsers\":["
            + "{\"id\":70,\"lectureStatus\":\"not_start\",\"consumedPeriod\":0,\"exceedPeriod\":0,\"user\":{\"userId\":\"s1\",\"nickname\":\"Ben\"}},"
            + "{\"id\":71,\"lectureStatus\":\"not_start\",\"consumedPeriod\":0,\"exceedPeriod\":0,\"user\":{\"userId\":\"s2\",\"nickname\":\"Ann\"}}]}";
    private static final String NO_MORE = "{\"code\":0,\"lecture\":{\"id\":7,\"classPeriod\":1.5,\"sdutentNumber\":2,"
            + "\"leaveNumber\":\"0\",\"absentNumber\":\"0\",\"attendanceNumber\":0},\"lectureUsers\":[]}";

    @Test
    public void submitsTheMarkedStatuses() throws Exception {
        reply(LIST, "{\"code\":0,\"lectureList\":[{\"date\":\"2026-12-15\",\"list\":[{\"title\":\"Piano basics\",\"groupTitle\":\"Class Seven\","
                + "\"startDateTime\":\"2026-12-15 09:00:00\",\"startTime\":\"09:00:00\",\"endTime\":\"10:30:00\",\"sdutentNumber\":2,"
                + "\"attendanceNumber\":0,\"lectureType\":\"offline\",\"groupId\":\"g7\",\"lectureId\":7}]}]}");
        reply(USERS, STUDENTS);
        signIn();
        // the main menu's class roll call, then the lecture's row in it
        BaseActivity menu = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RollCallActivity.start(menu);
        Activity rollCall = Robolectric.buildActivity(RollCallActivity.class, nextScreen(menu)).setup().get();
        lastPageAfter("POST /" + LIST, 1, "{\"code\":0,\"lectureList\":[]}");
        fingerTap(rollCall, awaitOnScreen(rollCall.getWindow().getDecorView(), "Piano basics"));
        LectureDetailActivity detail = Robolectric.buildActivity(LectureDetailActivity.class, nextScreen(rollCall)).setup().get();
        lastPageAfter("GET /" + USERS, 1, NO_MORE);
        awaitOnScreen(detail.getWindow().getDecorView(), "Ann");
        // the lecture's list is in (its second page came back empty) before the batch screen asks for its own
        until("the lecture's list asked for no second page", () -> requests("GET /" + USERS + " ") >= 2);
        reply(USERS, STUDENTS);
        long asked = requests("GET /" + USERS + " ");
        fingerTap(detail, awaitOnScreen(detail.getWindow().getDecorView(), "Batch roll call"));
        BatchRollCallActivity batch = Robolectric.buildActivity(BatchRollCallActivity.class, nextScreen(detail)).setup().get();
        lastPageAfter("GET /" + USERS, asked + 1, NO_MORE);
        View root = batch.getWindow().getDecorView();
        // each student's lesson count opens at the lecture's 1.5, with its minus and plus to tap
        awaitInRow(root, "Ben", "1.5");
        awaitInRow(root, "Ann", "1.5");
        assertTrue(ViewFinder.onScreen(row(root, "Ann").findViewById(R.id.iv_reduce)) && ViewFinder.onScreen(row(root, "Ann").findViewById(R.id.iv_add)));
        fingerTap(batch, awaitOnScreen(row(root, "Ben"), "Absent"));
        awaitInRow(root, "Ben", "0");
        // Ann stays present: plus and minus go on from 1.5
        fingerTap(batch, row(root, "Ann").findViewById(R.id.iv_add));
        awaitInRow(root, "Ann", "2.5");
        fingerTap(batch, row(root, "Ann").findViewById(R.id.iv_reduce));
        awaitInRow(root, "Ann", "1.5");
        // minus stops at 0.5, the count never goes below zero: a further minus leaves it, so plus gives 1.5 again
        fingerTap(batch, row(root, "Ann").findViewById(R.id.iv_reduce));
        awaitInRow(root, "Ann", "0.5");
        fingerTap(batch, row(root, "Ann").findViewById(R.id.iv_reduce));
        fingerTap(batch, row(root, "Ann").findViewById(R.id.iv_add));
        awaitInRow(root, "Ann", "1.5");
        View submit = batch.findViewById(R.id.btn_sure_roll_call);
        assertTrue(ViewFinder.onScreen(submit) && submit.isEnabled());
        fingerTap(batch, awaitOnScreen(root, "Confirm roll call"));
        String roll = awaitSent("POST /social/services/rest/course/batch/user/roll");
        assertTrue(roll, roll.contains("\"lectureId\":\"7\"") && roll.contains("\"userId\":\"s1\",\"status\":\"absent\",\"actualClassPeriod\":\"0\"")
                && roll.contains("\"userId\":\"s2\",\"status\":\"done\",\"actualClassPeriod\":\"1.5\""));
        // the screen closes once the roll call's reply is in
        until("the batch roll call stayed open", batch::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(batch).getResultCode());
    }

    /**
     * Once the stand-in has got request number n of this method and path, later pages get this reply, as a server's
     * last page is (the main looper is not run meanwhile, so the next page is not asked for before).
     */
    private void lastPageAfter(String request, long n, String json) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (requests(request + " ") < n && System.currentTimeMillis() < end) Thread.sleep(50);
        reply(request.substring(request.indexOf('/') + 1), json);
    }

    /** The row that shows a student's name now: the list rebinds its rows (a later page, a changed status), so it is found again each time. */
    private static View row(View root, String name) throws InterruptedException {
        return (View) awaitOnScreen(root, name).getParent();
    }

    /** Runs the main looper until the row that shows name also shows text where the user sees it. */
    private static void awaitInRow(View root, String name, String text) throws Exception {
        until("\"" + text + "\" is not on screen in " + name + "'s row", () -> {
            TextView shown = ViewFinder.onScreenWithText(root, name);
            return shown != null && ViewFinder.onScreenWithText((View) shown.getParent(), text) != null;
        });
    }

    /** Runs the main looper until the condition holds, for at most 30 s by the clock. */
    private static void until(String failure, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError(failure);
            idle();
        }
    }
}
