package com.quanevan.tyty.inst.ui.memorizeWords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.memorizeWords.wordDetail.WordDetailOperateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.GsonUtils;

/**
 * J168: today's words of a plan: the screen shows the plan's book; learning opens the learning screen with the plan's
 * new words, each shown with its meaning among wrong ones, the right pick opening the word's details; review with
 * nothing to review today only says so; its close button closes it.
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

        // the learning screen: today's new words of the plan, their details and the wrong choices beside each
        reply("social/services/rest/studyProgress/word/today/plan-9/notLearned", "{\"code\":0,\"groupCode\":\"g1\",\"words\":[{\"word\":\"apple\",\"chinese\":\"pingguo\"},{\"word\":\"pear\",\"chinese\":\"li\"}]}");
        reply("social/services/rest/lexicon/words", "{\"code\":0,\"words\":[{\"word\":\"apple\",\"chinese\":\"pingguo\",\"phonetic\":\"ap-l\"},{\"word\":\"pear\",\"chinese\":\"li\",\"phonetic\":\"pe-r\"}]}");
        reply("social/services/rest/studyProgress/noiseWords", "{\"code\":0,\"noiseWordsMap\":{\"apple\":[{\"word\":\"plum\",\"chinese\":\"lizi\"}],\"pear\":[{\"word\":\"fig\",\"chinese\":\"wuhuaguo\"}]}}");
        LearnWordsActivity words = Robolectric.buildActivity(LearnWordsActivity.class, learn).setup().get();
        // the intro's progress bar fills in about a second, then the first word shows with its meaning and a wrong one
        View learning = words.getWindow().getDecorView();
        // the first word is shown
        awaitOnScreen(learning, "apple");
        // with how many words are left to learn
        awaitOnScreen(learning, "To learn: 2");
        assertNotNull("with its meaning to pick", ViewFinder.onScreenWithText(learning, "pingguo"));
        assertNotNull("beside a wrong one", ViewFinder.onScreenWithText(learning, "lizi"));

        // picking the right meaning opens the word's details
        ViewFinder.tap(ViewFinder.onScreenWithText(learning, "pingguo"), "pingguo");
        Intent detail = nextScreen(words);
        assertEquals(WordDetailOperateActivity.class.getName(), detail.getComponent().getClassName());
        WordDetailOperateActivity details = Robolectric.buildActivity(WordDetailOperateActivity.class, detail).setup().get();
        idle();
        assertNotNull("the details show the word", ViewFinder.onScreenWithText(details.getWindow().getDecorView(), "apple"));

        // the plan's close button is shown and closes the screen
        View close = screen.findViewById(R.id.close_funpark);
        assertTrue("the plan has no close button", ViewFinder.onScreen(close));
        close.performClick();
        assertTrue("closing left the plan open", screen.isFinishing());
    }

    @Test
    public void spellingPracticeShowsTheWordsLetterSlots() throws Exception {
        signIn();
        // two collected words
        reply("social/services/rest/lexicon/words/count/lexiconCollect", "{\"code\":0,\"counts\":\"2\"}");
        reply("social/services/rest/lexiconCollect/words", "{\"code\":0,\"groupCode\":\"g1\",\"words\":[{\"word\":\"apple\",\"chinese\":\"pingguo\",\"oneLineChinese\":\"pingguo\",\"audio\":\"apple.mp3\"},{\"word\":\"pear\",\"chinese\":\"li\",\"oneLineChinese\":\"li\",\"audio\":\"pear.mp3\"}]}");
        reply("social/services/rest/lexicon/words", "{\"code\":0,\"words\":[{\"word\":\"apple\",\"chinese\":\"pingguo\",\"oneLineChinese\":\"pingguo\",\"audio\":\"apple.mp3\"},{\"word\":\"pear\",\"chinese\":\"li\",\"oneLineChinese\":\"li\",\"audio\":\"pear.mp3\"}]}");
        reply("social/services/rest/studyProgress/noiseWords", "{\"code\":0,\"noiseWordsMap\":{}}");
        Object plan = GsonUtils.fromJson("{\"studyPlanId\":\"plan-9\",\"wordNum\":\"10\",\"learnedWordNum\":\"3\",\"wordBook\":{\"id\":7,\"title\":\"Animals\",\"wordsCount\":23}}",
                com.quanevan.service.user.model.ReciteWordStudyPlan.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearnToWordsActivity.class);
        IntentUtils.putJsonExtra(intent, plan);
        LearnToWordsActivity screen = Robolectric.buildActivity(LearnToWordsActivity.class, intent).setup().get();
        for (int i = 0; i < 10; i++) idle();
        // the collected words' tab, then its spelling practice
        screen.findViewById(R.id.sheng_ci_layout).performClick();
        ViewFinder.tap(awaitOnScreen(screen.getWindow().getDecorView(), "Choose the spelling"), "Choose the spelling");
        Intent learn = nextScreen(screen);
        LearnWordsActivity words = Robolectric.buildActivity(LearnWordsActivity.class, learn).setup().get();
        // after the intro, the spelling step shows the first word's meaning and a slot for each of its letters
        View root = words.getWindow().getDecorView();
        awaitOnScreen(root, "pingguo");
        ViewGroup slots = words.findViewById(R.id.recycle);
        for (int i = 0; i < 20 && slots.getChildCount() == 0; i++) idle();
        assertTrue("the letter slots are not on screen", slots.getChildCount() > 0 && ViewFinder.onScreen(slots.getChildAt(0)));
    }
}
