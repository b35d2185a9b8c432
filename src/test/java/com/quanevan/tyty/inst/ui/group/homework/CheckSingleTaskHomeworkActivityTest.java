package com.quanevan.tyty.inst.ui.group.homework;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.JobTest;

import org.junit.Test;
import org.robolectric.Robolectric;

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
}
