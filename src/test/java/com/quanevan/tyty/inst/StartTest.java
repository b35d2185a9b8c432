package com.quanevan.tyty.inst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.course.app.activity.InitActivity;
import com.quanevan.tyty.inst.activity.UserLoginNoteVerificationActivity;
import com.quanevan.tyty.inst.activity.UserLoginRegistActivity;
import com.quanevan.tyty.inst.activity.main.MainNoveltyActivity;
import com.quanevan.tyty.inst.ui.manage.EmployeeManageActivity;
import com.quanevan.tyty.qpinst.activity.UserLoginNoteVerificationActivityPort;
import com.quanevan.tyty.qpinst.activity.UserLoginRegistPortActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;


/**
 * The start: the launcher, signed out, opens the log-in screen; logging in there with a phone number and a password
 * (against the backend stand-in) opens the main screen with the user's home.
 */
public class StartTest extends JobTest {
    private static final String PASSWORD = "pass1234";
    private static final List<Class<?>> LOGIN_SCREENS = Arrays.asList(UserLoginRegistActivity.class,
            UserLoginRegistPortActivity.class, UserLoginNoteVerificationActivity.class, UserLoginNoteVerificationActivityPort.class);

    @Test
    public void launcherSignedOutOpensLogin() throws Exception {
        Intent next = nextScreen(Robolectric.buildActivity(InitActivity.class).setup().get());
        assertTrue("log-in screen expected, got " + next.getComponent().getClassName(),
                LOGIN_SCREENS.contains(Class.forName(next.getComponent().getClassName())));
    }

    /**
     * No v4 template in use (the server refuses the v4 request): the log-in opens the v3.0 home, which shows the user,
     * the institution (the title of its school area) and the template's items; a tap on one opens its screen.
     */
    @Test
    public void loginWithPhoneAndPasswordOpensHomeOfTheV3Template() throws Exception {
        reply("user/services/rest/center/Login", "{\"code\":0,\"token\":\"token-1\",\"user\":" + USER + "}");
        reply("template/V2/inst/app/moduleRelated/getUsingTemplateInfo", "{\"code\":1,\"message\":\"no template in use\"}");
        reply("template/inst/app/getUsingTemplateInfo", "{\"code\":0,\"template\":{\"id\":\"t3\",\"instName\":\"School\",\"areas\":[{\"areaId\":1,"
                + "\"areaType\":\"mySchool\",\"middleArea\":true,\"subassemblys\":[{\"id\":\"m1\",\"moduleActionType\":\"employeeCount\","
                + "\"sourceType\":\"system\",\"itemTitle\":\"Staff\"}]}]}}");

        Intent toLogin = nextScreen(Robolectric.buildActivity(InitActivity.class).setup().get());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> loginClass = (Class<? extends Activity>) Class.forName(toLogin.getComponent().getClassName());
        assertTrue("account log-in screen expected, got " + loginClass.getName(), UserLoginRegistActivity.class.isAssignableFrom(loginClass));
        Activity login = Robolectric.buildActivity(loginClass, toLogin).setup().get();

        ((EditText) login.findViewById(R.id.input_username_edittext)).setText(PHONE);
        ((EditText) login.findViewById(R.id.input_password_edittext)).setText(PASSWORD);
        CompoundButton agree = login.findViewById(R.id.login_checkbox);
        if (agree != null && agree.isShown()) agree.setChecked(true);
        login.findViewById(R.id.login_btn).performClick();

        Intent next = nextScreen(login);
        String sent = sent("POST /user/services/rest/center/Login ");
        assertNotNull("no log-in request in the stand-in's log", sent);
        assertTrue(sent, sent.contains(PHONE) && sent.contains(PASSWORD));
        assertEquals(MainNoveltyActivity.class.getName(), next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainNoveltyActivity.class, next).setup().get();
        View home = main.getWindow().getDecorView();
        TextView module = null;
        for (int i = 0; i < 50 && module == null; i++) {
            idle();
            module = ViewFinder.onScreenWithText(home, "Staff");
        }
        assertNotNull("the template's item isn't shown: " + ViewFinder.texts(home), module);
        assertNotNull("the user's name isn't shown", ViewFinder.onScreenWithText(home, "Tester"));
        assertNotNull("the institution's name isn't shown", ViewFinder.onScreenWithText(home, "School"));
        ViewFinder.tap(home, "Staff");
        assertEquals(EmployeeManageActivity.class.getName(), nextScreen(main).getComponent().getClassName());
    }
}
