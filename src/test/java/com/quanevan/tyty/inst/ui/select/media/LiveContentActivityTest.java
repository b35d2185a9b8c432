package com.quanevan.tyty.inst.ui.select.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.opw.ui.SelectBookToOPW;
import com.quanevan.tyty.inst.ui.select.media.subview.LiveContentSubview;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The live-content picker lists my live contents; the courseware tapped goes back to the caller as its pick. */
public class LiveContentActivityTest extends JobTest {

    @Test
    public void tappedCoursewareGoesBack() throws Exception {
        signIn();
        reply("social/services/rest/folder/Lecture/Live/Content/User/u1", "{\"code\":0,\"papers\":[{\"contentId\":\"a1\",\"mediaId\":\"a1\",\"title\":\"Song One\",\"contentType\":\"Agc\"},"
                + "{\"contentId\":\"a2\",\"mediaId\":\"a2\",\"title\":\"Song Two\",\"contentType\":\"Agc\"}]}");
        BaseActivity caller = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // the teaching flow's pick of live content (its creator is the one SelectBookToOPW makes)
        LiveContentActivity.launch(caller, "f1", "Live", LiveContentSubview.eLiveContentType.Mine, SelectBookToOPW.createCreator(), false, null);
        Intent open = shadowOf(caller).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(LiveContentActivity.class, open).setup().get();

        awaitSent("GET /social/services/rest/folder/Lecture/Live/Content/User/u1");
        View root = picker.getWindow().getDecorView();
        awaitOnScreen(root, "Song One");
        ViewFinder.tapRow(awaitOnScreen(root, "Song Two"));
        idle();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        SelectBookToOPW.Parameter picked = IntentUtils.getJsonExtraByClass(shadowOf(picker).getResultIntent(), SelectBookToOPW.Parameter.class);
        assertEquals("a2", picked.lesson.mediaId);
        assertEquals("Song Two", picked.lesson.title);
    }
}
