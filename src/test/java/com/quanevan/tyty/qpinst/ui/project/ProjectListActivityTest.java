package com.quanevan.tyty.qpinst.ui.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

/**
 * The project list shows the server's projects; a tap opens that project's detail, whose outline shows its tasks
 * and their progress, and the detail's statistics open on the project's tasks.
 */
// words are measured as drawn (the default mode counts a pixel a letter, so a squeezed word still reads one line)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectListActivityTest extends JobTest {

    @Test
    public void tappedProjectShowsItsOutlineAndStatistics() throws Exception {
        signIn();
        String teacher = "\"workcellStartDate\":\"2026-03-01\",\"workcellEndDate\":\"2026-06-30\",\"createdUser\":{\"userId\":\"u1\",\"nickname\":\"Tester\"}";
        reply("social/services/rest/assignment/Workcell/trainList", "{\"code\":0,\"workcells\":["
                + "{\"workcellId\":\"w1\",\"title\":\"Spring\"," + teacher + "},{\"workcellId\":\"w2\",\"title\":\"Summer\"," + teacher + "}]}");
        reply("social/services/rest/assignment/Workcell/train/detail/w2", "{\"code\":0,\"workcell\":{\"workcellId\":\"w2\",\"title\":\"Summer\","
                + "\"workcellStartDate\":\"2026-03-01\",\"workcellEndDate\":\"2026-06-30\",\"createdUser\":{\"username\":\"Tester\"},"
                + "\"workcellUserCount\":4,\"workcellUserDoneCount\":1,\"taskSettings\":[{\"taskTitle\":\"Read aloud\",\"taskType\":\"read\","
                + "\"userTotalCount\":4,\"userDoneCount\":1,\"mediaTitle\":\"The Little Prince\"}]}}");
        // as the home's study project item starts it (ProjectListActivity.start)
        Intent toList = new Intent(RuntimeEnvironment.getApplication(), ProjectListActivity.class);
        Activity projects = Robolectric.buildActivity(ProjectListActivity.class, toList).setup().get();
        View summer = awaitOnScreen(projects.getWindow().getDecorView(), "Summer");
        // the list pages on until a page comes back empty (and holds the app's one list load until then)
        reply("social/services/rest/assignment/Workcell/trainList", "{\"code\":0,\"workcells\":[]}");
        String page = sent("GET /social/services/rest/assignment/Workcell/trainList");
        for (int i = 0; i < 100 && page.equals(sent("GET /social/services/rest/assignment/Workcell/trainList")); i++) idle();
        idle();
        ViewFinder.tapRow(summer);

        Intent toDetail = nextScreen(projects);
        assertEquals(ProjectDetailActivity_V.class.getName(), toDetail.getComponent().getClassName());
        Activity project = Robolectric.buildActivity(ProjectDetailActivity_V.class, toDetail).setup().get();
        View detail = project.getWindow().getDecorView();
        awaitSent("GET /social/services/rest/assignment/Workcell/train/detail/w2");
        // the outline: the project's title and dates, its progress, and its task with the content it uses and who did it
        awaitOnScreen(detail, "Read aloud");
        assertNotNull(ViewFinder.onScreenWithText(detail, "The Little Prince"));
        assertNotNull(ViewFinder.onScreenWithText(detail, "1/4"));
        assertNotNull(ViewFinder.onScreenWithText(detail, "Summer"));
        assertNotNull(ViewFinder.onScreenWithText(detail, "2026/03/01 - 2026/06/30"));
        assertNotNull(ViewFinder.onScreenWithText(detail, "25%"));
        assertNotNull(ViewFinder.onScreenWithText(detail, "Completed 1 people/total 4 people"));
        // the outline, intro and completion tabs stand across the top, each word whole on one line
        for (String tab : new String[]{"Project outline", "Project Introduction", "Completion status"}) assertEquals(tab, 1, awaitOnScreen(detail, tab).getLineCount());

        // chosen, a tab's word grows and still stands whole on one line
        for (String tab : new String[]{"Project Introduction", "Completion status"}) {
            View tabView = awaitOnScreen(detail, tab);
            while (!(tabView instanceof TabLayout.TabView)) tabView = (View) tabView.getParent();
            tabView.performClick();
            idle();
            assertEquals(tab, 1, awaitOnScreen(detail, tab).getLineCount());
        }

        View statistics = project.findViewById(R.id.btn_statistic);
        assertTrue("the statistics button isn't on screen", ViewFinder.onScreen(statistics));
        statistics.performClick();
        Intent toStatistics = nextScreen(project);
        assertEquals(ProjectDataStatisticsActivity_V.class.getName(), toStatistics.getComponent().getClassName());
        View stats = Robolectric.buildActivity(ProjectDataStatisticsActivity_V.class, toStatistics).setup().get().getWindow().getDecorView();
        // one row a task: its title, the content it uses, and who of the project's users did it
        awaitOnScreen(stats, "Read aloud  The Little Prince  1/4");
    }
}
