package com.quanevan.tyty.inst.ui.memorizeWords.userWordsList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.media.model.WordBook;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.memorizeWords.CreatePlanToWordsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A word book's words are listed from the server, each with its play button (and no check box: the book's list
 * never edits); tapping a word's play fetches its sound; starting to learn them opens the plan with the book's word count.
 */
public class BookWordsListActivityTest extends JobTest {
    @Test
    public void listsTheBooksWordsAndStartsAPlan() throws Exception {
        signIn();
        reply("media/services/rest/word/WordBook/wordBookId/7", "{\"code\":0,\"words\":[{\"word\":\"apple\",\"oneLineChinese\":\"pingguo\",\"audio\":\"" + AppGlobals.serviceUrls.BaseUrl + "words/apple.mp3\"},{\"word\":\"pear\"}]}");
        WordBook book = new WordBook();
        book.id = 7;
        book.wordsCount = 2;
        Intent intent = new Intent().putExtra("bookName", "Fruit").putExtra("isFromNewAdd", true);
        IntentUtils.putJsonExtra(intent, book);
        BookWordsListActivity list = Robolectric.buildActivity(BookWordsListActivity.class, intent).setup().get();
        awaitSent("GET /media/services/rest/word/WordBook/wordBookId/7");
        RecyclerView rows = list.findViewById(R.id.recycle_view);
        awaitOnScreen(rows, "apple");
        awaitOnScreen(rows, "pear");
        View apple = (View) awaitOnScreen(rows, "apple").getParent().getParent();
        assertTrue("the word's play button is shown", ViewFinder.onScreen(apple.findViewById(R.id.iv_play)));
        assertFalse("no check box outside editing", ViewFinder.onScreen(apple.findViewById(R.id.hn_checkbox)));
        apple.findViewById(R.id.fl_play).performClick();
        awaitSent("GET /words/apple.mp3");

        list.findViewById(R.id.tv_ok).performClick();
        Intent plan = nextScreen(list);
        assertEquals(CreatePlanToWordsActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals("2", plan.getStringExtra("COUNT"));
    }
}
