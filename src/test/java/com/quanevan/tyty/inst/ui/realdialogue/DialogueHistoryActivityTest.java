package com.quanevan.tyty.inst.ui.realdialogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The dialogue history lists the user's dialogues from the server (topic, score); one opens its detail by record id, with its lines. */
public class DialogueHistoryActivityTest extends JobTest {

    @Test
    public void listsDialoguesAndOpensOne() throws Exception {
        signIn();
        reply("ai/services/rest/production/Mine", "{\"code\":0,\"productions\":["
                + "{\"recordId\":\"r7\",\"datecreated\":\"2026-01-02 10:20:00\",\"scenarioTitle\":\"At the shop\",\"average\":87}]}");
        Activity history = Robolectric.buildActivity(DialogueHistoryActivity.class, new Intent()).setup().get();
        awaitSent("GET /ai/services/rest/production/Mine");
        reply("ai/services/rest/production/Mine", "{\"code\":0,\"productions\":[]}");
        View screen = history.getWindow().getDecorView();
        awaitOnScreen(screen, "At the shop");
        assertNotNull(ViewFinder.onScreenWithText(screen, "87"));

        // the level picker opens over the list under its title
        reply("ai/services/rest/user/Level", "{\"code\":0,\"level\":\"3\"}");
        ViewFinder.tap(screen, "Level");
        awaitSent("GET /ai/services/rest/user/Level");
        Dialog level = null;
        for (int i = 0; i < 50 && (level = ViewFinder.shownDialogWith("Level")) == null; i++) idle();
        assertNotNull("no level picker", level);
        awaitOnScreen(level.getWindow().getDecorView(), "Level");
        level.dismiss();

        tapRow(screen, "At the shop");
        Intent detail = nextScreen(history);
        assertEquals(DialogueDetialActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("r7", detail.getStringExtra(DialogueDetialActivity.EXTRA_RECORD_ID));
        reply("ai/services/rest/production/r7", "{\"code\":0,\"title\":\"At the shop\",\"desc\":\"Buying fruit\",\"infos\":["
                + "{\"index\":1,\"original\":\"What would you like?\",\"translate\":\"ni yao shenme\"},"
                + "{\"index\":2,\"mine\":true,\"original\":\"Two apples, please.\",\"translate\":\"liang ge pingguo\"}]}");
        DialogueDetialActivity dialogue = Robolectric.buildActivity(DialogueDetialActivity.class, detail).setup().get();
        View lines = dialogue.getWindow().getDecorView();
        awaitOnScreen(lines, "Two apples, please.");
        assertNotNull("the dialogue's scenario", ViewFinder.onScreenWithText(lines, "Buying fruit"));
        assertNotNull("the line heard", ViewFinder.onScreenWithText(lines, "What would you like?"));
        assertNotNull("with its translation", ViewFinder.onScreenWithText(lines, "ni yao shenme"));
        // the line sits in its bubble, which the user taps to hear it
        View bubble = ViewFinder.onScreenWithText(lines, "What would you like?");
        while (bubble.getId() != R.id.rl_message) bubble = (View) bubble.getParent();
        assertTrue("the line's bubble is not shown", ViewFinder.onScreen(bubble));
        // the user scrolls down to the last line
        RecyclerView chat = ViewFinder.first(lines, RecyclerView.class);
        chat.scrollToPosition(chat.getAdapter().getItemCount() - 1);
        idle();
        assertNotNull("the user's own line", ViewFinder.onScreenWithText(lines, "Two apples, please."));
    }

    /** Taps the shown row of a list that shows this text, as a finger does. */
    private static void tapRow(View root, String text) {
        View item = ViewFinder.onScreenWithText(root, text);
        assertNotNull("no shown row " + text, item);
        while (!(item.getParent() instanceof ListView)) item = (View) item.getParent();
        ListView list = (ListView) item.getParent();
        int position = list.getFirstVisiblePosition() + list.indexOfChild(item);
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
    }
}
