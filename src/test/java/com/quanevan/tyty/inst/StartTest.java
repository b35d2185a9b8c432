package com.quanevan.tyty.inst;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.quanevan.course.app.activity.InitActivity;
import com.quanevan.tyty.inst.activity.UserLoginNoteVerificationActivity;
import com.quanevan.tyty.inst.activity.UserLoginRegistActivity;
import com.quanevan.tyty.inst.activity.main.MainActivity;
import com.quanevan.tyty.inst.activity.main.MainNoveltyActivity;
import com.quanevan.tyty.inst.activity.main.MainPersonalizeActivity;
import com.quanevan.tyty.qpinst.activity.UserLoginNoteVerificationActivityPort;
import com.quanevan.tyty.qpinst.activity.UserLoginRegistPortActivity;
import com.quanevan.tyty.qpinst.activity.main.MainPortActivity;
import com.quanevan.tyty.qpinst.activity.main.MainPortActivityQP;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;


/**
 * The start: the launcher, signed out, opens the log-in screen; logging in there with a phone number and a password
 * (against the backend stand-in) opens the main screen.
 */
public class StartTest extends JobTest {
    private static final String PASSWORD = "pass1234";
    private static final List<Class<?>> LOGIN_SCREENS = Arrays.asList(UserLoginRegistActivity.class,
            UserLoginRegistPortActivity.class, UserLoginNoteVerificationActivity.class, UserLoginNoteVerificationActivityPort.class);
    private static final List<Class<?>> MAIN_SCREENS = Arrays.asList(MainActivity.class, MainNoveltyActivity.class,
            MainPersonalizeActivity.class, MainPortActivityQP.class, MainPortActivity.class);

    @Test
    public void launcherSignedOutOpensLogin() throws Exception {
        Intent next = nextScreen(Robolectric.buildActivity(InitActivity.class).setup().get());
        assertTrue("log-in screen expected, got " + next.getComponent().getClassName(),
                LOGIN_SCREENS.contains(Class.forName(next.getComponent().getClassName())));
    }

    @Test
    public void loginWithPhoneAndPasswordOpensMain() throws Exception {
        reply("user/services/rest/center/Login", "{\"code\":0,\"token\":\"token-1\",\"user\":" + USER + "}");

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
        assertTrue("main screen expected, got " + next.getComponent().getClassName(),
                MAIN_SCREENS.contains(Class.forName(next.getComponent().getClassName())));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> mainClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(mainClass, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the main screen closed at once", !main.isFinishing());
        String sent = sent("POST /user/services/rest/center/Login ");
        assertNotNull("no log-in request in the stand-in's log", sent);
        assertTrue(sent, sent.contains(PHONE) && sent.contains(PASSWORD));
    }
}
