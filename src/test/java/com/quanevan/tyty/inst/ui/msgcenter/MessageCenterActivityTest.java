package com.quanevan.tyty.inst.ui.msgcenter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.tyty.inst.JobTest;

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
            list = filledList(center.getWindow().getDecorView());
        }
        assertNotNull("the notice list stays empty", list);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(texts(row), texts(row).contains("Sports day on Friday"));
    }

    private static ListView filledList(View v) {
        if (v instanceof ListView && ((ListView) v).getAdapter() != null && ((ListView) v).getAdapter().getCount() > ((ListView) v).getHeaderViewsCount() + ((ListView) v).getFooterViewsCount()) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = filledList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }
}
