package com.quanevan.tyty.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.tools.PosterUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** A study poster shows the student's stars, flowers and likes and this month's practice; its Back closes it. */
public class CreatePosterActivityTest extends JobTest {
    @Test
    public void showsTheStudentsAchievements() throws Exception {
        signIn();
        Calendar now = Calendar.getInstance();
        String month = now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1);
        reply("social/services/rest/achievements/u2", "{\"code\":0,\"star\":12,\"flower\":5,\"thumb\":3}");
        reply("social/services/rest/achievements/StudyClockRecord/u2/" + month, "{\"code\":0,\"learnDays\":9,\"totalAgcNum\":4}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatePosterActivity.class)
                .putExtra("kParamter", new PosterUtils.Paramter("u2", "c1", eContentType.EduLesson, "http://qr.example/c1"));
        CreatePosterActivity screen = Robolectric.buildActivity(CreatePosterActivity.class, intent).setup().get();

        awaitSent("GET /social/services/rest/achievements/StudyClockRecord/u2/" + month + " ");
        // the counts come with the achievements, asked for beside the practice record
        awaitSent("GET /social/services/rest/achievements/u2 ");
        TextView stars = screen.findViewById(R.id.star_num);
        for (int i = 0; i < 30 && !"12".contentEquals(stars.getText()); i++) idle();
        assertEquals("12", stars.getText().toString());
        assertEquals("5", ((TextView) screen.findViewById(R.id.flower_num)).getText().toString());
        assertEquals("3", ((TextView) screen.findViewById(R.id.medal_num)).getText().toString());
        assertEquals(R.id.progress_desc, awaitOnScreen(screen.getWindow().getDecorView(), "Practised for 9 days, 4 works in total").getId());
        // its Back closes the poster
        ViewFinder.tap(awaitOnScreen(screen.getWindow().getDecorView(), "Back"), "Back");
        assertTrue("Back left the poster open", screen.isFinishing());
    }
}
