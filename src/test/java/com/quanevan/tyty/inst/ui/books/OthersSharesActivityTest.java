package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J152: others' shares open on the shared books and list them. */
public class OthersSharesActivityTest extends JobTest {
    @Test
    public void listsSharedBooks() throws Exception {
        signIn();
        reply("social/services/rest/share/Shares/u1", "{\"code\":0,\"shares\":[{\"id\":\"sh1\",\"title\":\"Shared fables\"}]}");
        OthersSharesActivity screen = Robolectric.buildActivity(OthersSharesActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        String books = awaitSent("GET /social/services/rest/share/Shares/u1");
        assertTrue(books, books.contains("mediaType=book"));
        for (int i = 0; i < 30 && ViewFinder.withText(root, "Shared fables") == null; i++) idle();
        assertNotNull("the shared book is not listed", ViewFinder.withText(root, "Shared fables"));
    }
}
