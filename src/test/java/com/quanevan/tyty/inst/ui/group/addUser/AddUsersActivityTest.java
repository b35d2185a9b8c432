package com.quanevan.tyty.inst.ui.group.addUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import resource.SkinUtils;

/** A teacher adds a student who is in no class yet (the third candidate) to a class, after a confirmation; the screen reports the change back. */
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

    /**
     * The class's add-students screen (as the class's members screen opens it): a student picked in the school's list is
     * let go when a search starts, and OK is then disabled.
     */
    @Test
    public void aSearchDropsThePickAndDisablesOk() throws Exception {
        reply("social/services/rest/group/GetUsers/ig1/groupMember", "{\"code\":0,\"users\":[{\"userId\":\"s2\",\"nickname\":\"Bob Pupil\"},"
                + "{\"userId\":\"s1\",\"nickname\":\"Sam Pupil\"}]}");
        signIn();
        AppBootstrap.userSession.profile.groupId = "ig1";
        SGroupInfo group = new SGroupInfo();
        group.id = "g7";
        group.title = "Class 1";
        group.studentMaxCount = "30";
        group.studentCount = "2";
        BaseActivity members = Robolectric.buildActivity(BaseActivity.class).setup().get();
        AddStudentsNewActivity.start(members, group, false, null, new ArrayList<>());
        AddStudentsNewActivity a = Robolectric.buildActivity(AddStudentsNewActivity.class, nextScreen(members)).setup().get();
        View root = a.getWindow().getDecorView();
        ViewFinder.tapRow(awaitOnScreen(root, "Sam Pupil"));
        idle();
        View ok = ViewFinder.onScreenWithText(root, "OK");
        assertTrue("OK is not enabled with Sam picked", ok != null && ok.isEnabled());

        ViewFinder.tap(awaitOnScreen(root, "Search"), "Search");
        Dialog search = ViewFinder.shownDialogWith("Search");
        assertNotNull("no search dialog", search);
        ((EditText) search.findViewById(R.id.dialog_input_edit)).setText("Pupil");
        View accept = awaitOnScreen(search.getWindow().getDecorView(), "OK");
        assertTrue("the search dialog's OK isn't enabled", accept.getId() == R.id.dialog_input_accept && accept.isEnabled());
        accept.performClick();
        for (int i = 0; i < 300 && !String.valueOf(sent("GET /social/services/rest/group/GetUsers/ig1/groupMember")).contains("search=Pupil"); i++) idle();
        assertTrue("no search was sent", String.valueOf(sent("GET /social/services/rest/group/GetUsers/ig1/groupMember")).contains("search=Pupil"));
        awaitOnScreen(root, "Sam Pupil");
        // no one is picked now: OK takes no finger's tap, which would send an empty add and report it done
        assertFalse("OK is still enabled with no one picked", ok.isEnabled());
    }
}
