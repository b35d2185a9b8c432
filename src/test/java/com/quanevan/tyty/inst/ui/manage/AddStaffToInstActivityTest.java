package com.quanevan.tyty.inst.ui.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A new staff account is checked when the account field is left, takes a default nickname, and is registered as a teacher. */
public class AddStaffToInstActivityTest extends JobTest {

    @Test
    public void registersANewTeacher() throws Exception {
        signIn();
        reply("user/services/rest/user/ByAccount", "{\"code\":0,\"notFound\":true}");
        Activity add = Robolectric.buildActivity(AddStaffToInstActivity.class).setup().get();
        View root = add.getWindow().getDecorView();
        EditText account = add.findViewById(R.id.ed_account_number);
        EditText nickname = add.findViewById(R.id.ed_user_nickname);
        // the role it registers (Teacher) is offered among the roles, and the birthday row is there to tap
        assertNotNull(ViewFinder.onScreenWithText(root, "Teacher"));
        assertTrue(ViewFinder.onScreen(add.findViewById(R.id.layout_birthday_info)));
        // the class grid starts with the cell that picks the classes to join
        awaitOnScreen(root, "Select class");

        // an account under six characters is not looked up
        account.requestFocus();
        account.setText("13900");
        nickname.requestFocus();
        idle();
        assertNull(sent("GET /user/services/rest/user/ByAccount"));
        // nothing valid yet: the finish button registers nobody
        ViewFinder.tap(root, "Done");
        idle();
        assertNull(sent("POST /user/services/rest/user/Register"));

        account.requestFocus();
        account.setText("13900000002");
        nickname.requestFocus();
        String lookup = awaitSent("GET /user/services/rest/user/ByAccount");
        assertTrue(lookup, lookup.contains("keyWord=13900000002"));
        // an unknown account gets the institution's name and the account's last six digits
        for (int i = 0; i < 50 && nickname.getText().length() == 0; i++) idle();
        assertEquals("School000002", nickname.getText().toString());

        ViewFinder.tap(root, "Done");
        String register = awaitSent("POST /user/services/rest/user/Register");
        assertTrue(register, register.contains("\"username\":\"13900000002\"") && register.contains("\"nickname\":\"School000002\"")
                && register.contains("\"role\":\"groupTeacher\"") && register.contains("\"password\":\"000002\""));
        for (int i = 0; i < 50 && !add.isFinishing(); i++) idle();
        assertTrue("the registered staff screen stays open", add.isFinishing());
    }

    /** An account changed after its check, with Done tapped while its field keeps the focus, is checked before it is registered. */
    @Test
    public void checksAnAccountChangedAfterItsCheck() throws Exception {
        signIn();
        reply("user/services/rest/user/ByAccount", "{\"code\":0,\"notFound\":true}");
        Activity add = Robolectric.buildActivity(AddStaffToInstActivity.class).setup().get();
        View root = add.getWindow().getDecorView();
        EditText account = add.findViewById(R.id.ed_account_number);
        EditText nickname = add.findViewById(R.id.ed_user_nickname);
        awaitOnScreen(root, "Select class");
        account.requestFocus();
        account.setText("13900000002");
        nickname.requestFocus();
        awaitSent("GET /user/services/rest/user/ByAccount");
        for (int i = 0; i < 50 && nickname.getText().length() == 0; i++) idle();

        // the account is typed anew and Done tapped at once, the account field still in focus
        account.requestFocus();
        account.setText("13900000003");
        ViewFinder.tap(root, "Done");
        for (int i = 0; i < 50 && !sent("GET /user/services/rest/user/ByAccount").contains("keyWord=13900000003"); i++) idle();
        assertTrue("the new account was not looked up", sent("GET /user/services/rest/user/ByAccount").contains("keyWord=13900000003"));
        assertNull("an account that was not checked was registered", sent("POST /user/services/rest/user/Register"));
        // the check of the new account gives it its own default nickname; then Done registers it
        for (int i = 0; i < 50 && !nickname.getText().toString().equals("School000003"); i++) idle();
        assertEquals("School000003", nickname.getText().toString());

        ViewFinder.tap(root, "Done");
        String register = awaitSent("POST /user/services/rest/user/Register");
        assertTrue(register, register.contains("\"username\":\"13900000003\""));
    }

    /** An administrator's Select class opens the class picker on the institution's classes, with a tab for the admin's own. */
    @Test
    public void adminPicksFromAllClasses() throws Exception {
        // the institution's owner (its super admin)
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":{\"userId\":\"u1\",\"username\":\"admin" + PHONE
                + "\",\"nickname\":\"Tester\",\"instId\":\"100\",\"role\":\"groupAdmin\",\"adminRole\":1}}");
        reply("social/services/rest/group/Groups/Classes/V2", "{\"code\":0,\"groups\":[{\"id\":\"g1\",\"title\":\"Class One\",\"isCanSelect\":true},"
                + "{\"id\":\"g2\",\"title\":\"Class Two\",\"isCanSelect\":true}]}");
        reply("social/services/rest/group/Groups/Mine/V2", "{\"code\":0,\"groups\":[]}");
        signIn();
        loadProfile();

        Activity add = Robolectric.buildActivity(AddStaffToInstActivity.class).setup().get();
        ViewFinder.tap(awaitOnScreen(add.getWindow().getDecorView(), "Select class"), "Select class");
        Intent toPicker = nextScreen(add);
        assertEquals(SelectMyClassActivity.class.getName(), toPicker.getComponent().getClassName());
        SelectMyClassActivity picker = Robolectric.buildActivity(SelectMyClassActivity.class, toPicker).setup().get();
        View root = picker.getWindow().getDecorView();
        // the picker opens on its first tab, all the institution's classes
        awaitOnScreen(root, "All classes");
        awaitOnScreen(root, "My classes");
        awaitSent("GET /social/services/rest/group/Groups/Classes/V2");
        awaitOnScreen(root, "Class One");
        awaitOnScreen(root, "Class Two");
    }
}
