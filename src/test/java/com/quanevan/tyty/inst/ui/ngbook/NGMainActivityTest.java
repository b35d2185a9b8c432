package com.quanevan.tyty.inst.ui.ngbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.config.PreferenceHelper;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.common.activity.exchangeCode.ExchangeCodeActivity_V2;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import collect.LearnNavigator;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A paid series shelf opened for one book asks for that book; its activate button opens the exchange-code screen
 * for that book (the purchase check stays: the book opens only through the exchange). A series' shelf is titled with
 * the series' name and shows its book's lessons.
 */
public class NGMainActivityTest extends JobTest {
    @Test
    public void activateOpensTheExchangeForTheBook() throws Exception {
        signIn();
        reply("media/services/rest/media/m9", "{\"code\":1,\"message\":\"not activated\"}");
        // the home's starred book of a series (HomeTrainingMineStarFragment)
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        NGMainActivity.start(home, "m9", eContentType.EduBook, null, eActiveOrigin.favoriteOpus, "Big_Cat_Grading", null);
        NGMainActivity screen = Robolectric.buildActivity(NGMainActivity.class, nextScreen(home)).setup().get();
        awaitSent("GET /media/services/rest/media/m9 ");
        for (int i = 0; i < 5; i++) idle();
        // a Big Cat shelf offers its series switch, its name with the drop-down arrow
        assertTrue("the series switch's arrow is not on screen", ViewFinder.onScreen(screen.findViewById(R.id.img_arrow)));

        screen.findViewById(R.id.active_btn).performClick();
        Intent exchange = nextScreen(screen);
        assertEquals(ExchangeCodeActivity_V2.class.getName(), exchange.getComponent().getClassName());
        assertEquals("m9", ((Paper) exchange.getSerializableExtra("paper")).mediaId);
    }

    @Test
    public void aShelfIsTitledWithItsSeriesNameAndListsTheBooksLessons() throws Exception {
        signIn();
        // the series' one level, its book and the book's two lessons in a unit
        reply("social/services/rest/share/PaidBooks", "{\"code\":0,\"papers\":[{\"contentId\":\"m1\",\"mediaId\":\"m1\",\"title\":\"Frogs\"}]}");
        reply("media/services/rest/media/m1", "{\"code\":0,\"media\":{\"mediaId\":\"m1\",\"title\":\"Frogs\",\"bookVersion\":1,\"bookType\":\"book\"}}");
        reply("media/services/rest/lesson/SimpleLessons/m1", "{\"code\":0,\"simpleLessons\":["
                + "{\"lessonId\":\"l1\",\"title\":\"The frog\",\"mediaId\":\"m1\",\"category\":1,\"categoryTitle\":\"Unit 1\"},"
                + "{\"lessonId\":\"l2\",\"title\":\"The pond\",\"mediaId\":\"m1\",\"category\":1,\"categoryTitle\":\"Unit 1\"}]}");
        // as the main menu's series entry opens the shelf of the series last picked (LearnNavigator.openNgCategory)
        BaseActivity menu = Robolectric.buildActivity(BaseActivity.class).setup().get();
        NGMainActivity_V2.startActivityForPaper(menu, "", "", eActiveOrigin.paidBook, null, "Big_Cat_Grading", eMainItemActionType.NGBook, "BigCat");
        NGMainActivity_V2 shelf = Robolectric.buildActivity(NGMainActivity_V2.class, nextScreen(menu)).setup().get();
        View title = null;
        for (int i = 0; i < 20 && title == null; i++) {
            idle();
            title = ViewFinder.onScreenWithText(shelf.getWindow().getDecorView(), "Big Cat graded reading");
        }
        assertNotNull(ViewFinder.texts(shelf.getWindow().getDecorView()), title);
        awaitSent("GET /media/services/rest/lesson/SimpleLessons/m1");
        awaitOnScreen(shelf.getWindow().getDecorView(), "The frog");
        awaitOnScreen(shelf.getWindow().getDecorView(), "The pond");
    }

    /** A book list's Big Cat entry (PaperListFragment) resumes the series from the user's usage record on its shelf. */
    @Test
    public void theBigCatEntryOpensTheShelf() throws Exception {
        signIn();
        reply("social/services/rest/achievements/UsageRecord", "{\"code\":0,\"records\":[]}");
        BaseActivity books = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // the series the user picked last time (NGMainActivity stores it)
        PreferenceHelper.putStringValue(books, "big_cat_category", PHONE, "Big_Cat_Grading");
        LearnNavigator.openByName(books, "BigCat", "Big Cat");
        String asked = awaitSent("GET /social/services/rest/achievements/UsageRecord");
        assertTrue(asked, asked.contains("category=Big_Cat_Grading"));
        assertEquals(NGMainActivity_V2.class.getName(), nextScreen(books).getComponent().getClassName());
    }

    /**
     * A usage record opened with no series (HomeTrainingMemberFragment.openUsageRecord passes none) asks for one first
     * (BigCatCategoryDialog); picking graded reading opens that series' shelf for the book.
     */
    @Test
    public void aBookWithNoSeriesAsksForOneFirst() throws Exception {
        signIn();
        reply("media/services/rest/media/m9", "{\"code\":1,\"message\":\"not activated\"}");
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        NGMainActivity.start(home, "m9", eContentType.EduBook, null, eActiveOrigin.paidBook, null, null);
        NGMainActivity screen = Robolectric.buildActivity(NGMainActivity.class, nextScreen(home)).setup().get();
        Dialog picker = null;
        for (int i = 0; i < 20 && picker == null; i++) {
            idle();
            picker = ViewFinder.shownDialogWith("Big Cat phonics");
        }
        assertNotNull("the series picker is not shown", picker);
        View pickerRoot = picker.getWindow().getDecorView();
        awaitOnScreen(pickerRoot, "Big Cat phonics");
        ViewFinder.tap(pickerRoot, awaitOnScreen(pickerRoot, "Big Cat graded reading").getText());

        awaitSent("GET /media/services/rest/media/m9 ");
        awaitOnScreen(screen.getWindow().getDecorView(), "Big Cat graded reading");
    }
}
