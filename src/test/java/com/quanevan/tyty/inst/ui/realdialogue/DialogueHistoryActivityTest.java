package com.quanevan.tyty.inst.ui.realdialogue;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import app.chat2.DialogueHistoryHolder;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J189: the dialogue history lists the user's dialogues from the server (topic, score); one opens its detail by record id. */
public class DialogueHistoryActivityTest extends JobTest {

    @Test
    public void listsDialoguesAndOpensOne() throws Exception {
        signIn();
        reply("ai/services/rest/production/Mine", "{\"code\":0,\"productions\":["
                + "{\"recordId\":\"r7\",\"datecreated\":\"2026-01-02 10:20:00\",\"scenarioTitle\":\"At the shop\",\"average\":87}]}");
        Activity history = Robolectric.buildActivity(DialogueHistoryActivity.class, new Intent()).setup().get();
        awaitSent("GET /ai/services/rest/production/Mine");
        ListView list = ((PullToRefreshListView) history.findViewById(R.id.listview)).getRefreshableView();
        for (int i = 0; i < 10; i++) idle();
        // the list's header row comes first
        View row = list.getAdapter().getView(1, null, list);
        DialogueHistoryHolder holder = (DialogueHistoryHolder) row.getTag();
        assertEquals("At the shop", holder.topicView.getText().toString());
        assertEquals("87", holder.scoreView.getText().toString());

        list.performItemClick(row, 1, 1);
        Intent detail = nextScreen(history);
        assertEquals(DialogueDetialActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("r7", detail.getStringExtra(DialogueDetialActivity.EXTRA_RECORD_ID));
    }
}
