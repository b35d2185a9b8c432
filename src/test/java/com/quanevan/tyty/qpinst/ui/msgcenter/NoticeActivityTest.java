package com.quanevan.tyty.qpinst.ui.msgcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.tyty.inst.JobTest;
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
            list = filledList(screen.getWindow().getDecorView());
        }
        assertNotNull("the notice list stays empty", list);
        int row = list.getHeaderViewsCount();
        View cell = list.getAdapter().getView(row, null, list);
        assertTrue(texts(cell), texts(cell).contains("Holiday on Monday"));

        list.performItemClick(cell, row, list.getAdapter().getItemId(row));
        Intent detail = nextScreen(screen);
        assertEquals(DynamicDetailActivity.class.getName(), detail.getComponent().getClassName());
        String shown = String.valueOf(detail.getExtras().get(DynamicDetailActivity.DynamicDetailParamter.class.getName()));
        assertTrue(shown, shown.contains("School is closed") && shown.contains("\"id\":\"m1\""));
    }

    private static ListView filledList(View v) {
        if (v instanceof ListView && v.isShown() && ((ListView) v).getAdapter() != null
                && ((ListView) v).getAdapter().getCount() > ((ListView) v).getHeaderViewsCount() + ((ListView) v).getFooterViewsCount()) {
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
