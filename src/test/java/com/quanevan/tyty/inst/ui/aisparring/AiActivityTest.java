package com.quanevan.tyty.inst.ui.aisparring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.common.model.bookview.task.AIChatTask;
import com.quanevan.tyty.common.model.bookview.task.TaskUtils;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.util.GsonUtils;

/**
 * The AI sparring screen lists the pair-exercise scenarios the server gives, the enabled ones only; one opens its
 * introduction, and its learning mode opens the chat on the scenario: the AI's line, then the line the user is to say.
 */
public class AiActivityTest extends JobTest {

    @Test
    public void listsEnabledScenariosAndOpensOne() throws Exception {
        signIn();
        reply("ai/services/rest/scenario/Scenarios", "{\"code\":0,\"scenarios\":["
                + "{\"id\":\"s1\",\"title\":\"At the shop\",\"enabled\":true,\"briefIntroduction\":\"Buy fruit\"},"
                + "{\"id\":\"s2\",\"title\":\"Closed one\",\"enabled\":false},"
                + "{\"id\":\"s3\",\"title\":\"At school\",\"enabled\":true}]}");
        Activity ai = Robolectric.buildActivity(AiActivity.class, new Intent()).setup().get();
        assertTrue(awaitSent("GET /ai/services/rest/scenario/Scenarios").contains("scenarioType=AiPairExcercise"));
        // the list pages until a page comes back empty
        reply("ai/services/rest/scenario/Scenarios", "{\"code\":0,\"scenarios\":[]}");
        View screen = ai.getWindow().getDecorView();
        awaitOnScreen(screen, "At school");
        assertNotNull(ViewFinder.onScreenWithText(screen, "At the shop"));
        assertNull("the disabled scenario is left out", ViewFinder.withText(screen, "Closed one"));

        tapRow(screen, "At the shop");
        Intent brief = nextScreen(ai);
        assertEquals(BriefIntroductionActivity.class.getName(), brief.getComponent().getClassName());
        BriefIntroductionActivity introduction = Robolectric.buildActivity(BriefIntroductionActivity.class, brief).setup().get();
        View intro = introduction.getWindow().getDecorView();
        assertNotNull(ViewFinder.onScreenWithText(intro, "Buy fruit"));

        reply("ai/services/rest/scenario/Scenario/s1", "{\"code\":0,\"scenario\":{\"id\":\"s1\",\"title\":\"At the shop\",\"contents\":["
                + "{\"id\":\"c1\",\"index\":1,\"role\":\"Ai\",\"language\":\"What would you like?\",\"languageAudio\":\"" + AppGlobals.serviceUrls.BaseUrl + "ai/what.mp3\"},"
                + "{\"id\":\"c2\",\"index\":2,\"role\":\"Customer\",\"language\":\"Two apples, please.\"}]}}");
        ViewFinder.tap(intro, "Learning mode");
        AiChatActivity chat = Robolectric.buildActivity(AiChatActivity.class, nextScreen(introduction)).setup().get();
        View talk = chat.getWindow().getDecorView();
        awaitOnScreen(talk, "Two apples, please.");
        assertNotNull("the chat shows the scenario", ViewFinder.onScreenWithText(talk, "At the shop"));
        assertNotNull("the AI's line", ViewFinder.onScreenWithText(talk, "What would you like?"));
        assertNotNull("and the button to record it", ViewFinder.onScreenWithText(talk, "Record"));
        // a tap on the AI's line (its bubble) plays its recording, fetched first (a second after the last tap)
        Thread.sleep(1000);
        ViewFinder.tap(talk, "What would you like?");
        awaitSent("GET /ai/what.mp3");
    }

    /**
     * A homework's AI task whose configs come with the element: a practice score that reaches the content score is kept as
     * the best and hands the task in.
     */
    @Test
    public void practiceScoreHandsInATaskWhoseConfigsComeWithTheElement() throws Exception {
        signIn();
        TaskElement element = GsonUtils.fromJson("{\"assignmentId\":\"as1\",\"workcellTaskExtendConfigs\":["
                + "{\"workcellExtendConfigType\":\"studyCount\",\"configValue\":\"2\",\"workcellTaskId\":\"w1\"},"
                + "{\"workcellExtendConfigType\":\"contentScore\",\"configValue\":\"60\",\"workcellTaskId\":\"w1\"}],"
                + "\"task\":{\"taskId\":\"t1\",\"taskType\":\"chatProduction\"}}", TaskElement.class);
        AIChatTask task = (AIChatTask) TaskUtils.createForDisplay(element, true);
        reply("social/services/rest/assignment/Task/Extend/Config", "{\"code\":0}");
        reply("social/services/rest/assignment/AnswerV2/as1", "{\"code\":0,\"answer\":{\"taskStatus\":\"done\",\"score\":\"80\"}}");
        Boolean[] handedIn = {null};
        task.submitBestScore(Robolectric.buildActivity(BaseActivity.class).setup().get(), "p1", 80, ok -> handedIn[0] = ok);
        assertTrue(awaitSent("PUT /social/services/rest/assignment/Task/Extend/Config").contains("80"));
        assertTrue(awaitSent("PUT /social/services/rest/assignment/AnswerV2/as1").contains("p1"));
        for (int i = 0; i < 50 && handedIn[0] == null; i++) idle();
        assertEquals(Boolean.TRUE, handedIn[0]);
        assertEquals(80, task.getBestScore());
    }

    /** Taps the shown row of a list that shows this text, as a finger does. */
    private static void tapRow(View root, String text) {
        View item = ViewFinder.onScreenWithText(root, text);
        assertNotNull("no shown row " + text, item);
        while (!(item.getParent() instanceof ListView)) item = (View) item.getParent();
        ListView list = (ListView) item.getParent();
        int position = list.getFirstVisiblePosition() + list.indexOfChild(item);
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
    }
}
