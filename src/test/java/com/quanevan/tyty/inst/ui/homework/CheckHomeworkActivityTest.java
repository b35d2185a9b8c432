package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.group.homework.CheckHomeworkNewActivity;
import com.quanevan.tyty.inst.ui.group.homework.DataItem;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The check-homework screen lists my assigned homework; a row opens that homework's detail. */
public class CheckHomeworkActivityTest extends JobTest {
    @Test
    public void listsAssignedHomeworkAndOpensOne() throws Exception {
        signIn();
        reply("social/services/rest/share/AssignedShares/u1", "{\"code\":0,\"shares\":[{\"id\":\"s1\",\"title\":\"Poem recital\","
                + "\"workcellType\":\"plan\",\"workcellStatus\":\"ongoing\",\"startDateTime\":\"2026-12-01 08:00:00\",\"endDateTime\":\"2026-12-31 20:00:00\",\"user\":{\"userId\":\"u1\"}}]}");
        CheckHomeworkActivity screen = Robolectric.buildActivity(CheckHomeworkActivity.class).setup().get();

        String request = awaitSent("GET /social/services/rest/share/AssignedShares/u1 ");
        assertTrue(request, request.contains("workcellType=plan") && request.contains("queryScope=onlyMyself"));
        // the homework is shown in the list; a tap on it opens its detail
        View shown = awaitOnScreen(screen.getWindow().getDecorView(), "Poem recital");
        assertTrue(ViewFinder.onScreen(shown));
        ViewFinder.tapRow(shown);
        Intent detail = nextScreen(screen);
        assertEquals(CheckHomeworkNewActivity.class.getName(), detail.getComponent().getClassName());
        DataItem opened = (DataItem) detail.getSerializableExtra("data");
        assertEquals("s1", opened.id);
        assertEquals("Poem recital", opened.title);
    }
}
