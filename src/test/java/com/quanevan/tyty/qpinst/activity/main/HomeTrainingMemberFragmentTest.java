package com.quanevan.tyty.qpinst.activity.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.qpinst.activity.UserLoginRegistPortActivity;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** A student's study home (the phone home's Study tab) shows today's lessons in its timetable below the cards. */
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class HomeTrainingMemberFragmentTest extends JobTest {

    @Test
    public void studyHomeShowsTodaysLessons() throws Exception {
        String student = USER.replace("groupTeacher", "groupMember");
        reply("user/services/rest/center/Login", "{\"code\":0,\"token\":\"token-2\",\"user\":" + student + "}");
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":" + student + "}");
        Calendar now = Calendar.getInstance();
        String today = String.format("%04d-%02d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        reply("social/services/rest/achievements/StudyClockRecord/u1/" + now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1), "{\"code\":0,\"learnDays\":3,\"today\":{\"learnTimeDur\":25}}");
        reply("social/services/rest/course/Timetable/User/u1", "{\"code\":0,\"lectures\":[{\"id\":9,\"title\":\"Piano class\","
                + "\"startTime\":\"" + today + " 09:00:00\",\"endTime\":\"" + today + " 10:00:00\"}]}");
        // the student logs in on the phone, which opens the QiPei phone home
        AppBootstrap.appSettings.fetchOnlineMode(online -> { });
        Activity login = Robolectric.buildActivity(UserLoginRegistPortActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_username_edittext)).setText(PHONE);
        ((EditText) login.findViewById(R.id.input_password_edittext)).setText("pass1234");
        CompoundButton agree = login.findViewById(R.id.login_checkbox);
        if (agree != null && agree.isShown()) agree.setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        nextScreen(login);
        Activity home = Robolectric.buildActivity(MainPortActivityQP.class).setup().get();
        View root = home.getWindow().getDecorView();
        awaitOnScreen(root, "Study");

        // the Study tab's timetable shows the lesson of today (the home rebuilds its tabs once its start-up load ends:
        // the user taps Study again until the page stands)
        View lesson = null;
        for (int i = 0; i < 50 && lesson == null; i++) {
            ViewFinder.tap(root, "Study");
            idle();
            lesson = ViewFinder.onScreenWithText(root, "Piano class");
        }
        assertNotNull("today's lesson is not on screen; the screen reads " + ViewFinder.texts(root), lesson);
        // the user swipes the timetable up to read the lesson's hours
        scrollIntoView(ViewFinder.withText(root, "09:00-10:00"));
        awaitOnScreen(root, "09:00-10:00");
        assertTrue(sent("GET /social/services/rest/course/Timetable/User/u1 ").contains("startDate=" + today));
    }
}
