package com.quanevan.tyty.inst.ui.user.info;

import android.app.Activity;
import android.view.View;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.qpinst.ui.user.info.ShowUserInfoActivity_V;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J033: a student's profile (UserInfoView) shows the student's name, phone number and birthday. */
public class ShowUserInfoActivityTest extends JobTest {

    @Test
    public void showsTheStudentsProfile() throws Exception {
        signIn();
        reply("user/services/rest/user/UserInfo/s1", "{\"code\":0,\"user\":{\"userId\":\"s1\",\"nickname\":\"Ann Pupil\",\"mobile\":\"13900000001\",\"birthday\":\"2015-03-02\"}}");
        reply("social/services/rest/group/UserClasses/s1", "{\"code\":0,\"groups\":[{\"id\":\"g7\",\"title\":\"Class Seven\"}]}");
        // the student lists open a profile through ShowUserInfoActivity.launch with the user's id
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ShowUserInfoActivity.launch(list, "s1");
        Activity a = Robolectric.buildActivity(ShowUserInfoActivity.class, nextScreen(list)).setup().get();
        View root = a.getWindow().getDecorView();
        awaitOnScreen(root, "Ann Pupil");
        awaitOnScreen(root, "13900000001");
        awaitOnScreen(root, "2015.03.02");
    }

    /** The portrait app's profile (UserInfoEditView) of a student, whose reply carries no group role. */
    @Test
    public void thePortraitProfileShowsAStudentWithNoRole() throws Exception {
        signIn();
        reply("user/services/rest/user/UserInfo/s1", "{\"code\":0,\"user\":{\"userId\":\"s1\",\"nickname\":\"Ann Pupil\",\"mobile\":\"13900000001\",\"birthday\":\"2015-03-02\"}}");
        AppBootstrap.setPortraitApp(true);
        try {
            Activity list = Robolectric.buildActivity(Activity.class).setup().get();
            ShowUserInfoActivity.launch(list, "s1");
            Activity a = Robolectric.buildActivity(ShowUserInfoActivity_V.class, nextScreen(list)).setup().get();
            View root = a.getWindow().getDecorView();
            awaitOnScreen(root, "Ann Pupil");
            awaitOnScreen(root, "13900000001");
            // the rows bound after the role's: the birthday as the page writes it
            awaitOnScreen(root, "2015/03/02");
        } finally {
            AppBootstrap.setPortraitApp(false);
        }
    }
}
