package com.quanevan.tyty.inst.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import resource.SkinUtils;

/** An institution admin opens a class's management page, sees its name and members, and disbands the class after a confirmation. */
public class GroupManageActivityTest extends JobTest {

    /** Opens the class's management page as its class list starts it, for an institution admin. */
    private GroupManageActivity openAsAdmin() throws Exception {
        reply("social/services/rest/group/Users/g7/groupMember", "{\"code\":0,\"total\":2,\"activated\":2,\"userClassPeriods\":[{\"userId\":\"s1\",\"username\":\"sam01\",\"nickname\":\"Sam Pupil\",\"mobile\":\"13900000000\"},"
                + "{\"userId\":\"s2\",\"username\":\"kim01\",\"nickname\":\"Kim Pupil\",\"mobile\":\"13900000001\"}]}");
        signIn();
        AppBootstrap.userSession.profile.role = eGroupRole.groupAdmin;
        SGroupInfo info = new SGroupInfo();
        info.id = "g7";
        info.title = "Class Seven";
        info.groupType = eGroupType.inst_class;
        info.role = eGroupRole.groupAdmin;
        return Robolectric.buildActivity(GroupManageActivity.class,
                GroupManageActivity.createIntent(Robolectric.setupActivity(android.app.Activity.class), info)).setup().get();
    }

