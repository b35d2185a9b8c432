package com.quanevan.tyty.inst.ui.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.Columns;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The reading bookmarks list the server's records; in delete mode one record is deleted, and all are cleared after a confirmation. */
public class ReadBookMarkActivityTest extends JobTest {

    @Test
    public void bookmarksListedDeletedAndCleared() throws Exception {
        reply("social/services/rest/achievements/UsageRecord/All", "{\"code\":0,\"records\":[{\"mediaId\":\"m1\",\"mediaTitle\":\"Book A\","
                + "\"lessonTitle\":\"Lesson 1\",\"contentType\":\"EduBook\"}]}");
        signIn();
        AppBootstrap.appSettings.fetchOnlineMode(online -> { }); // as the launcher does
        ReadBookMarkActivity a = Robolectric.buildActivity(ReadBookMarkActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        awaitSent("GET /social/services/rest/achievements/UsageRecord/All");
        ListView list = ViewFinder.first(root, ListView.class);
        awaitOnScreen(list, "Book A");
        // under the columns' headers: the textbook, then its lesson
        View header = (View) awaitOnScreen(root, "Textbook").getParent();
        View record = awaitOnScreen(list, "Book A");
        while (record.getParent() != list) record = (View) record.getParent();
        Columns.assertUnder(ViewFinder.withText(header, "Textbook"), ViewFinder.withText(record, "Book A"));
        Columns.assertUnder(ViewFinder.withText(header, "Text"), ViewFinder.withText(record, "Lesson 1"));
        Columns.assertUnder(ViewFinder.withText(header, "Reading time"), ViewFinder.withText(record, "--"));

        TextView deleteMode = ViewFinder.withText(root, "Delete");
        ViewFinder.tap(root, "Delete");
        idle();
        View row = awaitOnScreen(list, "Book A");
        while (row.getParent() != list) row = (View) row.getParent();
        View deleteButton = row.findViewById(R.id.detele_read_history);
        assertTrue("the record offers no delete", ViewFinder.onScreen(deleteButton));
        deleteButton.performClick();
        String delete = awaitSent("DELETE /social/services/rest/achievements/UsageRecord");
        assertTrue(delete, delete.contains("m1") && delete.contains("EduBook"));

        View clear = ViewFinder.withText(root, "Clear");
        ViewFinder.tap(root, "Clear");
        ViewFinder.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        assertTrue(awaitSent("DELETE /social/services/rest/achievements/UsageRecords").contains("u1"));
        // once cleared, the screen leaves delete mode: its button reads Delete again, and Clear is gone
        for (int i = 0; i < 100 && ViewFinder.onScreen(clear); i++) idle();
        assertEquals("Delete", deleteMode.getText().toString());
        assertFalse("Clear is still offered after clearing", ViewFinder.onScreen(clear));
    }
}
