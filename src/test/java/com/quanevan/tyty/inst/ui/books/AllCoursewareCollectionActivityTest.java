package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.GridView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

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
        for (int i = 0; i < 30 && ViewFinder.filledList(root, GridView.class) == null; i++) idle();
        assertNotNull("the courseware is not listed", ViewFinder.inRows(ViewFinder.filledList(root, GridView.class), "Fractions slides"));
    }
}
