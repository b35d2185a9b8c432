package com.quanevan.tyty.inst.ui.prize.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.Columns;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.prize.PrizeActivity;
import com.quanevan.tyty.inst.ui.select.user.UserList;
import com.quanevan.tyty.qpinst.ui.prize.PrizePortActivity;
import com.quanevan.tyty.qpinst.ui.prize.teacher.TeacherPointsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The teacher's chosen awarders are shown; the ones picked and deleted leave the list handed back. The teachers'
 * points (the prizes' Teacher's existing points tab) list each teacher's points, and a teacher's Details lists the
 * points that teacher gave, each row read across under its headings, on the tablet and on the phone.
 */
public class SelectedAwardersActivityTest extends JobTest {

    @Test
    public void deletesThePickedAwarders() throws Exception {
        signIn();
        SelectedAwardersActivity awarders = Robolectric.buildActivity(SelectedAwardersActivity.class, withUsers()).setup().get();
        View root = awarders.getWindow().getDecorView();
        TextView ann = awaitOnScreen(root, "Ann");
        awaitOnScreen(root, "Bob");

        // nothing picked: the delete button does nothing
        ViewFinder.tap(awarders.getWindow().getDecorView(), "Delete");
        assertFalse(awarders.isFinishing());

        ViewFinder.tapRow(ann);
        idle();
        ViewFinder.tap(awarders.getWindow().getDecorView(), "Delete");
        assertTrue(awarders.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(awarders).getResultCode());
        UserList left = IntentUtils.getJsonExtraByClass(shadowOf(awarders).getResultIntent(), UserList.class);
        assertEquals(1, left.users.size());
        assertEquals("s2", left.users.get(0).userId);
    }

    private static Intent withUsers() {
        Intent intent = new Intent();
        intent.putExtra(UserList.class.getName(), "{\"users\":[{\"userId\":\"s1\",\"nickname\":\"Ann\"},{\"userId\":\"s2\",\"nickname\":\"Bob\"}]}");
        return intent;
    }

    private static final String SUMS = "social/services/rest/achievements/Points/Sums";
    private static final String GIVEN = "social/services/rest/achievements/Teacher/t1/Points";
    private static final String MINE = "social/services/rest/achievements/Teacher/u1/Points";

    /** The tablet: the teachers' points tab, and a teacher's Details in its place, each row under its headings. */
    @Test
    public void tabletTeachersPointsReadAcrossUnderTheirHeadings() throws Exception {
        signInAsAdminWithPoints();
        PrizeActivity prizes = Robolectric.buildActivity(PrizeActivity.class).setup().get();
        View root = prizes.getWindow().getDecorView();
        // the screen opens on the tab that its first load (the shelf, empty) picks
        awaitOnScreen(root, "No prizes yet");
        fingerTap(prizes, awaitOnScreen(root, "Teacher's existing points"));
        lastPageAfterFirst(SUMS, "{\"code\":0,\"summaries\":[]}");
        TextView teacher = awaitOnScreen(root, "Mr Lee");
        View row = rowOf(teacher);
        assertReadsAcross(headerOf(row), new String[]{"Rank", "Teacher", "Existing points", "Details"},
                ViewFinder.onScreenWithText(row, "1"), teacher, ViewFinder.onScreenWithText(row, "12"), ViewFinder.onScreenWithText(row, "Details"));

        fingerTap(prizes, ViewFinder.onScreenWithText(row, "Details"));
        lastPageAfterFirst(GIVEN, "{\"code\":0,\"points\":[]}");
        TextView student = awaitOnScreen(root, "Amy");
        row = rowOf(student);
        assertReadsAcross(headerOf(row), new String[]{"Student", "Existing points", "Time", "Remark"},
                student, ViewFinder.onScreenWithText(row, "5"), ViewFinder.onScreenWithText(row, "25/12/17"), ViewFinder.onScreenWithText(row, "Good work"));
    }

