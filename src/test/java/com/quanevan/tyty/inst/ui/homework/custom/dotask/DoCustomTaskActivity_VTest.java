package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.task.BVCustomTask;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.util.GsonUtils;

/**
 * Portrait: a custom task past its time, opened from the portrait task list, shows its question for review only: no
 * answer page, no submit, and the notice that says so.
 */
public class DoCustomTaskActivity_VTest extends JobTest {
    /** Opens the task as the portrait task list opens a custom task element past its time. */
    private DoCustomTaskActivity openPast() throws Exception {
        BaseActivity list = Robolectric.buildActivity(BaseActivity.class).setup().get();
        TaskElement element = GsonUtils.fromJson("{\"task\":{\"taskId\":\"t1\",\"contentId\":\"c1\",\"taskType\":\"custom\",\"title\":\"Family\"}}", TaskElement.class);
        DoCustomTaskActivity_V.startWithMode(list, new BVCustomTask(element, true), true);
        return Robolectric.buildActivity(DoCustomTaskActivity.class, nextScreen(list)).setup().get();
    }

    @Test
    public void pastTaskOpensForReviewOnly() throws Exception {
        signIn();
        AppBootstrap.kidsSetting.not_showAgain_outtime_review = false;
        reply("social/services/rest/agc/CustomTask/Assigned/c1", "{\"code\":0,\"content\":{\"contentId\":\"c1\",\"title\":\"Family\"}}");
        DoCustomTaskActivity screen = openPast();
        assertNotNull(ViewFinder.shownDialogWith("The exercise is past its deadline; you can only review it."));

        // the workcell's task is fetched as an assigned one
        awaitSent("GET /social/services/rest/agc/CustomTask/Assigned/c1 ");
        View root = screen.getWindow().getDecorView();
        String question = "|Title:|";
        for (int i = 0; i < 30 && !ViewFinder.texts(root).contains(question); i++) idle();
        String texts = ViewFinder.texts(root);
        // the question's page, built from the reply, is the one page the screen has, and nothing can be submitted
        assertTrue(texts, texts.contains(question));
        assertTrue(texts, texts.contains("|Homework questions|"));
        assertFalse(texts, texts.contains("|Do homework|"));
        assertEquals(View.GONE, ViewFinder.withText(root, "Submit").getVisibility());
    }

    @Test
    public void noticeTickedAwayStaysAway() throws Exception {
        signIn();
        AppBootstrap.kidsSetting.not_showAgain_outtime_review = false;
        String message = "The exercise is past its deadline; you can only review it.";
        openPast();
        // closed without the tick: it comes again
        ViewFinder.tap(ViewFinder.shownDialogWith(message).getWindow().getDecorView(), "Got it");
        openPast();
        Dialog notice = ViewFinder.shownDialogWith(message);
        assertNotNull(notice);
        View noticeView = notice.getWindow().getDecorView();
        ViewFinder.first(noticeView, CheckBox.class).setChecked(true);
        ViewFinder.tap(noticeView, "Got it");
        assertTrue(AppBootstrap.kidsSetting.not_showAgain_outtime_review);
        openPast();
        assertNull(ViewFinder.shownDialogWith(message));
        AppBootstrap.kidsSetting.not_showAgain_outtime_review = false;
    }
}
