package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** The task viewer of a plan workcell fetches the workcell, shows the kinds of its tasks and lists its tasks, and its assign button opens the assignment of that workcell; a tap on a task plays it, and a tapped read task shows its picture book. */
public class TaskViewActivityTest extends JobTest {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listsTheWorkcellsTasks() throws Exception {
        signIn();
        reply("social/services/rest/assignment/V3/Workcell/w1", "{\"code\":0,\"workcell\":{\"id\":\"w1\",\"title\":\"Week plan\"}}");
        reply("social/services/rest/assignment/V3/Workcell/w1/Preview/1", "{\"code\":0,\"days\":1,\"assignments\":[{\"assignmentId\":\"a1\",\"elements\":["
                + "{\"title\":\"Rainy day\",\"contentId\":\"c1\",\"contentType\":\"EduLesson\",\"task\":{\"taskId\":\"t1\",\"lessonId\":\"L1\",\"sourceContentId\":\"L1\",\"sourceContentType\":\"EduLesson\",\"taskType\":\"watchVideo\",\"title\":\"Rainy day\",\"contentId\":\"c1\",\"contentType\":\"EduLesson\"}},"
                + "{\"title\":\"Sunny day\",\"contentId\":\"c2\",\"contentType\":\"EduLesson\",\"task\":{\"taskId\":\"t2\",\"lessonId\":\"L2\",\"sourceContentId\":\"L2\",\"sourceContentType\":\"EduLesson\",\"taskType\":\"watchVideo\",\"title\":\"Sunny day\",\"contentId\":\"c2\",\"contentType\":\"EduLesson\"}},"
                + "{\"title\":\"Windy day\",\"contentId\":\"c3\",\"contentType\":\"EduLesson\",\"task\":{\"taskId\":\"t3\",\"lessonId\":\"L3\",\"sourceContentId\":\"L3\",\"sourceContentType\":\"EduLesson\",\"taskType\":\"watchVideo\",\"title\":\"Windy day\",\"contentId\":\"c3\",\"contentType\":\"EduLesson\"}},"
                + "{\"title\":\"Old Song\",\"contentId\":\"c4\",\"contentType\":\"EduLesson\",\"task\":{\"taskId\":\"t4\",\"lessonId\":\"L4\",\"sourceContentId\":\"L4\",\"sourceContentType\":\"EduLesson\",\"taskType\":\"read\",\"title\":\"Old Song\",\"contentId\":\"c4\",\"contentType\":\"EduLesson\",\"lessonVersion\":1}}]}]}");
        // as the task editor opens a plan workcell (EditTaskActivity_H: WorkcellLauncher.openPlanTaskLoad)
        BaseActivity editor = Robolectric.buildActivity(BaseActivity.class).setup().get();
        WorkcellLauncher.openPlanTaskLoad(editor, HomeworkAssignHelper.newInstance(), "w1", "Week plan", false, false);
        awaitSent("GET /social/services/rest/assignment/V3/Workcell/w1/Preview/1");
        TaskViewActivity screen = Robolectric.buildActivity(TaskViewActivity.class, nextScreen(editor)).setup().get();
        awaitSent("GET /social/services/rest/assignment/V3/Workcell/w1 ");
        View root = screen.getWindow().getDecorView();
        // the tasks' kinds head the list, and the not yet assigned workcell offers to assign it
        awaitOnScreen(root, "Watch video");
        // the plan's tasks are listed, each on screen
        for (String task : new String[]{"Rainy day", "Sunny day", "Windy day"}) awaitOnScreen(root, task);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_assign_work_plan).getVisibility());
        // the button assigns the workcell once its fetch has answered
        Intent assign = null;
        for (int i = 0; i < 30 && assign == null; i++) {
            screen.findViewById(R.id.iv_assign_work_plan).performClick();
            idle();
            assign = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull("the assign button opened nothing", assign);
        assertEquals(AssignTaskOverviewActivity.class.getName(), assign.getComponent().getClassName());

        // a tap on a task opens it: its lesson is fetched and its video plays, the lesson's title on screen
        reply("media/services/rest/lesson/L1", "{\"code\":0,\"lessons\":[{\"lessonId\":\"L1\",\"title\":\"Rainy day\",\"lessonVersion\":0,"
                + "\"videoUrl\":\"http://files.test/rain.mp4\"}]}");
        playsTappedVideoTask(screen, root, "Rainy day", "L1");
        // a tapped read task opens its picture book, which stays open with the lesson's first page on screen
        Thread.sleep(1000); // the list drops a tap within a second of the last one (ClickThrottle)
        showsTappedReadTask(screen, root, "Old Song", "L4");
    }
}
