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
 * Phone: a library's multi-day workcell is assigned on the phone's fast serial assign page: the page shows the
 * workcell's name, that it has tasks and the class, the start date's arrow opens the date picker with its month arrows,
 * a day picked there is shown, and Assign saves the workcell's texts, sends the share to the class and closes the page.
 */
public class AssignSerialTaskFastMainActivity_VTest extends AssignPageJobTest {
    private static final String WORKCELL = "social/services/rest/assignment/Serial/Workcell/w1";

    @Test
    public void assignsTheSerialWorkcellToTheClass() throws Exception {
        signIn();
        reply(WORKCELL, "{\"code\":0,\"workcell\":{\"workcellId\":\"w1\",\"title\":\"Reading week\",\"days\":3,"
                + "\"taskSettings\":[{\"taskType\":\"read\",\"title\":\"Lesson one\"},{\"taskType\":\"read\",\"title\":\"Lesson two\"}]}}");
        AppBootstrap.setPortraitApp(true);
        try {
            // as the class's homework library (AssignTaskFragment) opens a serial workcell without a template:
            // AssignSerialTaskFastMainActivity_V.launch(activity, "w1", true, "g1", "Class One", null)
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssignSerialTaskFastMainActivity_V.class)
                    .putExtra("key_workcell_id_extra", "w1").putExtra("key_can_edit", true)
                    .putExtra("key_workcell_can_sync", false)
                    .putExtra("key_group_id_extra", "g1").putExtra("key_group_name_extra", "Class One");
            AssignSerialTaskFastMainActivity_V a = Robolectric.buildActivity(AssignSerialTaskFastMainActivity_V.class, intent).setup().get();
            View root = a.getWindow().getDecorView();
            awaitSent("GET /" + WORKCELL + " ");
            awaitOnScreen(root, "Reading week");
            awaitOnScreen(root, "Tasks added. Tap to manage or add");
            // the workcell's read tasks, in the task grid
            awaitOnScreen(root, "2 selected");
            awaitOnScreen(root, "Select members");
            awaitOnScreen(root, "Class One");

            View arrow = a.findViewById(R.id.arrow_start);
            assertTrue("the start date's arrow is not on screen", ViewFinder.onScreen(arrow));
            arrow.performClick();
            idle();
            Dialog picker = ShadowDialog.getLatestDialog();
            assertTrue("the picker's month arrows are not on screen",
                    ViewFinder.onScreen(picker.findViewById(R.id.calendar_pre_month_container))
                            && ViewFinder.onScreen(picker.findViewById(R.id.calendar_next_month)));
            // today is the first and the last day
            String date = pickTodayAsTheTaskTime(picker, root);

            View assign = a.findViewById(R.id.btn_assign);
            assertTrue("the Assign button is not on screen", ViewFinder.onScreen(assign));
            assign.performClick();
            String saved = awaitSent("PUT /social/services/rest/assignment/pub/workcell");
            assertTrue(saved, saved.contains("\"workcellId\":\"w1\"") && saved.contains("\"title\":\"Reading week\""));
            String sent = awaitSent("POST /social/services/rest/assignment/Group/WorkcellV2");
            assertTrue(sent, sent.contains("\"workcellId\":\"w1\"") && sent.contains("g1")
                    && sent.contains("\"endDate\":\"" + date + " 23:59:00\""));
            for (int i = 0; i < 50 && !a.isFinishing(); i++) idle();
            assertTrue("the page stayed open after the share was sent", a.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        } finally {
            AppBootstrap.setPortraitApp(false);
        }
    }
}
