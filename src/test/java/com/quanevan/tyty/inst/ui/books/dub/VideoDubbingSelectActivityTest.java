package com.quanevan.tyty.inst.ui.books.dub;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J173: the dubbing picker shows the dubbing categories as tabs and the videos of the one picked. */
public class VideoDubbingSelectActivityTest extends JobTest {
    @Test
    public void showsTheVideosOfThePickedCategory() throws Exception {
        reply("user/services/rest/permission/Institution/100", "{\"code\":0,\"institution\":{\"id\":\"100\",\"title\":\"School\",\"hasDubbingCategory\":true,\"instExtendConfig\":{}}}");
        signIn();
        reply("social/services/rest/share/Categories", "{\"code\":0,\"categories\":[{\"id\":\"51\",\"title\":\"Cartoon dubbing\"},{\"id\":\"52\",\"title\":\"Film dubbing\"}]}");
        reply("social/services/rest/share/Shares/52", "{\"code\":0,\"shares\":[{\"id\":\"s1\",\"mediaId\":\"m1\",\"title\":\"The lion's song\"}]}");
        VideoDubbingSelectActivity picker = Robolectric.buildActivity(VideoDubbingSelectActivity.class).setup().get();
        View root = picker.getWindow().getDecorView();
        awaitSent("GET /social/services/rest/share/Categories");
        for (int i = 0; i < 30 && ViewFinder.withText(root, "Film dubbing") == null; i++) idle();
        assertNotNull(ViewFinder.withText(root, "Cartoon dubbing"));
        awaitSent("GET /social/services/rest/share/Shares/51");
        // the first category's list is back before the user picks another (one list loads at a time)
        for (int i = 0; i < 10; i++) idle();

        ViewFinder.tap(root, "Film dubbing");
        awaitSent("GET /social/services/rest/share/Shares/52");
        for (int i = 0; i < 30 && ViewFinder.shownWithText(root, "The lion's song") == null; i++) idle();
        assertNotNull(ViewFinder.texts(root), ViewFinder.shownWithText(root, "The lion's song"));
    }
}
