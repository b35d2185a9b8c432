package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.start.RegistSelectRoleActivity;
import com.quanevan.tyty.inst.ui.start.SignupActivityOL;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * An invitation code opens the registration form on the code's server; the form (with the SMS code checked)
 * registers the user under the invitation code and logs the new account in. Choosing a role opens the web sign-up.
 */
public class RegistWithRedcodeActivityTest extends JobTest {

    @Test
    public void invitationCodeRegistersAndLogsIn() throws Exception {
        reply("user/services/rest/center/RegCode", "{\"code\":0,\"regCode\":{\"code\":\"R1\",\"server\":{\"id\":\"s9\",\"domain\":\""
                + AppGlobals.serviceUrls.BaseUrl + "\"}}}");
        reply("user/services/rest/center/Login", "{\"code\":0,\"token\":\"token-1\",\"user\":" + USER + "}");
        AppBootstrap.appSettings.fetchOnlineMode(online -> { }); // as the launcher does
        RegistWithRedcodeActivity a = Robolectric.buildActivity(RegistWithRedcodeActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        assertTrue("the form shows before the code is looked up", ViewFinder.onScreen(a.findViewById(R.id.redcode_edit))
                && !a.findViewById(R.id.user_regist_enter_phone_edit).isShown());

        a.findViewById(R.id.redcode_button).performClick();
        idle();
        assertNull("an empty code was looked up", sent("GET /user/services/rest/center/RegCode"));
        ((EditText) a.findViewById(R.id.redcode_edit)).setText(" R1 ");
        a.findViewById(R.id.redcode_button).performClick();
        assertTrue(awaitSent("GET /user/services/rest/center/RegCode").contains("R1"));
        // the code's form gives way to the sign-up form
        awaitOnScreen(root, "Register");
        assertTrue("the sign-up form is not on screen", ViewFinder.onScreen(a.findViewById(R.id.user_regist_enter_phone_edit)));
        assertFalse("the code's form still shows", a.findViewById(R.id.redcode_edit).isShown());
        // the teacher's role: its label shows inside the card the user taps
        View teacher = a.findViewById(R.id.layout_teacher);
        assertNotNull("the teacher's card shows no label of its own", ViewFinder.onScreenWithText(teacher, "Teacher"));
        ViewFinder.tap(teacher, "Teacher");

        ((EditText) a.findViewById(R.id.user_regist_enter_realName_edit)).setText("Li Lei");
        ((EditText) a.findViewById(R.id.user_regist_enter_phone_edit)).setText(PHONE);
        a.findViewById(R.id.get_verify_code_btn).performClick();
        String sms = awaitSent("POST /user/services/rest/user/SmsCode");
        assertTrue(sms, sms.contains(PHONE) && sms.contains("R1"));
        ((EditText) a.findViewById(R.id.user_regist_enter_code_edit)).setText("4321");
        ((EditText) a.findViewById(R.id.user_regist_enter_password_edit)).setText("pass1234");
        a.findViewById(R.id.confirm_btn).performClick();

        String register = awaitSent("POST /user/services/rest/center/AutonomouslyRegister");
        assertTrue(register, register.contains(PHONE) && register.contains("pass1234") && register.contains("R1") && register.contains("groupTeacher"));
        assertTrue(sent("POST /user/services/rest/user/SmsCode").contains("4321"));
        String login = awaitSent("POST /user/services/rest/center/Login");
        assertTrue(login, login.contains(PHONE) && login.contains("pass1234"));
        nextScreen(a);
        assertTrue(AppBootstrap.appSettings.isLoggedIn());
    }

    @Test
    public void teacherRoleOpensTeacherSignUp() throws Exception {
        RegistSelectRoleActivity a = Robolectric.buildActivity(RegistSelectRoleActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        awaitOnScreen(root, "I am a parent or student");
        View teacher = (View) awaitOnScreen(root, "I am a principal or teacher").getParent();
        assertEquals(R.id.select_role_master_container, teacher.getId());
        teacher.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName(), SignupActivityOL.class.isAssignableFrom(Class.forName(next.getComponent().getClassName())));
        assertTrue(next.getBooleanExtra("kTeacherView", false));
    }
}
