package com.quanevan.tyty.inst.ui.memorizeWords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.GsonUtils;

/**
 * J168: today's words of a plan: the screen shows the plan's book; learning opens the learning screen with the plan's
 * new words, while review with nothing to review today only says so.
 */
public class LearnToWordsActivityTest extends JobTest {
    @Test
    public void learnOpensTodaysWordsReviewNeedsWordsToReview() throws Exception {
        signIn();
        reply("social/services/rest/studyProgress/words/count", "{\"code\":0,\"counts\":\"0\"}");
        reply("social/services/rest/lexicon/words/count", "{\"code\":0,\"counts\":\"0\"}");
        reply("social/services/rest/reciteWordAchieve/get", "{\"code\":0,\"achieve\":{\"reciteWordDays\":3}}");
        Object plan = GsonUtils.fromJson("{\"studyPlanId\":\"plan-9\",\"wordNum\":\"10\",\"learnedWordNum\":\"3\",\"wordBook\":{\"id\":7,\"title\":\"Animals\",\"wordsCount\":23}}",
                com.quanevan.service.user.model.ReciteWordStudyPlan.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearnToWordsActivity.class);
        IntentUtils.putJsonExtra(intent, plan);
        LearnToWordsActivity screen = Robolectric.buildActivity(LearnToWordsActivity.class, intent).setup().get();
        for (int i = 0; i < 10; i++) idle();
        assertEquals("Animals", ((TextView) screen.findViewById(R.id.tv_books_title)).getText().toString());
        assertEquals("3", ((TextView) screen.findViewById(R.id.tv_books_word_count_learned)).getText().toString());
        assertEquals("/23", ((TextView) screen.findViewById(R.id.tv_books_word_count_all)).getText().toString());

        screen.findViewById(R.id.tv_btn_right).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("No words to review today", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.tv_btn_left).performClick();
        Intent learn = nextScreen(screen);
        assertEquals(LearnWordsActivity.class.getName(), learn.getComponent().getClassName());
        assertEquals("plan-9", learn.getStringExtra("studyPlanId"));
        assertEquals("notLearned", learn.getStringExtra("studyType"));
        assertEquals(10, learn.getIntExtra("studyWordNum", 0));
    }
}
