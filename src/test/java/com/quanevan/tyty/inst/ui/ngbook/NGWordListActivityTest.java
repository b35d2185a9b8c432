package com.quanevan.tyty.inst.ui.ngbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quanevan.service.media.model.Word;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** A lesson's word list shows how many words it has and each word. */
public class NGWordListActivityTest extends JobTest {
    @Test
    public void listsTheLessonsWords() throws Exception {
        signIn();
        ArrayList<Word> words = new ArrayList<>();
        for (String w : new String[]{"frog", "pond"}) {
            Word word = new Word();
            word.word = w;
            words.add(word);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NGWordListActivity.class).putExtra("kWords", words);
        NGWordListActivity screen = Robolectric.buildActivity(NGWordListActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        awaitOnScreen(root, "frog");
        awaitOnScreen(root, "pond");
        assertEquals("2", ((TextView) screen.findViewById(R.id.words_counts)).getText().toString());
    }
}
