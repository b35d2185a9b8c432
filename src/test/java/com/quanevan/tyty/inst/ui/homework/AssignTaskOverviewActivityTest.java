package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.customView.MedialSelector.ImageSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import resource.SkinUtils;

/**
 * J111: homework opened for a class is assigned to that class with its title and dates; without a title nothing is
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
}
