package com.quanevan.tyty.inst.ui.LearnWord;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J172: the dictation home shows a book's elements as tabs and the words of the one picked, lesson by lesson. */
public class LWordMainActivityTest extends JobTest {
    @Test
    public void showsTheElementsAndThePickedOnesWords() throws Exception {
        signIn();
        String words = AppGlobals.serviceUrls.DictionaryServiceBaseUrl.replaceFirst("^https?://[^/]+/", "") + "/word/Chinese/";
        reply(words + "Element/b1", "{\"code\":0,\"chineseElements\":[{\"elementId\":\"e1\",\"elementName\":\"Unit one\"},{\"elementId\":\"e2\",\"elementName\":\"Unit two\"}]}");
        reply(words + "Book/Words/e2", "{\"code\":0,\"words\":[{\"lessonId\":\"l1\",\"chineseWords\":[{\"id\":1,\"word\":\"shan\"},{\"id\":2,\"word\":\"shui\"}]}]}");
        LWordMainActivity dictation = Robolectric.buildActivity(LWordMainActivity.class, new Intent().putExtra("kBookId", "b1")).setup().get();
        View root = dictation.getWindow().getDecorView();
        awaitSent("GET /" + words + "Element/b1");
        for (int i = 0; i < 100 && ViewFinder.withText(root, "Unit two") == null; i++) idle();
        // the first element is picked at once
        awaitSent("GET /" + words + "Book/Words/e1");

        ViewFinder.tap(root, "Unit two");
        awaitSent("GET /" + words + "Book/Words/e2");
        RecyclerView list = dictation.findViewById(R.id.recycle_right_layout);
        for (int i = 0; i < 100 && !ViewFinder.texts(list).contains("shui"); i++) idle();
        // the lesson's row (its number) and its words under it
        assertEquals("1|shan||shui||", ViewFinder.texts(list));
    }
}
