package com.quanevan.tyty.qpinst.ui.msgcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.group.DynamicDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J194: the notices screen lists the institution's notices; tapping one opens its detail. */
public class NoticeActivityTest extends JobTest {
    @Test
    public void listsSchoolNoticesAndOpensOne() throws Exception {
        signIn();
        reply("community/services/rest/community/momentsV2/institution/inst_notice",
                "{\"code\":0,\"moments\":[{\"id\":\"m1\",\"title\":\"Holiday on Monday\",\"content\":\"School is closed\"}]}");
        NoticeActivity screen = Robolectric.buildActivity(NoticeActivity.class).setup().get();

        awaitSent("GET /community/services/rest/community/momentsV2/institution/inst_notice ");
        ListView list = null;
        for (int i = 0; i < 50 && list == null; i++) {
            idle();
            list = ViewFinder.filledList(screen.getWindow().getDecorView(), ListView.class);
        }
        assertNotNull("the notice list stays empty", list);
        int row = list.getHeaderViewsCount();
        View cell = list.getAdapter().getView(row, null, list);
        assertTrue(ViewFinder.texts(cell), ViewFinder.texts(cell).contains("Holiday on Monday"));

        list.performItemClick(cell, row, list.getAdapter().getItemId(row));
        Intent detail = nextScreen(screen);
        assertEquals(DynamicDetailActivity.class.getName(), detail.getComponent().getClassName());
        String shown = String.valueOf(detail.getExtras().get(DynamicDetailActivity.DynamicDetailParamter.class.getName()));
        assertTrue(shown, shown.contains("School is closed") && shown.contains("\"id\":\"m1\""));
    }
}
