package com.quanevan.tyty.inst.ui.books.dub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The dubbing picker shows the dubbing categories as tabs and the videos of the one picked; a video's Dub
 * (its more icon's panel) opens the recorder with the lesson's captions.
 */
public class VideoDubbingSelectActivityTest extends JobTest {
    @Test
    public void showsTheVideosOfThePickedCategory() throws Exception {
        reply("user/services/rest/permission/Institution/100", "{\"code\":0,\"institution\":{\"id\":\"100\",\"title\":\"School\",\"hasDubbingCategory\":true,\"instExtendConfig\":{}}}");
        signIn();
        reply("social/services/rest/share/Categories", "{\"code\":0,\"categories\":[{\"id\":\"51\",\"title\":\"Cartoon dubbing\"},{\"id\":\"52\",\"title\":\"Film dubbing\"}]}");
        reply("social/services/rest/share/Shares/52", "{\"code\":0,\"shares\":[{\"id\":\"s1\",\"mediaId\":\"m1\",\"title\":\"The lion's song\",\"lessonId\":\"m1\",\"contentType\":\"EduLesson\",\"bookType\":\"dubbing_video\"}]}");
        reply("media/services/rest/lesson/m1", "{\"code\":0,\"lessons\":[{\"lessonId\":\"m1\",\"title\":\"The lion's song\",\"lessonVersion\":1,\"videoUrl\":\""
                + AppGlobals.serviceUrls.BaseUrl + "video/m1.mp4\",\"ugcTimeline\":{\"items\":[{\"timelineIn\":\"0\",\"timelineOut\":\"2.5\",\"orgText\":\"Hello, lion!\"}]}}]}");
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
        TextView title = ViewFinder.shownWithText(root, "The lion's song");
        assertNotNull(ViewFinder.texts(root), title);

        View cell = title;
        while (cell.findViewById(R.id.more_icon) == null) cell = (View) cell.getParent();
        View more = cell.findViewById(R.id.more_icon);
        assertTrue("the video's more icon isn't on screen", ViewFinder.onScreen(more));
        more.performClick();
        idle();
        View panel = ViewFinder.shownDialogWith("Dub").getWindow().getDecorView();
        assertNotNull(ViewFinder.texts(panel), ViewFinder.onScreenWithText(panel, "Dub"));
        ViewFinder.tap(panel, "Dub");
        Intent next = nextScreen(picker);
        assertEquals(VideoDubbingActivity.class.getName(), next.getComponent().getClassName());
        VideoDubbingActivity recorder = Robolectric.buildActivity(VideoDubbingActivity.class, next).setup().get();
        View captions = recorder.findViewById(R.id.video_dubbing_caption_vp);
        awaitOnScreen(captions, "Hello, lion!");
        assertTrue(ViewFinder.onScreen(captions.findViewById(R.id.video_dubbing_record_btn)));
    }

    /** A school with dubbing categories of its own: when no shared category comes back, its own are the tabs, the first one's videos listed. */
    @Test
    public void listsTheSchoolsOwnCategoriesWhenNoSharedOneComes() throws Exception {
        reply("user/services/rest/permission/Institution/100", "{\"code\":0,\"institution\":{\"id\":\"100\",\"title\":\"School\",\"hasDubbingCategory\":true,\"hasDubbing\":true,\"instExtendConfig\":{}}}");
        signIn();
        reply("social/services/rest/share/Categories", "{\"code\":0,\"categories\":[]}");
        reply("social/services/rest/share/InstCategories", "{\"code\":0,\"categories\":[{\"id\":\"61\",\"title\":\"School dubbing\"}]}");
        reply("social/services/rest/share/Shares/61", "{\"code\":0,\"shares\":[{\"id\":\"s1\",\"mediaId\":\"m1\",\"title\":\"The lion's song\",\"lessonId\":\"m1\",\"contentType\":\"EduLesson\",\"bookType\":\"dubbing_video\"}]}");
        VideoDubbingSelectActivity picker = Robolectric.buildActivity(VideoDubbingSelectActivity.class).setup().get();
        View root = picker.getWindow().getDecorView();
        awaitSent("GET /social/services/rest/share/Categories");
        awaitSent("GET /social/services/rest/share/InstCategories");
        awaitOnScreen(root, "School dubbing");
        awaitSent("GET /social/services/rest/share/Shares/61");
        for (int i = 0; i < 30 && ViewFinder.shownWithText(root, "The lion's song") == null; i++) idle();
        assertNotNull(ViewFinder.texts(root), ViewFinder.shownWithText(root, "The lion's song"));
    }
}
