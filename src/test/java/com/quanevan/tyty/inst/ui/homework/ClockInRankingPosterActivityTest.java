package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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

        RecyclerView ranking = screen.findViewById(R.id.mRecyclerView);
        for (int i = 0; i < 30 && ranking.getAdapter().getItemCount() < 4; i++) idle();
        assertNotNull("the student who did not check in is not named", ViewFinder.inRows(ranking, "Ann"));
        assertNotNull("the count of check-ins is not shown", ViewFinder.inRows(ranking, "31"));
        View checkedRow = ViewFinder.inRows(ranking, "Kid 1, Kid 2, Kid 3, Kid 4, Kid 5, Kid 6, Kid 7, Kid 8, Kid 9, Kid 10, Kid 11, Kid 12, Kid 13, Kid 14, Kid 15, "
                + "Kid 16, Kid 17, Kid 18, Kid 19, Kid 20, Kid 21, Kid 22, Kid 23, Kid 24, Kid 25, Kid 26, Kid 27, Kid 28, Kid 29, Kid 30");
        assertNotNull("the first 30 check-ins are not ranked", checkedRow);

        RecyclerView rest = screen.findViewById(R.id.mUnListRecyclerView);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mUnListRoot).getVisibility());
        assertEquals(1, rest.getAdapter().getItemCount());
        rest.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rest.layout(0, 0, 1000, 1000);
        assertEquals("31. Kid 31", ((android.widget.TextView) rest.getChildAt(0)).getText().toString());
    }
}
