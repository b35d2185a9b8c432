package com.quanevan.tyty.inst.ui.course.remark.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.social.model.remark.eCommentType;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J100: the recommended remarks are listed by group; the picked ones go back to the remark and their use is recorded. */
public class RecommendRemarkActivityTest extends JobTest {
    private static final String USAGE = "POST /social/services/rest/remark/RecordRemarkUsage";

    @Test
    public void insertsThePickedRemark() throws Exception {
        reply("social/services/rest/remark/RecommendRemarks", "{\"code\":0,\"remarkCategorys\":[{\"categoryId\":\"g1\",\"categoryName\":\"Praise\","
                + "\"remarkList\":[{\"remarkId\":\"r1\",\"categoryId\":\"g1\",\"content\":\"Well done\"}]}]}");
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendRemarkActivity.class)
                .putExtra("current_comment_type", eCommentType.evaluate);
        RecommendRemarkActivity a = Robolectric.buildActivity(RecommendRemarkActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        awaitSent("GET /social/services/rest/remark/RecommendRemarks");
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recycleView);
        awaitOnScreen(list, "Praise");

        // nothing picked: the screen asks for a remark and stays
        ViewFinder.tap(root, "OK");
        assertEquals("Please select a remark", ShadowToast.getTextOfLatestToast());
        assertNull(sent(USAGE));

        ViewFinder.tap(list, "Praise");
        ViewFinder.tap(awaitOnScreen(list, "Well done"), "Well done");
        ViewFinder.tap(root, "OK");
        assertTrue(a.isFinishing());
        assertEquals(43969, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getExtras().toString().contains("r1"));
        String line = awaitSent(USAGE);
        assertTrue(line, line.contains("commentType=evaluate") && line.contains("[\"r1\"]"));
    }
}
