package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The school dubbing screen lists the institution's dubbing categories; a failed load closes it. */
public class SchoolDubbingActivityTest extends JobTest {
    @Test
    public void listsTheDubbingCategories() throws Exception {
        signIn();
        reply("social/services/rest/share/Categories", "{\"code\":0,\"categories\":[{\"id\":\"51\",\"title\":\"Cartoon dubbing\",\"index\":0},{\"id\":\"52\",\"title\":\"Film dubbing\",\"index\":1}]}");
        SchoolDubbingActivity screen = Robolectric.buildActivity(SchoolDubbingActivity.class).setup().get();
        String request = awaitSent("GET /social/services/rest/share/Categories");
        assertTrue(request, request.contains("dubbing_inst"));
        View root = screen.getWindow().getDecorView();
        for (int i = 0; i < 30 && ViewFinder.withText(root, "Film dubbing") == null; i++) idle();
        assertNotNull(ViewFinder.withText(root, "Cartoon dubbing"));
        assertNotNull(ViewFinder.withText(root, "Film dubbing"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aFailedLoadClosesTheScreen() throws Exception {
        signIn();
        reply("social/services/rest/share/Categories", "{\"code\":500,\"message\":\"busy\"}");
        SchoolDubbingActivity screen = Robolectric.buildActivity(SchoolDubbingActivity.class).setup().get();
        awaitSent("GET /social/services/rest/share/Categories");
        for (int i = 0; i < 30 && !screen.isFinishing(); i++) idle();
        assertTrue(screen.isFinishing());
    }
}
