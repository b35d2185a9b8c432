package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertTrue;


import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.JobTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

/** J134: the homework completion for today, opened with no class as the app opens it, lists each student's completion. */
public class ExamineHomeworkActivity_HTest extends JobTest {
    @Test
    public void listsTodaysCompletionOfTheClass() throws Exception {
        signIn();
        reply("social/services/rest/achievements/UserCompletionRate", "{\"code\":0,\"userStatDailyList\":[{\"index\":1,"
                + "\"user\":{\"userId\":\"st1\",\"nickname\":\"Lily\"},\"today\":{\"done\":2,\"total\":4},\"yesterday\":{\"done\":1,\"total\":1}}]}");
        // as the main page and the homework check open it: no extras, no class
        BaseActivity menu = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ExamineHomeworkActivity_H.launch(menu);
        ExamineHomeworkActivity_H screen = Robolectric.buildActivity(ExamineHomeworkActivity_H.class, nextScreen(menu)).setup().get();

        String request = awaitSent("GET /social/services/rest/achievements/UserCompletionRate");
        assertTrue(request, request.contains("queryDate=" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        awaitOnScreen(screen.getWindow().getDecorView(), "Lily");
    }
}

