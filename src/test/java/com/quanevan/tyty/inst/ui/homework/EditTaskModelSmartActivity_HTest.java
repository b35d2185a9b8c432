package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A new smart task template: the editor opens on its required grade, age and difficulty pickers, without the calligraphy ones. */
public class EditTaskModelSmartActivity_HTest extends JobTest {
    @Test
    public void opensTheNewTemplateEditor() throws Exception {
        signIn();
        // the task collection's create opens the editor as a new template
        BaseActivity collection = Robolectric.buildActivity(BaseActivity.class).setup().get();
        EditTaskModelSmartActivity_H.startCreate(collection, true, null);
        EditTaskModelSmartActivity_H editor = Robolectric.buildActivity(EditTaskModelSmartActivity_H.class, nextScreen(collection)).setup().get();
        View screen = editor.getWindow().getDecorView();
        awaitOnScreen(screen, "*Grade");
        awaitOnScreen(screen, "*Suitable age");
        awaitOnScreen(screen, "*Difficulty");
        assertNull("the calligraphy course type shows for another subject", ViewFinder.onScreenWithText(screen, "*Course type"));
    }

    @Test
    public void closesAnUneditedCardWithoutAsking() throws Exception {
        signIn();
        SWorkcell card = new SWorkcell();
        card.workcellId = "w1";
        card.title = "Morning reading";
        card.desc = "Read aloud for ten minutes";
        card.remark = "Parents sign";
        BaseActivity collection = Robolectric.buildActivity(BaseActivity.class).setup().get();
        EditTaskModelSmartActivity_H.startEdit(collection, card, true, null);
        EditTaskModelSmartActivity_H editor = Robolectric.buildActivity(EditTaskModelSmartActivity_H.class, nextScreen(collection)).setup().get();
        View screen = editor.getWindow().getDecorView();
        awaitOnScreen(screen, "Read aloud for ten minutes");
        View close = editor.findViewById(R.id.header_base_btn);
        assertTrue("the close button is not on screen", ViewFinder.onScreen(close));
        close.performClick();
        idle();
        assertNull("closing the untouched card asks to leave unsaved changes", ViewFinder.shownDialogWith("Leave without saving your changes?"));
        assertTrue(editor.isFinishing());
    }
}
