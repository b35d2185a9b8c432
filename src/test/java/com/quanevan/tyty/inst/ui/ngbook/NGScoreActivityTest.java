package com.quanevan.tyty.inst.ui.ngbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The lesson's score: a finished lesson's score earns its star from the server, and return goes back to the book. */
public class NGScoreActivityTest extends JobTest {
    @Test
    public void theScoreEarnsTheLessonsStar() throws Exception {
        signIn();
        reply("social/services/rest/achievements/Star", "{\"code\":0}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NGScoreActivity.class);
        // as the lesson opens it at its end
        IntentUtils.putJsonExtra(intent, new NGScoreActivity.ScoreArgs("w1", eContentType.WordBook, 92, false));
        NGScoreActivity screen = Robolectric.buildActivity(NGScoreActivity.class, intent).setup().get();
        String star = awaitSent("POST /social/services/rest/achievements/Star");
        assertTrue(star, star.contains("w1") && star.contains("NGBook"));
        View starShown = screen.findViewById(R.id.score_dsc_img);
        for (int i = 0; i < 100 && starShown.getVisibility() != View.VISIBLE; i++) idle();
        assertEquals(View.VISIBLE, starShown.getVisibility());

        // back is offered; the share slot is taken out with its button and word
        assertTrue(ViewFinder.onScreen(screen.findViewById(R.id.crown_btn1)));
        assertFalse(ViewFinder.onScreen(screen.findViewById(R.id.crown_btn3)) || ViewFinder.onScreen(screen.findViewById(R.id.crown_desc_tv3)));
        screen.findViewById(R.id.crown_btn1).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("type", 0));
    }
}
