package com.quanevan.tyty.inst.ui.manage;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** J045: my learning situation opens on the study status: this month's check-ins, learning days and today's minutes. */
public class StuLearnSituactionActivityTest extends JobTest {

    @Test
    public void showsThisMonthsStudyStatus() throws Exception {
        signIn();
        Calendar now = Calendar.getInstance();
        String month = "social/services/rest/achievements/StudyClockRecord/u1/" + now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1);
        reply(month, "{\"code\":0,\"dates\":[\"2026-12-01\"],\"learnDays\":12,\"totalLessons\":30,\"today\":{\"learnTimeDur\":659}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StuLearnSituactionActivity.class)
                .putExtra("from_my_features", true).putExtra("selectTabKey", "study_status");
        Activity situation = Robolectric.buildActivity(StuLearnSituactionActivity.class, intent).setup().get();
        awaitSent("GET /" + month);
        TextView days = situation.findViewById(R.id.study_days_tv);
        for (int i = 0; i < 50 && !"12".contentEquals(days.getText()); i++) idle();
        assertEquals("12", days.getText().toString());
        // seconds shown as whole minutes
        assertEquals("10", ((TextView) situation.findViewById(R.id.today_study_minutes_tv)).getText().toString());
    }
}
