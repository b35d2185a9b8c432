package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.GsonUtils;
import resource.SkinUtils;

/**
 * J122: a custom task fetches its question by the task's content id and opens the question's page beside the answer's; a task opened
 * for preview is not submitted.
 */
public class DoCustomTaskActivityTest extends JobTest {
    @Test
    public void showsTheQuestionAndPreviewIsNotSubmitted() throws Exception {
        signIn();
        reply("social/services/rest/agc/Content/CustomTask/c1", "{\"code\":0,\"content\":{\"contentId\":\"c1\",\"title\":\"Family\",\"desc\":\"Draw your family\"}}");
        DoCustomTaskActivity.TaskArgs args = GsonUtils.fromJson("{\"contentId\":\"c1\",\"taskId\":\"t1\",\"contentType\":\"CustomTask\",\"preview\":true}", DoCustomTaskActivity.TaskArgs.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoCustomTaskActivity.class);
        IntentUtils.putJsonExtra(intent, args);
        DoCustomTaskActivity screen = Robolectric.buildActivity(DoCustomTaskActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        awaitSent("GET /social/services/rest/agc/Content/CustomTask/c1 ");
        // the answer's page is built when the question has come
        for (int i = 0; i < 30 && !ViewFinder.texts(root).contains("|" + SkinUtils.getString(R.string.description_b_ti_sub) + "|"); i++) idle();
        String texts = ViewFinder.texts(root);
        // the question's page and the answer's page
        assertTrue(texts, texts.contains("|" + SkinUtils.getString(R.string.title_zyt) + "|") && texts.contains("|" + SkinUtils.getString(R.string.title_zzy) + "|"));

        ViewFinder.tap(root, SkinUtils.getString(R.string.button_submit));
        idle();
        assertEquals(SkinUtils.getString(R.string.message_tst_preview_mode_cannt_commit_task), ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());
    }
}
