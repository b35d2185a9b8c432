package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.user.model.ReciteWordStudyPlan;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.memorizeWords.EditPlanToWordsActivity;
import com.quanevan.tyty.inst.ui.memorizeWords.LearnToWordsActivity;
import com.quanevan.tyty.inst.ui.word.view.RememberWordsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.util.GsonUtils;

/**
 * Changing the word book lists the word-book shelves; a shelf opens its books (the school shelf as a favourite
 * list), and the book picked there comes back as the choice. A book's gate is learned word by word.
 */
public class ChangeWordBookActivityTest extends JobTest {
    @Test
    public void shelfOpensItsBooksAndThePickedBookReturns() throws Exception {
        signIn();
        reply("media/services/rest/word/V3/WordBook/MainMenu", "{\"code\":0,\"wordbookMainMenuList\":[{\"wordBookMenuType\":\"textbook\",\"title\":\"Textbooks\"},"
                + "{\"wordBookMenuType\":\"school\",\"title\":\"School books\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeWordBookActivity.class).putExtra("kFrom", "mine");
        ChangeWordBookActivity screen = Robolectric.buildActivity(ChangeWordBookActivity.class, intent).setup().get();
        awaitSent("GET /media/services/rest/word/V3/WordBook/MainMenu");
        RecyclerView shelves = screen.findViewById(R.id.recyclerView);
        awaitOnScreen(shelves, "School books");

        ViewFinder.tap(shelves, "School books");
        Intent books = nextScreen(screen);
        assertEquals(SelectWordBookActivity.class.getName(), books.getComponent().getClassName());
        assertEquals("school", books.getStringExtra("kWordBookMenuType"));
        assertTrue(books.getBooleanExtra("kRecentFavorite", false));
        assertEquals("mine", books.getStringExtra("kFrom"));

        Intent picked = new Intent().putExtra("book", "7");
        shadowOf(screen).receiveResult(books, Activity.RESULT_OK, picked);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("7", shadowOf(screen).getResultIntent().getStringExtra("book"));
    }

    /** Learning the book being learned: its units and gates open on the first gate's words, and Learn words learns that gate's words. */
    @Test
    public void learnsTheFirstGatesWords() throws Exception {
        signIn();
        String word = "media/services/rest/word/";
        reply(word + "V2/Mine/Learning/WordBook", "{\"code\":0,\"papers\":{\"contentId\":\"7\"}}");
        reply(word + "WordBook/7/Gates", "{\"code\":0,\"gates\":[{\"id\":\"31\"},{\"id\":\"32\"}]}");
        reply(word + "WordBook/7/units/gates", "{\"code\":0,\"wordBreakBook\":{\"units\":[{\"unitName\":\"Unit 1\",\"gates\":["
                + "{\"id\":\"31\",\"gateIndex\":\"1\",\"gateName\":\"Gate 1\"},{\"id\":\"32\",\"gateIndex\":\"2\",\"gateName\":\"Gate 2\"}]}]}}");
        reply(word + "WordBook/7/Gate/31/Words", "{\"code\":0,\"words\":[{\"word\":\"apple\"},{\"word\":\"pear\"}]}");
        // the recitation entry (the home's, or the word plan's) opens the book the user learns
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new MainMenuPresenter(home).openRememberWords();
        Intent toGates = nextScreen(home);
        Activity gates = Robolectric.buildActivity(RememberWordsActivity.class, toGates).setup().get();
        View root = gates.getWindow().getDecorView();
        awaitOnScreen(root, "Gate 1");
        awaitOnScreen(root, "apple");
        ViewFinder.tap(root, "Learn words");
        Intent toLearn = nextScreen(gates);
        assertEquals(LearningWordActivity.class.getName(), toLearn.getComponent().getClassName());
        Activity learn = Robolectric.buildActivity(LearningWordActivity.class, toLearn).setup().get();
        // the gate's own words, not those of a gate 0
        awaitSent("GET /" + word + "WordBook/7/Gate/31/Words");
        awaitOnScreen(learn.findViewById(R.id.wordlist_rv), "pear");
        assertNull(sent("GET /" + word + "WordBook/7/Gate/0/Words"));
    }

    /**
     * A word plan's Edit plan (from the plan's screen), on its Change word book tab, lists the user's plans with their
     * books; a plan not in use, tapped, becomes the plan in use (its progress kept, not reset) and opens its plan screen
     * in place of the edit screen and the old plan's, its book's cover beside the title and its word tabs on screen.
     */
    @Test
    public void changeWordBookTabSwitchesToATappedPlan() throws Exception {
        signIn();
        reply("social/services/rest/studyProgress/words/count", "{\"code\":0,\"counts\":\"0\"}");
        reply("social/services/rest/lexicon/words/count", "{\"code\":0,\"counts\":\"0\"}");
        String plans = "social/services/rest/studyPlan/list";
        reply(plans, "{\"code\":0,\"reciteWordStudyPlans\":[{\"studyPlanId\":\"plan-9\",\"inUse\":\"true\",\"learnedWordNum\":\"3\",\"wordBook\":{\"id\":7,\"title\":\"Animals\",\"wordsCount\":23}},"
                + "{\"studyPlanId\":\"plan-8\",\"wordNum\":\"10\",\"inUse\":\"false\",\"learnedWordNum\":\"5\",\"wordBook\":{\"id\":8,\"title\":\"Fruits\",\"wordsCount\":40}}]}");
        Object plan = GsonUtils.fromJson("{\"studyPlanId\":\"plan-9\",\"wordNum\":\"10\",\"learnedWordNum\":\"3\",\"inUse\":\"true\",\"wordBook\":{\"id\":7,\"title\":\"Animals\",\"wordsCount\":23}}",
                ReciteWordStudyPlan.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearnToWordsActivity.class);
        IntentUtils.putJsonExtra(intent, plan);
        LearnToWordsActivity planScreen = Robolectric.buildActivity(LearnToWordsActivity.class, intent).setup().get();
        ViewFinder.tap(awaitOnScreen(planScreen.getWindow().getDecorView(), "Edit plan"), "Edit plan");
        Intent toEdit = nextScreen(planScreen);
        assertEquals(EditPlanToWordsActivity.class.getName(), toEdit.getComponent().getClassName());
        EditPlanToWordsActivity edit = Robolectric.buildActivity(EditPlanToWordsActivity.class, toEdit).setup().get();
        ViewFinder.tap(awaitOnScreen(edit.getWindow().getDecorView(), "Change word book"), "Change word book");
        awaitSent("GET /" + plans);
        // the plans have no further page
        lastPageAfterFirst(plans, "{\"code\":0,\"reciteWordStudyPlans\":[]}");
        RecyclerView list = edit.findViewById(R.id.rlv_list_change_cishu);
        awaitOnScreen(list, "Animals");
        awaitOnScreen(list, "Fruits");
        awaitOnScreen(list, "/40");
        awaitOnScreen(edit.getWindow().getDecorView(), "Add word book");

        // the plan's book has a cover
        replyPicture("covers/fruits.png", Color.GREEN);
        reply("social/services/rest/studyPlan/inUse", "{\"code\":0,\"reciteWordStudyPlan\":{\"studyPlanId\":\"plan-8\",\"wordNum\":\"10\",\"learnedWordNum\":\"5\","
                + "\"inUse\":\"true\",\"wordBook\":{\"id\":8,\"title\":\"Fruits\",\"wordsCount\":40,\"snapshotUrl\":\"" + AppGlobals.serviceUrls.BaseUrl + "covers/fruits.png\"}}}");
        View plan8 = awaitOnScreen(list, "Fruits");
        // the finger lands on the plan's own tap view, within its cell
        while (!plan8.hasOnClickListeners() && plan8.getParent() != list) plan8 = (View) plan8.getParent();
        assertTrue("the plan's tap view is not on screen", plan8.hasOnClickListeners() && ViewFinder.onScreen(plan8));
        plan8.performClick();
        assertTrue(awaitSent("PUT /social/services/rest/studyPlan/inUse").contains("plan-8"));
        Intent toPlan = nextScreen(edit);
        assertNull(sent("PUT /social/services/rest/studyPlan/reset"));
        // the switch closes the edit screen and the old plan's screen, which the new plan's screen replaces
        idle();
        assertTrue("the edit screen stays open", edit.isFinishing());
        assertTrue("the old plan's screen stays open", planScreen.isFinishing());
        assertEquals(LearnToWordsActivity.class.getName(), toPlan.getComponent().getClassName());
        LearnToWordsActivity switched = Robolectric.buildActivity(LearnToWordsActivity.class, toPlan).setup().get();
        View shown = switched.getWindow().getDecorView();
        awaitOnScreen(shown, "Fruits");
        assertFalse(switched.isFinishing());
        // its cover is drawn beside the title, and the plan's Favourites and Learned tabs stay on screen under it
        ImageView cover = switched.findViewById(R.id.riv_books);
        for (int i = 0; i < 50 && !(cover.getDrawable() instanceof BitmapDrawable); i++) idle();
        assertTrue("the cover is not drawn on screen", cover.getDrawable() instanceof BitmapDrawable && ViewFinder.onScreen(cover));
        assertTrue("the learned count is not on screen", ViewFinder.onScreen(switched.findViewById(R.id.tv_books_word_count_learned)));
        awaitOnScreen(shown, "Favourites");
        awaitOnScreen(shown, "Learned");
    }
}
