package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * J138: the daily clock-in poster asks for that day's report and lists who did not and who did check in, by name;
 * past the first 30 check-ins, the rest go to the grid below, numbered on from 31.
 */
public class ClockInRankingPosterActivityTest extends JobTest {
    private static final String REPORT = "social/services/rest/assignment/Inst/Share/assignmentReport/s1/daily";

    @Test
    public void dailyPosterNamesTheStudents() throws Exception {
        signIn();
        StringBuilder checked = new StringBuilder();
        for (int i = 1; i <= 31; i++) checked.append(i > 1 ? "," : "").append("{\"userId\":\"u").append(i).append("\",\"showName\":\"Kid ").append(i).append("\"}");
        reply(REPORT, "{\"code\":0,\"dailyAssignmentStatus\":[{\"uncheckInUserSize\":\"1\",\"uncheckInUsers\":[{\"userId\":\"u0\",\"showName\":\"Ann\"}],"
                + "\"checkInUserSize\":\"31\",\"checkInUsers\":[" + checked + "]}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClockInRankingPosterActivity.class)
                .putExtra("shareId", "s1").putExtra("activityName", "Read every day").putExtra("currentIndex", 3)
                .putExtra("currentDate", "2026-12-10").putExtra("totalDay", "7").putExtra("startDay", "2026-12-08").putExtra("endDay", "2026-12-14");
        ClockInRankingPosterActivity screen = Robolectric.buildActivity(ClockInRankingPosterActivity.class, intent).setup().get();
        String sent = awaitSent("GET /" + REPORT + " ");
        assertTrue(sent, sent.contains("startDate=2026-12-10") && sent.contains("endDate=2026-12-10"));

        View root = screen.getWindow().getDecorView();
        awaitOnScreen(root, "Ann");
        assertNotNull("the count of check-ins is not shown", ViewFinder.onScreenWithText(root, "31"));
        assertNotNull("the first 30 check-ins are not ranked", ViewFinder.onScreenWithText(root, "Kid 1, Kid 2, Kid 3, Kid 4, Kid 5, Kid 6, Kid 7, Kid 8, Kid 9, "
                + "Kid 10, Kid 11, Kid 12, Kid 13, Kid 14, Kid 15, Kid 16, Kid 17, Kid 18, Kid 19, Kid 20, Kid 21, Kid 22, Kid 23, Kid 24, Kid 25, Kid 26, "
                + "Kid 27, Kid 28, Kid 29, Kid 30"));

        // the rest are in the grid below the ranking: the user scrolls the poster down to it
        ((NestedScrollView) screen.findViewById(R.id.sc)).fullScroll(View.FOCUS_DOWN);
        idle();
        assertNotNull("the 31st check-in is not in the grid below", ViewFinder.onScreenWithText(root, "31. Kid 31"));
    }
}
