package com.quanevan.tyty.inst.activity.selectSubject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.tyty.common.activity.CustomSplashActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.activity.main.MainNoveltyActivity;
import com.quanevan.tyty.inst.activity.main.MainPersonalizeActivity;
import com.quanevan.tyty.qpinst.ui.adapter.cell.SelectSubjectCellPort;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import app.util.GsonUtils;

/**
 * The home's subject control (a teacher with two subjects) opens the subject switch, which lists the user's
 * subjects; choosing one of another institution switches the session to it on the server, loads that institution and
 * opens the main screen on it.
 */
public class SelectSubjectActivity_HTest extends JobTest {

    @Test
    public void choosingSubjectSwitchesToIt() throws Exception {
        // the log-in's follow-up loads the profile: the teacher's campus holds two subjects, the current one first
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":" + USER + ",\"schoolsAndCourses\":[{\"instId\":\"c1\",\"title\":\"North Campus\",\"courses\":["
                + "{\"instId\":\"100\",\"courseName\":\"English\",\"courseType\":\"english\",\"serverId\":\"s1\",\"domain\":\"d1\"},"
                + "{\"instId\":\"200\",\"courseName\":\"Music\",\"courseType\":\"music\",\"serverId\":\"s2\",\"domain\":\"d2\"}]}]}");
        signIn();
        loadProfile();
        // no v4 template in use: the start opens the v3.0 home
        reply("template/V2/inst/app/moduleRelated/getUsingTemplateInfo", "{\"code\":1,\"message\":\"no template in use\"}");
        Intent toMain = nextScreen(Robolectric.buildActivity(CustomSplashActivity.class).setup().get());
        assertEquals(MainNoveltyActivity.class.getName(), toMain.getComponent().getClassName());
        MainNoveltyActivity home = Robolectric.buildActivity(MainNoveltyActivity.class, toMain).setup().get();
        // the home's first load (the achievements) is in and its loading gone; the subject control names the current
        // subject, and a finger on it opens the subject switch, not a prompt
        awaitSent("GET /social/services/rest/achievements/u1");
        awaitScreenLoaded(home);
        View control = home.findViewById(R.id.cftvSubject);
        awaitOnScreen(control, "English");
        // the control takes a finger's tap inside the bounds it last drew
        drawWindow(home);
        fingerTap(home, control);
        assertNull("a prompt opened in place of the subjects", ViewFinder.shownDialogWith("Go now"));
        Intent toSubjects = nextScreen(home);
        assertEquals(SelectSubjectActivity_H.class.getName(), toSubjects.getComponent().getClassName());
        SelectSubjectActivity_H a = Robolectric.buildActivity(SelectSubjectActivity_H.class, toSubjects).setup().get();
        View root = a.getWindow().getDecorView();
        awaitOnScreen(root, "English");
        View music = ((View) awaitOnScreen(root, "Music").getParent()).findViewById(R.id.subject);
        assertTrue("the Music subject's icon is not on screen", ViewFinder.onScreen(music));

        replySwitchToMusic();
        music.performClick();
        switchedToMusic(a);
    }

    /**
     * On the phone (the portrait app), as the home's subject switch opens it (MineEduSubview): a finger on a subject's
     * card switches to it.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void phoneCardSwitchesToItsSubject() throws Exception {
        AppBootstrap.setPortraitApp(true);
        signIn();
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SelectSubjectActivity_V.start(home, null, subjects(), PHONE, false, true);
        SelectSubjectActivity_V a = Robolectric.buildActivity(SelectSubjectActivity_V.class, nextScreen(home)).setup().get();
        View root = a.getWindow().getDecorView();
        awaitOnScreen(root, "English");
        // the screen's title stands above its list of subjects
        View title = awaitOnScreen(root, "Select subject"), list = a.findViewById(R.id.subject_select_view);
        int[] titleAt = new int[2], listAt = new int[2];
        title.getLocationInWindow(titleAt);
        list.getLocationInWindow(listAt);
        assertTrue("the title stands below the subjects", titleAt[1] + title.getHeight() <= listAt[1]);
        View card = awaitOnScreen(root, "Music");
        while (!(card instanceof SelectSubjectCellPort.SubjectCard)) card = (View) card.getParent();
        assertTrue("the Music card is not on screen", ViewFinder.onScreen(card));

        replySwitchToMusic();
        fingerTap(a, card);
        switchedToMusic(a);
    }

    private static List<SSubject> subjects() {
        return Arrays.asList(GsonUtils.fromJson("[{\"instId\":\"100\",\"courseName\":\"English\",\"courseType\":\"english\",\"serverId\":\"s1\",\"domain\":\"d1\"},"
                + "{\"instId\":\"200\",\"courseName\":\"Music\",\"courseType\":\"music\",\"serverId\":\"s2\",\"domain\":\"d2\"}]", SSubject[].class));
    }

    /** The server's answer to the switch: the session on the new institution, whose settings follow. */
    private void replySwitchToMusic() throws Exception {
        reply("user/services/rest/user/Subject/200/s2", "{\"code\":0,\"token\":\"token-2\",\"user\":{\"userId\":\"u1\",\"username\":\"" + PHONE
                + "\",\"instId\":\"200\",\"role\":\"groupTeacher\"}}");
        reply("user/services/rest/permission/Institution/200", "{\"code\":0,\"institution\":{\"id\":\"200\",\"title\":\"Music School\",\"instExtendConfig\":{}}}");
    }

    /** The switch to Music is sent, the institution loaded and the main screen opened on it, in place of the choice. */
    private void switchedToMusic(Activity a) throws Exception {
        String put = awaitSent("PUT /user/services/rest/user/Subject");
        assertTrue(put, put.contains("200/s2") && put.contains("d2"));
        awaitSent("GET /user/services/rest/user/Startup");
        awaitSent("GET /user/services/rest/permission/Institution/200");
        Intent main = nextScreen(a);
        // the main screen of the institution's template (the v3.0 home, or the v3.1 one where a cached v4 template is in use)
        String cls = main.getComponent().getClassName();
        assertTrue("main screen expected, got " + cls, cls.equals(MainNoveltyActivity.class.getName()) || cls.equals(MainPersonalizeActivity.class.getName()));
        assertTrue("the subject choice stays open", a.isFinishing());
    }
}
