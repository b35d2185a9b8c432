package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.word.view.RememberWordsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * J170: changing the word book lists the word-book shelves; a shelf opens its books (the school shelf as a favourite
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
        for (int i = 0; i < 20 && ViewFinder.withText(shelves, "School books") == null; i++) idle();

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
}
