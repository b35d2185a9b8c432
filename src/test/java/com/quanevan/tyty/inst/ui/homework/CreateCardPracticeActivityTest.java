package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A card practice is created by hand (as the type picker launches it, with no workcell cached): the title,
 * explanation, remark and day count typed in are posted as a new serial workcell of the picked type, and the day-by-day editor
 * opens with the workcell the server made.
 */
public class CreateCardPracticeActivityTest extends JobTest {
    @Test
    public void filledCardIsPostedAndItsEditorOpens() throws Exception {
        signIn();
        reply("social/services/rest/assignment/Workcell", "{\"code\":0,\"workcell\":{\"workcellId\":\"w9\",\"title\":\"Reading week\",\"workcellType\":\"serial\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateCardPracticeActivity.class)
                .putExtra("isauto", false).putExtra("tasksetting", STaskSetting.initTaskSetting(eTaskType.read, false))
                .putExtra("editAction", eEditAction.eCreate).putExtra("isfromworkcell", false);
        AppUtils.putJsonExtra(intent, new HomeworkAssignHelper());
        CreateCardPracticeActivity screen = Robolectric.buildActivity(CreateCardPracticeActivity.class, intent).setup().get();

        ((EditText) screen.findViewById(R.id.card_title_edit)).setText("Reading week");
        ((EditText) screen.findViewById(R.id.card_explain_edit)).setText("Read one poem a day");
        ((EditText) screen.findViewById(R.id.note_info_et)).setText("Aloud, please");
        EditText days = screen.findViewById(R.id.card_days_num_edit);
        TextView confirm = ViewFinder.withText(screen.getWindow().getDecorView(), "Add a daily check-in task");
        // more days than a card may last (1 to 180) empties the field, and the card can't be saved
        days.setText("200");
        assertEquals("", days.getText().toString());
        assertFalse(confirm.isClickable());
        days.setText("7");
        assertTrue(confirm.isClickable());
        confirm.performClick();

        String body = awaitSent("POST /social/services/rest/assignment/Workcell ");
        assertTrue(body, body.contains("\"title\":\"Reading week\""));
        assertTrue(body, body.contains("\"desc\":\"Read one poem a day\""));
        assertTrue(body, body.contains("\"remark\":\"Aloud, please\""));
        assertTrue(body, body.contains("\"taskType\":\"read\""));
        assertTrue(body, body.contains("\"workcellType\":\"serial\""));
        assertTrue(body, body.contains("\"duration\":7"));
        Intent next = nextScreen(screen);
        assertEquals(CreateCardByHandActivity.class.getName(), next.getComponent().getClassName());
    }
}
