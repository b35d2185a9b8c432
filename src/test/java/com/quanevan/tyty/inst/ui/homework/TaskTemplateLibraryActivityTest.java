package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The template library lists my templates; a template opens the assigning screen with it; the Institution tab lists
 * the institution's templates.
 */
public class TaskTemplateLibraryActivityTest extends JobTest {
    @Test
    public void listsMyTemplatesAndAssignsOne() throws Exception {
        signIn();
        reply("social/services/rest/assignment/Workcell/Collection/Classroom/Templates", "{\"code\":0,\"total\":1,"
                + "\"workcells\":[{\"workcellId\":\"t1\",\"title\":\"Spring reading plan\",\"workcellType\":\"plan\",\"taskSettingsCount\":3}]}");
        // the list asks for its next page as soon as the first comes in (it held fewer than asked): the stand-in ignores
        // the page asked for, so once the first page is answered (it is in the log) the next one is empty, as a
        // server's last page is
        ActivityController<TaskTemplateLibraryActivity> created = Robolectric.buildActivity(TaskTemplateLibraryActivity.class).create();
        lastPageAfterFirst("social/services/rest/assignment/Workcell/Collection/Classroom/Templates", "{\"code\":0,\"total\":1,\"workcells\":[]}");
        TaskTemplateLibraryActivity screen = created.start().postCreate(null).resume().visible().get();
        awaitSent("GET /social/services/rest/assignment/Workcell/Collection/Classroom/Templates ");
        // the template is shown in the list, once; a tap on it opens the assigning screen
        View shown = awaitOnScreen(screen.getWindow().getDecorView(), "Spring reading plan");
        assertTrue(ViewFinder.onScreen(shown));
        for (int i = 0; i < 10; i++) idle();
        String listed = ViewFinder.texts(screen.getWindow().getDecorView());
        assertEquals(listed, listed.indexOf("Spring reading plan|"), listed.lastIndexOf("Spring reading plan|"));
        assertNull(ViewFinder.onScreenWithText(screen.getWindow().getDecorView(), "Subview assign ai"));
        ViewFinder.tapRow(shown);
        Intent next = nextScreen(screen);
        assertEquals(AssignTaskOverviewActivity.class.getName(), next.getComponent().getClassName());
        String template = next.getStringExtra(SWorkcell.class.getName());
        assertTrue(template, template.contains("\"workcellId\":\"t1\""));

        // the Institution tab, tapped by its word, lists the institution's templates
        reply("social/services/rest/assignment/Workcell/Collection/Classroom/Templates", "{\"code\":0,\"total\":1,"
                + "\"workcells\":[{\"workcellId\":\"t2\",\"title\":\"School reading plan\",\"workcellType\":\"plan\",\"taskSettingsCount\":2}]}");
        View root = screen.getWindow().getDecorView();
        ViewFinder.tap(awaitOnScreen(root, "School templates"), "School templates");
        awaitOnScreen(root, "School reading plan");
        assertTrue(sent("GET /social/services/rest/assignment/Workcell/Collection/Classroom/Templates ").contains("eWorkcellSource=inst"));
    }
}
