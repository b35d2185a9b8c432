package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The public textbooks of a book type show one tab per category, and the first category's books are fetched. */
public class PublicMetrialActivityTest extends JobTest {
    @Test
    public void showsCategoriesAndLoadsTheFirst() throws Exception {
        signIn();
        reply("social/services/rest/share/Categories", "{\"code\":0,\"categories\":[{\"id\":\"31\",\"title\":\"Grade one\"},{\"id\":\"32\",\"title\":\"Grade two\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicMetrialActivity.class).putExtra("paidbooktype", "sync");
        PublicMetrialActivity screen = Robolectric.buildActivity(PublicMetrialActivity.class, intent).setup().get();
        String categories = awaitSent("GET /social/services/rest/share/Categories");
        assertTrue(categories, categories.contains("bookType=sync"));
        View root = screen.getWindow().getDecorView();
        for (int i = 0; i < 100 && ViewFinder.withText(root, "Grade two") == null; i++) idle();
        assertNotNull(ViewFinder.withText(root, "Grade one"));
        assertNotNull(ViewFinder.withText(root, "Grade two"));
        awaitSent("GET /social/services/rest/folder/Category/31/Papers ");
    }
}
