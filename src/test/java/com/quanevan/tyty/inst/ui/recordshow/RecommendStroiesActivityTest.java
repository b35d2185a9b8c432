package com.quanevan.tyty.inst.ui.recordshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J179: a teacher picks one of the newest stories and, once confirmed, it is sent as a star work and handed back. */
public class RecommendStroiesActivityTest extends JobTest {
    @Test
    public void aConfirmedStoryBecomesAStarWork() throws Exception {
        signIn();
        reply("social/services/rest/share/Shares", "{\"code\":0,\"shares\":[{\"id\":\"s1\",\"shareId\":\"s1\",\"mediaId\":\"m1\",\"title\":\"My first story\"}]}");
        Intent intent = new Intent().putExtra(".MediaType", "story");
        RecommendStroiesActivity picker = Robolectric.buildActivity(RecommendStroiesActivity.class, intent).setup().get();
        String query = awaitSent("GET /social/services/rest/share/Shares");
        assertTrue(query, query.contains("mediaType=story") && query.contains("timeScope=month"));
        GridView grid = null;
        for (int i = 0; i < 30 && grid == null; i++) {
            idle();
            grid = ViewFinder.filledList(picker.getWindow().getDecorView(), GridView.class);
        }
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

        ViewFinder.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), picker.getString(R.string.button_q_ding));
        String star = awaitSent("POST /social/services/rest/share/StarShares");
        assertTrue(star, star.contains("\"mediaId\":\"m1\""));
        for (int i = 0; i < 30 && !picker.isFinishing(); i++) idle();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("s1", ((SShare) shadowOf(picker).getResultIntent().getSerializableExtra("SHARE")).id);
    }
}
