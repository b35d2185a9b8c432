package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.model.bookview.eSCoreType;
import app.share3.BookViewParams;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * After listening to a lesson the score screen uploads the star for it and, once accepted, shows the stars won; back
 * returns to the book with that action. A preview uploads no star.
 */
public class ScoreActivityTest extends JobTest {
    @Test
    public void uploadsTheStarShowsTheStarsAndGoesBack() throws Exception {
        signIn();
        reply("social/services/rest/achievements/Star", "{\"code\":0}");
        ScoreActivity screen = open(false);
        String star = awaitSent("POST /social/services/rest/achievements/Star ");
        assertTrue(star, star.contains("Little Star"));
        TextView result = screen.findViewById(R.id.score_homework_get_score);
        // the subject has achievements (its settings file), so an accepted star shows the stars a listening wins
        String won = "You got 5 stars for this Listening";
        for (int i = 0; i < 50 && !won.contentEquals(result.getText()); i++) idle();
        assertEquals(won, result.getText().toString());

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals("BackToBookView", shadowOf(screen).getResultIntent().getStringExtra("actiontype"));
    }

    @Test
    public void previewUploadsNoStar() throws Exception {
        signIn();
        ScoreActivity screen = open(true);
        for (int i = 0; i < 5; i++) idle();
        assertNull(sent("POST /social/services/rest/achievements/Star"));
        assertEquals("Preview mode", ((TextView) screen.findViewById(R.id.score_homework_get_score)).getText().toString());
    }

    @Test
    public void firstButtonGoesBackToTheBook() throws Exception {
        signIn();
        ScoreActivity screen = open(true);
        screen.findViewById(R.id.score_desc_tv1).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("BackToBookView", shadowOf(screen).getResultIntent().getStringExtra("actiontype"));
    }

    private ScoreActivity open(boolean preview) {
        BookViewParams params = new BookViewParams();
        params.title = "Little Star";
        params.contentType = eContentType.EduLesson;
        params.scoreType = eSCoreType.Listen;
        params.needSetStar = true;
        params.isPreviewMode = preview;
        params.level = -1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoreActivity.class);
        IntentUtils.putJsonExtra(intent, params);
        return Robolectric.buildActivity(ScoreActivity.class, intent).setup().get();
    }
}
