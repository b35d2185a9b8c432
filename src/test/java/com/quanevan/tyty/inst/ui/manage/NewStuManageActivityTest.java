package com.quanevan.tyty.inst.ui.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Student management lists the members of the user's group, and its invite button opens adding members
 * (with the department's invitation code). */
public class NewStuManageActivityTest extends JobTest {

    @Test
    public void listsTheGroupsMembersAndInvites() throws Exception {
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":{\"userId\":\"u1\",\"username\":\"" + PHONE
                + "\",\"nickname\":\"Tester\",\"instId\":\"100\",\"groupId\":\"g1\",\"role\":\"groupTeacher\"}}");
        reply("social/services/rest/group/GetUsers/g1/groupMember", "{\"code\":0,\"users\":[{\"userId\":\"s1\",\"nickname\":\"Ben\"}],\"total\":1}");
        signIn();
        loadProfile();

        NewStuManageActivity manage = Robolectric.buildActivity(NewStuManageActivity.class).setup().get();
        awaitSent("GET /social/services/rest/group/GetUsers/g1/groupMember");
        assertTrue("the member is listed", ViewFinder.onScreen(awaitOnScreen(manage.getWindow().getDecorView(), "Ben")));

        // adding members invites to the institution's top department, which the screen loads first (a new app run has none)
        AppBootstrap.currentDepartment = null;
        reply("social/services/rest/department/getInstTopDept", "{\"code\":0,\"department\":{\"id\":\"d1\"}}");
        reply("social/services/rest/group/RegCode", "{\"code\":0,\"regCode\":{\"code\":\"K7Q2\"}}");
        manage.findViewById(R.id.longer_btn).performClick();
        awaitSent("GET /social/services/rest/department/getInstTopDept");
        Intent add = nextScreen(manage);
        assertEquals(AddMembersActivity.class.getName(), add.getComponent().getClassName());
        AddMembersActivity members = Robolectric.buildActivity(AddMembersActivity.class, add).setup().get();
        String asked = awaitSent("POST /social/services/rest/group/RegCode");
        assertTrue(asked, asked.contains("d1"));
        // the department's code, where the user reads it
        awaitOnScreen(members.getWindow().getDecorView(), "K7Q2");
    }

    /**
     * A member's menu adds a course: the member's subjects are asked for by the member's username, and the add-course
     * dialog (ExpandSubjectDialog) names what the member already has and offers more subjects to add.
     */
    @Test
    public void memberMenuAddsACourse() throws Exception {
        // the institution's owner (its super admin), who may manage every member
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":{\"userId\":\"u1\",\"username\":\"admin" + PHONE
                + "\",\"nickname\":\"Tester\",\"instId\":\"100\",\"groupId\":\"g1\",\"role\":\"groupAdmin\",\"adminRole\":1}}");
        reply("social/services/rest/group/GetUsers/g1/groupMember", "{\"code\":0,\"users\":[{\"userId\":\"s1\",\"username\":\"ben01\","
                + "\"nickname\":\"Ben\",\"role\":\"groupMember\"}],\"total\":1}");
        reply("user/services/rest/user/StudentSubjects", "{\"code\":0,\"userVos\":[{\"instId\":\"i1\",\"courseName\":\"Art\",\"hasSubject\":true},"
                + "{\"instId\":\"i2\",\"courseName\":\"Piano\",\"hasSubject\":false}]}");
        signIn();
        loadProfile();

        NewStuManageActivity manage = Robolectric.buildActivity(NewStuManageActivity.class).setup().get();
        View row = awaitOnScreen(manage.getWindow().getDecorView(), "Ben");
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        View more = row.findViewById(R.id.ll_more);
        assertTrue("the member's menu button is not on screen", ViewFinder.onScreen(more));
        more.performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewFinder.tapRow(awaitOnScreen(menu, "Add a course"));

        String asked = awaitSent("GET /user/services/rest/user/StudentSubjects");
        assertTrue(asked, asked.contains("username=ben01"));
        Dialog add = null;
        for (int i = 0; i < 50 && add == null; i++) {
            idle();
            add = ViewFinder.shownDialogWith("Add subject");
        }
        assertNotNull("no add-course dialog", add);
        View dialog = add.getWindow().getDecorView();
        awaitOnScreen(dialog, "Ben already has:[Art]");
        awaitOnScreen(dialog, "More subjects：");
        awaitOnScreen(dialog, "Add subject");
    }

    /** In batch mode a finger on a member's tick box ticks the member and counts it in the batch's Valid students. */
    @Test
    public void batchTickCountsTheMember() throws Exception {
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":{\"userId\":\"u1\",\"username\":\"admin" + PHONE
                + "\",\"nickname\":\"Tester\",\"instId\":\"100\",\"groupId\":\"g1\",\"role\":\"groupAdmin\",\"adminRole\":1}}");
        reply("social/services/rest/group/GetUsers/g1/groupMember", "{\"code\":0,\"users\":[{\"userId\":\"s1\",\"username\":\"ben01\","
                + "\"nickname\":\"Ben\",\"role\":\"groupMember\"}],\"total\":1}");
        signIn();
        loadProfile();

        NewStuManageActivity manage = Robolectric.buildActivity(NewStuManageActivity.class).setup().get();
        View root = manage.getWindow().getDecorView();
        awaitOnScreen(root, "Ben");
        // the header's batch button
        java.lang.reflect.Field batchField = NewStuManageActivity.class.getDeclaredField("batchView");
        batchField.setAccessible(true);
        View batch = (View) batchField.get(manage);
        assertTrue("the batch button is not on screen", ViewFinder.onScreen(batch) && batch.isEnabled());
        batch.performClick();
        awaitOnScreen(root, "Valid students(0)");
        View row = awaitOnScreen(root, "Ben");
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        View box = row.findViewById(R.id.hn_checkbox);
        assertTrue("the tick box is not on screen", ViewFinder.onScreen(box));
        int[] at = new int[2];
        box.getLocationInWindow(at);
        float x = at[0] + box.getWidth() / 2f, y = at[1] + box.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        manage.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        manage.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        awaitOnScreen(root, "Valid students(1)");
    }
}
