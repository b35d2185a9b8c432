package com.quanevan.tyty.inst.ui.attainment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.quanevan.service.social.model.PaidBookTypeConstant;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The attainment modules show one tab per category and list the first one's papers; adding recommended papers
 * to a category offers every category but the first and the linked ones, and adds the picked paper to that category.
 */
public class AttainmentModuleActivityTest extends JobTest {
    @Test
    public void categoriesAsTabsAndTheFirstOnesPapers() throws Exception {
        signIn();
        reply("social/services/rest/share/AmuseLearnCategories", "{\"code\":0,\"categories\":[{\"id\":\"41\",\"title\":\"Picture books\",\"paidBookTypeKey\":\"Big_Cat_Grading\"},{\"id\":\"42\",\"title\":\"Poems\"}]}");
        reply("social/services/rest/folder/Category/books/41", "{\"code\":0,\"papers\":[{\"id\":\"p1\",\"title\":\"Frog and toad\"}]}");
        AttainmentModuleActivity screen = Robolectric.buildActivity(AttainmentModuleActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        awaitSent("GET /social/services/rest/share/AmuseLearnCategories ");
        awaitSent("GET /social/services/rest/folder/Category/books/41");
        // a tab for each category, and the first one's papers in the grid
        awaitOnScreen(root, "Picture books");
        awaitOnScreen(root, "Poems");
        awaitOnScreen(root, "Frog and toad");
        assertTrue(PaidBookTypeConstant.attainmentBookType.toString(), PaidBookTypeConstant.attainmentBookType.contains("Big_Cat_Grading"));
    }

    @Test
    public void addsThePickedPaperToTheCategory() throws Exception {
        signIn();
        reply("social/services/rest/share/Categories", "{\"code\":0,\"categories\":[{\"id\":\"c0\",\"title\":\"First cat\"},"
                + "{\"id\":\"c1\",\"title\":\"Picture books\"},{\"id\":\"c2\",\"title\":\"Linked cat\",\"hasCategoryRelation\":true}]}");
        reply("social/services/rest/folder/Category/books/c1", "{\"code\":0,\"papers\":[{\"id\":\"p1\",\"shareId\":\"s1\",\"title\":\"Frog and toad\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddRecommendActivity.class).putExtra("category_id", "cat9");
        AddRecommendActivity screen = Robolectric.buildActivity(AddRecommendActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        awaitSent("GET /social/services/rest/folder/Category/books/c1");
        awaitOnScreen(root, "Picture books");
        assertNull("the first category has a tab", ViewFinder.withText(root, "First cat"));
        assertNull("a linked category has a tab", ViewFinder.withText(root, "Linked cat"));

        // the paper's cover in the grid picks it
        View cell = (View) awaitOnScreen(root, "Frog and toad").getParent();
        View cover = cell.findViewById(R.id.bg_cover);
        assertTrue("the paper's cover is not on screen", ViewFinder.onScreen(cover));
        cover.performClick();
        ViewFinder.tap(root, "OK");
        awaitSent("POST /social/services/rest/share/ShareToCategory/cat9/s1");
        // the screen closes once the add's reply is in
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) idle();
        assertTrue("the screen stays after adding", screen.isFinishing());
    }
}
