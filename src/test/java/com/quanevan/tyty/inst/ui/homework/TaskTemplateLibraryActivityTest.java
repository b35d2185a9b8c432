package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.tyty.inst.JobTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J115: the template library lists my templates; a template opens the assigning screen with it. */
public class TaskTemplateLibraryActivityTest extends JobTest {
    @Test
    public void listsMyTemplatesAndAssignsOne() throws Exception {
        signIn();
        reply("social/services/rest/assignment/Workcell/Collection/Classroom/Templates", "{\"code\":0,\"total\":1,"
                + "\"workcells\":[{\"workcellId\":\"t1\",\"title\":\"Spring reading plan\",\"workcellType\":\"plan\",\"taskSettingsCount\":3}]}");
        TaskTemplateLibraryActivity screen = Robolectric.buildActivity(TaskTemplateLibraryActivity.class).setup().get();
        awaitSent("GET /social/services/rest/assignment/Workcell/Collection/Classroom/Templates ");
        AdapterView<?> list = null;
        for (int i = 0; i < 50 && list == null; i++) {
            idle();
            list = filledList(screen.getWindow().getDecorView());
        }
        assertNotNull("the template list stays empty", list);
        int row = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        View cell = list.getAdapter().getView(row, null, list);
        assertTrue(texts(cell), texts(cell).contains("Spring reading plan"));
        list.performItemClick(cell, row, list.getAdapter().getItemId(row));
        Intent next = nextScreen(screen);
        assertEquals(AssignTaskOverviewActivity.class.getName(), next.getComponent().getClassName());
        String template = next.getStringExtra(SWorkcell.class.getName());
        assertTrue(template, template.contains("\"workcellId\":\"t1\""));
    }

    private static AdapterView<?> filledList(View v) {
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null && ((AdapterView<?>) v).getAdapter().getCount() > 0
                && (!(v instanceof ListView) || ((ListView) v).getAdapter().getCount() > ((ListView) v).getHeaderViewsCount() + ((ListView) v).getFooterViewsCount())) {
            return (AdapterView<?>) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AdapterView<?> found = filledList(((ViewGroup) v).getChildAt(i));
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
