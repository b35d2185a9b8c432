package com.quanevan.tyty.inst.ui.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Member management lists the members under its column headings; its buttons come once the institution's periods are checked, and a search sends the lower-cased, trimmed keyword. */
public class UserManageActivityTest extends JobTest {
    private static final String PERIODS = "social/services/rest/course/instPeriod/isNotZero/100";
    private static final String MEMBERS = "social/services/rest/group/GetUsers/g1/groupMember";

    @Test
    public void listsAndSearchesMembers() throws Exception {
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":{\"userId\":\"u1\",\"username\":\"" + PHONE
                + "\",\"nickname\":\"Tester\",\"instId\":\"100\",\"groupId\":\"g1\",\"role\":\"groupTeacher\"}}");
        reply(MEMBERS, "{\"code\":0,\"users\":[{\"userId\":\"s1\",\"nickname\":\"Ben\"}],\"activated\":1}");
        signIn();
        loadProfile();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserManageActivity.class).putExtra("type", eManageType.member);

        reply(PERIODS, "{\"code\":0,\"instUserPeriodNotZero\":false}");
        Activity manage = Robolectric.buildActivity(UserManageActivity.class, intent).setup().get();
        awaitOnScreen(manage.getWindow().getDecorView(), "Ben");
        // the list's headings stand across, over its rows: the Role and Status pull-downs side by side, the member's
        // status under Status
        View role = (View) awaitOnScreen(manage.getWindow().getDecorView(), "Role").getParent();
        View status = (View) awaitOnScreen(manage.getWindow().getDecorView(), "Status").getParent();
        View benStatus = awaitOnScreen(manage.getWindow().getDecorView(), "Not activated");
        assertEquals(at(role)[1], at(status)[1]);
        assertTrue("Status is not right of Role", at(status)[0] >= at(role)[0] + role.getWidth());
        assertTrue("the member's status is not under Status", at(benStatus)[1] > at(status)[1]
                && at(benStatus)[0] >= at(status)[0] && at(benStatus)[0] + benStatus.getWidth() <= at(status)[0] + status.getWidth());
        for (int i = 0; i < 50 && ViewFinder.withText(manage.getWindow().getDecorView(), "Search") == null; i++) idle();
        assertNotNull(ViewFinder.withText(manage.getWindow().getDecorView(), "Add"));
        // the batch actions offer deleting only once batch mode is on
        View shown = manage.getWindow().getDecorView();
        assertNull(ViewFinder.onScreenWithText(shown, "Delete user"));
        ViewFinder.tap(awaitOnScreen(shown, "Batch actions"), "Batch actions");
        idle();
        awaitOnScreen(shown, "Delete user");

        ViewFinder.tap(manage.getWindow().getDecorView(), "Search");
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.dialog_input_edit)).setText("  BEN ");
        search.findViewById(R.id.dialog_input_accept).performClick();
        String query = null;
        for (int i = 0; i < 100 && (query == null || !query.contains("search=ben&") && !query.endsWith("search=ben")); i++) {
            idle();
            query = sent("GET /" + MEMBERS) != null ? sent("GET /" + MEMBERS) : sent("POST /" + MEMBERS);
        }
        assertTrue(query, query.contains("search=ben"));

        // the periods check refused: no add or search button
        reply(PERIODS, "{\"code\":1,\"message\":\"refused\"}");
        Activity refused = Robolectric.buildActivity(UserManageActivity.class, intent).setup().get();
        for (int i = 0; i < 10; i++) idle();
        assertNull(ViewFinder.withText(refused.getWindow().getDecorView(), "Search"));
    }

    private static int[] at(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at;
    }
}
