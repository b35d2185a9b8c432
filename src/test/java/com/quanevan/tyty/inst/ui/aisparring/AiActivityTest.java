package com.quanevan.tyty.inst.ui.aisparring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.service.ai.model.AIScenario;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J188: the AI sparring screen lists the pair-exercise scenarios the server gives, the enabled ones only; one opens its introduction. */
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
        ListView list = ((PullToRefreshListView) ai.findViewById(R.id.list)).getRefreshableView();
        for (int i = 0; i < 10; i++) idle();
        // the list's header row comes first; the disabled scenario is left out
        assertEquals("s1", ((AIScenario) list.getAdapter().getItem(1)).id);
        assertEquals("s3", ((AIScenario) list.getAdapter().getItem(2)).id);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            assertTrue(item == null || !"s2".equals(((AIScenario) item).id));
        }
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("At the shop", ((TextView) row.findViewById(R.id.item_title)).getText().toString());

        list.performItemClick(row, 1, 1);
        Intent brief = nextScreen(ai);
        assertEquals(BriefIntroductionActivity.class.getName(), brief.getComponent().getClassName());
        assertEquals("s1", brief.getStringExtra("key_scenario"));
        assertEquals("At the shop", brief.getStringExtra("key_title"));
        assertEquals("Buy fruit", brief.getStringExtra("key_brief_introduction"));
    }
}
