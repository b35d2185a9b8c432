package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ui.adapter.cell.CheckCommentsCell;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import app.util.GsonUtils;

/** J132: reviewing a student's custom work (opened from the checking list) fetches the answer and shows it for review. */
public class CustomeHomeworkReviewActivityTest extends JobTest {
    @Test
    public void showsTheStudentsAnswerForReview() throws Exception {
        signIn();
        reply("social/services/rest/agc/Review/AnswerContent/ans1", "{\"code\":0,\"answer\":{\"contentId\":\"ans1\",\"title\":\"My reading\"},"
                + "\"task\":{\"contentId\":\"c1\",\"title\":\"Read the poem aloud\"}}");
        TaskElement element = GsonUtils.fromJson("{\"title\":\"Read the poem aloud\",\"task\":{\"taskId\":\"t1\",\"title\":\"Read the poem aloud\",\"taskType\":\"custom\"},"
                + "\"answer\":{\"contentId\":\"ans1\"}}", TaskElement.class);
        SUser student = GsonUtils.fromJson("{\"userId\":\"st1\",\"nickname\":\"Lily\"}", SUser.class);
        HashMap<Integer, CheckCommentsCell.UserElement> records = new HashMap<>();
        records.put(0, new CheckCommentsCell.UserElement("a1", "Week 3", null, student, element, null, null, null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomeHomeworkReviewActivity.class).putExtra("kData", records).putExtra("kCurIndex", 0);
        CustomeHomeworkReviewActivity screen = Robolectric.buildActivity(CustomeHomeworkReviewActivity.class, intent).setup().get();
        awaitSent("GET /social/services/rest/agc/Review/AnswerContent/ans1 ");
        for (int i = 0; i < 30 && screen.getAnswerSubview() == null; i++) idle();
        assertNotNull("the answer is not shown: " + ViewFinder.texts(screen.getWindow().getDecorView()), screen.getAnswerSubview());
        assertFalse(screen.isFinishing());
        String texts = ViewFinder.texts(screen.getWindow().getDecorView());
        assertTrue(texts, texts.contains("|My reading|"));
    }
}
