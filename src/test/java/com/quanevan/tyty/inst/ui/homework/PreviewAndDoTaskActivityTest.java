package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.model.task.DailyTask;
import com.quanevan.tyty.inst.customView.LSCalendarView;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import app.util.GsonUtils;

/**
 * J121: supplementing late tasks: picking a late date in the calendar loads that day's tasks and lists the open ones;
 * a task already done on another day is left out; a tap on a task opens it.
 */
public class PreviewAndDoTaskActivityTest extends JobTest {
    @Test
    public void lateDayListsItsTasks() throws Exception {
        signIn();
        reply("social/services/rest/assignment/user/supportLateTaskDate", "{\"code\":0,\"dateList\":[\"2026-12-09\",\"2026-12-10\"]}");
        reply("social/services/rest/assignment/V3/user/supportLateTaskList", "{\"code\":0,\"assignment\":{\"elements\":[{\"taskStatus\":\"todo\","
                + "\"task\":{\"taskId\":\"t1\",\"taskType\":\"watchVideo\",\"title\":\"Little Star\",\"contentId\":\"c1\",\"contentType\":\"lesson\","
                + "\"lessonId\":\"L1\",\"sourceContentId\":\"L1\",\"sourceContentType\":\"EduLesson\",\"lessonVersion\":1}},"
                + "{\"taskStatus\":\"done\",\"task\":{\"taskId\":\"t2\",\"taskType\":\"read\",\"title\":\"Old Song\",\"dateDone\":\"2026-12-10 09:00:00\"}}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewAndDoTaskActivity.class).putExtra("kIsSupplemented", true);
        PreviewAndDoTaskActivity screen = Robolectric.buildActivity(PreviewAndDoTaskActivity.class, intent).setup().get();
        awaitSent("GET /social/services/rest/assignment/user/supportLateTaskDate");
        for (int i = 0; i < 10; i++) idle();
        LSCalendarView calendar = screen.findViewById(R.id.homeworklist_calendar_view);
        ViewFinder.tap(calendar, "10");
        String request = awaitSent("GET /social/services/rest/assignment/V3/user/supportLateTaskList");
        assertTrue(request, request.contains("date=2026-12-10"));
        // the late day's task is shown in the list; a task done on another day than today is not offered again
        RecyclerView list = screen.findViewById(R.id.lessonlist_lessons_view);
        assertTrue(ViewFinder.onScreen(awaitOnScreen(list, "Little Star")));
        assertNull(ViewFinder.withText(list, "Old Song"));

        // a tap on the task opens it: its lesson is fetched and its video plays, the lesson's title on screen
        reply("media/services/rest/lesson/L1", "{\"code\":0,\"lessons\":[{\"lessonId\":\"L1\",\"title\":\"Little Star\",\"lessonVersion\":1,"
                + "\"videoUrl\":\"http://files.test/star.mp4\"}]}");
        playsTappedVideoTask(screen, list, "Little Star", "L1");
    }

    /**
     * J121: All homework lists the user's shares; a plan share's View details asks for the share's tasks and opens their
     * preview, where its task that starts tomorrow is listed with its title beside its cover and when it starts.
     */
    @Test
    public void taskStartingTomorrowShowsItsTitle() throws Exception {
        signIn();
        String shares = "social/services/rest/share/Shares";
        reply(shares, "{\"code\":0,\"shares\":[{\"shareId\":\"s1\",\"title\":\"Week plan\",\"workcellType\":\"plan\","
                + "\"startDateTime\":\"2026-12-01 08:00:00\",\"endDateTime\":\"2026-12-10 20:00:00\"}]}");
        reply("social/services/rest/assignment/ShareV2/s1", "{\"code\":0,\"assignments\":[{\"assignmentId\":\"a1\",\"elements\":[{\"title\":\"Rainy day\","
                + "\"contentId\":\"c1\",\"contentType\":\"EduLesson\",\"task\":{\"taskId\":\"t1\",\"taskType\":\"watchVideo\",\"title\":\"Rainy day\","
                + "\"contentId\":\"c1\",\"contentType\":\"EduLesson\",\"startDateTime\":\"" + LocalDate.now().plusDays(1) + " 08:00:00\"}}]}]}");
        // as the student's homework opens All homework
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MyPracticeDetailActivity_H.launch(home);
        MyPracticeDetailActivity_H all = Robolectric.buildActivity(MyPracticeDetailActivity_H.class, nextScreen(home)).setup().get();
        lastPageAfterFirst(shares, "{\"code\":0,\"shares\":[]}");
        View row = awaitOnScreen(all.getWindow().getDecorView(), "Week plan");
        while (!(row.getParent() instanceof android.widget.AdapterView)) row = (View) row.getParent();
        ViewFinder.tap(awaitOnScreen(row, "View details"), "View details");
        String asked = awaitSent("GET /social/services/rest/assignment/ShareV2/s1");
        assertTrue(asked, !asked.contains("teamId="));
        PreviewAndDoTaskActivity screen = Robolectric.buildActivity(PreviewAndDoTaskActivity.class, nextScreen(all)).setup().get();
        View root = screen.getWindow().getDecorView();
        awaitOnScreen(root, "Starts in 1 days");
        TextView title = screen.findViewById(R.id.lessonlist_lessons_view).findViewById(R.id.task_title_view);
        assertEquals("Rainy day", title.getText().toString());
        assertTrue("the task's title is not on screen", ViewFinder.onScreen(title));
    }

    /** J121: a tapped read task opens its picture book with the task's lesson: the book's first page is drawn on screen. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTappedReadTaskShowsItsBooksPages() throws Exception {
        signIn();
        SAssignment assignment = GsonUtils.fromJson("{\"assignmentId\":\"a1\",\"elements\":[{\"title\":\"Old Song\",\"contentId\":\"c2\","
                + "\"contentType\":\"EduLesson\",\"task\":{\"taskId\":\"t2\",\"taskType\":\"read\",\"title\":\"Old Song\",\"contentId\":\"c2\","
                + "\"contentType\":\"EduLesson\",\"lessonId\":\"L2\",\"sourceContentId\":\"L2\",\"sourceContentType\":\"EduLesson\",\"lessonVersion\":1}}]}",
                SAssignment.class);
        PreviewAndDoTaskActivity screen = openPreview(assignment);
        showsTappedReadTask(screen, screen.findViewById(R.id.lessonlist_lessons_view), "Old Song", "L2");
    }

    /** The preview of a share's assignment, as the shared tasks' list opens it (MyTaskListFragment.startTask). */
    private PreviewAndDoTaskActivity openPreview(SAssignment assignment) throws Exception {
        DailyTask dailyTask = new DailyTask();
        dailyTask.addElements(assignment);
        BaseActivity list = Robolectric.buildActivity(BaseActivity.class).setup().get();
        PreviewAndDoTaskActivity.startPreviewActivity(list.getHostActivity2(), "Week plan", false, dailyTask, (code, data) -> { }, true, false,
                "s1", LocalDate.now().toString(), eWorkcellType.plan);
        return Robolectric.buildActivity(PreviewAndDoTaskActivity.class, nextScreen(list)).setup().get();
    }
}
