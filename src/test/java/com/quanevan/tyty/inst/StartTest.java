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
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.inst.activity.UserLoginNoteVerificationActivity;
import com.quanevan.tyty.inst.activity.UserLoginRegistActivity;
import com.quanevan.tyty.inst.activity.main.MainActivity;
import com.quanevan.tyty.inst.activity.main.MainNoveltyActivity;
import com.quanevan.tyty.inst.activity.main.MainPersonalizeActivity;
import com.quanevan.tyty.qpinst.activity.UserLoginNoteVerificationActivityPort;
import com.quanevan.tyty.qpinst.activity.UserLoginRegistPortActivity;
import com.quanevan.tyty.qpinst.activity.main.MainPortActivity;
import com.quanevan.tyty.qpinst.activity.main.MainPortActivityQP;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import standin.BackendStandIn;

/**
 * The start: the launcher, signed out, opens the log-in screen; logging in there with a phone number and a password
 * (against the backend stand-in) opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class StartTest {
    private static final String PHONE = "13800000000";
    private static final String PASSWORD = "pass1234";
    private static final List<Class<?>> LOGIN_SCREENS = Arrays.asList(UserLoginRegistActivity.class,
            UserLoginRegistPortActivity.class, UserLoginNoteVerificationActivity.class, UserLoginNoteVerificationActivityPort.class);
    private static final List<Class<?>> MAIN_SCREENS = Arrays.asList(MainActivity.class, MainNoveltyActivity.class,
            MainPersonalizeActivity.class, MainPortActivityQP.class, MainPortActivity.class);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File replies;
    private File log;
    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        replies = tmp.newFolder("replies");
        log = new File(tmp.getRoot(), "requests.log");
        backend = new BackendStandIn(0, replies.toPath(), log.toPath()).start();
        // the app's server switch: every service URL follows the base URL
        AppGlobals.initUrlsWithBaseUrl(backend.baseUrl());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void launcherSignedOutOpensLogin() throws Exception {
        Intent next = nextScreen(Robolectric.buildActivity(InitActivity.class).setup().get());
        assertTrue("log-in screen expected, got " + next.getComponent().getClassName(),
                LOGIN_SCREENS.contains(Class.forName(next.getComponent().getClassName())));
    }

    @Test
    public void loginWithPhoneAndPasswordOpensMain() throws Exception {
        reply("user/services/rest/center/Login", "{\"code\":0,\"token\":\"token-1\",\"user\":{\"userId\":\"u1\",\"username\":\""
                + PHONE + "\",\"mobile\":\"" + PHONE + "\",\"nickname\":\"Tester\",\"instId\":\"100\",\"role\":\"groupTeacher\"}}");
        // what the log-in's follow-up calls read: the user's institution and profile
        reply("user/services/rest/permission/Institution/100", "{\"code\":0,\"institution\":{\"id\":\"100\",\"title\":\"School\",\"instExtendConfig\":{}}}");
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":{\"userId\":\"u1\",\"username\":\"" + PHONE
                + "\",\"mobile\":\"" + PHONE + "\",\"nickname\":\"Tester\",\"instId\":\"100\",\"role\":\"groupTeacher\"}}");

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
        String sent = null;
        for (String line : Files.readAllLines(log.toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("POST /user/services/rest/center/Login ")) sent = line;
        }
        assertNotNull("no log-in request in the stand-in's log", sent);
        assertTrue(sent, sent.contains(PHONE) && sent.contains(PASSWORD));
    }

    private void reply(String path, String json) throws Exception {
        File f = new File(replies, path + ".json");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper (the stand-in answers on other threads) until the activity starts another screen. */
    private static Intent nextScreen(Activity a) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return next;
            Thread.sleep(20);
        }
        throw new AssertionError(a.getClass().getName() + " started no screen");
    }
}
