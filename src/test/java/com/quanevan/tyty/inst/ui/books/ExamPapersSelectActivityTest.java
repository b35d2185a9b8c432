package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J149: exam paper selection asks for the institution's exam categories and shows them as tabs. */
public class ExamPapersSelectActivityTest extends JobTest {
    @Test
    public void showsExamCategories() throws Exception {
        signIn();
        reply("social/services/rest/share/Categories", "{\"code\":0,\"categories\":[{\"id\":\"61\",\"title\":\"Midterm papers\",\"categoryType\":\"exam_inst\"},{\"id\":\"62\",\"title\":\"Final papers\",\"categoryType\":\"exam_inst\"}]}");
        ExamPapersSelectActivity screen = Robolectric.buildActivity(ExamPapersSelectActivity.class).setup().get();
        String request = awaitSent("GET /social/services/rest/share/Categories");
        assertTrue(request, request.contains("categoryType=exam_inst"));
        View root = screen.getWindow().getDecorView();
        for (int i = 0; i < 30 && ViewFinder.withText(root, "Final papers") == null; i++) idle();
        assertNotNull(ViewFinder.withText(root, "Midterm papers"));
        assertNotNull(ViewFinder.withText(root, "Final papers"));
    }
}
