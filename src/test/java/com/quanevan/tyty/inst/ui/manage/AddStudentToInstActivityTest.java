package com.quanevan.tyty.inst.ui.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A student is added to the institution from a class: a known account keeps its nickname, is registered as a member and joins the class. */
public class AddStudentToInstActivityTest extends JobTest {

    @Test
    public void addsAKnownAccountToTheClass() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddStudentToInstActivity.class).putExtra("K_GROUP_ADD", true)
                .putExtra("com.quanevan.service.social.model.SGroupInfo", "{\"id\":\"g1\",\"title\":\"Class A\"}");
        Activity add = Robolectric.buildActivity(AddStudentToInstActivity.class, intent).setup().get();
        View root = add.getWindow().getDecorView();
        assertEquals("Class A", ((TextView) add.findViewById(R.id.tv_class)).getText().toString());
        // the class row shows the class; the birthday, grade and region rows are there to tap
        assertNotNull(ViewFinder.onScreenWithText(add.findViewById(R.id.layout_class_info), "Class A"));
        assertTrue(ViewFinder.onScreen(add.findViewById(R.id.layout_birthday_info)));
        assertTrue(ViewFinder.onScreen(add.findViewById(R.id.layout_grade_info)));
        assertTrue(ViewFinder.onScreen(add.findViewById(R.id.layout_city)));
        EditText account = add.findViewById(R.id.ed_account_number);
        EditText nickname = add.findViewById(R.id.ed_user_nickname);

        // an account already in another institution can't be added
        reply("user/services/rest/user/ByAccount", "{\"code\":0,\"user\":{\"userId\":\"s9\",\"nickname\":\"Eve\"}}");
        reply("user/services/rest/user/Applicant", "{\"code\":0,\"inOtherInst\":true}");
        account.requestFocus();
        account.setText("13900000009");
        nickname.requestFocus();
        awaitSent("GET /user/services/rest/user/Applicant");
        idle();
        ViewFinder.tap(root, "Done");
        idle();
        assertNull(sent("POST /user/services/rest/user/Register"));

        reply("user/services/rest/user/ByAccount", "{\"code\":0,\"user\":{\"userId\":\"s2\",\"nickname\":\"Ben\"}}");
        reply("user/services/rest/user/Applicant", "{\"code\":0}");
        reply("user/services/rest/user/Register", "{\"code\":0,\"user\":{\"userId\":\"s2\"}}");
        account.requestFocus();
        account.setText("13900000002");
        nickname.requestFocus();
        for (int i = 0; i < 100 && !"Ben".contentEquals(nickname.getText()); i++) idle();
        assertEquals("Ben", nickname.getText().toString());

        ViewFinder.tap(root, "Done");
        String register = awaitSent("POST /user/services/rest/user/Register");
        assertTrue(register, register.contains("\"username\":\"13900000002\"") && register.contains("\"role\":\"groupMember\""));
        String join = awaitSent("PUT /social/services/rest/group/batchAddUser");
        assertTrue(join, join.contains("g1") && join.contains("s2"));
        for (int i = 0; i < 50 && !add.isFinishing(); i++) idle();
        assertTrue("the added student's screen stays open", add.isFinishing());
    }

    /** An administrator's class row, on a student added from the member list, opens the class picker on the institution's classes. */
    @Test
    public void adminPicksTheClassFromAllClasses() throws Exception {
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":" + USER.replace("groupTeacher", "groupAdmin") + "}");
        reply("social/services/rest/group/Groups/Classes/V2", "{\"code\":0,\"groups\":[{\"id\":\"g1\",\"title\":\"Class One\",\"isCanSelect\":true}]}");
        reply("social/services/rest/group/Groups/Mine/V2", "{\"code\":0,\"groups\":[]}");
        signIn();
        loadProfile();
        Activity host = Robolectric.setupActivity(Activity.class);
        AddStudentToInstActivity.Companion.start(host);
        Activity add = Robolectric.buildActivity(AddStudentToInstActivity.class, nextScreen(host)).setup().get();
        ViewFinder.tap(awaitOnScreen(add.findViewById(R.id.layout_class_info), "Class"), "Class");
        Intent toPicker = nextScreen(add);
        assertEquals(SelectMyClassActivity.class.getName(), toPicker.getComponent().getClassName());
        View picker = Robolectric.buildActivity(SelectMyClassActivity.class, toPicker).setup().get().getWindow().getDecorView();
        awaitOnScreen(picker, "All classes");
        awaitOnScreen(picker, "Class One");
    }

    /** "Save and add next" in a class opens the screen again for the class; the next student joins the class too, once the first screen has gone. */
    @Test
    public void theNextStudentJoinsTheClassToo() throws Exception {
        signIn();
        SGroupInfo group = new SGroupInfo();
        group.id = "g1";
        group.title = "Class A";
        BaseActivity members = Robolectric.buildActivity(BaseActivity.class).setup().get();
        AddStudentToInstActivity.Companion.startForGroup(members, group);
        ActivityController<AddStudentToInstActivity> first = Robolectric.buildActivity(AddStudentToInstActivity.class, nextScreen(members)).setup();
        reply("user/services/rest/user/ByAccount", "{\"code\":0,\"user\":{\"userId\":\"s2\",\"nickname\":\"Ben\"}}");
        reply("user/services/rest/user/Applicant", "{\"code\":0}");
        reply("user/services/rest/user/Register", "{\"code\":0,\"user\":{\"userId\":\"s2\"}}");
        typeAccount(first.get(), "13900000002", "Ben");
        ViewFinder.tap(first.get().getWindow().getDecorView(), "Save and add next");
        assertTrue(awaitSent(JOIN).contains("s2"));

        // the next screen opens for the class, then the first one is destroyed
        Activity next = Robolectric.buildActivity(AddStudentToInstActivity.class, nextScreen(first.get())).setup().get();
        first.pause().stop().destroy();
        awaitOnScreen(next.findViewById(R.id.layout_class_info), "Class A");
        reply("user/services/rest/user/ByAccount", "{\"code\":0,\"user\":{\"userId\":\"s3\",\"nickname\":\"Cid\"}}");
        reply("user/services/rest/user/Register", "{\"code\":0,\"user\":{\"userId\":\"s3\"}}");
        typeAccount(next, "13900000003", "Cid");
        ViewFinder.tap(next.getWindow().getDecorView(), "Done");
        for (int i = 0; i < 300 && !sent(JOIN).contains("s3"); i++) idle();
        assertTrue("the next student is not added to the class: " + sent(JOIN), sent(JOIN).contains("s3"));
    }

    private static final String JOIN = "PUT /social/services/rest/group/batchAddUser";

    private static void typeAccount(Activity add, String account, String nickname) throws InterruptedException {
        EditText accountField = add.findViewById(R.id.ed_account_number);
        EditText nicknameField = add.findViewById(R.id.ed_user_nickname);
        accountField.requestFocus();
        accountField.setText(account);
        nicknameField.requestFocus();
        for (int i = 0; i < 100 && !nickname.contentEquals(nicknameField.getText()); i++) idle();
        assertEquals(nickname, nicknameField.getText().toString());
    }
}
