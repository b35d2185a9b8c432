package com.quanevan.tyty.inst.ui.Oxford;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The follow-read's score screen: after a follow-read, record-again returns to the recording with the loop-play action. */
public class OxfordScoreActivityTest extends JobTest {
    @Test
    public void recordAgainAsksForLoopPlay() throws Exception {
        signIn();
        // the achievement sound the screen plays
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://res.example/appdown/appRes/opw/soundEffect/achieveSoundEffect.mp3"), new ShadowMediaPlayer.MediaInfo(500, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OxfordScoreActivity.class);
        AppUtils.putJsonExtra(intent, new OxfordScoreActivity.ScoreParam("Listen", false, null));
        OxfordScoreActivity screen = Robolectric.buildActivity(OxfordScoreActivity.class, intent).setup().get();
        assertTrue("no record-again button", ViewFinder.onScreen(screen.findViewById(R.id.oxford_score_reset_btn)));
        screen.findViewById(R.id.oxford_score_reset_btn).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("LoopPlay", shadowOf(screen).getResultIntent().getStringExtra("actiontype"));
    }
}
