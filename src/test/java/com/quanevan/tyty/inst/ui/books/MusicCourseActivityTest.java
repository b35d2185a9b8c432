package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.view.View;

import com.quanevan.tyty.inst.JobTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J153: the school's common music course library, opened from the main page with no class, lists the institution's courses. */
public class MusicCourseActivityTest extends JobTest {
    @Test
    public void listsTheInstitutionsCourses() throws Exception {
        signIn();
        reply("social/services/rest/coursewareGroup/Inst/Coursewares", "{\"code\":0,\"papers\":[{\"id\":\"p1\",\"contentId\":\"p1\",\"title\":\"Scales\",\"user\":{\"userId\":\"u2\",\"nickname\":\"Teacher Li\"}}]}");
        // as the main page opens it: MusicCourseActivity.start(activity, tabs, true), no class
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicCourseActivity.class).putExtra("showMusicTab", true).putExtra("showClassData", true);
        MusicCourseActivity screen = Robolectric.buildActivity(MusicCourseActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        for (int i = 0; i < 10; i++) idle();
        awaitSent("GET /social/services/rest/coursewareGroup/Inst/Coursewares");
        awaitOnScreen(root, "Scales");
    }
}
