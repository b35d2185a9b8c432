package com.quanevan.tyty.inst.ui.books.add;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J150: adding content to 'all' opens on the self-made content tab, which lists my own papers, beside a courseware tab. */
public class Add2AllActivityTest extends JobTest {
    @Test
    public void listsMySelfMadeContent() throws Exception {
        signIn();
        reply("media/services/rest/folder/Mine/Papers/all", "{\"code\":0,\"papers\":[{\"id\":\"b1\",\"contentId\":\"b1\",\"title\":\"My own book\"}]}");
        Add2AllActivity screen = Robolectric.buildActivity(Add2AllActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        String sent = awaitSent("GET /media/services/rest/folder/Mine/Papers/all ");
        assertTrue(sent, sent.contains("searchType=book"));
        for (int i = 0; i < 30 && !ViewFinder.texts(root).contains("|My own book|"); i++) idle();
        String texts = ViewFinder.texts(root);
        assertTrue(texts, texts.contains("|My own book|"));
        assertTrue(texts, texts.contains("|Self-made content|"));
        assertTrue(texts, texts.contains("|Creative courseware|"));
    }
}
