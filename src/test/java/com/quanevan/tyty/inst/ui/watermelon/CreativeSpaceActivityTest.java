package com.quanevan.tyty.inst.ui.watermelon;

import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The creative space asks for the top-level categories and shows one tab for each. */
public class CreativeSpaceActivityTest extends JobTest {

    @Test
    public void showsOneTabPerCategory() throws Exception {
        signIn();
        reply("social/services/rest/share/Categories", "{\"code\":0,\"categories\":[{\"id\":\"c1\",\"title\":\"Painting\"},"
                + "{\"id\":\"c2\",\"title\":\"Handcraft\"}]}");
        CreativeSpaceActivity a = Robolectric.buildActivity(CreativeSpaceActivity.class).setup().get();
        awaitSent("GET /social/services/rest/share/Categories");
        View root = a.getWindow().getDecorView();
        for (int i = 0; i < 50 && ViewFinder.withText(root, "Handcraft") == null; i++) idle();
        assertNotNull(ViewFinder.texts(root), ViewFinder.withText(root, "Painting"));
        assertNotNull(ViewFinder.withText(root, "Handcraft"));
    }
}
