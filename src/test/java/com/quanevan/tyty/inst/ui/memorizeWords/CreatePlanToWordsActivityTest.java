package com.quanevan.tyty.inst.ui.memorizeWords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.memorizeWords.userWordsList.BookWordsListActivity;
import com.quanevan.tyty.inst.ui.memorizeWords.views.CreateRecitingWordsPlan;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The word-book picker lists the school's books; one picked to learn shows its words and opens its plan. A word
 * plan for a 23-word book offers 5, 10, 15, 20 or 23 words a day; turning the wheel to 10 creates the plan
 * with 10 words a day, makes it the plan in use and opens the day's learning.
 */
public class CreatePlanToWordsActivityTest extends JobTest {
    @Test
    public void pickedDailyCountCreatesAndAppliesThePlan() throws Exception {
        signIn();
        String plan = "{\"code\":0,\"reciteWordStudyPlan\":{\"studyPlanId\":\"plan-9\",\"wordNum\":\"10\",\"wordBook\":{\"id\":7,\"title\":\"Animals\",\"wordsCount\":23}}}";
        reply("social/services/rest/studyPlan/add", plan);
        reply("social/services/rest/studyPlan/inUse", plan);
        // the word-book picker (as the home's word plan opens it): the school's books, one picked to learn
        reply("media/services/rest/word/V3/WordBook/MainMenu", "{\"code\":0,\"wordbookMainMenuList\":[{\"title\":\"School books\",\"wordBookMenuType\":\"school\"}]}");
        // the book has a cover
        String coverUrl = AppGlobals.serviceUrls.BaseUrl + "covers/7.png";
        replyPicture("covers/7.png", Color.GREEN);
        reply("media/services/rest/word/V2/WordBooks/school", "{\"code\":0,\"papers\":[{\"wordBook\":{\"id\":7,\"title\":\"Animals\",\"wordsCount\":23,\"snapshotUrl\":\"" + coverUrl + "\"}}]}");
        reply("social/services/rest/studyPlan/checkUse/7", "{\"code\":0,\"checkResult\":false}");
        reply("media/services/rest/word/WordBook/wordBookId/7", "{\"code\":0,\"words\":[{\"word\":\"cat\"},{\"word\":\"dog\"}]}");
        Intent toPicker = new Intent(RuntimeEnvironment.getApplication(), SelectLessonWordsActivity.class).putExtra("ISFROMADDCISHU", false);
        SelectLessonWordsActivity picker = Robolectric.buildActivity(SelectLessonWordsActivity.class, toPicker).setup().get();
        View pickerRoot = picker.getWindow().getDecorView();
        // the books are asked for once the menu is in: the main looper runs in short steps until then, so the next page
        // (asked for as the first comes in) gets the server's last, empty, page
        for (int i = 0; i < 500 && sent("GET /media/services/rest/word/V2/WordBooks/school ") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        lastPageAfterFirst("media/services/rest/word/V2/WordBooks/school", "{\"code\":0,\"papers\":[]}");
        awaitOnScreen(pickerRoot, "Animals");
        // the picker's cover lies over the books until the user taps it away
        ViewGroup screenRoot = picker.findViewById(R.id.base_root_layout);
        View cover = screenRoot.getChildAt(screenRoot.getChildCount() - 1);
        cover.performClick();
        assertFalse("the cover is still over the books", ViewFinder.onScreen(cover));
        // the book's cover, title and Learn this book stand in the window
        awaitSent("GET /covers/7.png");
        idle();
        ViewFinder.tap(awaitOnScreen(pickerRoot, "Learn this book"), "Learn this book");
        Intent toWords = nextScreen(picker);
        assertEquals(BookWordsListActivity.class.getName(), toWords.getComponent().getClassName());
        BookWordsListActivity bookWords = Robolectric.buildActivity(BookWordsListActivity.class, toWords).setup().get();
        awaitOnScreen(bookWords.findViewById(R.id.recycle_view), "cat");
        bookWords.findViewById(R.id.tv_ok).performClick();
        Intent intent = nextScreen(bookWords);
        assertEquals(CreatePlanToWordsActivity.class.getName(), intent.getComponent().getClassName());
        CreatePlanToWordsActivity screen = Robolectric.buildActivity(CreatePlanToWordsActivity.class, parcelled(intent)).setup().get();
        // under the book's cover, its title, its word count and both wheels are on screen
        View root = screen.getWindow().getDecorView();
        awaitOnScreen(root, "Animals");
        awaitOnScreen(root, "Word count: 23");
        assertTrue("the cover is not on screen", ViewFinder.onScreen(screen.findViewById(R.id.riv_books)));

        CreateRecitingWordsPlan wheels = screen.findViewById(com.quanevan.tyty.common.R.id.wheel);
        NumberPicker words = (NumberPicker) wheels.getChildAt(0);
        NumberPicker days = (NumberPicker) wheels.getChildAt(1);
        assertEquals("5,10,15,20,23", String.join(",", words.getDisplayedValues()));
        assertEquals("5,3,2,2,1", String.join(",", days.getDisplayedValues()));
        assertTrue("the wheels are not on screen", ViewFinder.onScreen(words) && ViewFinder.onScreen(days));

        // the user turns the words-a-day wheel one row on
        words.setValue(1);
        shadowOf(words).getOnValueChangeListener().onValueChange(words, 0, 1);
        String create = awaitSent("POST /social/services/rest/studyPlan/add ");
        assertTrue(create, create.matches(".*:\\s*7\\D.*") && create.matches(".*:\\s*10\\D.*"));
        // the new plan becomes the plan in use, its progress not reset
        assertTrue(awaitSent("PUT /social/services/rest/studyPlan/inUse ").contains("plan-9"));
        Intent next = nextScreen(screen);
        assertNull(sent("PUT /social/services/rest/studyPlan/reset"));
        assertEquals(LearnToWordsActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The picker whose menu the server could not give still takes a tap on its Search, and stays open. */
    @Test
    public void searchTappedWhenTheMenuFailedLeavesThePickerOpen() throws Exception {
        signIn();
        reply("media/services/rest/word/V3/WordBook/MainMenu", "{\"code\":1,\"message\":\"Busy, try again\"}");
        Intent toPicker = new Intent(RuntimeEnvironment.getApplication(), SelectLessonWordsActivity.class).putExtra("ISFROMADDCISHU", false);
        SelectLessonWordsActivity picker = Robolectric.buildActivity(SelectLessonWordsActivity.class, toPicker).setup().get();
        awaitSent("GET /media/services/rest/word/V3/WordBook/MainMenu");
        for (int i = 0; i < 5; i++) idle();
        View search = ViewFinder.withText(picker.getWindow().getDecorView(), "Search");
        assertTrue("Search is not on screen", ViewFinder.onScreen(search));
        fingerTap(picker, search);
        assertFalse("the picker closed", picker.isFinishing());
    }
}
