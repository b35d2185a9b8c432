package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.quanevan.tyty.inst.JobTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J145: the school courseware store lists the institution's coursewares. */
public class AllCoursewareCollectionActivityTest extends JobTest {
    @Test
    public void listsTheSchoolsCoursewares() throws Exception {
        signIn();
        reply("social/services/rest/coursewareGroup/Inst/Coursewares", "{\"code\":0,\"papers\":[{\"id\":\"cw1\",\"title\":\"Fractions slides\"}]}");
        AllCoursewareCollectionActivity screen = Robolectric.buildActivity(AllCoursewareCollectionActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        awaitSent("GET /social/services/rest/coursewareGroup/Inst/Coursewares");
        awaitOnScreen(root, "Fractions slides");
    }
}
