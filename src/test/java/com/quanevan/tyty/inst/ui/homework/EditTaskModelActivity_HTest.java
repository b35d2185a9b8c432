package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import com.quanevan.common.UI.activity.BaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Editing a plan template: an empty name is refused; the renamed template is saved under its new name. */
public class EditTaskModelActivity_HTest extends JobTest {
    @Test
    public void savesTheRenamedTemplate() throws Exception {
        signIn();
        reply("social/services/rest/assignment/Workcell", "{\"code\":0,\"workcell\":{\"workcellId\":\"w1\",\"title\":\"Weekend reading\",\"workcellType\":\"plan\",\"taskSettingsCount\":1}}");
        SWorkcell template = new SWorkcell();
        template.workcellId = "w1";
        template.title = "Old name";
        template.workcellType = eWorkcellType.plan;
        template.taskSettingsCount = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditTaskModelActivity_H.class).putExtra("workcell", template);
        EditTaskModelActivity_H screen = Robolectric.buildActivity(EditTaskModelActivity_H.class, intent).setup().get();
        EditText name = screen.findViewById(R.id.card_title_edit);
        String save = "Save";

        name.setText("");
        ViewFinder.tap(screen.getWindow().getDecorView(), save);
        idle();
        assertEquals("Please enter the homework name", ShadowToast.getTextOfLatestToast());
        assertNull(sent("POST /social/services/rest/assignment/Workcell"));

        name.setText("Weekend reading");
        ViewFinder.tap(screen.getWindow().getDecorView(), save);
        String saved = awaitSent("POST /social/services/rest/assignment/Workcell");
        assertTrue(saved, saved.contains("Weekend reading") && saved.contains("w1"));
    }

    @Test
    public void previewOfANewSerialTemplateAsksForContent() throws Exception {
        signIn();
        // the homework screen's create opens a new serial template, which has no workcell yet
        BaseActivity assign = Robolectric.buildActivity(BaseActivity.class).setup().get();
        EditTaskModelActivity_H.launchForGroup(assign, eWorkcellType.serial, null, false, null);
        EditTaskModelActivity_H screen = Robolectric.buildActivity(EditTaskModelActivity_H.class, nextScreen(assign)).setup().get();
        android.view.View preview = screen.findViewById(R.id.btn_preview);
        assertTrue("the preview button is not on screen", ViewFinder.onScreen(preview));
        preview.performClick();
        idle();
        assertEquals("Select the task content", ShadowToast.getTextOfLatestToast());
    }
}
