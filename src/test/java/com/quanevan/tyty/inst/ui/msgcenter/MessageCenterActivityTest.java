package com.quanevan.tyty.inst.ui.msgcenter;

import static org.junit.Assert.assertTrue;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J193: a teacher's message centre lists the notices the server sends for the user. */
public class MessageCenterActivityTest extends JobTest {
    @Test
    public void teachersNoticesShowTheServersNotices() throws Exception {
        signIn();
        reply("community/services/rest/community/momentsV2/user/clue_notice",
                "{\"code\":0,\"moments\":[{\"id\":\"m1\",\"title\":\"Sports day on Friday\",\"description\":\"Bring shoes\"}]}");
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();

        awaitSent("GET /community/services/rest/community/momentsV2/user/clue_notice ");
        // the screen asks for the first two pages at once, which the stand-in (it ignores the page offset) answers alike;
        // the pages after them are empty
        reply("community/services/rest/community/momentsV2/user/clue_notice", "{\"code\":0,\"moments\":[]}");
        // the notice's row, where the user reads it
        assertTrue(ViewFinder.onScreen(awaitOnScreen(center.getWindow().getDecorView(), "Sports day on Friday")));
    }
}
