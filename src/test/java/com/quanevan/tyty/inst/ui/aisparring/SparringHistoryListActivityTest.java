package com.quanevan.tyty.inst.ui.aisparring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The AI sparring history lists the learning-mode dialogues with their scores; one opens its review with its score and its dialogue. */
public class SparringHistoryListActivityTest extends JobTest {
    @Test
    public void listsLearningDialoguesAndOpensTheReview() throws Exception {
        signIn();
        reply("ai/services/rest/production/Mine", "{\"code\":0,\"productions\":["
                + "{\"recordId\":\"r9\",\"datecreated\":\"2026-03-04 09:00:00\",\"scenarioTitle\":\"Ordering lunch\",\"average\":84.6}]}");
        SparringHistoryListActivity history = Robolectric.buildActivity(SparringHistoryListActivity.class).setup().get();
        String asked = awaitSent("GET /ai/services/rest/production/Mine");
        assertTrue(asked, asked.contains("matchRecordType=LearningModel"));
        View root = history.getWindow().getDecorView();
        // a tab for each mode
        awaitOnScreen(root, "Learning mode");
        awaitOnScreen(root, "Practice mode");
        TextView title = awaitOnScreen(root, "Ordering lunch");
        // the row shows the whole points of the average
        assertNotNull(ViewFinder.onScreenWithText(root, "84"));

        ViewFinder.tapRow(title);
        Intent review = nextScreen(history);
        assertEquals(SparringHistoryReviewActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("r9", review.getStringExtra("recordId"));
        assertEquals(85, review.getIntExtra("score", 0));

        // the review shows the scenario's description and the dialogue's lines, the other's and mine
        reply("ai/services/rest/production/r9", "{\"code\":0,\"title\":\"Ordering lunch\",\"desc\":\"At the cafe at noon\",\"infos\":["
                + "{\"index\":2,\"original\":\"A sandwich please\",\"mine\":true,\"duration\":3},"
                + "{\"index\":1,\"original\":\"What would you like\",\"nickname\":\"Waiter\",\"mine\":false,\"duration\":2}]}");
        SparringHistoryReviewActivity replay = Robolectric.buildActivity(SparringHistoryReviewActivity.class, review).setup().get();
        awaitSent("GET /ai/services/rest/production/r9");
        View screen = replay.getWindow().getDecorView();
        // 85 points: the review offers to practise again
        awaitOnScreen(screen, "Practise again");
        for (String line : new String[]{"At the cafe at noon", "What would you like", "A sandwich please"}) {
            View shown = null;
            for (int i = 0; i < 30 && shown == null; i++) {
                idle();
                shown = ViewFinder.onScreenWithText(screen, line);
                // the user scrolls down the dialogue
                if (shown == null) ViewFinder.first(screen, RecyclerView.class).scrollBy(0, 200);
            }
            assertNotNull(line + " is not shown: " + ViewFinder.texts(screen), shown);
        }
    }

    /** A history that fails to load stops loading: the list tells that it holds no records. */
    @Test
    public void failedHistoryStopsLoading() throws Exception {
        signIn();
        reply("ai/services/rest/production/Mine", "{\"code\":1,\"message\":\"Server busy\"}");
        SparringHistoryListActivity history = Robolectric.buildActivity(SparringHistoryListActivity.class).setup().get();
        awaitSent("GET /ai/services/rest/production/Mine");
        awaitOnScreen(history.getWindow().getDecorView(), "No study records yet");
    }
}
