package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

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
        // the template is shown in the list; a tap on it opens the assigning screen
        View shown = awaitOnScreen(screen.getWindow().getDecorView(), "Spring reading plan");
        assertTrue(ViewFinder.onScreen(shown));
        ViewFinder.tapRow(shown);
        Intent next = nextScreen(screen);
        assertEquals(AssignTaskOverviewActivity.class.getName(), next.getComponent().getClassName());
        String template = next.getStringExtra(SWorkcell.class.getName());
        assertTrue(template, template.contains("\"workcellId\":\"t1\""));
    }
}
