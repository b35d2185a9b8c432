package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertNull;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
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
}
