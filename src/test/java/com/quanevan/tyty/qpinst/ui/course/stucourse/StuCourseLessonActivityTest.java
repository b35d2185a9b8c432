package com.quanevan.tyty.qpinst.ui.course.stucourse;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J082: the students' lesson costs list each student's lessons; the second tab lists the arranged courses. */
public class StuCourseLessonActivityTest extends JobTest {
    private static final String PERIODS = "social/services/rest/course/V2/Inst/PeriodRecord";
    private static final String ARRANGED = "social/services/rest/course/Inst/User/Arrangements";

    @Test
    public void listsLessonCostsThenArrangedCourses() throws Exception {
        reply(PERIODS, "{\"code\":0,\"userPeriods\":[{\"user\":{\"userId\":\"s1\",\"nickname\":\"Sam\",\"role\":\"student\"},"
                + "\"consuming\":3,\"total\":20,\"available\":17}]}");
        signIn();
        // as the home's and the course screen's entries start it (the screen for the app's orientation)
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        StuCourseLessonActivity.start(home);
        Intent next = nextScreen(home);
        Activity a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        awaitSent("GET /" + PERIODS);
        // the stand-in ignores the page asked for: the next page is empty
        reply(PERIODS, "{\"code\":0,\"userPeriods\":[]}");
        View root = a.getWindow().getDecorView();
        awaitOnScreen(root, "Sam");
        awaitOnScreen(root, "17.00");

        // the app loads one list at a time: the lesson list has stopped paging before the tab opens
        Object probe = new Object();
        for (int i = 0; i < 50 && !AppBootstrap.appSettings.openLock.tryLock(probe); i++) idle();
        AppBootstrap.appSettings.openLock.unlock(probe);
        reply(ARRANGED, "{\"code\":0,\"courses\":[{\"courseId\":\"c1\",\"title\":\"Violin group\",\"doneNumber\":\"2\",\"number\":\"10\",\"user\":{\"userId\":\"s1\",\"nickname\":\"Sam\"}}]}");
        ViewFinder.tap(awaitOnScreen(root, "Student courses"), "Student courses");
        for (int i = 0; i < 50 && sent("GET /" + ARRANGED) == null; i++) idle();
        assertNotNull(ViewFinder.texts(root), sent("GET /" + ARRANGED));
        reply(ARRANGED, "{\"code\":0,\"courses\":[]}");
        awaitOnScreen(root, "Violin group");
        awaitOnScreen(root, "2/10");
    }
}
