package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.customView.MedialSelector.ImageSelectorActivity;
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import resource.SkinUtils;

/**
 * Homework opened for a class is assigned to that class with its title and dates; without a title nothing is
 * sent and the user is asked for one.
 */
public class AssignTaskOverviewActivityTest extends JobTest {
    @Test
    public void assignsTheHomeworkToTheClassOnlyWithATitle() throws Exception {
        signIn();
        SWorkcell workcell = new SWorkcell();
        workcell.workcellId = "w1";
        workcell.title = "Week 3 reading";
        workcell.workcellType = eWorkcellType.plan;
        workcell.taskSettingsCount = 2;
        workcell.validDays = 1;
        SGroupInfo group = new SGroupInfo();
        group.id = "g1";
        group.title = "Class 1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssignTaskOverviewActivity.class);
        AppUtils.putJsonExtra(intent, workcell);
        AppUtils.putJsonExtra(intent, group);
        AssignTaskOverviewActivity screen = Robolectric.buildActivity(AssignTaskOverviewActivity.class, intent).setup().get();
        EditText title = screen.findViewById(com.quanevan.tyty.common.R.id.card_title_edit);
        assertEquals("Week 3 reading", title.getText().toString());
        // the cover's add button opens the album for one picture
        View coverAdd = screen.findViewById(com.quanevan.tyty.common.R.id.course_cover_add);
        assertTrue("the cover's add button is not on screen", ViewFinder.onScreen(coverAdd));
        coverAdd.performClick();
        Intent album = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageSelectorActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(1, album.getIntExtra(".MaxFileNum", 0));
        // the empty note and description ask for them in words, not the fields' ids
        EditText note = screen.findViewById(com.quanevan.tyty.common.R.id.note_info_et);
        EditText explain = screen.findViewById(com.quanevan.tyty.common.R.id.card_explain_edit);
        assertTrue("the description field is not on screen", ViewFinder.onScreen(explain));
        // the form scrolls: the user scrolls down to the note
        scrollIntoView(note);
        assertTrue("the note field is not on screen", ViewFinder.onScreen(note));
        assertEquals("Notes (only teachers can see them)", note.getHint().toString());
        assertEquals("Describe the check-in rules", explain.getHint().toString());
        scrollIntoView(title);

        title.setText("");
        screen.findViewById(com.quanevan.tyty.common.R.id.btn_assign).performClick();
        idle();
        assertEquals("Enter a name", ShadowToast.getTextOfLatestToast());
        assertNull(sent("POST /social/services/rest/assignment/Group/WorkcellV3 "));

        title.setText("Poems week");
        Thread.sleep(650); // the next tap comes after the button's double-tap guard (600 ms)
        screen.findViewById(com.quanevan.tyty.common.R.id.btn_assign).performClick();
        String assign = awaitSent("POST /social/services/rest/assignment/Group/WorkcellV3 ");
        assertTrue(assign, assign.contains("\"workcellId\":\"w1\"") && assign.contains("\"title\":\"Poems week\"") && assign.contains("g1"));
        for (int i = 0; i < 50 && shadowOf(screen).getResultCode() != Activity.RESULT_OK; i++) idle();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /**
     * From the homework editor: a plan's editor settles with its task kinds and tasks on screen; a task is deleted from
     * its row; Assign opens the assignment, whose Select class row opens the class picker.
     */
    @Test
    public void editorAssignsToAPickedClass() throws Exception {
        signIn();
        reply("social/services/rest/assignment/V3/Workcell/w1", "{\"code\":0,\"workcell\":{\"workcellId\":\"w1\",\"title\":\"Week plan\","
                + "\"workcellType\":\"plan\",\"hasModifyTitle\":true,\"taskSettingsCount\":2,\"taskSettings\":["
                + "{\"id\":\"s1\",\"taskType\":\"watchVideo\",\"taskTitle\":\"Rainy day\"},{\"id\":\"s2\",\"taskType\":\"watchVideo\",\"taskTitle\":\"Sunny day\"}]}}");
        reply("social/services/rest/group/Groups/Mine/V2", "{\"code\":0,\"groups\":[{\"id\":\"g1\",\"title\":\"Class One\",\"isCanSelect\":true}]}");
        // as the homework list opens a plan to edit (HomeworkListFragment)
        BaseActivity homework = Robolectric.buildActivity(BaseActivity.class).setup().get();
        EditTaskActivity_H.startEdit(homework, HomeworkAssignHelper.newInstance(), eWorkcellType.plan, "w1", "Week plan", false);
        EditTaskActivity_H editor = Robolectric.buildActivity(EditTaskActivity_H.class, nextScreen(homework)).setup().get();
        View root = editor.getWindow().getDecorView();
        // the task kinds' column and the tasks of the kind picked
        awaitOnScreen(root, "Watch video");
        awaitOnScreen(root, "Add category");
        awaitOnScreen(root, "Rainy day");
        awaitOnScreen(root, "Sunny day");
        // the editor has settled: once laid out, it asks for no new layout
        idle();
        assertFalse("the editor lays itself out again and again", root.isLayoutRequested());

        // a task deleted from its row's Delete, once confirmed: the editor shows the plan without it
        reply("social/services/rest/assignment/V3/Workcell/w1", "{\"code\":0,\"workcell\":{\"workcellId\":\"w1\",\"title\":\"Week plan\","
                + "\"workcellType\":\"plan\",\"hasModifyTitle\":true,\"taskSettingsCount\":1,\"taskSettings\":["
                + "{\"id\":\"s2\",\"taskType\":\"watchVideo\",\"taskTitle\":\"Sunny day\"}]}}");
        View task = ViewFinder.onScreenWithText(root, "Rainy day");
        while (!(task.getParent() instanceof RecyclerView)) task = (View) task.getParent();
        View delete = task.findViewById(com.quanevan.tyty.inst.R.id.item_task_edit_delete_btn);
        assertTrue("the task's Delete is not on screen", ViewFinder.onScreen(delete));
        delete.performClick();
        ViewFinder.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        awaitSent("DELETE /social/services/rest/assignment/Workcell/Serial/Custom/w1/Setting/s1");
        for (int i = 0; i < 50 && ViewFinder.onScreenWithText(root, "Rainy day") != null; i++) idle();
        assertNull(ViewFinder.onScreenWithText(root, "Rainy day"));
        awaitOnScreen(root, "Sunny day");

        ViewFinder.tap(root, "Assign");
        Intent toAssign = nextScreen(editor);
        assertEquals(AssignTaskOverviewActivity.class.getName(), toAssign.getComponent().getClassName());
        AssignTaskOverviewActivity assign = Robolectric.buildActivity(AssignTaskOverviewActivity.class, toAssign).setup().get();
        View form = assign.getWindow().getDecorView();
        // the user assigns to a class: the row that picks it asks for one
        View byClass = assign.findViewById(com.quanevan.tyty.common.R.id.rb_group_class);
        scrollIntoView(byClass);
        ViewFinder.tap(byClass, "Class");
        View selectRow = assign.findViewById(com.quanevan.tyty.common.R.id.layout_select_target);
        scrollIntoView(selectRow);
        assertTrue("the row that picks the class is not on screen", ViewFinder.onScreen(selectRow));
        awaitOnScreen(selectRow, "Select class");
        ViewFinder.tap(selectRow, "Select class");
        Intent toPicker = nextScreen(assign);
        assertEquals(SelectMyClassActivity.class.getName(), toPicker.getComponent().getClassName());
        SelectMyClassActivity picker = Robolectric.buildActivity(SelectMyClassActivity.class, toPicker).setup().get();
        awaitOnScreen(picker.getWindow().getDecorView(), "Class One");
    }
}
