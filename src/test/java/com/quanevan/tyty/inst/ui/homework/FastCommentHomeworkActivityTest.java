package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.adapter.cell.CheckCommentsCell;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J133: quick comment lists the students' submissions the server sends; tapping one opens its review. */
public class FastCommentHomeworkActivityTest extends JobTest {
    @Test
    public void listsSubmissionsAndOpensOneForReview() throws Exception {
        signIn();
        reply("social/services/rest/assignment/V3/Answers/Students/u1", "{\"code\":0,\"assignmentRecords\":[{\"assignmentId\":\"a1\","
                + "\"workcellTitle\":\"Week 3\",\"user\":{\"userId\":\"st1\",\"nickname\":\"Lily\"},"
                + "\"element\":{\"task\":{\"title\":\"Read the poem aloud\",\"taskType\":\"custom\"},\"answer\":{}}}]}");
        FastCommentHomeworkActivity screen = Robolectric.buildActivity(FastCommentHomeworkActivity.class).setup().get();

        awaitSent("GET /social/services/rest/assignment/V3/Answers/Students/u1 ");
        ListView list = null;
        for (int i = 0; i < 50 && list == null; i++) {
            idle();
            list = ViewFinder.filledList(screen.getWindow().getDecorView(), ListView.class);
        }
        assertNotNull("the submission list stays empty", list);
        View cell = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(ViewFinder.texts(cell), ViewFinder.texts(cell).contains("Read the poem aloud") && ViewFinder.texts(cell).contains("Lily"));

        cell.performClick();
        Intent review = nextScreen(screen);
        assertEquals(CustomeHomeworkReviewActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(0, review.getIntExtra("kCurIndex", -1));
        CheckCommentsCell.UserElement opened = (CheckCommentsCell.UserElement) ((Map<?, ?>) review.getSerializableExtra("kData")).get(0);
        assertEquals("a1", opened.assignmentId);
        assertEquals("st1", opened.user.userId);
    }
}
