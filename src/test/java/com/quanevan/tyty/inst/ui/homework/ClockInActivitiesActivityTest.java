package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.quanevan.service.social.model.SShareAssignment;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The clock-in screen lists my clock-in activities from the server; a card opens its details. */
public class ClockInActivitiesActivityTest extends JobTest {
    @Test
    public void listsActivitiesAndOpensOne() throws Exception {
        signIn();
        reply("social/services/rest/share/AssignedShares/u1", "{\"code\":0,\"shares\":[{\"id\":\"s1\",\"title\":\"Read every day\","
                + "\"workcellStatus\":\"ongoing\",\"totalDays\":\"7\",\"completedDays\":\"3\",\"doneCount\":4}]}");
        ClockInActivitiesActivity screen = Robolectric.buildActivity(ClockInActivitiesActivity.class).setup().get();

        String request = awaitSent("GET /social/services/rest/share/AssignedShares/u1 ");
        assertTrue(request, request.contains("workcellType=serial"));
        View root = screen.getWindow().getDecorView();
        awaitOnScreen(root, "Read every day");
        // an ongoing activity shows its counts (done first), each under its label
        awaitOnScreen(root, "4 people");
        awaitOnScreen(root, "Completed:");

        ViewFinder.tap(root, "Read every day");
        Intent details = nextScreen(screen);
        assertEquals(ClockInActivitiesDetailsActivity.class.getName(), details.getComponent().getClassName());
        SShareAssignment opened = null;
        for (String key : details.getExtras().keySet()) {
            if (details.getExtras().get(key) instanceof SShareAssignment) opened = (SShareAssignment) details.getExtras().get(key);
        }
        assertEquals("s1", opened.id);
    }

    /** Publish, then the quick check-in assignment: the institution's published check-in templates and sets are listed. */
    @Test
    public void publishListsTheTemplates() throws Exception {
        signIn();
        String templates = "social/services/rest/workcellCollector/pub/workcell/list/V2";
        reply(templates, "{\"code\":0,\"workcells\":[{\"workcellId\":\"w1\",\"title\":\"Morning reading\",\"pubTempStatus\":\"save\",\"itemType\":0},"
                + "{\"workcellId\":\"c1\",\"title\":\"Summer set\",\"pubWorkcellType\":\"workcellCollector\",\"pubTempStatus\":\"publish\",\"itemType\":1,\"inCollectorWorkcellCount\":3}]}");
        ClockInActivitiesActivity screen = Robolectric.buildActivity(ClockInActivitiesActivity.class).setup().get();
        // Publish opens the choice of how to publish; its quick create opens the templates
        ViewFinder.tap(screen.getWindow().getDecorView(), "Publish");
        View choice = ViewFinder.shownDialogWith("Quick create").getWindow().getDecorView();
        awaitOnScreen(choice, "Create");
        awaitOnScreen(choice, "My template library");
        ViewFinder.tap(choice, awaitOnScreen(choice, "Quick create").getText());
        Intent next = nextScreen(screen);
        assertEquals(ActivityTemplateActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<ActivityTemplateActivity> created = Robolectric.buildActivity(ActivityTemplateActivity.class, next).create();
        // the templates are asked for (a POST) as the screen is created; a later page is empty, as a server's last page is
        awaitSent("POST /" + templates + " ");
        reply(templates, "{\"code\":0,\"workcells\":[]}");
        View root = created.start().postCreate(null).resume().visible().get().getWindow().getDecorView();
        // a template not yet assigned reads Assign on its card; a set counts its templates
        awaitOnScreen(root, "Morning reading");
        awaitOnScreen(root, "Assign");
        awaitOnScreen(root, "Summer set");
        awaitOnScreen(root, "3");
    }
}
