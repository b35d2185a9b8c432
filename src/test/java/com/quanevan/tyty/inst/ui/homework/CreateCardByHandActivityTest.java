package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;


/**
 * A thirty-day clock-in task is built day by day: its days lie side by side in a strip that Next turns a screen on;
 * picking day 2 loads that day's tasks; assigning fetches the task card and opens the assign overview with it.
 */
public class CreateCardByHandActivityTest extends JobTest {
    @Test
    public void pickedDayListsItsTasksAndAssignOpensTheOverview() throws Exception {
        signIn();
        reply("social/services/rest/assignment/V3/Workcell/Serial/Custom/w1/1", "{\"code\":0,\"assignments\":[{\"elements\":[{\"contentId\":\"c1\",\"title\":\"Day one poem\","
                + "\"task\":{\"taskId\":\"t1\",\"taskType\":\"read\",\"title\":\"Day one poem\",\"contentId\":\"c1\"}}]}]}");
        reply("social/services/rest/assignment/V3/Workcell/Serial/Custom/w1/2", "{\"code\":0,\"assignments\":[{\"elements\":[{\"contentId\":\"c2\",\"title\":\"Day two poem\","
                + "\"task\":{\"taskId\":\"t2\",\"taskType\":\"read\",\"title\":\"Day two poem\",\"contentId\":\"c2\"}}]}]}");
        reply("social/services/rest/assignment/V3/Workcell/w1", "{\"code\":0,\"workcell\":{\"workcellId\":\"w1\",\"title\":\"Reading week\","
                + "\"workcellType\":\"serial\",\"days\":30,\"validDays\":2}}");
        SWorkcell card = new SWorkcell();
        card.workcellId = "w1";
        card.title = "Reading week";
        card.workcellType = eWorkcellType.serial;
        card.taskType = eTaskType.read;
        card.duration = 30;
        // as the homework card opens it (HomeworkCardView), once the card's days with tasks are back
        reply("social/services/rest/assignment/Serial/Custom/TaskSettingDays/w1", "{\"code\":0,\"days\":[1]}");
        BaseActivity homework = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CreateCardByHandActivity.launch(homework, new HomeworkAssignHelper(), card, false, null);
        CreateCardByHandActivity screen = Robolectric.buildActivity(CreateCardByHandActivity.class, nextScreen(homework)).setup().get();

        RecyclerView days = screen.findViewById(R.id.serial_lesson_title);
        awaitOnScreen(days, "Day 1");
        // the screen opens on day 1 and lists its tasks; the user then picks day 2
        RecyclerView tasks = screen.findViewById(R.id.lessonlist_lessons_view);
        awaitOnScreen(tasks, "Day one poem");
        ViewFinder.tap(awaitOnScreen(days, "Day 2"), "Day 2");
        awaitSent("GET /social/services/rest/assignment/V3/Workcell/Serial/Custom/w1/2 ");
        awaitOnScreen(tasks, "Day two poem");
        // the sync box, which the screen wires to sync the day's content, names the picked day
        assertNotNull(ViewFinder.onScreenWithText(screen.findViewById(R.id.task_sync_des_container), "Sync day 2's content to"));

        // several days stand side by side; Next turns the strip a screen on: day 1 leaves it, the day after the last seen comes in
        int last = 2;
        while (ViewFinder.onScreenWithText(days, "Day " + (last + 1)) != null) last++;
        assertTrue("days on screen: " + last, last >= 5 && last < 30);
        ViewFinder.tap(awaitOnScreen(screen.findViewById(R.id.serial_next_days), "Next"), "Next");
        for (int i = 0; i < 10; i++) idle();
        assertNull(ViewFinder.onScreenWithText(days, "Day 1"));
        awaitOnScreen(days, "Day " + (last + 1));

        screen.findViewById(R.id.iv_assign_work_btn).performClick();
        awaitSent("GET /social/services/rest/assignment/V3/Workcell/w1 ");
        Intent next = nextScreen(screen);
        assertEquals(AssignTaskOverviewActivity.class.getName(), next.getComponent().getClassName());
        SWorkcell assigned = AppUtils.getJsonExtraByClass(next, SWorkcell.class);
        assertEquals("w1", assigned.workcellId);
        assertEquals(2, assigned.validDays);
    }

    /**
     * The back arrow opens the card's editor: a day count out of range empties the field, and "Save as template" then
     * saves the card with the title typed in and the days it had.
     */
    @Test
    public void emptiedDayCountKeepsTheCardsDaysOnSave() throws Exception {
        signIn();
        SWorkcell card = new SWorkcell();
        card.workcellId = "w1";
        card.title = "Reading week";
        card.workcellType = eWorkcellType.serial;
        card.taskType = eTaskType.read;
        card.duration = 30;
        reply("social/services/rest/assignment/Serial/Custom/TaskSettingDays/w1", "{\"code\":0,\"days\":[1]}");
        BaseActivity homework = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CreateCardByHandActivity.launch(homework, new HomeworkAssignHelper(), card, false, null);
        CreateCardByHandActivity screen = Robolectric.buildActivity(CreateCardByHandActivity.class, nextScreen(homework)).setup().get();

        View back = screen.findViewById(R.id.lessonlist_back_btn);
        assertTrue("the back arrow isn't on screen", ViewFinder.onScreen(back) && back.isEnabled());
        back.performClick();
        idle();
        Dialog editor = ViewFinder.shownDialogWith("Save as template");
        assertNotNull("the card's editor didn't open", editor);
        ((EditText) editor.findViewById(R.id.create_practice_workcell_et)).setText("Reading month");
        EditText days = editor.findViewById(R.id.create_practice_workcell_day_et);
        days.setText("0");
        assertEquals("", days.getText().toString());
        ViewFinder.tap(awaitOnScreen(editor.getWindow().getDecorView(), "Save as template"), "Save as template");

        String body = awaitSent("PUT /social/services/rest/assignment/pub/workcell");
        assertTrue(body, body.contains("\"title\":\"Reading month\""));
        assertTrue(body, body.contains("\"duration\":30"));
    }

    /** A volume key pressed while the card is edited leaves the page open; the back key closes it. */
    @Test
    public void volumeKeyKeepsThePageOpen() throws Exception {
        signIn();
        SWorkcell card = new SWorkcell();
        card.workcellId = "w1";
        card.title = "Reading week";
        card.workcellType = eWorkcellType.serial;
        card.taskType = eTaskType.read;
        card.duration = 30;
        reply("social/services/rest/assignment/Serial/Custom/TaskSettingDays/w1", "{\"code\":0,\"days\":[1]}");
        BaseActivity homework = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CreateCardByHandActivity.launch(homework, new HomeworkAssignHelper(), card, false, null);
        CreateCardByHandActivity screen = Robolectric.buildActivity(CreateCardByHandActivity.class, nextScreen(homework)).setup().get();

        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(screen.isFinishing());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }
}
