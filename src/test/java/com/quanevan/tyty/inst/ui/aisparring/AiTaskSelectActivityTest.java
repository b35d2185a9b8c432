package com.quanevan.tyty.inst.ui.aisparring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.select.media.SelectAITaskCreateHomework;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The picked AI scenario becomes a homework task (its title, the default pass score and count); done with
 * nothing picked keeps the screen open.
 */
public class AiTaskSelectActivityTest extends JobTest {
    @Test
    public void pickedScenarioBecomesATask() throws Exception {
        signIn();
        reply("ai/services/rest/scenario/Scenarios", "{\"code\":0,\"scenarios\":[{\"id\":\"s1\",\"title\":\"At the shop\",\"enabled\":true}]}");
        STaskSetting template = new STaskSetting();
        template.taskType = eTaskType.chatProduction;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiTaskSelectActivity.class).putExtra("kActivityLisstenerCreator",
                SelectAITaskCreateHomework.createListenerCreator(eWorkcellType.plan, template, eTaskType.chatProduction, false));
        // the screen asks for the first page as it is created, and for the next one as soon as the first comes in (it held
        // fewer than asked): the stand-in ignores the page asked for, so once the first page is answered (it is in the
        // log) the next one is empty, as a server's last page is
        ActivityController<AiTaskSelectActivity> created = Robolectric.buildActivity(AiTaskSelectActivity.class, intent).create();
        lastPageAfterFirst("ai/services/rest/scenario/Scenarios", "{\"code\":0,\"scenarios\":[]}");
        AiTaskSelectActivity screen = created.start().postCreate(null).resume().visible().get();
        awaitSent("GET /ai/services/rest/scenario/Scenarios");
        for (int i = 0; i < 10; i++) idle();

        ViewFinder.tap(screen.getWindow().getDecorView(), "Done");
        assertFalse(screen.isFinishing());

        // the scenario is shown in the list, once; the user picks it with a tap on its row
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list)).getRefreshableView();
        View shown = awaitOnScreen(list, "At the shop");
        assertTrue(ViewFinder.onScreen(shown));
        String listed = ViewFinder.texts(list);
        assertEquals(listed, listed.indexOf("At the shop|"), listed.lastIndexOf("At the shop|"));
        ViewFinder.tapRow(shown);
        ViewFinder.tap(screen.getWindow().getDecorView(), "Done");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        SelectAITaskCreateHomework.Parameter result = IntentUtils.getJsonExtraByClass(shadowOf(screen).getResultIntent(), SelectAITaskCreateHomework.Parameter.class);
        assertEquals(1, result.taskSettings.size());
        STaskSetting task = result.taskSettings.get(0);
        assertEquals("s1", task.contentId);
        assertEquals("At the shop", task.lessonTitle);
        assertEquals("80", task.extendConfigs.get(0).configValue);
        assertEquals("3", task.extendConfigs.get(1).configValue);
    }
}
