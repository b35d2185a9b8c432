package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import app.dialog4.LoadingDialogManager;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.activity.main.MainNoveltyActivity;
import com.quanevan.tyty.qpinst.activity.SwitchCampusActivityPort;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The campus switch lists the campuses and the picked campus's subjects; picking one of another institution signs in to it. */
public class SwitchCampusActivityTest extends JobTest {

    @Test
    public void pickingASubjectOfAnotherCampusSwitchesToIt() throws Exception {
        signInWithTwoCampuses();
        SwitchCampusActivity campus = Robolectric.buildActivity(SwitchCampusActivity.class).setup().get();
        View screen = campus.getWindow().getDecorView();
        awaitOnScreen(screen, "Maths");
        assertNotNull("the first campus is listed", ViewFinder.onScreenWithText(screen, "North Campus"));
        ViewFinder.tap(ViewFinder.onScreenWithText(screen, "South Campus"), "South Campus");
        awaitOnScreen(screen, "Piano");
        assertNotNull("with its count of classes", ViewFinder.onScreenWithText(screen, "7"));
        assertNull("the first campus's subjects are gone", ViewFinder.onScreenWithText(screen, "Maths"));

        // the server signs the user in to the picked subject's institution
        reply("user/services/rest/user/Institution/s2/200", "{\"code\":0,\"token\":\"token-2\",\"user\":" + USER.replace("\"100\"", "\"200\"") + "}");
        reply("user/services/rest/permission/Institution/200", "{\"code\":0,\"institution\":{\"id\":\"200\",\"title\":\"Music School\",\"instExtendConfig\":{}}}");
        ViewFinder.tap(ViewFinder.onScreenWithText(screen, "Piano"), "Piano");
        String put = awaitSent("PUT /user/services/rest/user/Institution/s2/200");
        assertTrue(put, put.contains("domain=d2"));
        for (int i = 0; i < 100 && !campus.isFinishing(); i++) idle();
        assertTrue("the switch closes once signed in to the subject", campus.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(campus).getResultCode());
        assertEquals("the main screen opens on the subject", MainNoveltyActivity.class.getName(), nextScreen(campus).getComponent().getClassName());
    }

    /** The server fails to count a campus's subjects: the loading goes and the subjects are listed. */
    @Test
    public void theLoadingGoesWhenTheCountsFail() throws Exception {
        signInWithTwoCampuses();
        reply("campus/GetCoursesCount", "{\"code\":500,\"message\":\"busy\"}");
        SwitchCampusActivity campus = Robolectric.buildActivity(SwitchCampusActivity.class).setup().get();
        awaitOnScreen(campus.getWindow().getDecorView(), "Maths");
        awaitScreenLoaded(campus);
        assertFalse("the loading stays over the subjects", ((LoadingDialogManager) ReflectionHelpers.getField(campus, "loadingHelper")).isShowing());
    }

    /** The phone's switch (the portrait app's) lists the campuses too, and its subject cards switch to theirs. */
    @Test
    public void thePortraitSwitchListsTheCampuses() throws Exception {
        signInWithTwoCampuses();
        AppBootstrap.setPortraitApp(true);
        try {
            SwitchCampusActivityPort campus = Robolectric.buildActivity(SwitchCampusActivityPort.class).setup().get();
            View screen = campus.getWindow().getDecorView();
            awaitOnScreen(screen, "North Campus");
            awaitOnScreen(screen, "South Campus");
            // a subject's card of the picked campus signs in to its institution
            ViewFinder.tap(ViewFinder.onScreenWithText(screen, "South Campus"), "South Campus");
            awaitOnScreen(screen, "Piano");
            ViewFinder.tap(ViewFinder.onScreenWithText(screen, "Piano"), "Piano");
            awaitSent("PUT /user/services/rest/user/Institution/s2/200");
        } finally {
            AppBootstrap.setPortraitApp(false);
        }
    }

    /** The header's search (shown for more than nine subjects) lists the subjects that match the typed text, and none once it is cleared. */
    @Test
    public void theSubjectSearchListsTheMatches() throws Exception {
        StringBuilder courses = new StringBuilder("{\"instId\":\"100\",\"courseName\":\"Maths\",\"courseType\":\"english\"}");
        for (int i = 2; i <= 10; i++) courses.append(",{\"instId\":\"10").append(i).append("\",\"courseName\":\"Art ").append(i).append("\",\"courseType\":\"english\"}");
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":" + USER + ",\"schoolsAndCourses\":["
                + "{\"instId\":\"c1\",\"title\":\"North Campus\",\"courses\":[" + courses + "]}]}");
        signIn();
        loadProfile();
        SwitchCampusActivity campus = Robolectric.buildActivity(SwitchCampusActivity.class).setup().get();
        awaitOnScreen(campus.getWindow().getDecorView(), "Maths");
        View search = campus.getHeader().getRightContainer().getChildAt(0);
        for (int i = 0; i < 50 && !ViewFinder.onScreen(search); i++) idle();
        assertTrue("the search button is not on screen", ViewFinder.onScreen(search));
        search.performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText input = ViewFinder.first(dialog, EditText.class);
        input.setText("mat");
        awaitOnScreen(dialog, "Maths");
        assertNull("a subject that doesn't match is listed", ViewFinder.onScreenWithText(dialog, "Art 2"));
        input.setText("");
        idle();
        assertNull("the cleared search still lists the subjects", ViewFinder.onScreenWithText(dialog, "Maths"));
    }

    /** Signs in with a profile of two campuses, as the log-in's follow-up loads it. */
    private void signInWithTwoCampuses() throws Exception {
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":" + USER + ",\"schoolsAndCourses\":["
                + "{\"instId\":\"c1\",\"title\":\"North Campus\",\"courses\":[{\"instId\":\"100\",\"courseName\":\"Maths\",\"courseType\":\"english\"}]},"
                + "{\"instId\":\"c2\",\"title\":\"South Campus\",\"courses\":["
                + "{\"instId\":\"200\",\"courseName\":\"Piano\",\"courseType\":\"english\",\"domain\":\"d2\",\"serverId\":\"s2\"}]}]}");
        // each campus's subjects come with their counts of classes, students and staff
        reply("campus/GetCoursesCount", "{\"code\":0,\"data\":[{\"instId\":\"100\",\"classCount\":\"4\"},{\"instId\":\"200\",\"classCount\":\"7\"}]}");
        signIn();
        // the log-in's follow-up loads the profile, with the campuses and their subjects
        loadProfile();
    }
}
