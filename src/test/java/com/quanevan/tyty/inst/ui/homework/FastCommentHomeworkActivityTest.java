package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.adapter.cell.CheckCommentsCell;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** J133: quick comment lists the students' submissions the server sends; tapping one opens its review. */
public class FastCommentHomeworkActivityTest extends JobTest {
    @Test
    public void listsSubmissionsAndOpensOneForReview() throws Exception {
        signIn();
        reply("social/services/rest/assignment/V3/Answers/Students/u1", "{\"code\":0,\"assignmentRecords\":[{\"assignmentId\":\"a1\","
                + "\"user\":{\"userId\":\"st1\",\"nickname\":\"Lily\"},\"element\":{\"workcellTitle\":\"Week 3\","
                + "\"task\":{\"title\":\"Read the poem aloud\",\"taskType\":\"custom\"},\"answer\":{}}}]}");
        // the list asks for its next page as soon as the first comes in: the stand-in ignores the page asked for, so once
        // the first page is answered (it is in the log) the next one is empty, as a server's last page is
        ActivityController<FastCommentHomeworkActivity> created = Robolectric.buildActivity(FastCommentHomeworkActivity.class).create();
        lastPageAfterFirst("social/services/rest/assignment/V3/Answers/Students/u1", "{\"code\":0,\"assignmentRecords\":[]}");
        FastCommentHomeworkActivity screen = created.start().postCreate(null).resume().visible().get();

        awaitSent("GET /social/services/rest/assignment/V3/Answers/Students/u1 ");
        // the submission (its task, the task's workcell and the student) is shown in the list; a tap on its row, where the
        // user sees it, opens its review
        View root = screen.getWindow().getDecorView();
        View shown = awaitOnScreen(root, "Read the poem aloud");
        assertTrue(ViewFinder.onScreen(shown));
        assertTrue(ViewFinder.onScreen(awaitOnScreen(root, "Week 3")));
        assertTrue(ViewFinder.onScreen(awaitOnScreen(root, "Lily")));
        String listed = ViewFinder.texts(root);
        assertEquals(listed, listed.indexOf("Read the poem aloud|"), listed.lastIndexOf("Read the poem aloud|"));
        View row = shown;
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        assertTrue(ViewFinder.onScreen(row));
        row.performClick();
        Intent review = nextScreen(screen);
        assertEquals(CustomeHomeworkReviewActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(0, review.getIntExtra("kCurIndex", -1));
        CheckCommentsCell.UserElement opened = (CheckCommentsCell.UserElement) ((Map<?, ?>) review.getSerializableExtra("kData")).get(0);
        assertEquals("a1", opened.assignmentId);
        assertEquals("st1", opened.user.userId);
    }
}
