package com.quanevan.tyty.inst.ui.recordshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * J179: on the works wall's model works, a teacher adds one of the month's works: picked and confirmed, it is sent as
 * a star work and handed back.
 */
public class RecommendStroiesActivityTest extends JobTest {
    @Test
    public void aConfirmedWorkBecomesAStarWork() throws Exception {
        signIn();
        reply("social/services/rest/share/Shares", "{\"code\":0,\"shares\":[{\"id\":\"s1\",\"shareId\":\"s1\",\"mediaId\":\"m1\",\"title\":\"My first story\"}]}");
        // the works wall opens on its model works, with the wall's tabs in the left column
        RecordShowActivity_V2 wall = Robolectric.buildActivity(RecordShowActivity_V2.class, new Intent(RuntimeEnvironment.getApplication(), RecordShowActivity_V2.class)).setup().get();
        idle();
        View screen = wall.getWindow().getDecorView();
        assertNotNull("the wall's tabs are shown", ViewFinder.onScreenWithText(screen, "Teacher works"));
        String add = "Add";
        ViewFinder.tap(ViewFinder.onScreenWithText(screen, add), add);
        idle();
        // adding offers to pick one of the school's works or upload one
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tapItem(ViewFinder.first(menu, ListView.class), "School works");

        RecommendStroiesActivity picker = Robolectric.buildActivity(RecommendStroiesActivity.class, nextScreen(wall)).setup().get();
        String query = awaitSent("GET /social/services/rest/share/Shares");
        assertTrue(query, query.contains("mediaType=all") && query.contains("timeScope=month"));
        View works = picker.getWindow().getDecorView();
        awaitOnScreen(works, "My first story");
        tapItem(ViewFinder.first(works, GridView.class), "My first story");

        ViewFinder.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        String star = awaitSent("POST /social/services/rest/share/StarShares");
        assertTrue(star, star.contains("\"mediaId\":\"m1\""));
        for (int i = 0; i < 30 && !picker.isFinishing(); i++) idle();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("s1", ((SShare) shadowOf(picker).getResultIntent().getSerializableExtra("SHARE")).id);
    }

    /** Taps the shown item of a list or grid that shows this text, as a finger does. */
    private static void tapItem(AdapterView<?> list, String text) {
        View item = ViewFinder.onScreenWithText(list, text);
        assertNotNull("no shown item " + text, item);
        while (item.getParent() != list) item = (View) item.getParent();
        int position = list.getFirstVisiblePosition() + list.indexOfChild(item);
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
    }
}
