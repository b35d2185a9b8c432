package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SShareAssignment;
import com.quanevan.service.social.model.eWorkcellStatus;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.TimeZone;

import org.junit.After;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A running clock-in activity shows today's report with its students, and its urge button (not yet used today) urges the students.
 */
public class ClockInActivitiesDetailsActivityTest extends JobTest {
    private static final String DETAILS = "social/services/rest/assignment/Inst/Share/AssignmentsDetails/s1";

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void todaysReportAndUrge() throws Exception {
        signIn();
        // the app's dates are China's (TimeUtils.parseMillisCn sets the default zone to GMT+8 as it
        // checks a day): the device is there, so "today" is the same before and after that check
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        LocalDate today = LocalDate.now(ZoneId.of("GMT+8"));
        reply(DETAILS, "{\"code\":0,\"share\":{\"doneCount\":\"4\",\"urgeWorkcellDate\":\"\",\"allUsers\":[{\"userId\":\"u1\",\"showName\":\"Amy\",\"mobile\":\"13800000001\"}]}}");
        SShareAssignment share = new SShareAssignment();
        share.id = "s1";
        share.title = "Read every day";
        share.workcellType = eWorkcellType.serial;
        share.workcellStatus = eWorkcellStatus.ongoing;
        share.startDateTime = today.minusDays(3) + " 00:00:00";
        share.endDateTime = today.plusDays(3) + " 23:59:59";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClockInActivitiesDetailsActivity.class)
                .putExtra("shareAssignment", share).putExtra("classInfo", "Class 1").putExtra("num", "1").putExtra("shareUsersSize", 1);
        ClockInActivitiesDetailsActivity screen = Robolectric.buildActivity(ClockInActivitiesDetailsActivity.class, intent).setup().get();

        String details = awaitSent("GET /" + DETAILS + " ");
        assertTrue(details, details.contains("queryDate=" + today));
        TextView done = screen.findViewById(com.quanevan.tyty.common.R.id.tv_complete);
        for (int i = 0; i < 50 && !done.getText().toString().contains("4"); i++) idle();
        assertTrue(done.getText().toString(), done.getText().toString().endsWith("4"));
        // the day's students stand in the grid beside the report
        awaitOnScreen(screen.getWindow().getDecorView(), "Amy");

