package com.quanevan.tyty.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.LessonCover;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

/** The playlist player shows whether its book is a favourite; a tap makes it one, and another tap removes it. */
public class MultiPlayerActivityTest extends JobTest {
    @Test
    public void playlistBookBecomesAFavouriteAndIsRemoved() throws Exception {
        signIn();
        reply("media/services/rest/media/book/enshrineSign/m5", "{\"code\":0,\"hasEnshrine\":false}");
        BaseActivity history = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BVStoryBook book = new BVStoryBook(new LessonCover(), eContentType.EduLesson, "s1", eLoadStoryType.noRecord, null, false);
        MultiPlayerActivity.startDefault(history, Collections.singletonList(book), "m5", 0, 0);
        Intent toPlayer = nextScreen(history);
        MultiPlayerActivity player = Robolectric.buildActivity(MultiPlayerActivity.class, toPlayer).setup().get();
        awaitSent("GET /media/services/rest/media/book/enshrineSign/m5");
        TextView like = player.findViewById(R.id.btn_like);
        // shown once the book's favourite state has loaded
        for (int i = 0; i < 100 && !like.isShown(); i++) idle();
        assertTrue("the favourite button is not shown", like.isShown() && like.getWidth() > 0 && like.getHeight() > 0);
        assertEquals("Favourite", like.getText().toString());

        like.performClick();
        String added = awaitSent("POST /media/services/rest/media/book/enshrine/m5");
        assertTrue(added, added.contains("type=0"));
        for (int i = 0; i < 100 && !like.getText().toString().equals("Favourited"); i++) idle();
        assertEquals("Favourited", like.getText().toString());

        // a second tap, past the app's one-second tap throttle, removes it
        Thread.sleep(1100);
        like.performClick();
        String removed = awaitSent("DELETE ");
        assertTrue(removed, removed.contains("m5"));
        for (int i = 0; i < 100 && !like.getText().toString().equals("Favourite"); i++) idle();
        assertEquals("Favourite", like.getText().toString());

        // the player's top bar shows its bullet comments, snapshot and More; More opens the player's more panel
        assertTrue("the bullet comments switch is not on screen", ViewFinder.onScreen(player.findViewById(R.id.iv_danmuku)));
        assertTrue("the snapshot button is not on screen", ViewFinder.onScreen(player.findViewById(R.id.iv_snapshot)));
        View more = player.findViewById(R.id.iv_more);
        assertTrue("More is not on screen", ViewFinder.onScreen(more));
        more.performClick();
        idle();
        assertTrue("the more panel is not on screen", ViewFinder.onScreen(player.findViewById(R.id.vodMoreView)));
    }
}
