package com.quanevan.tyty.inst.ui.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J059: student management lists the members of the user's group, and its invite button opens adding members
 * (with the department's invitation code). */
public class NewStuManageActivityTest extends JobTest {

    @Test
    public void listsTheGroupsMembersAndInvites() throws Exception {
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":{\"userId\":\"u1\",\"username\":\"" + PHONE
                + "\",\"nickname\":\"Tester\",\"instId\":\"100\",\"groupId\":\"g1\",\"role\":\"groupTeacher\"}}");
        reply("social/services/rest/group/GetUsers/g1/groupMember", "{\"code\":0,\"users\":[{\"userId\":\"s1\",\"nickname\":\"Ben\"}],\"total\":1}");
        signIn();
        boolean[] loaded = {false};
        AppBootstrap.userSession.loadProfile((r, e) -> loaded[0] = true);
        for (int i = 0; i < 100 && !loaded[0]; i++) idle();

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
}
