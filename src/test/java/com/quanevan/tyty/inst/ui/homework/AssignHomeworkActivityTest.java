package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.quanevan.tyty.inst.JobTest;

import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Homework management opened for the comments (taskComments) shows the submissions to check first; its
 * published-homework tab lists my assigned homework.
 */
public class AssignHomeworkActivityTest extends JobTest {
    @Test
    public void tagPicksTheTabAndTabsSwitch() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssignHomeworkActivity.class).putExtra("selectedTableTag", "taskComments");
        AssignHomeworkActivity screen = Robolectric.buildActivity(AssignHomeworkActivity.class, intent).setup().get();

        awaitSent("GET /social/services/rest/assignment/V3/Answers/Students/u1 ");
        assertNull("the published tab loaded before it was chosen", sent("GET /social/services/rest/share/AssignedShares/u1 "));
        for (int i = 0; i < 10; i++) idle(); // the submissions list takes its reply (one list loads at a time)

        View published = ViewFinder.withText(screen.getWindow().getDecorView(), "Assigned homework");
        assertTrue("no published-homework tab", published != null);
        published.performClick();
        String request = awaitSent("GET /social/services/rest/share/AssignedShares/u1 ");
        assertTrue(request, request.contains("workcellType=plan"));
    }

}
