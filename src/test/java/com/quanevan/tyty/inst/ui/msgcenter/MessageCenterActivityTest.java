package com.quanevan.tyty.inst.ui.msgcenter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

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
        ListView list = null;
        for (int i = 0; i < 50 && list == null; i++) {
            idle();
            list = ViewFinder.filledList(center.getWindow().getDecorView(), ListView.class);
        }
        assertNotNull("the notice list stays empty", list);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(ViewFinder.texts(row), ViewFinder.texts(row).contains("Sports day on Friday"));
    }
}
