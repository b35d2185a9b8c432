package com.quanevan.tyty.inst.ui.msgcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** J193: a teacher's message centre lists the notices the server sends for the user. */
public class MessageCenterActivityTest extends JobTest {
    private static final String NOTICES = "GET /community/services/rest/community/momentsV2/user/clue_notice ";

    @Test
    public void teachersNoticesShowTheServersNotices() throws Exception {
        signIn();
        reply("community/services/rest/community/momentsV2/user/clue_notice",
                "{\"code\":0,\"moments\":[{\"id\":\"m1\",\"title\":\"Sports day on Friday\",\"description\":\"Bring shoes\"}]}");
        // the list asks for the next page as soon as the first comes in (it held fewer than asked): the stand-in ignores
        // the page asked for, so once the first page is answered (it is in the log) the next one is empty, as a server's
        // last page is
        ActivityController<MessageCenterActivity> created = Robolectric.buildActivity(MessageCenterActivity.class).create();
        for (int i = 0; i < 100 && sent(NOTICES) == null; i++) Thread.sleep(50);
        reply("community/services/rest/community/momentsV2/user/clue_notice", "{\"code\":0,\"moments\":[]}");
        MessageCenterActivity center = created.start().postCreate(null).resume().visible().get();
        for (int i = 0; i < 10; i++) idle();

        // the notice's row, where the user reads it, once
        assertTrue(ViewFinder.onScreen(awaitOnScreen(center.getWindow().getDecorView(), "Sports day on Friday")));
        String listed = ViewFinder.texts(center.getWindow().getDecorView());
        assertEquals(listed, listed.indexOf("Sports day on Friday|"), listed.lastIndexOf("Sports day on Friday|"));
    }
}
