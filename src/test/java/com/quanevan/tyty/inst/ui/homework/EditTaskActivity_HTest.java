package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertNotNull;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A template whose workcell comes back without a task list opens the task editor on the choice of a first task's kind. */
public class EditTaskActivity_HTest extends JobTest {
    @Test
    public void anEmptyTemplateOffersTheTaskKinds() throws Exception {
        signIn();
        reply("social/services/rest/assignment/V3/Workcell/w1", "{\"code\":0,\"workcell\":{\"workcellId\":\"w1\",\"title\":\"Week plan\",\"workcellType\":\"plan\"}}");
        // the template list's edit opens the editor of that template (HomeworkListFragment)
        BaseActivity templates = Robolectric.buildActivity(BaseActivity.class).setup().get();
        EditTaskActivity_H.startEdit(templates, HomeworkAssignHelper.newInstance(), eWorkcellType.plan, "w1", "Week plan", true);
        Robolectric.buildActivity(EditTaskActivity_H.class, nextScreen(templates)).setup();
        awaitSent("GET /social/services/rest/assignment/V3/Workcell/w1");
        android.app.Dialog kinds = null;
        for (int i = 0; i < 100 && kinds == null; i++) {
            Thread.sleep(20);
            idle();
            kinds = ViewFinder.shownDialogWith("Watch video");
        }
        assertNotNull("no choice of task kinds is shown", kinds);
    }
}
