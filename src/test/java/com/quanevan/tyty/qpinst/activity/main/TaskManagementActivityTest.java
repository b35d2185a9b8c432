package com.quanevan.tyty.qpinst.activity.main;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Portrait: the task screen lists my published tasks under the search box and its filter. */
public class TaskManagementActivityTest extends JobTest {
    private static final String TASKS = "social/services/rest/share/AssignedShares/u1";

    @Test
    public void listsTasksUnderSearchAndFilter() throws Exception {
        signIn();
        reply(TASKS, "{\"code\":0,\"shares\":[{\"id\":\"w1\",\"title\":\"Read chapter one\",\"user\":{\"userId\":\"u1\"}}]}");
        AppBootstrap.setPortraitApp(true);
        try {
            TaskManagementActivity a = Robolectric.buildActivity(TaskManagementActivity.class).setup().get();
            View root = a.getWindow().getDecorView();
            awaitSent("GET /" + TASKS);
            // the tasks have no further page
            reply(TASKS, "{\"code\":0,\"shares\":[]}");
            awaitOnScreen(root, "Read chapter one");
            awaitOnScreen(root, "Filter");
            assertTrue("the search box is not on screen", ViewFinder.onScreen(a.findViewById(R.id.search_btn)));
        } finally {
            AppBootstrap.setPortraitApp(false);
        }
    }
}
