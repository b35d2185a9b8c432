package com.quanevan.tyty.inst.ui.course.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.course.eAssignType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.qpinst.ui.course.progress.LectureDetailPortActivity;
import com.quanevan.tyty.qpinst.ui.course.progress.ShowChangeLectureStatusActivityPort;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** One lecture's roll call lists its students; marking one absent sends the new status. */
public class LectureDetailActivityTest extends JobTest {

    private static final String USERS = "social/services/rest/course/V2/Lecture/User/7";
    private static final String NO_MORE = "{\"code\":0,\"lecture\":{\"id\":7,\"lectureStatus\":\"not_start\",\"classPeriod\":1},\"lectureUsers\":[]}";

    @Test
    public void listsTheLecturesStudents() throws Exception {
        reply(USERS, "{\"code\":0,\"lecture\":{\"id\":7,\"lectureStatus\":\"not_start\",\"classPeriod\":1},"
                + "\"lectureUsers\":[{\"id\":70,\"lectureStatus\":\"not_start\",\"consumedPeriod\":1,\"user\":{\"userId\":\"s1\",\"nickname\":\"Ben\"}}]}");
        signIn();
        // a course's lecture card opens it from its screen
        Activity course = Robolectric.buildActivity(Activity.class).setup().get();
        LectureDetailActivity.start(course, "g1", 7L, eLectureType.offline, eAssignType.group,
                "2026-12-15 09:00:00", "2026-12-15 10:00:00");
        Intent opened = shadowOf(course).getNextStartedActivity();
        LectureDetailActivity detail = Robolectric.buildActivity(LectureDetailActivity.class, opened).setup().get();
        // the list's later pages are empty, as a server's last page is
        lastPageAfterFirst(USERS, NO_MORE);
        for (int i = 0; i < 10; i++) idle();
        TextView student = awaitOnScreen(detail.getWindow().getDecorView(), "Ben");
        // the bottom bar hides its "Sign in all" (the screen hides its container and never wires it)
        assertNull(ViewFinder.onScreenWithText(detail.getWindow().getDecorView(), "Sign in all"));
        View row = student;
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        View list = (View) row.getParent();

        // the row's roll-call button: the status dialog; absent, then confirm
        ViewFinder.tap(awaitOnScreen(row, "Roll call"), "Roll call");
        Dialog status = ShadowDialog.getLatestDialog();
        awaitOnScreen(status.getWindow().getDecorView(), "Absent").performClick();
        // the server now lists the student absent
        reply(USERS, "{\"code\":0,\"lecture\":{\"id\":7,\"lectureStatus\":\"not_start\",\"classPeriod\":1},"
                + "\"lectureUsers\":[{\"id\":70,\"lectureStatus\":\"absent\",\"consumedPeriod\":1,\"user\":{\"userId\":\"s1\",\"nickname\":\"Ben\"}}]}");
        ViewFinder.tap(status.getWindow().getDecorView(), "OK");
        String put = awaitSent("PUT /social/services/rest/course/V2/Lecture/User/Status");
        assertTrue(put, put.contains("\"status\":\"absent\"") && put.contains("\"userId\":\"s1\""));
        // once the server has checked the roll call the list reloads: Ben's row reads Absent
        for (int i = 0; i < 100 && !rowReads(list, "Ben", "Absent"); i++) idle();
        assertTrue("Ben's row does not read Absent: " + ViewFinder.texts(list), rowReads(list, "Ben", "Absent"));
    }

    /**
     * On a phone (the portrait app): the card opens the phone's lecture details, which list the students; a
     * tap on a student's roll-call icon opens the change of his status with his lesson hours (1.5), which Add and Minus count on
     * from, and OK sends the status with the hours shown.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void listsTheLecturesStudentsOnAPhone() throws Exception {
        reply(USERS, "{\"code\":0,\"lecture\":{\"id\":7,\"lectureStatus\":\"not_start\",\"classPeriod\":1},"
                + "\"lectureUsers\":[{\"id\":70,\"lectureStatus\":\"not_start\",\"consumedPeriod\":1.5,\"user\":{\"userId\":\"s1\",\"nickname\":\"Ben\"}}]}");
        signIn();
        AppBootstrap.setPortraitApp(true);
        ActivityController<LectureDetailPortActivity> detailScreen = null;
        ActivityController<ShowChangeLectureStatusActivityPort> changeScreen = null;
        try {
            Activity course = Robolectric.buildActivity(Activity.class).setup().get();
            LectureDetailActivity.start(course, "g1", 7L, eLectureType.offline, eAssignType.group,
                    "2026-12-15 09:00:00", "2026-12-15 10:00:00");
            detailScreen = Robolectric.buildActivity(LectureDetailPortActivity.class, nextScreen(course)).setup();
            Activity detail = detailScreen.get();
            lastPageAfterFirst(USERS, NO_MORE);
            for (int i = 0; i < 10; i++) idle();
            TextView ben = awaitOnScreen(detail.getWindow().getDecorView(), "Ben");
            // his row's roll-call icon
            ImageView rollCall = ViewFinder.first((View) ben.getParent(), ImageView.class);
            assertTrue("his roll-call icon is not on screen", ViewFinder.onScreen(rollCall));
            fingerTap(detail, rollCall);
            Intent toChange = nextScreen(detail);
            changeScreen = Robolectric.buildActivity(ShowChangeLectureStatusActivityPort.class, toChange).setup();
            Activity change = changeScreen.get();
            View screen = change.getWindow().getDecorView();
            TextView period = change.findViewById(R.id.dialog_consumedPeriod_edit);
            assertTrue("the lesson hours are not on screen", ViewFinder.onScreen(period));
            assertEquals("1.5", period.getText().toString());
            // a cleared field counts as one hour, so Add makes it 2
            period.setText("");
            fingerTap(change, awaitOnScreen(screen, "Add"));
            assertEquals("2", period.getText().toString());
            period.setText("1.5");
            fingerTap(change, awaitOnScreen(screen, "Add"));
            assertEquals("2.5", period.getText().toString());
            fingerTap(change, awaitOnScreen(screen, "Minus"));
            fingerTap(change, awaitOnScreen(screen, "Minus"));
            assertEquals("0.5", period.getText().toString());
            fingerTap(change, awaitOnScreen(screen, "OK"));
            awaitSent("POST /social/services/rest/course/V2/Lecture/Check/User/Status");
            for (long until = System.currentTimeMillis() + 10_000; !change.isFinishing() && System.currentTimeMillis() < until; ) idle();
            assertTrue("the change stayed open", change.isFinishing());
            shadowOf(detail).receiveResult(toChange, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
            String put = awaitSent("PUT /social/services/rest/course/V2/Lecture/User/Status");
            assertTrue(put, put.contains("\"userId\":\"s1\"") && put.contains("\"status\":\"done\"") && put.contains("\"classPeriod\":\"0.5\""));
        } finally {
            if (changeScreen != null) changeScreen.pause().stop().destroy();
            if (detailScreen != null) detailScreen.pause().stop().destroy();
            AppBootstrap.setPortraitApp(false);
        }
    }

    /** Whether the list's row that shows the name shows the word too, both on screen. */
    private static boolean rowReads(View list, String name, String word) {
        View row = ViewFinder.onScreenWithText(list, name);
        while (row != null && row.getParent() != list) row = row.getParent() instanceof View ? (View) row.getParent() : null;
        return row != null && ViewFinder.onScreenWithText(row, word) != null;
    }
}
