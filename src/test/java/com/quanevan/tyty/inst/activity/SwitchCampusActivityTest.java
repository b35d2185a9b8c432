package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J021: the campus switch lists the campus's subjects; picking one of another institution switches to it. */
public class SwitchCampusActivityTest extends JobTest {

    @Test
    public void pickingASubjectOfAnotherInstitutionSwitchesToIt() throws Exception {
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":" + USER + ",\"schoolsAndCourses\":[{\"instId\":\"c1\","
                + "\"title\":\"North Campus\",\"courses\":[{\"instId\":\"100\",\"courseName\":\"Maths\",\"courseType\":\"english\"},"
                + "{\"instId\":\"200\",\"courseName\":\"Piano\",\"courseType\":\"english\",\"domain\":\"d2\",\"serverId\":\"s2\"}]}]}");
        signIn();
        // the log-in's follow-up loads the profile, with the campuses and their subjects
        boolean[] loaded = {false};
        AppBootstrap.userSession.loadProfile((r, e) -> loaded[0] = true);
        for (int i = 0; i < 100 && !loaded[0]; i++) idle();

        SwitchCampusActivity campus = Robolectric.buildActivity(SwitchCampusActivity.class).setup().get();
        idle();
        RecyclerView subjects = campus.findViewById(R.id.rv_subject);
        View piano = ViewFinder.inRows(subjects, "Piano");
        assertNotNull("the campus's subjects are listed", piano);
        piano.findViewById(R.id.subject_layout).performClick();
        String put = awaitSent("PUT /user/services/rest/user/Institution/s2/200");
        assertTrue(put, put.contains("domain=d2"));
    }
}
