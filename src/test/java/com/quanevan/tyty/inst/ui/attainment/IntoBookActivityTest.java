package com.quanevan.tyty.inst.ui.attainment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.social.model.PaidBookTypeConstant;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;


/**
 * The more-books page lists a category's books and opens an attainment book as such; entering the book shows
 * whether it is a favourite; the favourite button adds it, and again removes it.
 */
public class IntoBookActivityTest extends JobTest {
    @Test
    public void moreBooksOpensAnAttainmentBook() throws Exception {
        signIn();
        // the attainment modules have loaded their categories' book types
        PaidBookTypeConstant.attainmentBookType = new ArrayList<>(Collections.singletonList("Big_Cat_Grading"));
        reply("social/services/rest/folder/Category/books/cat1", "{\"code\":0,\"papers\":[{\"id\":\"p1\",\"mediaId\":\"m1\",\"title\":\"Frog and toad\",\"paidBookType\":\"Big_Cat_Grading\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreBookActivity.class).putExtra("TITLE_KEY", "Picture books")
                .putExtra("PAGE_STATE", MoreBookActivity.PageState.more).putExtra("CATEGORY_ID_KEY", "cat1");
        MoreBookActivity screen = Robolectric.buildActivity(MoreBookActivity.class, intent).setup().get();
        awaitSent("GET /social/services/rest/folder/Category/books/cat1");
        RecyclerView list = screen.findViewById(R.id.rv_book_more);
        ViewFinder.tap(awaitOnScreen(list, "Frog and toad"), "Frog and toad");
        Intent book = nextScreen(screen);
        assertEquals(IntoBookActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("m1", book.getStringExtra("MEDIA_ID_KEY"));
    }

    @Test
    public void favouriteAndUnfavourite() throws Exception {
        signIn();
        reply("media/services/rest/media/book/enshrineSign/m1", "{\"code\":0,\"hasEnshrine\":false}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntoBookActivity.class).putExtra("MEDIA_ID_KEY", "m1").putExtra("TITLE_KEY", "Frog and toad");
        IntoBookActivity screen = Robolectric.buildActivity(IntoBookActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        awaitSent("GET /media/services/rest/media/book/enshrineSign/m1 ");
        String favourite = "Favourite";
        String favourited = "Favourited";
        // the favourite state is in once the screen's loading dialog is gone
        awaitScreenLoaded(screen);
        TextView button = ViewFinder.withText(root, favourite);
        assertNotNull(ViewFinder.texts(root), button);
        assertNotNull("no title", ViewFinder.withText(root, "Frog and toad"));

        button.performClick();
        awaitSent("POST /media/services/rest/media/book/enshrine/m1 ");
        for (int i = 0; i < 100 && !favourited.contentEquals(button.getText()); i++) idle();
        assertEquals(favourited, button.getText().toString());

        button.performClick();
        awaitSent("DELETE /media/services/rest/media/Favorite/m1 ");
        for (int i = 0; i < 100 && !favourite.contentEquals(button.getText()); i++) idle();
        assertEquals(favourite, button.getText().toString());
    }
}
