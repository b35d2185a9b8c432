package com.quanevan.tyty.qpinst.ui.task;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Phone: a multi-day task for a class is set up on the phone's serial assign page: the number of check-in days
 * entered in the days dialog gives the page its row of days.
 */
public class AssignSerialTaskMainActivityTest extends JobTest {

    @Test
    public void setsTheCheckInDays() throws Exception {
        signIn();
        AppBootstrap.setPortraitApp(true);
        try {
            // as a class's homework page opens it: AssignSerialTaskMainActivity.launchWithGroup(activity, "g1", "Class One", ..)
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssignSerialTaskMainActivity.class)
                    .putExtra("key_group_id_extra", "g1").putExtra("key_group_name_extra", "Class One");
            AssignSerialTaskMainActivity a = Robolectric.buildActivity(AssignSerialTaskMainActivity.class, intent).setup().get();
            idle();
            View days = a.findViewById(R.id.card_days_ll);
            assertTrue("the check-in days box is not on screen", ViewFinder.onScreen(days));
            days.performClick();
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.modify_days_et)).setText("3");
            ViewFinder.tap(dialog.getWindow().getDecorView(), "OK");
            idle();
            View list = a.findViewById(R.id.serial_days_list);
            awaitOnScreen(list, "1");
            awaitOnScreen(list, "3");
        } finally {
            AppBootstrap.setPortraitApp(false);
        }
    }
}
