package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** J134: a class's homework completion for today lists each student's completion. */
public class ExamineHomeworkActivity_HTest extends JobTest {
    @Test
    public void listsTodaysCompletionOfTheClass() throws Exception {
        signIn();
        reply("social/services/rest/achievements/UserCompletionRate", "{\"code\":0,\"userStatDailyList\":[{\"index\":1,"
                + "\"user\":{\"userId\":\"st1\",\"nickname\":\"Lily\"},\"today\":{\"done\":2,\"total\":4},\"yesterday\":{\"done\":1,\"total\":1}}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamineHomeworkActivity_H.class).putExtra("groupId", "g1");
        ExamineHomeworkActivity_H screen = Robolectric.buildActivity(ExamineHomeworkActivity_H.class, intent).setup().get();

        String request = awaitSent("GET /social/services/rest/achievements/UserCompletionRate");
        assertTrue(request, request.contains("groupId=g1") && request.contains("queryDate=" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        View root = screen.getWindow().getDecorView();
        View row = null;
        for (int i = 0; i < 30 && row == null; i++) {
            idle();
            row = ViewFinder.shownRow(root, "Lily");
        }
        assertNotNull("the student's completion is not listed", row);
    }
}

