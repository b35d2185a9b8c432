package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.InstSubject;
import com.quanevan.service.social.model.InstSubjectsInfoRes;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;


/**
 * An institution user registers with the form (SMS code checked, the one campus and its course taken) and is
 * logged in; the subject screen registers only with one to three subjects picked, then logs in.
 */
public class INSTUserRegistActivityTest extends JobTest {
    private static final String LOGIN = "user/services/rest/center/Login";

    @Test
    public void formRegistersIntoTheCampusCourseAndLogsIn() throws Exception {
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":" + USER
                + ",\"schoolsAndCourses\":[{\"instId\":\"100\",\"title\":\"School\",\"courses\":[{\"instId\":\"101\"}]}]}");
        reply(LOGIN, "{\"code\":0,\"token\":\"token-1\",\"user\":" + USER + "}");
        AppBootstrap.appSettings.fetchOnlineMode(online -> { }); // as the launcher does
        Intent open = new Intent(RuntimeEnvironment.getApplication(), INSTUserRegistActivity.class).putExtra("phone", PHONE);
        INSTUserRegistActivity a = Robolectric.buildActivity(INSTUserRegistActivity.class, open).setup().get();
        awaitSent("GET /user/services/rest/user/MyProfile");
        // the user fills the form once the screen's load is over: the campus's one course, which the form registers into, is in
        awaitScreenLoaded(a);
        CompoundButton agree = a.findViewById(R.id.user_regsit_checkbox);
        if (agree.isShown()) agree.setChecked(true);

        a.findViewById(R.id.user_regist_get_code_btn).performClick();
        assertTrue(awaitSent("POST /user/services/rest/user/SmsCode").contains(PHONE));
        ((EditText) a.findViewById(R.id.user_regist_pwd_et)).setText("pass1234");
        ((EditText) a.findViewById(R.id.user_regist_smscode_et)).setText("4321");
        a.findViewById(R.id.user_regsit_done_btn).performClick();
        idle();
        assertNull("registered without a name", sent("GET /user/services/rest/user/SmsCode"));

        ((EditText) a.findViewById(R.id.user_regist_enter_realName_edit)).setText("Li Lei");
        // the teacher's role: its label shows inside the tile the user taps
        View teacher = a.findViewById(R.id.layout_teacher);
        assertNotNull("the teacher's tile shows no label of its own", ViewFinder.onScreenWithText(teacher, "Teacher"));
        ViewFinder.tap(teacher, "Teacher");
        a.findViewById(R.id.user_regsit_done_btn).performClick();
        assertTrue(awaitSent("GET /user/services/rest/user/SmsCode").contains("4321"));
        String register = awaitSent("POST /user/services/rest/center/Autonomously/101");
        assertTrue(register, register.contains(PHONE) && register.contains("pass1234") && register.contains("groupTeacher"));
        String login = awaitSent("POST /" + LOGIN);
        assertTrue(login, login.contains(PHONE) && login.contains("pass1234"));
        nextScreen(a);
        assertTrue(AppBootstrap.appSettings.isLoggedIn());
    }

    @Test
    public void campusSearchOffersTheMatchingCampus() throws Exception {
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":" + USER + ",\"schoolsAndCourses\":["
                + "{\"instId\":\"100\",\"title\":\"North School\",\"courses\":[{\"instId\":\"101\"}]},"
                + "{\"instId\":\"200\",\"title\":\"South School\",\"courses\":[{\"instId\":\"201\"}]}]}");
        AppBootstrap.appSettings.fetchOnlineMode(online -> { });
        Intent open = new Intent(RuntimeEnvironment.getApplication(), INSTUserRegistActivity.class).putExtra("phone", PHONE);
        INSTUserRegistActivity a = Robolectric.buildActivity(INSTUserRegistActivity.class, open).setup().get();
        awaitSent("GET /user/services/rest/user/MyProfile");
        // the user types once the screen's load is over (its loading dialog's count of shows is back at 0; the dialog
        // itself hides after half a second): the campuses are in. A search typed before they are lists none, and
        // nothing lists them when they come.
        awaitScreenLoaded(a);
        // the campus search lists, under the search field, the campuses whose name holds what the user types, and
        // no list once the field is cleared
        EditText search = a.findViewById(R.id.search_btn);
        search.setText("south");
        View row = awaitOnScreen(a.getWindow().getDecorView(), "South School");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // the row holds the campus's name and nothing of the sign-up form
        assertEquals("South School|", ViewFinder.texts(row));
        assertNull("a campus that does not match is offered", ViewFinder.onScreenWithText(a.getWindow().getDecorView(), "North School"));
        search.setText("");
        idle();
        assertNull("campuses are listed with no search", ViewFinder.onScreenWithText(a.getWindow().getDecorView(), "North School"));
    }

    @Test
    public void subjectsRegisterOnlyOneToThreeThenLogIn() throws Exception {
        reply(LOGIN, "{\"code\":0,\"token\":\"token-1\",\"user\":" + USER + "}");
        AppBootstrap.appSettings.fetchOnlineMode(online -> { });
        InstSubjectsInfoRes subjects = new InstSubjectsInfoRes();
        subjects.subjects = new ArrayList<>();
        for (String name : new String[]{"Piano", "Violin", "Drums", "Guitar", "Flute"}) {
            InstSubject s = new InstSubject();
            s.showName = name;
            s.enumSubjectType = name.toLowerCase();
            s.deleted = name.equals("Flute");
            subjects.subjects.add(s);
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), INSTSelectSubjectsActivity.class)
                .putExtra("InstSubjectsInfoRes", subjects).putExtra("phone", PHONE).putExtra("pwd", "pass1234");
        INSTSelectSubjectsActivity a = Robolectric.buildActivity(INSTSelectSubjectsActivity.class, open).setup().get();
        RecyclerView list = a.findViewById(R.id.rvSubjectsList);
        awaitOnScreen(list, "Piano");
        assertNull("a deleted subject is offered", ViewFinder.onScreenWithText(list, "Flute"));

        a.findViewById(R.id.cfbtnSubmit).performClick();
        for (String name : new String[]{"Piano", "Violin", "Drums", "Guitar"}) ViewFinder.tap(awaitOnScreen(list, name), name);
        a.findViewById(R.id.cfbtnSubmit).performClick();
        idle();
        assertNull("registered with none or four subjects", clueRegister());

        ViewFinder.tap(awaitOnScreen(list, "Guitar"), "Guitar"); // picked again: left out
        a.findViewById(R.id.cfbtnSubmit).performClick();
        for (int i = 0; i < 100 && clueRegister() == null; i++) idle();
        String register = clueRegister();
        assertTrue(register, register.contains("Drums") && !register.contains("Guitar"));
        String login = awaitSent("POST /" + LOGIN);
        assertTrue(login, login.contains(PHONE) && login.contains("pass1234"));
        nextScreen(a);
        assertEquals(true, AppBootstrap.appSettings.isLoggedIn());
    }

    /** The enrollment service's register request (its path is the service's index.php with a query), or null. */
    private String clueRegister() throws Exception {
        File log = new File(tmp.getRoot(), "requests.log");
        for (String line : log.exists() ? Files.readAllLines(log.toPath()) : new ArrayList<String>()) {
            if (line.contains("a=register")) return line;
        }
        return null;
    }
}
