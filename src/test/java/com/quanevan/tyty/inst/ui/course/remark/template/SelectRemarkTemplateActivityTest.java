package com.quanevan.tyty.inst.ui.course.remark.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The teacher picks a remark template from the list; confirming returns it to the remark screen. */
public class SelectRemarkTemplateActivityTest extends JobTest {
    private static final String TEMPLATES = "social/services/rest/remark/RemarkTemplates";

    @Test
    public void returnsThePickedTemplate() throws Exception {
        reply(TEMPLATES, "{\"code\":0,\"templates\":[{\"templateId\":\"t1\",\"title\":\"Piano basics\"},{\"templateId\":\"t2\",\"title\":\"Stage manner\"}]}");
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectRemarkTemplateActivity.class);
        // the list asks for the next page as soon as the first comes in (it held fewer than asked): the stand-in ignores
        // the page asked for, so once the first page is answered (it is in the log) the next one is empty, as a server's
        // last page is
        ActivityController<SelectRemarkTemplateActivity> created = Robolectric.buildActivity(SelectRemarkTemplateActivity.class, intent).create();
        lastPageAfterFirst(TEMPLATES, "{\"code\":0,\"templates\":[]}");
        SelectRemarkTemplateActivity a = created.start().postCreate(null).resume().visible().get();
        for (int i = 0; i < 10; i++) idle();
        View root = a.getWindow().getDecorView();
        // each template's row, where the user sees it, once; the user picks the second
        TextView template = awaitOnScreen(root, "Stage manner");
        assertTrue(ViewFinder.onScreen(template));
        assertTrue(ViewFinder.onScreen(awaitOnScreen(root, "Piano basics")));
        String listed = ViewFinder.texts(root);
        assertEquals(listed, listed.indexOf("Piano basics|"), listed.lastIndexOf("Piano basics|"));
        assertEquals(listed, listed.indexOf("Stage manner|"), listed.lastIndexOf("Stage manner|"));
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

    /** The template setup (opened by the picker's "Set scoring template"): a template's "View course" lists its courses; a tap closes them. */
    @Test
    public void theSetupShowsATemplatesCourses() throws Exception {
        reply(TEMPLATES, "{\"code\":0,\"templates\":[{\"templateId\":\"t1\",\"title\":\"Piano basics\",\"courses\":[{\"courseTitle\":\"Piano Grade 1\"}]}]}");
        signIn();
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        SetupRemarkTemplateActivity.start(picker);
        ActivityController<SetupRemarkTemplateActivity> created = Robolectric.buildActivity(SetupRemarkTemplateActivity.class, nextScreen(picker)).create();
        lastPageAfterFirst(TEMPLATES, "{\"code\":0,\"templates\":[]}");
        SetupRemarkTemplateActivity a = created.start().postCreate(null).resume().visible().get();
        View root = a.getWindow().getDecorView();
        awaitOnScreen(root, "Piano basics");
        ViewFinder.tap(awaitOnScreen(root, "View course"), "View course");
        Dialog courses = ShadowDialog.getLatestDialog();
        awaitOnScreen(courses.getWindow().getDecorView(), "Piano Grade 1");
        View around = courses.findViewById(R.id.dialog_root);
        assertTrue(ViewFinder.onScreen(around));
        around.performClick();
        assertFalse(courses.isShowing());
    }
}
