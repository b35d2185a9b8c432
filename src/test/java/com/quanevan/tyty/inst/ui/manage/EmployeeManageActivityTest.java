package com.quanevan.tyty.inst.ui.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Staff management (employeeCount) lists the institution's staff, and its add button opens adding a staff member. */
public class EmployeeManageActivityTest extends JobTest {
    private static final String STAFF = "social/services/rest/group/GetUsers/g1/noStudent";

    @Test
    public void listsStaffAndAddsOne() throws Exception {
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":{\"userId\":\"u1\",\"username\":\"" + PHONE
                + "\",\"nickname\":\"Tester\",\"instId\":\"100\",\"groupId\":\"g1\",\"role\":\"groupTeacher\"}}");
        reply(STAFF, "{\"code\":0,\"users\":[{\"userId\":\"t2\",\"nickname\":\"Tom\",\"role\":\"groupTeacher\"}],\"activated\":1,\"unactivated\":0}");
        signIn();
        loadProfile();

        // the way EmployeeManageActivity.start opens it
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, EmployeeManageActivity.class).putExtra("type", eManageType.employee);
        Activity staff = Robolectric.buildActivity(EmployeeManageActivity.class, intent).setup().get();
        for (int i = 0; i < 300 && sent("POST /" + STAFF) == null && sent("GET /" + STAFF) == null; i++) idle();
        reply(STAFF, "{\"code\":0,\"users\":[],\"activated\":1,\"unactivated\":0}");
        awaitOnScreen(staff.getWindow().getDecorView(), "Tom");

        ViewFinder.tap(staff.getWindow().getDecorView(), "Add");
        assertEquals(AddStaffToInstActivity.class.getName(), nextScreen(staff).getComponent().getClassName());
    }
}
