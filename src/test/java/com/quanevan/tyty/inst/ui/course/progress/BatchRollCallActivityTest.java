package com.quanevan.tyty.inst.ui.course.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J094: the batch roll call lists the lecture's students; marking one absent and submitting sends one batch roll call. */
public class BatchRollCallActivityTest extends JobTest {

    @Test
    public void submitsTheMarkedStatuses() throws Exception {
        reply("social/services/rest/course/V2/Lecture/User/7", "{\"code\":0,\"lecture\":{\"id\":7,\"classPeriod\":1,\"sdutentNumber\":1,"
                + "\"leaveNumber\":\"0\",\"absentNumber\":\"0\",\"attendanceNumber\":0},\"lectureUsers\":[{\"id\":70,\"lectureStatus\":\"not_start\","
                + "\"consumedPeriod\":0,\"exceedPeriod\":0,\"user\":{\"userId\":\"s1\",\"nickname\":\"Ben\"}}]}");
        signIn();
        // the lecture's roll call opens it with the lecture and its period as the title
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BatchRollCallActivity.class)
                .putExtra("LECTURE_ID", 7L).putExtra("BATCH_TITLE", "09:00-10:00");
        BatchRollCallActivity batch = Robolectric.buildActivity(BatchRollCallActivity.class, intent).setup().get();
        awaitSent("GET /social/services/rest/course/V2/Lecture/User/7");
        for (int i = 0; i < 10; i++) idle();

        View row = (View) awaitOnScreen(batch.getWindow().getDecorView(), "Ben").getParent();
        // the lesson count in the row has its minus and plus to tap
        assertTrue(ViewFinder.onScreen(row.findViewById(R.id.iv_reduce)) && ViewFinder.onScreen(row.findViewById(R.id.iv_add)));
        awaitOnScreen(row, "Absent").performClick();
        View submit = batch.findViewById(R.id.btn_sure_roll_call);
        assertTrue(ViewFinder.onScreen(submit) && submit.isEnabled());
        submit.performClick();
        String roll = awaitSent("POST /social/services/rest/course/batch/user/roll");
        assertTrue(roll, roll.contains("\"lectureId\":\"7\"") && roll.contains("s1") && roll.contains("absent"));
        // the screen closes once the roll call's reply is in
        for (int i = 0; i < 100 && !batch.isFinishing(); i++) idle();
        assertEquals(Activity.RESULT_OK, shadowOf(batch).getResultCode());
    }
}
