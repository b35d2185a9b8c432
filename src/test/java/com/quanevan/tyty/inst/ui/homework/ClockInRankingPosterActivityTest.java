package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SShareAssignment;
import com.quanevan.service.social.model.eWorkcellStatus;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.TimeZone;

/**
 * On a running clock-in activity's details, the Poster button asks for the share's title and offers the share
 * panel; its long-image option opens that day's poster, which asks for the day's report and lists who did not and who
 * did check in, by name; past the first 30 check-ins, the rest go to the grid below, numbered on from 31.
 */
public class ClockInRankingPosterActivityTest extends JobTest {
    private static final String REPORT = "social/services/rest/assignment/Inst/Share/assignmentReport/s1/daily";

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void dailyPosterNamesTheStudents() throws Exception {
        signIn();
        // the app's dates are China's (see ClockInActivitiesDetailsActivityTest)
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        LocalDate today = LocalDate.now(ZoneId.of("GMT+8"));
        reply("social/services/rest/assignment/Inst/Share/AssignmentsDetails/s1", "{\"code\":0,\"share\":{\"doneCount\":\"31\",\"allUsers\":[]}}");
        reply("social/services/rest/achievements/share/task/title/s1", "{\"code\":0,\"title\":\"Read every day\",\"subtitle\":\"Day 4\",\"snapshotUrl\":\"\"}");
        StringBuilder checked = new StringBuilder();
        for (int i = 1; i <= 31; i++) checked.append(i > 1 ? "," : "").append("{\"userId\":\"u").append(i).append("\",\"showName\":\"Kid ").append(i).append("\"}");
        reply(REPORT, "{\"code\":0,\"dailyAssignmentStatus\":[{\"uncheckInUserSize\":\"1\",\"uncheckInUsers\":[{\"userId\":\"u0\",\"showName\":\"Ann\"}],"
                + "\"checkInUserSize\":\"31\",\"checkInUsers\":[" + checked + "]}]}");
        SShareAssignment share = new SShareAssignment();
        share.id = "s1";
        share.title = "Read every day";
        share.workcellType = eWorkcellType.serial;
        share.workcellStatus = eWorkcellStatus.ongoing;
        share.totalDays = "7";
        share.startDateTime = today.minusDays(3) + " 00:00:00";
        share.endDateTime = today.plusDays(3) + " 23:59:59";
        // the clock-in list opens the activity's details (ClockInActivitiesActivity)
        BaseActivity clockIns = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ClockInActivitiesDetailsActivity.start(clockIns, share, "Class 1", "1", 1, false);
        ClockInActivitiesDetailsActivity details = Robolectric.buildActivity(ClockInActivitiesDetailsActivity.class, nextScreen(clockIns)).setup().get();
        View detailsRoot = details.getWindow().getDecorView();
        awaitSent("GET /social/services/rest/assignment/Inst/Share/AssignmentsDetails/s1 ");

        // today is reached: the user taps Poster by its word
        View poster = awaitOnScreen(detailsRoot, "Poster");
        scrollIntoView(poster);
        assertTrue("the Poster button is not on screen", ViewFinder.onScreen(poster));
        poster.performClick();
        String title = awaitSent("GET /social/services/rest/achievements/share/task/title/s1");
        assertTrue(title, title.contains("taskDate=" + today));
        // the share panel offers the long image, which opens the poster
        Dialog panel = null;
        for (int i = 0; i < 50 && panel == null; i++) {
            idle();
            panel = ViewFinder.shownDialogWith("Generate long image");
        }
        assertNotNull("no share panel with the long image", panel);
        View option = awaitOnScreen(panel.getWindow().getDecorView(), "Generate long image");
        ViewFinder.tap(option, "Generate long image");
        Intent next = nextScreen(details);
        assertEquals(ClockInRankingPosterActivity.class.getName(), next.getComponent().getClassName());

        ClockInRankingPosterActivity screen = Robolectric.buildActivity(ClockInRankingPosterActivity.class, next).setup().get();
        String sent = awaitSent("GET /" + REPORT + " ");
        assertTrue(sent, sent.contains("startDate=" + today) && sent.contains("endDate=" + today));

        View root = screen.getWindow().getDecorView();
        awaitOnScreen(root, "Ann");
        // the poster names the activity and the day (the fourth of seven, today)
        awaitOnScreen(root, "Read every day");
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
