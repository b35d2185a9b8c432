package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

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
            list = ViewFinder.filledList(screen.getWindow().getDecorView(), AdapterView.class);
        }
        assertNotNull("the template list stays empty", list);
        int row = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        View cell = list.getAdapter().getView(row, null, list);
        assertTrue(ViewFinder.texts(cell), ViewFinder.texts(cell).contains("Spring reading plan"));
        list.performItemClick(cell, row, list.getAdapter().getItemId(row));
        Intent next = nextScreen(screen);
        assertEquals(AssignTaskOverviewActivity.class.getName(), next.getComponent().getClassName());
        String template = next.getStringExtra(SWorkcell.class.getName());
        assertTrue(template, template.contains("\"workcellId\":\"t1\""));
    }
}
