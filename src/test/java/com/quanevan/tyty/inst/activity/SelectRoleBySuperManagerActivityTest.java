package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A super-manager picks the student role and confirms; the server's answer becomes the session and the app is entered as a student. */
public class SelectRoleBySuperManagerActivityTest extends JobTest {

    @Test
    public void chosenRoleIsSentAndBecomesTheSession() throws Exception {
        reply("user/services/rest/user/Role", "{\"code\":0,\"token\":\"token-3\",\"user\":" + USER.replace("groupTeacher", "groupMember") + "}");
        signIn();
        AppBootstrap.appSettings.fetchOnlineMode(online -> { }); // as the launcher does
        Intent intent = new Intent().putExtra("kUserRole", eGroupRole.groupTeacher.toString()).putExtra("token", "admin-token")
                .putExtra("kIsLogin", false).putExtra("kIsStartFromMain", true);
        SelectRoleBySuperManagerActivity a = Robolectric.buildActivity(SelectRoleBySuperManagerActivity.class, intent).setup().get();

        // the student's card shows its label inside it, and a tap on the card picks the role
        View card = a.findViewById(R.id.select_student_btn);
        View label = ViewFinder.onScreenWithText(card, "Student");
        assertTrue("the student's card shows no label of its own", ViewFinder.onScreen(card) && label != null);
        ViewFinder.tap(card, "Student");
        Thread.sleep(1000); // the confirm button drops a tap within a second of the last one (ClickThrottle)
        View confirm = a.findViewById(R.id.super_manager_sure_switch_role);
        // the role cards fill more than the window: the user scrolls down to the confirm button
        scrollIntoView(confirm);
        assertTrue("the confirm button is not on screen", ViewFinder.onScreen(confirm));
        confirm.performClick();
        String sent = awaitSent("PUT /user/services/rest/user/Role");
        assertTrue(sent, sent.contains("student") && sent.contains("admin-token"));
        for (int i = 0; i < 100 && !AppBootstrap.userSession.isStudent(); i++) idle();
        assertTrue("the session is not the student's", AppBootstrap.userSession.isStudent());
        nextScreen(a);
    }
}
