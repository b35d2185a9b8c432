package com.quanevan.tyty.qpinst.ui.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Phone: a class's homework from the library is assigned on the phone's assign page: the page shows the
 * workcell's name, its tasks and the class, the start date's arrow opens the date picker, a day picked there is shown,
 * and Assign sends the share to the class and closes the page.
 */
public class AssignTaskMainActivityTest extends AssignPageJobTest {
    private static final String WORKCELL = "social/services/rest/assignment/V3/Workcell/w1";

    @Test
    public void assignsTheWorkcellToTheClass() throws Exception {
        signIn();
        reply(WORKCELL, "{\"code\":0,\"workcell\":{\"workcellId\":\"w1\",\"title\":\"Week plan\",\"taskSettings\":["
                + "{\"taskType\":\"read\",\"title\":\"Lesson one\"},{\"taskType\":\"read\",\"title\":\"Lesson two\"}]}}");
        AppBootstrap.setPortraitApp(true);
        try {
            // as the class's homework library (AssignTaskFragment) opens a workcell without a template:
            // AssignTaskMainActivity.launchWithWorkcell(activity, "w1", true, "g1", "Class One", null)
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssignTaskMainActivity.class)
                    .putExtra("key_workcell_id_extra", "w1").putExtra("key_can_edit", true)
                    .putExtra("key_workcell_can_sync", false)
                    .putExtra("key_group_id_extra", "g1").putExtra("key_group_name_extra", "Class One");
            AssignTaskMainActivity a = Robolectric.buildActivity(AssignTaskMainActivity.class, intent).setup().get();
            View root = a.getWindow().getDecorView();
            awaitSent("GET /" + WORKCELL + " ");
            awaitOnScreen(root, "Week plan");
            awaitOnScreen(root, "2 tasks, tap to manage or add");
            awaitOnScreen(root, "Class One");
            awaitOnScreen(root, "Choose the task time");

            // the arrow beside the start date opens the date picker
            View arrow = a.findViewById(R.id.arrow_start);
            assertTrue("the start date's arrow is not on screen", ViewFinder.onScreen(arrow));
            arrow.performClick();
            idle();
            Dialog picker = ShadowDialog.getLatestDialog();
            // today is the first and the last day
            String date = pickTodayAsTheTaskTime(picker, root);

            View assign = a.findViewById(R.id.btn_assign);
            assertTrue("the Assign button is not on screen", ViewFinder.onScreen(assign));
            assign.performClick();
            String sent = awaitSent("POST /social/services/rest/assignment/Group/WorkcellV2");
            assertTrue(sent, sent.contains("\"workcellId\":\"w1\"") && sent.contains("\"title\":\"Week plan\"")
                    && sent.contains("g1") && sent.contains("\"endDate\":\"" + date + " 23:59:00\""));
            for (int i = 0; i < 50 && !a.isFinishing(); i++) idle();
            assertTrue("the page stayed open after the share was sent", a.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        } finally {
            AppBootstrap.setPortraitApp(false);
        }
    }
}
