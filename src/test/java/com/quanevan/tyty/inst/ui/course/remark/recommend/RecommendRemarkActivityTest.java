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
        View group = null;
        for (int i = 0; i < 50 && (group = shownRow(list, "Praise")) == null; i++) idle();
        assertNotNull("the remark group is not listed", group);

        // nothing picked: the screen asks for a remark and stays
        ViewFinder.tap(root, "OK");
        assertEquals("Please select a remark", ShadowToast.getTextOfLatestToast());
        assertNull(sent(USAGE));

        group.performClick();
        View remark = null;
        for (int i = 0; i < 20 && (remark = shownRow(list, "Well done")) == null; i++) idle();
        assertNotNull("the group does not open to its remarks", remark);
        remark.performClick();
        ViewFinder.tap(root, "OK");
        assertTrue(a.isFinishing());
        assertEquals(43969, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getExtras().toString().contains("r1"));
        String line = awaitSent(USAGE);
        assertTrue(line, line.contains("commentType=evaluate") && line.contains("[\"r1\"]"));
    }

    /** The laid-out row of the list that shows this text, or null (a tap reads the row's position). */
    private static View shownRow(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1024, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(768, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1024, 768);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ViewFinder.withText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }
}
