package com.quanevan.tyty.inst.ui.memorizeWords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.quanevan.service.media.model.WordBook;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ui.memorizeWords.views.CreateRecitingWordsPlan;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * J167: a word plan for a 23-word book offers 5, 10, 15, 20 or 23 words a day; turning the wheel to 10 creates the plan
 * with 10 words a day, applies it and opens the day's learning.
 */
public class CreatePlanToWordsActivityTest extends JobTest {
    @Test
    public void pickedDailyCountCreatesAndAppliesThePlan() throws Exception {
        signIn();
        String plan = "{\"code\":0,\"reciteWordStudyPlan\":{\"studyPlanId\":\"plan-9\",\"wordNum\":\"10\",\"wordBook\":{\"id\":7,\"title\":\"Animals\",\"wordsCount\":23}}}";
        reply("social/services/rest/studyPlan/add", plan);
        reply("social/services/rest/studyPlan/reset/plan-9", plan);
        WordBook book = new WordBook();
        book.id = 7;
        book.title = "Animals";
        book.wordsCount = 23;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatePlanToWordsActivity.class)
                .putExtra("COUNT", "23").putExtra("BOOK", book);
        CreatePlanToWordsActivity screen = Robolectric.buildActivity(CreatePlanToWordsActivity.class, intent).setup().get();

        CreateRecitingWordsPlan wheels = screen.findViewById(com.quanevan.tyty.common.R.id.wheel);
        NumberPicker words = (NumberPicker) wheels.getChildAt(0);
        NumberPicker days = (NumberPicker) wheels.getChildAt(1);
        assertEquals("5,10,15,20,23", String.join(",", words.getDisplayedValues()));
        assertEquals("5,3,2,2,1", String.join(",", days.getDisplayedValues()));

        // the user turns the words-a-day wheel one row on
        words.setValue(1);
        shadowOf(words).getOnValueChangeListener().onValueChange(words, 0, 1);
        String create = awaitSent("POST /social/services/rest/studyPlan/add ");
        assertTrue(create, create.matches(".*:\\s*7\\D.*") && create.matches(".*:\\s*10\\D.*"));
        awaitSent("PUT /social/services/rest/studyPlan/reset/plan-9 ");
        Intent next = nextScreen(screen);
        assertEquals(LearnToWordsActivity.class.getName(), next.getComponent().getClassName());
    }
}
