package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.quanevan.service.social.model.SAssignment;
import com.quanevan.tyty.common.model.task.DailyTask;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.util.GsonUtils;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.Utils.CacheManager2;

/** J129: the task viewer of a library workcell fetches the workcell, shows the kinds of its tasks, and its assign button opens the assignment of that workcell. */
public class TaskViewActivityTest extends JobTest {
    @Test
    public void listsTheWorkcellsTasks() throws Exception {
        signIn();
        reply("social/services/rest/assignment/V3/Workcell/w1", "{\"code\":0,\"workcell\":{\"id\":\"w1\",\"title\":\"Week plan\"}}");
        SAssignment day = GsonUtils.fromJson("{\"assignmentId\":\"a1\",\"elements\":[{\"title\":\"Rainy day\",\"contentId\":\"c1\",\"contentType\":\"EduLesson\","
                + "\"task\":{\"taskId\":\"t1\",\"lessonId\":\"L1\",\"sourceContentId\":\"L1\",\"sourceContentType\":\"EduLesson\",\"taskType\":\"watchVideo\",\"title\":\"Rainy day\",\"contentId\":\"c1\",\"contentType\":\"EduLesson\"}}]}", SAssignment.class);
        DailyTask task = new DailyTask();
        task.addElements(day);
        // as WorkcellLauncher opens a serial workcell: TaskViewActivity.startPreview(activity, helper, task, "w1", shareId, serial, ...)
        CacheManager2.getInstance().put("DailyTask", task);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskViewActivity.class).putExtra("IsPreviewMode", true)
                .putExtra(".WorkcellId", "w1").putExtra("workCellType", "serial").putExtra("kIsAsigned", false).putExtra("isNeedAssign", true);
        AppUtils.putJsonExtra(intent, HomeworkAssignHelper.newInstance());
        TaskViewActivity screen = Robolectric.buildActivity(TaskViewActivity.class, intent).setup().get();
        awaitSent("GET /social/services/rest/assignment/V3/Workcell/w1 ");
        View root = screen.getWindow().getDecorView();
        for (int i = 0; i < 20 && !ViewFinder.texts(root).contains("|Watch video|"); i++) idle();
        String texts = ViewFinder.texts(root);
        // the cached tasks' kinds head the list, and the not yet assigned workcell offers to assign it
        assertTrue(texts, texts.contains("|Watch video|"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_assign_work_btn).getVisibility());
        // the button assigns the workcell once its fetch has answered
        Intent assign = null;
        for (int i = 0; i < 30 && assign == null; i++) {
            screen.findViewById(R.id.iv_assign_work_btn).performClick();
            idle();
            assign = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull("the assign button opened nothing", assign);
        assertEquals(AssignTaskOverviewActivity.class.getName(), assign.getComponent().getClassName());
    }
}
