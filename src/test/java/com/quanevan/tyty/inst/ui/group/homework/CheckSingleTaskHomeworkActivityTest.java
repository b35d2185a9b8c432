package com.quanevan.tyty.inst.ui.group.homework;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.JobTest;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import app.util.GsonUtils;

/** A teacher opens one task's submissions (as CheckHomeworkDetailView starts it): the header tells the days left to finish the task. */
public class CheckSingleTaskHomeworkActivityTest extends JobTest {
    @Test
    public void showsTheDaysLeftToFinish() throws Exception {
        signIn();
        String today = DateUtils.dateOnlyFormatter.getTodayStartText();
        String end = DateUtils.dateOnlyFormatter.getDateTextByDayOffset(2);
        reply("social/services/rest/assignment/Inst/Setting/ss1", "{\"code\":0,\"assignments\":[],\"startDate\":\"" + today + "\",\"endDate\":\"" + end + "\"}");
        TaskElement element = GsonUtils.fromJson("{\"workcellShareSettingId\":\"ss1\",\"task\":{\"taskId\":\"t1\",\"taskType\":\"read\",\"title\":\"Reading\",\"startDateTime\":\"" + today + "\"}}", TaskElement.class);
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CheckSingleTaskHomeworkActivity.start(host, element, "u1", "g1", (code, data) -> { });
        Activity screen = Robolectric.buildActivity(CheckSingleTaskHomeworkActivity.class, nextScreen(host)).setup().get();

        String sent = awaitSent("GET /social/services/rest/assignment/Inst/Setting/ss1");
        assertTrue(sent, sent.contains("teamId=g1"));
        // today up to two days on: three days to finish
        awaitOnScreen(screen.getWindow().getDecorView(), "Finish within 3 days");
    }

    /** On the phone, a student's deleted work leaves her row's button without its frame; handed in again, a pull down reloads the row with its framed Check. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void reloadedRowGetsItsButtonFrameBack() throws Exception {
        signIn();
        AppBootstrap.setPortraitApp(true);
        try {
            String list = "{\"code\":0,\"assignments\":[{\"assignmentId\":\"a1\",\"toUser\":{\"userId\":\"st1\",\"nickname\":\"Lily\"},"
                    + "\"elements\":[{\"taskStatus\":\"done\",%s\"task\":{\"taskId\":\"t1\",\"taskType\":\"custom\",\"title\":\"Poem\"}}]}]}";
            reply("social/services/rest/assignment/Inst/Setting/ss1", String.format(list, ""));
            TaskElement element = GsonUtils.fromJson("{\"workcellShareSettingId\":\"ss1\",\"task\":{\"taskId\":\"t1\",\"taskType\":\"custom\",\"title\":\"Poem\"}}", TaskElement.class);
            BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
            CheckSingleTaskHomeworkActivity.start(host, element, "u1", "g1", (code, data) -> { });
            Activity screen = Robolectric.buildActivity(CheckSingleTaskHomeworkActivity.class, nextScreen(host)).setup().get();
            View root = screen.getWindow().getDecorView();
            assertNull(awaitOnScreen(root, "Work deleted").getBackground());

            reply("social/services/rest/assignment/Inst/Setting/ss1", String.format(list, "\"answer\":{\"contentId\":\"m1\"},"));
            View refresh = awaitOnScreen(root, "Lily");
            while (!(refresh instanceof SmartRefreshLayout)) refresh = (View) refresh.getParent();
            long t = SystemClock.uptimeMillis();
            for (float[] at : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
                refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) at[0], 100, at[1], 0));
            }
            assertNotNull("the reloaded row's button has no frame", awaitOnScreen(root, "Check").getBackground());
        } finally {
            AppBootstrap.setPortraitApp(false);
        }
    }
}
