package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertTrue;


import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.tyty.common.ui.webview.main.ActionParameter;
import com.quanevan.tyty.inst.Columns;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.attainment.books.MainItemActionHandler;

/**
 * The homework completion for today, opened with no class as the app opens it, lists each student's completion;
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
        lastPageAfterFirst("social/services/rest/achievements/UserCompletionRate", "{\"code\":0,\"userStatDailyList\":[]}");

        String request = awaitSent("GET /social/services/rest/achievements/UserCompletionRate");
        assertTrue(request, request.contains("queryDate=" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        // each student in a row, with the days' completion: Kate has done all of yesterday's tasks, 1 of 5 today
        View root = screen.getWindow().getDecorView();
        for (String name : NAMES) awaitOnScreen(root, name);
        View kate = awaitOnScreen(root, "Kate");
        while (!(kate.getParent() instanceof AdapterView)) kate = (View) kate.getParent();
        awaitOnScreen(kate, "100%");
        // under the column that says so
        TextView column = awaitOnScreen(root, "Today's completion");
        Columns.assertUnder((View) column.getParent(), awaitOnScreen(kate, "20%"));
        // every heading keeps its column: Kate, her rank and yesterday's 100% stand under theirs, within the screen
        View header = column;
        while (ViewFinder.withText(header, "Ranking") == null) header = (View) header.getParent();
        Columns.assertUnder(ViewFinder.withText(header, "Ranking"), ViewFinder.withText(kate, "5"));
        Columns.assertUnder(ViewFinder.withText(header, "Student"), ViewFinder.withText(kate, "Kate"));
        Columns.assertUnder((View) awaitOnScreen(header, "Yesterday's completion").getParent(), ViewFinder.withText(kate, "100%"));
        int[] edge = new int[2];
        kate.getLocationOnScreen(edge);
        assertTrue("the row runs past the screen's right edge", edge[0] + kate.getWidth() <= root.getWidth());

        // the main page's task ranking: the day's ranking of the students, the first three on top and all in rows
        reply("social/services/rest/achievements/UserRanking/students/task/day", "{\"code\":0,\"startPos\":\"0\",\"userStats\":["
                + students("\"task\":{\"done\":\"%d\",\"total\":\"5\"}") + "]}");
        new MainItemActionHandler(menu).onMainItemAction(eMainItemActionType.task_ranking, new ActionParameter.Builder().setTitle("Ranking").build());
        MemberTodayCompletionRankActivity rank = Robolectric.buildActivity(MemberTodayCompletionRankActivity.class, nextScreen(menu)).setup().get();
        lastPageAfterFirst("social/services/rest/achievements/UserRanking/students/task/day", "{\"code\":0,\"startPos\":\"5\",\"userStats\":[]}");
        awaitOnScreen(rank.findViewById(R.id.header_name_middle), "Lily");
        awaitOnScreen(rank.findViewById(R.id.header_name_left), "Amy");
        awaitOnScreen(rank.findViewById(R.id.header_name_right), "Tom");
        awaitOnScreen(rank.findViewById(R.id.header_rank_no_middle), "1");
        awaitOnScreen(rank.findViewById(R.id.header_rank_no_left), "2");
        awaitOnScreen(rank.findViewById(R.id.header_rank_no_right), "3");
        // the list under the top three has the room for its rows, best first
        View rows = rank.findViewById(R.id.rank_list);
        int[] at = new int[2];
        int above = -1;
        for (String name : NAMES) {
            awaitOnScreen(rows, name).getLocationInWindow(at);
            assertTrue(name + " is not below the one ranked before", at[1] > above);
            above = at[1];
        }
    }
}