    @Test
    public void adminDisbandsTheClass() throws Exception {
        GroupManageActivity a = openAsAdmin();
        assertEquals("Class Seven", ((TextView) a.findViewById(R.id.group_left_name)).getText().toString());
        awaitSent("GET /social/services/rest/group/Users/g7/groupMember");
        View root = a.getWindow().getDecorView();
        awaitOnScreen(root, "Sam Pupil");
        awaitOnScreen(root, "Kim Pupil");
        // the member bar under the list: the class's counts and the batch button
        awaitOnScreen(root, "Batch actions");
        awaitOnScreen(root, "Students in use: 2");
        // the class's delete button, in the container that takes the tap
        ViewFinder.tap(awaitOnScreen(root, "Delete class"), "Delete class");
        idle();
        assertFalse("the class went before the confirmation", a.isFinishing());
        ViewFinder.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), SkinUtils.getString(R.string.button_q_ding));
        awaitSent("DELETE /social/services/rest/group/g7");
        for (int i = 0; i < 50 && !a.isFinishing(); i++) idle();
        assertTrue("the page stayed after the class was disbanded", a.isFinishing());
    }

    /** The member tab's Invite to join shows the class's join code, with its Copy, Regenerate and close controls only. */
    @Test
    public void inviteShowsTheClassCodeToCopy() throws Exception {
        reply("social/services/rest/group/RegCode", "{\"code\":0,\"regCode\":{\"code\":\"K7Q2\"}}");
        GroupManageActivity a = openAsAdmin();
        ViewFinder.tap(awaitOnScreen(a.getWindow().getDecorView(), "Invite to join"), "Invite to join");
        awaitSent("POST /social/services/rest/group/RegCode");
        for (int i = 0; i < 50 && ViewFinder.shownDialogWith("K7Q2") == null; i++) idle();
        View code = ViewFinder.shownDialogWith("K7Q2").getWindow().getDecorView();
        awaitOnScreen(code, "K7Q2");
        awaitOnScreen(code, "Regenerate");
        assertTrue(ViewFinder.onScreen(code.findViewById(R.id.dialog_class_sn_close_btn)));
        assertNull(ViewFinder.onScreenWithText(code, "Close"));
        assertFalse(ViewFinder.onScreen(code.findViewById(R.id.common_dialog_left_button)));
        assertFalse(ViewFinder.onScreen(code.findViewById(R.id.common_dialog_right_button)));
        ViewFinder.tap(awaitOnScreen(code, "Copy"), "Copy");
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("K7Q2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * The admin's Edit name opens the class editor (EditClassDialog) with the class's name; its course field, with
     * its arrow, opens the course picker for the class, which shows its title, its list's headers and the courses.
     */
    @Test
    public void editNameOffersTheClassCourses() throws Exception {
        GroupManageActivity a = openAsAdmin();
        ViewFinder.tap(awaitOnScreen(a.getWindow().getDecorView(), "Edit name"), "Edit name");
        Dialog edit = null;
        for (int i = 0; i < 20 && edit == null; i++) {
            idle();
            edit = ViewFinder.shownDialogWith("Class Seven");
        }
        assertNotNull("no class editor", edit);
        awaitOnScreen(edit.getWindow().getDecorView(), "Class Seven");
        assertTrue("the course arrow is not on screen", ViewFinder.onScreen(edit.findViewById(R.id.dialog_edit_course_icon)));
        View courseField = edit.findViewById(R.id.ll_dialog_edit_course);
        assertTrue("the course field is not on screen", ViewFinder.onScreen(courseField));
        courseField.performClick();

        Intent picker = nextScreen(a);
        assertEquals(RelatedCoursesActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("g7", ((SGroupInfo) picker.getSerializableExtra("group_info")).id);
        reply("social/services/rest/course/Courses", "{\"code\":0,\"courses\":[{\"id\":\"c1\",\"title\":\"Piano Basics\",\"creator\":\"Ms Lee\",\"lectureType\":\"offline\"}]}");
        ActivityController<RelatedCoursesActivity> picking = Robolectric.buildActivity(RelatedCoursesActivity.class, picker).create();
        lastPageAfterFirst("social/services/rest/course/Courses", "{\"code\":0,\"courses\":[]}");
        RelatedCoursesActivity courses = picking.start().resume().visible().get();
        View shown = courses.getWindow().getDecorView();
        // the picker's title, its list's headers and the class's course row, above the window's foot
        awaitOnScreen(shown, "Manage courses");
        awaitOnScreen(shown, "Course name");
        View typeHeader = (View) awaitOnScreen(shown, "Course type").getParent();
        assertTrue("the course type filter's arrow is not on screen", ViewFinder.onScreen(typeHeader.findViewById(R.id.list_header_clickable_item_img)));
        awaitOnScreen(shown, "Piano Basics");
        awaitOnScreen(shown, "Ms Lee");
        assertTrue("the course picker's back is not on screen", ViewFinder.onScreen(courses.findViewById(R.id.iv_courses_back)));
    }

    /** Renaming the class sends the new name; the page then reloads the class's info and members a few times, not without end. */
    @Test
    public void renameReloadsTheClassAFewTimes() throws Exception {
        reply("social/services/rest/group/checkTitle", "{\"code\":0,\"data\":false}");
        reply("social/services/rest/group", "{\"code\":0,\"group\":{\"id\":\"g7\",\"title\":\"Class Eight\"}}");
        reply("social/services/rest/group/g7/info", "{\"code\":0,\"groups\":[{\"id\":\"g7\",\"title\":\"Class Eight\",\"groupType\":\"inst_class\",\"role\":\"groupAdmin\"}]}");
        GroupManageActivity a = openAsAdmin();
        View root = a.getWindow().getDecorView();
        awaitOnScreen(root, "Sam Pupil");
        ViewFinder.tap(awaitOnScreen(root, "Edit name"), "Edit name");
        Dialog edit = null;
        for (int i = 0; i < 20 && edit == null; i++) {
            idle();
            edit = ViewFinder.shownDialogWith("Class Seven");
        }
        assertNotNull("no class editor", edit);
        ViewFinder.first(edit.getWindow().getDecorView(), EditText.class).setText("Class Eight");
        ViewFinder.tap(edit.getWindow().getDecorView(), SkinUtils.getString(R.string.button_q_ding));
        String rename = awaitSent("PUT /social/services/rest/group");
        assertTrue(rename, rename.contains("Class Eight"));
        awaitSent("GET /social/services/rest/group/g7/info");
        long members = requests("GET /social/services/rest/group/Users/g7/groupMember");
        for (int i = 0; i < 40; i++) idle();
        long infos = requests("GET /social/services/rest/group/g7/info");
        assertTrue(infos + " class-info requests after one rename", infos <= 4);
        assertTrue((requests("GET /social/services/rest/group/Users/g7/groupMember") - members) + " member-list requests after one rename",
                requests("GET /social/services/rest/group/Users/g7/groupMember") - members <= 3);
        awaitOnScreen(root, "Class Eight");
    }

    /** Batch actions, both students ticked, then Reward points: the batch reward dialog (BatchGivePointDialog). */
    private Dialog openBatchReward(GroupManageActivity a) throws Exception {
        View root = a.getWindow().getDecorView();
        awaitOnScreen(root, "Sam Pupil");
        ViewFinder.tap(awaitOnScreen(root, "Batch actions"), "Batch actions");
        idle();
        ViewFinder.tapRow(awaitOnScreen(root, "Sam Pupil"));
        idle();
        ViewFinder.tapRow(awaitOnScreen(root, "Kim Pupil"));
        idle();
        ViewFinder.tap(awaitOnScreen(root, SkinUtils.getString(R.string.button_jljf)), SkinUtils.getString(R.string.button_jljf));
        Dialog reward = null;
        for (int i = 0; i < 20 && reward == null; i++) {
            idle();
            reward = ViewFinder.shownDialogWith("Batch reward points");
        }
        assertNotNull("no batch reward dialog", reward);
        return reward;
    }

    /** An amount past the int range asks for the points and sends nothing; the dialog crashed on it. */
    @Test
    public void batchRewardOfTooManyPointsAsksForTheAmount() throws Exception {
        Dialog reward = openBatchReward(openAsAdmin());
        ((EditText) reward.findViewById(R.id.give_point_custom_point_et)).setText("99999999999");
        ViewFinder.tap(reward.getWindow().getDecorView(), SkinUtils.getString(R.string.button_q_ding));
        idle();
        assertEquals("Please select the number of points", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("POST /social/services/rest/social/BatchGiveReward"));
    }

    /** An amount above the admin's maximum (9999) shows the range and sends nothing; it was sent as typed. */
    @Test
    public void batchRewardAboveTheMaximumShowsTheRange() throws Exception {
        Dialog reward = openBatchReward(openAsAdmin());
        ((EditText) reward.findViewById(R.id.give_point_custom_point_et)).setText("10000");
        ViewFinder.tap(reward.getWindow().getDecorView(), SkinUtils.getString(R.string.button_q_ding));
        idle();
        assertEquals("Enter a number from 1 to 9999", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("POST /social/services/rest/social/BatchGiveReward"));
    }

    /** A batch where one student's reward failed shows the failure, not "Points sent" (which the last entry's success gave). */
    @Test
    public void batchRewardWithOneFailureShowsTheFailure() throws Exception {
        reply("social/services/rest/social/BatchGiveReward", "{\"code\":0,\"batchAddRewardInfos\":["
                + "{\"user\":{\"userId\":\"s1\",\"nickname\":\"Sam Pupil\"},\"remark\":\"limit reached\",\"isSuccess\":\"false\",\"totalPoints\":0},"
                + "{\"user\":{\"userId\":\"s2\",\"nickname\":\"Kim Pupil\"},\"isSuccess\":\"true\",\"totalPoints\":10}]}");
        Dialog reward = openBatchReward(openAsAdmin());
        ViewFinder.tap(reward.getWindow().getDecorView(), SkinUtils.getString(R.string.button_q_ding));
        String sent = awaitSent("POST /social/services/rest/social/BatchGiveReward");
        assertTrue(sent, sent.contains("s1") && sent.contains("s2"));
        Dialog failed = null;
        for (int i = 0; i < 50 && failed == null; i++) {
            idle();
            failed = ViewFinder.shownDialogWith("Points could not be given");
        }
        assertNotNull("no failure shown; the latest toast reads " + ShadowToast.getTextOfLatestToast(), failed);
    }

    /**
     * On the phone: a class page's members open the management page (GroupManageActivity_V), which lists the class's teacher and students by name;
     * an institution admin's Manage opens the sheet of batch actions, each named for what it does.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void phoneManagementPageListsTheMembers() throws Exception {
        reply("social/services/rest/group/GetUsers/g7/adminAndTeacher", "{\"code\":0,\"users\":[{\"userId\":\"t1\",\"nickname\":\"Tia Teacher\",\"isvalidate\":true}]}");
        reply("social/services/rest/group/class/users", "{\"code\":0,\"users\":[{\"userId\":\"s1\",\"nickname\":\"Sam Pupil\",\"isvalidate\":true},"
                + "{\"userId\":\"s2\",\"nickname\":\"Kim Pupil\",\"isvalidate\":true}]}");
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":" + USER.replace("groupTeacher", "groupAdmin") + "}");
        signIn();
        loadProfile();
        AppBootstrap.setPortraitApp(true);
        try {
            SGroupInfo info = new SGroupInfo();
            info.id = "g7";
            info.title = "Class Seven";
            info.groupType = eGroupType.inst_class;
            info.role = eGroupRole.groupAdmin;
            // as the class page's members (GroupMainActivityQP.openManage) start it
            Intent manage = parcelled(com.quanevan.tyty.qpinst.ui.group.GroupManageActivity_V.createIntent(Robolectric.setupActivity(android.app.Activity.class), info));
            android.app.Activity a = Robolectric.buildActivity(com.quanevan.tyty.qpinst.ui.group.GroupManageActivity_V.class, manage).setup().get();
            View root = a.getWindow().getDecorView();
            for (String name : new String[]{"Tia Teacher", "Sam Pupil", "Kim Pupil"}) awaitOnScreen(root, name);
            // the title bar's Manage (ClassUserListSubview.showBatchActionSheet): batch transfer, batch delete and delete class
            drawWindow(a);
            fingerTap(a, awaitOnScreen(root, "Manage"));
            Dialog sheet = null;
            for (int i = 0; i < 50 && sheet == null; i++) {
                idle();
                sheet = ViewFinder.shownDialogWith("Batch delete");
            }
            assertNotNull("no batch action sheet", sheet);
            View shown = sheet.getWindow().getDecorView();
            for (String action : new String[]{"Batch transfer", "Batch delete", "Delete class"}) awaitOnScreen(shown, action);
        } finally {
            AppBootstrap.setPortraitApp(false);
        }
    }
}
