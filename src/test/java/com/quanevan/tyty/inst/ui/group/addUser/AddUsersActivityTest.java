package com.quanevan.tyty.inst.ui.group.addUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import resource.SkinUtils;

/** J055: a teacher adds a student who is in no class yet (the third candidate) to a class, after a confirmation; the screen reports the change back. */
public class AddUsersActivityTest extends JobTest {
    private static final String ADD = "POST /social/services/rest/group/User/g7/UserId/s1";

    @Test
    public void addsAStudentToTheClass() throws Exception {
        reply("social/services/rest/group/GetUsers/ig1/notInClassUsers", "{\"code\":0,\"users\":[{\"userId\":\"s3\",\"nickname\":\"Ann Pupil\"},"
                + "{\"userId\":\"s2\",\"nickname\":\"Bob Pupil\"},{\"userId\":\"s1\",\"nickname\":\"Sam Pupil\"}]}");
        signIn();
        AppBootstrap.userSession.profile.groupId = "ig1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddUsersActivity.class)
                .putExtra("groupId", "g7").putExtra("isAddTeachers", SkinUtils.getString(R.string.title_tjcy)).putExtra("groupType", "inst_class");
        AddUsersActivity a = Robolectric.buildActivity(AddUsersActivity.class, intent).setup().get();
        awaitSent("GET /social/services/rest/group/GetUsers/ig1/notInClassUsers");
        ViewFinder.tapRow(awaitOnScreen(a.getWindow().getDecorView(), "Sam Pupil"));
        idle();
        assertNull("added before the confirmation", sent("POST "));
        ViewFinder.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        awaitSent(ADD);
        for (int i = 0; i < 50 && shadowOf(a).getResultCode() != 161; i++) idle();
        assertEquals(161, shadowOf(a).getResultCode());
    }
}
