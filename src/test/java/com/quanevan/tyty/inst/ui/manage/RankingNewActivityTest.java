package com.quanevan.tyty.inst.ui.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The leaderboard lists the week's star ranking with the user's own place, and a tap on This month lists the month's. */
public class RankingNewActivityTest extends JobTest {
    private static final String RANKING = "GET /social/services/rest/achievements/UserRanking/all/star/";

    @Test
    public void showsTheWeeksRankingAndSwitchesToTheMonth() throws Exception {
        reply("social/services/rest/achievements/UserRanking/all/star/week", "{\"code\":0,\"userStats\":[{\"index\":1,\"star\":12,"
                + "\"user\":{\"userId\":\"u2\",\"nickname\":\"Amy\"}}],\"me\":{\"index\":3,\"star\":5}}");
        signIn();
        // the profile page's leaderboard entry (MyProfilePage)
        BaseActivity profile = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RankingNewActivity.Companion.launch(profile);
        RankingNewActivity ranking = Robolectric.buildActivity(RankingNewActivity.class, nextScreen(profile)).setup().get();
        awaitSent(RANKING + "week");
        for (int i = 0; i < 10; i++) idle();

        RecyclerView list = ranking.currentSubview.getRecyclerView();
        awaitOnScreen(list, "Amy");
        // the school and class tabs say which ranking they open
        awaitOnScreen(ranking.getWindow().getDecorView(), "School");
        awaitOnScreen(ranking.getWindow().getDecorView(), "Class");
        awaitOnScreen(ranking.getWindow().getDecorView(), "Share");
        // the user's own card (the screen's views, not the rows' ones of the same ids)
        assertEquals("5", own(ranking, R.id.tv_number).getText().toString());
        assertEquals("No.3", own(ranking, R.id.tv_ranking).getText().toString());
        assertTrue(ViewFinder.onScreen(own(ranking, R.id.tv_number)) && ViewFinder.onScreen(own(ranking, R.id.tv_ranking)));

        reply("social/services/rest/achievements/UserRanking/all/star/month", "{\"code\":0,\"userStats\":[{\"index\":1,\"star\":40,"
                + "\"user\":{\"userId\":\"u3\",\"nickname\":\"Bea\"}}],\"me\":{\"index\":2,\"star\":20}}");
        View root = ranking.getWindow().getDecorView();
        ViewFinder.tap(awaitOnScreen(root, "This month"), "This month");
        awaitSent(RANKING + "month");
        awaitOnScreen(list, "Bea");

        // the rank kinds are tabs the user taps: Flowers lists the flowers' ranking
        ViewFinder.tap(awaitOnScreen(root, "Flowers"), "Flowers");
        awaitSent("GET /social/services/rest/achievements/UserRanking/all/flower/");
    }

    /** Last month lists the ranking of the month before this one. */
    @Test
    public void lastMonthAsksForTheMonthBefore() throws Exception {
        reply("social/services/rest/achievements/UserRanking/all/star/week", "{\"code\":0,\"userStats\":[],\"me\":{\"index\":3,\"star\":5}}");
        signIn();
        BaseActivity profile = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RankingNewActivity.Companion.launch(profile);
        RankingNewActivity ranking = Robolectric.buildActivity(RankingNewActivity.class, nextScreen(profile)).setup().get();
        awaitSent(RANKING + "week");
        ViewFinder.tap(awaitOnScreen(ranking.getWindow().getDecorView(), "Last month"), "Last month");
        String month = awaitSent(RANKING + "month");
        String firstDay = java.time.LocalDate.now().minusMonths(1).withDayOfMonth(1).toString();
        assertTrue(month, month.contains("queryDate=" + firstDay));
    }

    private static TextView own(Activity screen, int id) {
        // the card stands above the list, so the screen's first view of the id is the card's
        return screen.findViewById(id);
    }
}
