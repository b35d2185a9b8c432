package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.tyty.common.app.AccountManager;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * J019: the saved accounts are listed with the current one; tapping another, confirmed, logs in with its saved password;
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
        idle();
        // the list keeps the current account alone, and the device no longer keeps the other
        assertNull(ViewFinder.texts(list), ViewFinder.withText(list, OTHER));
        assertNotNull(ViewFinder.onScreenWithText(list, PHONE));
        assertNull(new AccountManager(a).getUser(OTHER));
    }
}
