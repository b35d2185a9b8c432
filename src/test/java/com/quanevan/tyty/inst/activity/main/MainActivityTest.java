package com.quanevan.tyty.inst.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.quanevan.course.app.activity.InitActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.activity.UserCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import resource.SkinUtils;

/** The v2.0 main screen (MainActivity) and its background jobs. */
public class MainActivityTest extends JobTest {

    /** J031: a startup-sync reply that says the log-in has timed out shows the log-in overtime dialog; OK signs out and restarts the app. */
    @Test
    public void loginOvertimeReplyShowsDialogAndOkSignsOut() throws Exception {
        signIn();
        reply("user/services/rest/user/MyProfile", "{\"code\":-1001,\"message\":\"Signed in on another device\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitSent("GET /user/services/rest/user/MyProfile");
        Dialog dialog = null;
        for (int i = 0; i < 50 && dialog == null; i++) {
            idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertNotNull("no dialog after the log-in overtime reply", dialog);
        awaitOnScreen(dialog.getWindow().getDecorView(), "Signed in on another device");

        ViewFinder.tap(dialog.getWindow().getDecorView(), SkinUtils.getString(R.string.button_q_ding));
        Intent next = nextScreen(main);
        assertFalse("still signed in after OK", AppBootstrap.appSettings.isLoggedIn());
        assertEquals("the app restarts at the launcher", InitActivity.class.getName(), next.getComponent().getClassName());
    }

    /** J031: a reply that says the user has expired (-5104) shows the notice with the server's message and its buttons; Log out signs out and restarts the app. */
    @Test
    public void userExpiredReplyShowsNoticeAndLogOutSignsOut() throws Exception {
        signIn();
        reply("user/services/rest/user/MyProfile", "{\"code\":-5104,\"message\":\"Your account has expired, please contact your teacher\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitSent("GET /user/services/rest/user/MyProfile");
        Dialog dialog = null;
        for (int i = 0; i < 50 && dialog == null; i++) {
            idle();
            dialog = ViewFinder.shownDialogWith("Your account has expired, please contact your teacher");
        }
        assertNotNull("no notice after the expired-user reply", dialog);
        View notice = dialog.getWindow().getDecorView();
        awaitOnScreen(notice, "Your account has expired, please contact your teacher");
        assertNotNull("the notice has no title on screen", ViewFinder.onScreenWithText(notice, "Kind reminder"));
        assertNotNull("no 'Close program' on screen", ViewFinder.onScreenWithText(notice, "Close program"));
        View logOut = ViewFinder.onScreenWithText(notice, "Log out");
        assertNotNull("no 'Log out' on screen", logOut);
        logOut.performClick();
        Intent next = nextScreen(main);
        assertFalse("still signed in after Log out", AppBootstrap.appSettings.isLoggedIn());
        assertEquals("the app restarts at the launcher", InitActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Once the start's sync is done the main page shows its top bar: the user and the institution in one row above the page's lists. */
    @Test
    public void theMainPagesTopBarShowsAboveItsLists() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = main.getWindow().getDecorView();
        awaitOnScreen(screen, "Tester");
        assertNotNull("the institution is not on screen", ViewFinder.onScreenWithText(screen, "School"));
        assertNotNull("the personal center is not on screen", ViewFinder.onScreenWithText(screen, "Personal center"));
        assertTrue("the page's list has no room", ViewFinder.onScreen(main.findViewById(R.id.recycle_content)));
        // online, there is no offline mode to quit
        assertNull(ViewFinder.onScreenWithText(screen, main.getString(R.string.button_main_quit_offline_mode)));
        // the word stands in the box that the page wires to open the personal center
        ViewFinder.tap(screen, "Personal center");
        assertEquals(UserCenterActivity.class.getName(), nextScreen(main).getComponent().getClassName());
    }
}
