package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.tyty.common.app.AccountManager;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.qpinst.activity.SelectAccountPortActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The saved accounts are listed with the current one; tapping another, confirmed, logs in with its saved password;
 * in edit mode, another account's Delete, confirmed, takes it off the list and off the device.
 */
public class SelectAccountActivityTest extends JobTest {
    private static final String OTHER = "13900000001";

    @Test
    public void tapSavedAccountLogsInWithIt() throws Exception {
        reply("user/services/rest/center/Login", "{\"code\":0,\"token\":\"token-2\",\"user\":" + USER.replace(PHONE, OTHER).replace("u1", "u2") + "}");
        signIn();
        AppBootstrap.appSettings.fetchOnlineMode(online -> { }); // as the launcher does
        AppBootstrap.accountManager.addUser(OTHER, "other123", null, "Other", eGroupRole.groupTeacher, 0);
        SelectAccountActivity a = Robolectric.buildActivity(SelectAccountActivity.class).setup().get();
        idle();
        RecyclerView list = a.findViewById(R.id.user_list_view);
        awaitOnScreen(list, PHONE);
        // the signed-in account is marked as the current one, and the last cell adds an account
        assertNotNull("no current account mark on screen", ViewFinder.onScreenWithText(list, "Current account"));
        assertNotNull("no 'Add account' on screen", ViewFinder.onScreenWithText(list, "Add account"));

        ViewFinder.tap(awaitOnScreen(list, OTHER), OTHER);
        // the portrait message dialog asks first: its question and its buttons are on screen
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        awaitOnScreen(ask, "Sign out?");
        assertNotNull("no 'Cancel' on screen", ViewFinder.onScreenWithText(ask, "Cancel"));
        ViewFinder.onScreenWithText(ask, "OK").performClick();
        String login = awaitSent("POST /user/services/rest/center/Login");
        assertTrue(login, login.contains(OTHER) && login.contains("other123"));
    }

    @Test
    public void deletedAccountLeavesListAndDevice() throws Exception {
        signIn();
        // the other account logged in twice: saved once
        AppBootstrap.accountManager.addUser(OTHER, "other123", null, "Other", eGroupRole.groupTeacher, 0);
        AppBootstrap.accountManager.addUser(OTHER, "other123", null, "Other", eGroupRole.groupTeacher, 0);
        SelectAccountActivity a = Robolectric.buildActivity(SelectAccountActivity.class).setup().get();
        idle();
        RecyclerView list = a.findViewById(R.id.user_list_view);
        awaitOnScreen(list, OTHER);
        String shown = ViewFinder.texts(list);
        assertEquals("the account is listed twice: " + shown, shown.indexOf(OTHER), shown.lastIndexOf(OTHER));
        ViewFinder.tap(a.getWindow().getDecorView(), "Edit");
        idle();
        View row = awaitOnScreen(list, OTHER);
        while (row.getParent() != list) row = (View) row.getParent();
        ViewFinder.onScreenWithText(row, "Delete").performClick();
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        awaitOnScreen(ask, "Remove the account " + OTHER + " from this device?");
        ViewFinder.onScreenWithText(ask, "OK").performClick();
        // the list keeps the current account alone once it is drawn again, and the device no longer keeps the other
        for (int i = 0; i < 100 && ViewFinder.withText(list, OTHER) != null; i++) idle();
        assertNull(ViewFinder.texts(list), ViewFinder.withText(list, OTHER));
        assertNotNull(ViewFinder.onScreenWithText(list, PHONE));
        assertNull(new AccountManager(a).getUser(OTHER));
    }

    /**
     * On the phone (SelectAccountPortActivity, from SelectAccountActivity.launch): the list stands below the header,
     * so a finger on Manage reaches it and puts a Delete on each row; another account's Delete, confirmed, takes it off
     * the list and off the device, and the screen stays.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void phoneManageDeletesAnAccount() throws Exception {
        AppBootstrap.setPortraitApp(true);
        signIn();
        AppBootstrap.accountManager.addUser(OTHER, "other123", null, "Other", eGroupRole.groupTeacher, 0);
        BaseActivity profile = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SelectAccountActivity.launch(profile);
        Intent opened = nextScreen(profile);
        assertEquals(SelectAccountPortActivity.class.getName(), opened.getComponent().getClassName());
        SelectAccountPortActivity a = Robolectric.buildActivity(SelectAccountPortActivity.class, opened).setup().get();
        View root = a.getWindow().getDecorView();
        RecyclerView list = a.findViewById(R.id.user_list_view);
        awaitOnScreen(list, OTHER);
        awaitOnScreen(root, "Switch account");
        // the header's words take a finger only inside what they last drew, as the device draws them
        drawWindow(a);
        fingerTap(a, awaitOnScreen(root, "Manage"));
        awaitOnScreen(root, "Manage accounts");
        assertFalse("the finger on Manage closed the screen", a.isFinishing());
        View row = awaitOnScreen(list, OTHER);
        while (row.getParent() != list) row = (View) row.getParent();
        fingerTap(a, awaitOnScreen(row, "Delete"));
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        awaitOnScreen(ask, "Remove the account " + OTHER + " from this device?");
        fingerTap(ShadowDialog.getLatestDialog(), awaitOnScreen(ask, "OK"));
        // the list keeps the current account alone once it is drawn again, the screen stays, and the device no longer keeps the other
        for (int i = 0; i < 100 && ViewFinder.withText(list, OTHER) != null; i++) idle();
        assertNull(ViewFinder.texts(list), ViewFinder.withText(list, OTHER));
        assertNotNull(ViewFinder.onScreenWithText(list, PHONE));
        assertFalse(a.isFinishing());
        assertNull(new AccountManager(a).getUser(OTHER));
    }
}
