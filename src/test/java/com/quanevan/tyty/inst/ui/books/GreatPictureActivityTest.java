package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Great pictures show one tab per category, and the first tab lists that category's papers. */
public class GreatPictureActivityTest extends JobTest {
    @Test
    public void showsCategoryTabsAndItsPapers() throws Exception {
        signIn();
        reply("social/services/rest/share/Categories", "{\"code\":0,\"categories\":[{\"id\":\"31\",\"title\":\"Landscapes\"},{\"id\":\"32\",\"title\":\"Animals\"}]}");
        reply("social/services/rest/folder/Category/31/Papers", "{\"code\":0,\"papers\":[{\"id\":\"p1\",\"title\":\"Mountain at dawn\"}]}");
        GreatPictureActivity screen = Robolectric.buildActivity(GreatPictureActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        awaitSent("GET /social/services/rest/share/Categories");
        // the first tab's papers are asked for once the categories' tabs are in
        assertNotNull(awaitSent("GET /social/services/rest/folder/Category/31/Papers"));
        for (int i = 0; i < 30 && ViewFinder.withText(root, "Mountain at dawn") == null; i++) idle();
        assertNotNull(ViewFinder.withText(root, "Landscapes"));
        assertNotNull(ViewFinder.withText(root, "Animals"));
        assertNotNull("the first category's papers are not listed", ViewFinder.withText(root, "Mountain at dawn"));
    }
}
