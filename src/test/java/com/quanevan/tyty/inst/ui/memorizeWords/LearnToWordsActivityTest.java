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
 * Today's words of a plan: the screen shows the plan's book; learning opens the learning screen with the plan's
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

    /** Today's one new word, picked in its three steps, spelled from its letters, then typed, runs to the session's settlement. */
    @Test
    public void aWordSpelledAndTypedRunsToTheSettlement() throws Exception {
        signIn();
        String audio = com.quanevan.service.common.global.AppGlobals.serviceUrls.BaseUrl + "audio/apple.mp3";
        reply("audio/apple.mp3", "sound");
        cachedAudioLasts(audio, 300);
        reply("social/services/rest/studyProgress/words/count", "{\"code\":0,\"counts\":\"1\"}");
        reply("social/services/rest/lexicon/words/count", "{\"code\":0,\"counts\":\"0\"}");
        reply("social/services/rest/reciteWordAchieve/get", "{\"code\":0,\"achieve\":{\"reciteWordDays\":3}}");
        reply("social/services/rest/studyProgress/word/today/plan-9/notLearned", "{\"code\":0,\"groupCode\":\"g1\",\"words\":[{\"word\":\"apple\",\"chinese\":\"pingguo\",\"oneLineChinese\":\"pingguo\",\"audio\":\"" + audio + "\"}]}");
        reply("social/services/rest/lexicon/words", "{\"code\":0,\"words\":[{\"word\":\"apple\",\"chinese\":\"pingguo\",\"oneLineChinese\":\"pingguo\",\"audio\":\"" + audio + "\"}]}");
        reply("social/services/rest/studyProgress/noiseWords", "{\"code\":0,\"noiseWordsMap\":{\"apple\":[{\"word\":\"plum\",\"chinese\":\"lizi\",\"oneLineChinese\":\"lizi\"}]}}");
        reply("social/services/rest/studyProgress/result", "{\"code\":0}");
        Object plan = GsonUtils.fromJson("{\"studyPlanId\":\"plan-9\",\"wordNum\":\"1\",\"learnedWordNum\":\"3\",\"wordBook\":{\"id\":7,\"title\":\"Animals\",\"wordsCount\":23}}",
                com.quanevan.service.user.model.ReciteWordStudyPlan.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearnToWordsActivity.class);
        IntentUtils.putJsonExtra(intent, plan);
        LearnToWordsActivity screen = Robolectric.buildActivity(LearnToWordsActivity.class, intent).setup().get();
        for (int i = 0; i < 10; i++) idle();
        ViewFinder.tap(awaitOnScreen(screen.getWindow().getDecorView(), "Learn 1 words"), "Learn 1 words");
        LearnWordsActivity words = Robolectric.buildActivity(LearnWordsActivity.class, nextScreen(screen)).setup().get();
        View root = words.getWindow().getDecorView();
        // the three picking steps: the first opens the word's details, whose Continue goes on
        ViewFinder.tap(awaitOnScreen(root, "pingguo"), "pingguo");
        Intent toDetails = nextScreen(words);
        WordDetailOperateActivity details = Robolectric.buildActivity(WordDetailOperateActivity.class, toDetails).setup().get();
        ViewFinder.tap(awaitOnScreen(details.getWindow().getDecorView(), "Continue"), "Continue");
        assertTrue(details.isFinishing());
        shadowOf(words).receiveResult(toDetails, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        for (int step = 2; step <= 3; step++) {
            for (int i = 0; i < 15; i++) idle();
            ViewFinder.tap(awaitOnScreen(root, "pingguo"), "pingguo");
        }
        for (int i = 0; i < 15; i++) idle();
        // the spelling step: the meaning and a slot for each letter on screen, the letters tapped in order
        awaitOnScreen(root, "pingguo");
        ViewGroup letters = words.findViewById(R.id.letterLayout);
        java.util.Set<View> used = new java.util.HashSet<>();
        for (char c : "apple".toCharArray()) {
            TextView tile = null;
            for (TextView t : tiles(letters)) if (!used.contains(t) && t.getText().toString().equals(String.valueOf(c))) { tile = t; break; }
            assertTrue("no letter " + c + " on screen", ViewFinder.onScreen(tile));
            used.add(tile);
            tile.performClick();
            idle();
        }
        for (int i = 0; i < 15; i++) idle();
        // the typing step: the word typed, then Submit
        android.widget.EditText typing = words.findViewById(R.id.edit_spell);
        assertTrue("the typing box is not on screen", ViewFinder.onScreen(typing));
        typing.setText("apple");
        ViewFinder.tap(awaitOnScreen(root, "Submit"), "Submit");
        assertTrue(awaitSent("POST /social/services/rest/studyProgress/result").contains("apple"));
        Intent toReview = nextScreen(words);
        assertEquals(WordsReviewActivity.class.getName(), toReview.getComponent().getClassName());
        WordsReviewActivity review = Robolectric.buildActivity(WordsReviewActivity.class, toReview).setup().get();
        View reviewRoot = review.getWindow().getDecorView();
        for (int i = 0; i < 15; i++) idle();
        awaitOnScreen(reviewRoot, "apple");
        ViewFinder.tap(reviewRoot, ((TextView) review.findViewById(R.id.btn_next)).getText());
        Intent settle = nextScreen(review);
        assertEquals(WordsSettlementActivity.class.getName(), settle.getComponent().getClassName());
        WordsSettlementActivity settlement = Robolectric.buildActivity(WordsSettlementActivity.class, settle).setup().get();
        // the settlement shows the days the user has recited words
        awaitOnScreen(settlement.getWindow().getDecorView(), "3 Days");
    }

    /** A word marked as mastered while learning, when the server refuses it, can be marked again on the same screen. */
    @Test
    public void aWordMarkedMasteredThatTheServerRefusesCanBeMarkedAgain() throws Exception {
        signIn();
        reply("social/services/rest/studyProgress/words/count", "{\"code\":0,\"counts\":\"1\"}");
        reply("social/services/rest/lexicon/words/count", "{\"code\":0,\"counts\":\"0\"}");
        reply("social/services/rest/reciteWordAchieve/get", "{\"code\":0,\"achieve\":{\"reciteWordDays\":3}}");
        reply("social/services/rest/studyProgress/word/today/plan-9/notLearned", "{\"code\":0,\"groupCode\":\"g1\",\"words\":[{\"word\":\"apple\",\"chinese\":\"pingguo\"}]}");
        reply("social/services/rest/lexicon/words", "{\"code\":0,\"words\":[{\"word\":\"apple\",\"chinese\":\"pingguo\"}]}");
        reply("social/services/rest/studyProgress/noiseWords", "{\"code\":0,\"noiseWordsMap\":{\"apple\":[{\"word\":\"plum\",\"chinese\":\"lizi\"}]}}");
        reply("social/services/rest/lexiconGrasp/add", "{\"code\":1,\"message\":\"Busy, try again\"}");
        Object plan = GsonUtils.fromJson("{\"studyPlanId\":\"plan-9\",\"wordNum\":\"1\",\"learnedWordNum\":\"3\",\"wordBook\":{\"id\":7,\"title\":\"Animals\",\"wordsCount\":23}}",
                com.quanevan.service.user.model.ReciteWordStudyPlan.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearnToWordsActivity.class);
        IntentUtils.putJsonExtra(intent, plan);
        LearnToWordsActivity screen = Robolectric.buildActivity(LearnToWordsActivity.class, intent).setup().get();
        for (int i = 0; i < 10; i++) idle();
        ViewFinder.tap(awaitOnScreen(screen.getWindow().getDecorView(), "Learn 1 words"), "Learn 1 words");
        LearnWordsActivity words = Robolectric.buildActivity(LearnWordsActivity.class, nextScreen(screen)).setup().get();
        ViewFinder.tap(awaitOnScreen(words.getWindow().getDecorView(), "pingguo"), "pingguo");
        WordDetailOperateActivity details = Robolectric.buildActivity(WordDetailOperateActivity.class, nextScreen(words)).setup().get();
        awaitOnScreen(details.getWindow().getDecorView(), "apple");
        View mastered = details.findViewById(R.id.shu_button);
        for (int attempt = 1; attempt <= 2; attempt++) {
            for (int i = 0; i < 100 && !ViewFinder.onScreen(mastered); i++) idle();
            assertTrue("the mastered button is not on screen", ViewFinder.onScreen(mastered));
            drawWindow(details);
            fingerTap(details, mastered);
            android.app.Dialog tip = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue("tap " + attempt + " on the mastered button opened nothing", tip != null && tip.isShowing());
            View tipRoot = tip.getWindow().getDecorView();
            tipRoot.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(tipRoot.getWidth(), tipRoot.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
            fingerTap(tip, ViewFinder.onScreenWithText(tipRoot, "OK"));
            for (int i = 0; i < 100 && requests("POST /social/services/rest/lexiconGrasp/add") < attempt; i++) idle();
            assertEquals(attempt, requests("POST /social/services/rest/lexiconGrasp/add"));
            awaitScreenLoaded(details);
        }
        assertTrue("the refused word left the details", !details.isFinishing());
    }

    private static java.util.List<TextView> tiles(View v) {
        java.util.List<TextView> found = new java.util.ArrayList<>();
        if (v instanceof TextView) found.add((TextView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) found.addAll(tiles(((ViewGroup) v).getChildAt(i)));
        return found;
    }
}
