package com.quanevan.tyty.qpinst.ui.project;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J139: the project list shows the server's projects; a tap opens that project's detail with its title and dates. */
public class ProjectListActivityTest extends JobTest {

    @Test
    public void tappedProjectOpensItsDetail() throws Exception {
        signIn();
        String teacher = "\"workcellStartDate\":\"2026-03-01\",\"workcellEndDate\":\"2026-06-30\",\"createdUser\":{\"userId\":\"u1\",\"nickname\":\"Tester\"}";
        reply("social/services/rest/assignment/Workcell/trainList", "{\"code\":0,\"workcells\":["
                + "{\"workcellId\":\"w1\",\"title\":\"Spring\"," + teacher + "},{\"workcellId\":\"w2\",\"title\":\"Summer\"," + teacher + "}]}");
        Activity projects = Robolectric.buildActivity(ProjectListActivity.class).setup().get();
        awaitSent("GET /social/services/rest/assignment/Workcell/trainList");
        ListView list = null;
        for (int i = 0; i < 100 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() < 3); i++) {
            idle();
            list = ViewFinder.first(projects.getWindow().getDecorView(), ListView.class);
        }
        list.performItemClick(null, 2, 0);

        Intent detail = nextScreen(projects);
        assertEquals(ProjectDetailActivity_V.class.getName(), detail.getComponent().getClassName());
        Activity project = Robolectric.buildActivity(ProjectDetailActivity_V.class, detail).setup().get();
        assertEquals("Summer", ((TextView) project.findViewById(R.id.tv_task_title)).getText().toString());
        assertEquals("2026/03/01 - 2026/06/30", ((TextView) project.findViewById(R.id.tv_task_duration)).getText().toString());
    }
}
