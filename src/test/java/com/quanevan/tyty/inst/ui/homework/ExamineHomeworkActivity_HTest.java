package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertTrue;


import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.tyty.common.ui.webview.main.ActionParameter;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.attainment.books.MainItemActionHandler;

/**
 * J134: the homework completion for today, opened with no class as the app opens it, lists each student's completion;
 * the main page's task ranking ranks the students by their completion, in rows on screen.
 */
public class ExamineHomeworkActivity_HTest extends JobTest {
    private static final String[] NAMES = {"Lily", "Amy", "Tom", "Ben", "Kate"};

    /** The students' stats: the i-th has done 5 - i of 5 tasks. */
    private static String students(String stat) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < NAMES.length; i++) {
            b.append(i == 0 ? "" : ",").append("{\"index\":").append(i + 1).append(",\"user\":{\"userId\":\"st").append(i)
                    .append("\",\"nickname\":\"").append(NAMES[i]).append("\"},").append(String.format(stat, 5 - i)).append('}');
        }
        return b.toString();
    }

    @Test
    public void listsTodaysCompletionOfTheClass() throws Exception {
        signIn();
        reply("social/services/rest/achievements/UserCompletionRate", "{\"code\":0,\"userStatDailyList\":["
                + students("\"today\":{\"done\":%d,\"total\":5},\"yesterday\":{\"done\":1,\"total\":1}") + "]}");
        // as the main page and the homework check open it: no extras, no class
        BaseActivity menu = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ExamineHomeworkActivity_H.launch(menu);
        ExamineHomeworkActivity_H screen = Robolectric.buildActivity(ExamineHomeworkActivity_H.class, nextScreen(menu)).setup().get();

        String request = awaitSent("GET /social/services/rest/achievements/UserCompletionRate");
        assertTrue(request, request.contains("queryDate=" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        awaitOnScreen(screen.getWindow().getDecorView(), "Lily");

        // the main page's task ranking: the day's ranking of the students, the first three on top and all in rows
        reply("social/services/rest/achievements/UserRanking/students/task/day", "{\"code\":0,\"startPos\":\"0\",\"userStats\":["
                + students("\"task\":{\"done\":\"%d\",\"total\":\"5\"}") + "]}");
        new MainItemActionHandler(menu).onMainItemAction(eMainItemActionType.task_ranking, new ActionParameter.Builder().setTitle("Ranking").build());
        MemberTodayCompletionRankActivity rank = Robolectric.buildActivity(MemberTodayCompletionRankActivity.class, nextScreen(menu)).setup().get();
        // the list under the top three has the room for its rows (as many as the window holds)
        View rows = rank.findViewById(R.id.rank_list);
        for (int i = 0; i < 3; i++) awaitOnScreen(rows, NAMES[i]);
    }
}
