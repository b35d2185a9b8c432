package com.quanevan.tyty.inst.ui.homework.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.course.timetable.CourseChargeActivity;
import com.quanevan.tyty.qpinst.ui.homework.custom.CustomTaskActivity_V;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The custom task's editor (as the task creator starts it) opens with its recorder and its picture tile to add to. */
public class CustomTaskActivity_HTest extends JobTest {

    @Test
    public void theEditorShowsTheRecorderAndThePictureTile() throws Exception {
        signIn();
        // any screen can start the editor (the task creator of the homework screens)
        CourseChargeActivity host = Robolectric.buildActivity(CourseChargeActivity.class).setup().get();
        CustomTaskActivity_H.start(host, false, null);
        Intent intent = nextScreen(host);
        assertEquals(CustomTaskActivity_H.class.getName(), intent.getComponent().getClassName());
        CustomTaskActivity_H editor = Robolectric.buildActivity(CustomTaskActivity_H.class, intent).setup().get();
        View screen = editor.getWindow().getDecorView();

        awaitOnScreen(screen, "Hold to record");
        assertTrue("the picture tile to add to", ViewFinder.onScreen(editor.findViewById(R.id.cell_custom_media_imgv)));
        assertFalse("nothing recorded to record again", ViewFinder.onScreen(editor.findViewById(R.id.custom_task_record_again_btn)));
        assertFalse("nor to delete", ViewFinder.onScreen(editor.findViewById(R.id.cell_custom_media_delete)));
        assertTrue("the description box", ViewFinder.onScreen(editor.findViewById(R.id.custom_task_text_desc_edt)));
    }

    /** The phone's editor (the portrait app's, as start picks it) likewise. */
    @Test
    public void thePhonesEditorShowsTheRecorderAndThePictureTile() throws Exception {
        signIn();
        AppBootstrap.setPortraitApp(true);
        try {
            CourseChargeActivity host = Robolectric.buildActivity(CourseChargeActivity.class).setup().get();
            CustomTaskActivity_H.start(host, false, null);
            Intent intent = nextScreen(host);
            assertEquals(CustomTaskActivity_V.class.getName(), intent.getComponent().getClassName());
            CustomTaskActivity_V editor = Robolectric.buildActivity(CustomTaskActivity_V.class, intent).setup().get();
            awaitOnScreen(editor.getWindow().getDecorView(), "Hold to record");
            assertTrue("the picture tile to add to", ViewFinder.onScreen(editor.findViewById(R.id.cell_custom_media_imgv)));
            // the description box, and the attachments' tip beside their add button
            assertTrue("the description box", ViewFinder.onScreen(editor.findViewById(R.id.custom_task_text_desc_edt)));
            awaitOnScreen(editor.getWindow().getDecorView(), "Attachments");
        } finally {
            AppBootstrap.setPortraitApp(false);
        }
    }

    /** Save with a description and no title is refused with its message; the title box stays empty. */
    @Test
    public void anUntitledSaveIsRefusedWithItsMessage() throws Exception {
        signIn();
        CourseChargeActivity host = Robolectric.buildActivity(CourseChargeActivity.class).setup().get();
        CustomTaskActivity_H.start(host, false, null);
        CustomTaskActivity_H editor = Robolectric.buildActivity(CustomTaskActivity_H.class, nextScreen(host)).setup().get();
        View screen = editor.getWindow().getDecorView();
        awaitOnScreen(screen, "Hold to record");
        EditText desc = editor.findViewById(R.id.custom_task_text_desc_edt);
        assertTrue("the description box", ViewFinder.onScreen(desc));
        desc.setText("Read the story aloud");

        ViewFinder.tap(awaitOnScreen(screen, "Save"), "Save");
        idle();
        assertEquals("Enter a title", ShadowToast.getTextOfLatestToast());
        EditText title = editor.findViewById(R.id.custom_task_title_editv);
        assertEquals("the title box is left as the user left it", "", title.getText().toString());
        assertTrue("the title box stays editable", title.isEnabled());
    }

    /** A task opened again whose content fails to come in: a tap on Save leaves the editor open. */
    @Test
    public void saveWithTheTaskNotLoadedKeepsTheEditor() throws Exception {
        signIn();
        reply("social/services/rest/agc/Content/CustomTask/t1", "<html>busy</html>");
        CourseChargeActivity host = Robolectric.buildActivity(CourseChargeActivity.class).setup().get();
        CustomTaskActivity_H.startWithContent(host, false, "t1", null);
        CustomTaskActivity_H editor = Robolectric.buildActivity(CustomTaskActivity_H.class, nextScreen(host)).setup().get();
        awaitSent("GET /social/services/rest/agc/Content/CustomTask/t1");
        idle();
        ViewFinder.tap(awaitOnScreen(editor.getWindow().getDecorView(), "Save"), "Save");
        idle();
        assertFalse(editor.isFinishing());
    }
}
