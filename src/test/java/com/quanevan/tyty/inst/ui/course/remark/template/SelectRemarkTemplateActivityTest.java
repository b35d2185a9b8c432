package com.quanevan.tyty.inst.ui.course.remark.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J101: the teacher picks a remark template from the list; confirming returns it to the remark screen. */
public class SelectRemarkTemplateActivityTest extends JobTest {
    private static final String TEMPLATES = "social/services/rest/remark/RemarkTemplates";

    @Test
    public void returnsThePickedTemplate() throws Exception {
        reply(TEMPLATES, "{\"code\":0,\"templates\":[{\"templateId\":\"t1\",\"title\":\"Piano basics\"},{\"templateId\":\"t2\",\"title\":\"Stage manner\"}]}");
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectRemarkTemplateActivity.class);
        SelectRemarkTemplateActivity a = Robolectric.buildActivity(SelectRemarkTemplateActivity.class, intent).setup().get();
        awaitSent("GET /" + TEMPLATES);
        // the stand-in ignores the page offset: the next page is empty
        reply(TEMPLATES, "{\"code\":0,\"templates\":[]}");
        View root = a.getWindow().getDecorView();
        // the picked template's row, where the user sees it
        TextView template = awaitOnScreen(root, "Stage manner");
        assertTrue(ViewFinder.onScreen(template));
        ViewFinder.tapRow(template);

        ViewFinder.tap(root, "OK");
        Dialog ask = null;
        for (int i = 0; i < 20 && ask == null; i++) {
            ask = ViewFinder.shownDialogWith("Confirm switching the template?");
            idle();
        }
        assertNotNull(ask);
        ViewFinder.tap(ask.getWindow().getDecorView(), "OK");
        idle();
        assertTrue(a.isFinishing());
        assertEquals(43970, shadowOf(a).getResultCode());
        String picked = shadowOf(a).getResultIntent().getExtras().toString();
        assertTrue(picked, picked.contains("t2") && !picked.contains("t1"));
    }
}