        assertTrue("no urge today yet, but the urge button is off", screen.findViewById(com.quanevan.tyty.common.R.id.ll_du_cu).isEnabled());
        // the urge button reads its word where the user taps it
        awaitOnScreen(screen.getWindow().getDecorView(), "Urge");
        ViewFinder.tap(screen.getWindow().getDecorView(), "Urge");
        awaitSent("POST /social/services/rest/assignment/UrgeV2/Workcell/s1 ");
    }

    /** The activity's Details card opens its report: the students' rows under Name, each one's check-in days beside it, and the report's totals. */
    @Test
    public void detailsCardOpensTheReport() throws Exception {
        signIn();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        LocalDate today = LocalDate.now(ZoneId.of("GMT+8"));
        reply(DETAILS, "{\"code\":0,\"share\":{\"doneCount\":\"4\",\"allUsers\":[{\"userId\":\"u1\",\"showName\":\"Amy\",\"mobile\":\"13800000001\"}]}}");
        LocalDate checked = today.minusDays(1);
        reply("social/services/rest/assignment/Inst/Share/assignmentReport/s1/report", "{\"code\":0,\"shareTotalSubTaskCount\":4,\"shareTotalSubTaskDoneCount\":2,"
                + "\"shareTotalSubTaskCommentedCount\":1,\"userAssignmentReports\":[{\"user\":{\"userId\":\"u1\",\"showName\":\"Amy\"},"
                + "\"histories\":[{\"date\":\"" + checked + "\"}]},{\"user\":{\"userId\":\"u2\",\"showName\":\"Ben\"},\"histories\":[]}]}");
        SShareAssignment share = new SShareAssignment();
        share.id = "s1";
        share.title = "Read every day";
        share.workcellType = eWorkcellType.serial;
        share.workcellStatus = eWorkcellStatus.ongoing;
        share.totalDays = "7";
        share.completedDays = "3";
        share.startDateTime = today.minusDays(3) + " 00:00:00";
        share.endDateTime = today.plusDays(3) + " 23:59:59";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClockInActivitiesDetailsActivity.class)
                .putExtra("shareAssignment", share).putExtra("classInfo", "Class 1").putExtra("num", "1").putExtra("shareUsersSize", 1);
        ClockInActivitiesDetailsActivity screen = Robolectric.buildActivity(ClockInActivitiesDetailsActivity.class, intent).setup().get();
        awaitSent("GET /" + DETAILS + " ");
        ViewFinder.tap(awaitOnScreen(screen.getWindow().getDecorView(), "Details"), "Details");

        ClockInDetailsActivity details = Robolectric.buildActivity(ClockInDetailsActivity.class, parcelled(nextScreen(screen))).setup().get();
        awaitSent("GET /social/services/rest/assignment/Inst/Share/assignmentReport/s1/report ");
        android.view.View root = details.getWindow().getDecorView();
        awaitOnScreen(root, "Name");
        // each row of the name column names its student
        awaitOnScreen(root, "Amy");
        awaitOnScreen(root, "Ben");
        awaitOnScreen(root, checked.format(java.time.format.DateTimeFormatter.ofPattern("MM.dd")));
        assertTrue(ViewFinder.texts(root), ViewFinder.texts(root).contains("Total completion："));
        awaitOnScreen(root, "Urge");
    }

    /** The report's total completion rounds half up, as the user reads a percentage: 57 of 200 subtasks done is 29%. */
    @Test
    public void reportRoundsTheCompletionHalfUp() throws Exception {
        signIn();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        LocalDate today = LocalDate.now(ZoneId.of("GMT+8"));
        reply("social/services/rest/assignment/Inst/Share/assignmentReport/s1/report", "{\"code\":0,\"shareTotalSubTaskCount\":200,"
                + "\"shareTotalSubTaskDoneCount\":57,\"userAssignmentReports\":[{\"user\":{\"userId\":\"u1\",\"showName\":\"Amy\"},\"histories\":[]}]}");
        SShareAssignment share = new SShareAssignment();
        share.id = "s1";
        share.title = "Read every day";
        share.workcellStatus = eWorkcellStatus.ongoing;
        share.startDateTime = today.minusDays(3) + " 00:00:00";
        share.endDateTime = today.plusDays(3) + " 23:59:59";
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ClockInDetailsActivity.start(host, share);
        ClockInDetailsActivity details = Robolectric.buildActivity(ClockInDetailsActivity.class, parcelled(nextScreen(host))).setup().get();
        android.view.View root = details.getWindow().getDecorView();
        awaitOnScreen(root, "Amy");
        assertTrue(ViewFinder.texts(root), ViewFinder.texts(root).contains("Total completion：29%|"));
    }

    /** A report range with no student rows yet still shows the report's totals. */
    @Test
    public void reportWithoutRowsShowsItsTotals() throws Exception {
        signIn();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        LocalDate today = LocalDate.now(ZoneId.of("GMT+8"));
        reply("social/services/rest/assignment/Inst/Share/assignmentReport/s1/report", "{\"code\":0,\"shareTotalSubTaskCount\":4,\"shareTotalSubTaskDoneCount\":2}");
        SShareAssignment share = new SShareAssignment();
        share.id = "s1";
        share.title = "Read every day";
        share.workcellStatus = eWorkcellStatus.ongoing;
        share.startDateTime = today.minusDays(3) + " 00:00:00";
        share.endDateTime = today.plusDays(3) + " 23:59:59";
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ClockInDetailsActivity.start(host, share);
        ClockInDetailsActivity details = Robolectric.buildActivity(ClockInDetailsActivity.class, parcelled(nextScreen(host))).setup().get();
        awaitSent("GET /social/services/rest/assignment/Inst/Share/assignmentReport/s1/report ");
        awaitOnScreen(details.getWindow().getDecorView(), "Total completion：50%");
    }
}
