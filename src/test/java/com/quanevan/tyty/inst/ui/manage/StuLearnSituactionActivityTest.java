package com.quanevan.tyty.inst.ui.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.Columns;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

/** My learning situation, opened from the main menu, shows on its study status tab this month's learning days and today's minutes; its study time tab shows the time of each kind of study in each period. */
public class StuLearnSituactionActivityTest extends JobTest {

    @Test
    public void showsThisMonthsStudyStatus() throws Exception {
        signIn();
        Calendar now = Calendar.getInstance();
        String month = "social/services/rest/achievements/StudyClockRecord/u1/" + now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1);
        reply(month, "{\"code\":0,\"dates\":[\"2026-12-01\"],\"learnDays\":12,\"totalLessons\":30,\"today\":{\"learnTimeDur\":659}}");
        // the main menu's learning situation (MainPagePresenter.openLearnSituation)
        BaseActivity menu = Robolectric.buildActivity(BaseActivity.class).setup().get();
        StuLearnSituactionActivity.startWithFriends(menu, false);
        Intent next = nextScreen(menu);
        StuLearnSituactionActivity situation = Robolectric.buildActivity(StuLearnSituactionActivity.class, next).setup().get();
        View root = situation.getWindow().getDecorView();
        idle();
        String tab = "Study achievements";
        assertNotNull("the study status tab is not shown", ViewFinder.onScreenWithText(root, tab));
        ViewFinder.tap(root, tab);
        awaitSent("GET /" + month);
        awaitOnScreen(root, "12");
        View days = situation.findViewById(R.id.study_days_tv);
        assertNotNull("this month's learning days are not shown", ViewFinder.onScreenWithText(days, "12"));
        // seconds shown as whole minutes
        assertNotNull("today's minutes are not shown", ViewFinder.onScreenWithText(situation.findViewById(R.id.today_study_minutes_tv), "10"));

        // its study time tab: a row for each of the seven periods, each duration under its kind's heading, beside its period
        reply("social/services/rest/achievements/Usage/Stat/u1", "{\"code\":0,\"today\":{\"read\":125},\"thisWeek\":{\"read\":125},"
                + "\"lastWeek\":{},\"thisMonth\":{\"read\":125},\"lastMonth\":{},\"total\":{\"read\":7300}}");
        ViewFinder.tap(root, "Study time");
        awaitSent("GET /social/services/rest/achievements/Usage/Stat/u1");
        TextView today = awaitOnScreen(root, "2Minute5S");
        for (String period : new String[]{"Today", "This week", "Last week", "This month", "Last month", "Total"}) awaitOnScreen(root, period);
        Columns.assertUnder(awaitOnScreen(root, "Read"), today);
        int[] label = new int[2], cell = new int[2];
        awaitOnScreen(root, "Today").getLocationOnScreen(label);
        today.getLocationOnScreen(cell);
        assertEquals("today's time is not beside Today", label[1], cell[1], 10);
        TextView total = awaitOnScreen(root, "2H1Minute");
        awaitOnScreen(root, "Total").getLocationOnScreen(label);
        total.getLocationOnScreen(cell);
        assertEquals("the total time is not beside Total", label[1], cell[1], 10);
    }
}