    /** The phone: the teachers' points tab, and the teacher's points screen that its Details opens, each row under its headings. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void phoneTeachersPointsReadAcrossUnderTheirHeadings() throws Exception {
        AppBootstrap.setPortraitApp(true);
        ActivityController<?>[] screens = new ActivityController<?>[2];
        try {
            signInAsAdminWithPoints();
            // the home's prize module (MainPagePresenter.openPrize) opens the phone's points and prizes
            BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
            PrizeActivity.launch(home);
            Intent open = nextScreen(home);
            assertEquals(PrizePortActivity.class.getName(), open.getComponent().getClassName());
            screens[0] = Robolectric.buildActivity(PrizePortActivity.class, open).setup();
            PrizePortActivity prizes = (PrizePortActivity) screens[0].get();
            View root = prizes.getWindow().getDecorView();
            awaitLoaded();
            // the tab stands at the strip's right end, partly past the window: the finger slides the strip to it first
            TextView tab = awaitOnScreen(root, "Teacher's existing points");
            scrollIntoView(tab);
            fingerTap(prizes, tab);
            lastPageAfterFirst(SUMS, "{\"code\":0,\"summaries\":[]}");
            TextView teacher = awaitOnScreen(root, "Mr Lee");
            View row = rowOf(teacher);
            // the phone's details column has a blank heading
            assertReadsAcross(headerOf(row), new String[]{"Rank", "Teacher", "Existing points", " "},
                    ViewFinder.onScreenWithText(row, "1"), teacher, ViewFinder.onScreenWithText(row, "12"), ViewFinder.onScreenWithText(row, "Details"));

            fingerTap(prizes, ViewFinder.onScreenWithText(row, "Details"));
            Intent given = nextScreen(prizes);
            assertEquals(TeacherPointsActivity.class.getName(), given.getComponent().getClassName());
            screens[1] = Robolectric.buildActivity(TeacherPointsActivity.class, given).setup();
            TeacherPointsActivity points = (TeacherPointsActivity) screens[1].get();
            View screen = points.getWindow().getDecorView();
            lastPageAfterFirst(GIVEN, "{\"code\":0,\"points\":[]}");
            TextView student = awaitOnScreen(screen, "Amy");
            row = rowOf(student);
            assertReadsAcross(headerOf(row), new String[]{"Student", "Existing points", "Time", "Remark"},
                    student, ViewFinder.onScreenWithText(row, "5"), ViewFinder.onScreenWithText(row, "25/12/17"), ViewFinder.onScreenWithText(row, "Good work"));
        } finally {
            // the screens are closed while the app is still the phone's: a layout pass that their lists left pending would
            // otherwise run in the next test, binding the phone's rows as the tablet's
            for (ActivityController<?> screen : screens) if (screen != null) screen.pause().stop().destroy();
            AppBootstrap.setPortraitApp(false);
        }
    }

    /**
     * The tablet, a teacher with the basic functions: the prizes' Existing points tab lists the points I gave; a finger on
     * its header's close button (wired for a teacher on the tablet) leaves the list where it is.
     */
    @Test
    public void tabletTeachersOwnPointsStayOnTheirCloseButton() throws Exception {
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":" + USER + ",\"userFunctionPermission\":{\"basicAll\":true}}");
        signIn();
        loadProfile();
        reply("social/services/rest/achievements/Mdses", "{\"code\":0,\"mdses\":[]}");
        reply(MINE, "{\"code\":0,\"points\":[{\"id\":\"p1\",\"student\":{\"userId\":\"s1\",\"nickname\":\"Amy\"},\"points\":5,"
                + "\"date\":\"2025-12-17 10:00:00\",\"comment\":\"Good work\"}]}");
        PrizeActivity prizes = Robolectric.buildActivity(PrizeActivity.class).setup().get();
        View root = prizes.getWindow().getDecorView();
        // the screen opens on the tab that its first load (the shelf, empty) picks
        awaitOnScreen(root, "No prizes yet");
        fingerTap(prizes, awaitOnScreen(root, "Existing points"));
        lastPageAfterFirst(MINE, "{\"code\":0,\"points\":[]}");
        View page = rowOf(awaitOnScreen(root, "Amy"));
        while (page.findViewById(R.id.header_close_subview) == null) page = (View) page.getParent();
        View close = page.findViewById(R.id.header_close_subview);
        assertTrue("the close button isn't on screen", ViewFinder.onScreen(close));
        fingerTap(prizes, close);
        idle();
        assertFalse(prizes.isFinishing());
        awaitOnScreen(root, "Amy");
    }

    /** An admin (the profile grants the institution's own functions); the server's teachers' points and those Mr Lee gave. */
    private void signInAsAdminWithPoints() throws Exception {
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":" + USER + ",\"userFunctionPermission\":{\"privateFeature\":true}}");
        signIn();
        loadProfile();
        reply("social/services/rest/achievements/Mdses", "{\"code\":0,\"mdses\":[]}");
        reply(SUMS, "{\"code\":0,\"summaries\":[{\"user\":{\"userId\":\"t1\",\"nickname\":\"Mr Lee\",\"role\":\"groupTeacher\"},\"assignedPoint\":12}]}");
        reply(GIVEN, "{\"code\":0,\"points\":[{\"id\":\"p1\",\"student\":{\"userId\":\"s1\",\"nickname\":\"Amy\"},\"points\":5,"
                + "\"date\":\"2025-12-17 10:00:00\",\"comment\":\"Good work\"}]}");
    }

    /** The list row that holds this shown view. */
    private static View rowOf(View shown) {
        View row = shown;
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        return row;
    }

    /** The column headings above the list that holds this row. */
    private static View headerOf(View row) {
        View page = row;
        while (page.findViewById(R.id.header_ablist) == null) page = (View) page.getParent();
        return page.findViewById(R.id.header_ablist);
    }

    /** The row's texts read across: side by side, left to right, on one line, each under its heading. */
    private static void assertReadsAcross(View header, String[] headings, TextView... cells) {
        int[] at = new int[2], before = new int[2];
        for (int i = 0; i < cells.length; i++) {
            assertNotNull(headings[i] + "'s cell is not on screen", cells[i]);
            Columns.assertUnder(ViewFinder.onScreenWithText(header, headings[i]), cells[i]);
            cells[i].getLocationInWindow(at);
            at[1] += cells[i].getHeight() / 2;
            if (i > 0) {
                assertTrue(headings[i] + " is not on the row's line", Math.abs(at[1] - before[1]) <= 1);
                assertTrue(headings[i] + " does not stand right of " + headings[i - 1], at[0] > before[0]);
            }
            before = at.clone();
        }
    }
}
