package com.quanevan.tyty.inst.ui.user.info;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J033: a student's profile loads the student and shows the lesson progress, course summary and purchase tabs; a refused load shows none. */
public class StudentInfoActivityTest extends JobTest {
    private static final String INFO = "user/services/rest/user/UserInfo/s1";

    @Test
    public void showsTheStudentsTabs() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentInfoActivity.class).putExtra("KUserId", "s1");

        reply(INFO, "{\"code\":1,\"message\":\"no such user\"}");
        Activity refused = Robolectric.buildActivity(StudentInfoActivity.class, intent).setup().get();
        awaitSent("GET /" + INFO);
        for (int i = 0; i < 5; i++) idle();
        assertNull("a refused load shows the tabs", ViewFinder.withText(refused.getWindow().getDecorView(), "Teaching progress"));

        reply(INFO, "{\"code\":0,\"user\":{\"userId\":\"s1\",\"nickname\":\"Ann\"}}");
        Activity info = Robolectric.buildActivity(StudentInfoActivity.class, intent).setup().get();
        View root = info.getWindow().getDecorView();
        for (int i = 0; i < 100 && ViewFinder.withText(root, "Teaching progress") == null; i++) idle();
        for (String tab : new String[]{"Teaching progress", "Lesson hours summary", "Purchase records"}) {
            assertNotNull("no tab " + tab, ViewFinder.withText(root, tab));
        }
    }
}
