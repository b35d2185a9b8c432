package com.quanevan.tyty.inst.ui.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

/** J045: my learning situation, opened from the main menu, shows on its study status tab this month's learning days and today's minutes. */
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
    }
}
