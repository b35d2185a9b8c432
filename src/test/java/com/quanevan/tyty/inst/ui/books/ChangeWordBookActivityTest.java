package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * J170: changing the word book lists the word-book shelves; a shelf opens its books (the school shelf as a favourite
 * list), and the book picked there comes back as the choice.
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
}
